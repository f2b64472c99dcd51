/*
 * Checks that UserInfoDao keeps one row per user id. A missing id reads as null, and update
 * changes the stored row in place and returns 1. Fields that were not changed keep their inserted
 * values.
 */
package com.bridarex.kika.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.bridarex.kika.data.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoDaoTest {

    @Test
    public void userInfoIsKeptByUserIdAndUpdatedInPlace() {
        UserInfoDao dao = UserInfoDao.getInstance(RuntimeEnvironment.getApplication());
        String userId = "dao-test-user";
        assertNull(dao.getByUserId(userId));

        UserInfo info = new UserInfo();
        info.userId = userId;
        info.ki = 120;
        info.time = 1000L;
        // The same object is changed after the insert, so the update carries ki 80 together with
        // the unchanged time of 1000.
        dao.insert(info);
        info.ki = 80;
        assertEquals(1, dao.update(info));

        UserInfo read = dao.getByUserId(userId);
        assertEquals(80, read.ki);
        assertEquals(1000L, read.time);
        dao.delete(userId);
    }
}
