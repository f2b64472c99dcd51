/*
 * Checks that KIKATool reads the balances and the current product from the local tables of the
 * logged-in user. Empty tables give 0 and an empty id, and after the inserts the values come from
 * the rows for tool-user.
 */
package com.bridarex.kika.outTool;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.data.dao.IntegralConsumedDao;
import com.bridarex.kika.data.dao.ProductConsumedDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.IntegralConsumed;
import com.bridarex.kika.data.model.ProductConsumed;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.remote.KIKAUser;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KIKAToolTest {

    @Test
    public void balancesAndCurrentProductComeFromTheLocalTablesOfTheCurrentUser() {
        Application app = RuntimeEnvironment.getApplication();
        AVOSCloud.initialize(app, "id", "key");
        // Makes the SDK hand out KIKAUser objects, which the login helper reads back as the
        // current user.
        AVUser.alwaysUseSubUserClass(KIKAUser.class);
        MainScreenUsers.logIn("tool-user", Collections.<String, Object>emptyMap());
        // Before any row exists, the getters fall back to 0 and to the empty string rather than
        // failing.
        assertEquals(0, KIKATool.getKiBalance(app));
        assertEquals("", KIKATool.getCurrentProductId(app));

        UserInfo info = new UserInfo();
        info.userId = "tool-user";
        info.ki = 420;
        info.ka = 7;
        UserInfoDao.getInstance(app).insert(info);
        for (int i = 0; i < 2; i++) {
            ProductConsumed product = new ProductConsumed();
            product.uid = "tool-pc-" + i;
            product.userID = "tool-user";
            product.productID = "product-" + i;
            // The times are one second apart, so product-1 and integral 11 belong to the later
            // row.
            product.consumeTime = 1460000000000L + i * 1000L;
            ProductConsumedDao.getInstance(app).insert(product);
            IntegralConsumed used = new IntegralConsumed();
            used.uid = "tool-ic-" + i;
            used.useId = "tool-user";
            used.integral = 10 + i;
            used.consumeTime = 1460000000000L + i * 1000L;
            IntegralConsumedDao.getInstance(app).insert(used);
        }

        assertEquals(420, KIKATool.getKiBalance(app));
        assertEquals(7, KIKATool.getKaBalance(app));
        // The later of the two consumptions is the current product.
        assertEquals("product-1", KIKATool.getCurrentProductId(app));
        // The first entry listed has integral 11, which is the i = 1 row, so the list starts with
        // the newest consumption.
        assertEquals(11, KIKATool.listIntegralConsumed(app, "tool-user").get(0).integral);
    }
}
