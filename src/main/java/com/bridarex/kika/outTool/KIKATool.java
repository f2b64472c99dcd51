/*
 * Read-only helpers that expose the signed-in user's locally stored data to other modules. Each
 * method either resolves the current user's uid through KIKAUser or takes a caller-given id, then
 * asks a singleton DAO for matching rows. Missing rows fall back to 0 or an empty string, not
 * null. The methods read only local storage, so their results reflect whatever the last sync wrote
 * there.
 */
package com.bridarex.kika.outTool;

import android.content.Context;

import com.bridarex.kika.data.dao.IntegralConsumedDao;
import com.bridarex.kika.data.dao.ProductConsumedDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.IntegralConsumed;
import com.bridarex.kika.data.model.ProductConsumed;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.remote.KIKAUser;

import java.util.List;

public class KIKATool {

    /**
     * 获取当前用户的ki值
     *
     * @return ki值，无用户信息时为0
     */
    public static int getKiBalance(Context context) {
        // The uid is taken from the current user without a null check, so a signed-in user is a
        // precondition here and in getKaBalance and getCurrentProductId.
        String currentUserId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        UserInfo userInfo = UserInfoDao.getInstance(context).getByUserId(currentUserId);

        return userInfo != null ? userInfo.ki : 0;
    }

    /**
     * 获取当前用户的ka值
     *
     * @return ka值，无用户信息时为0
     */
    public static int getKaBalance(Context context) {
        String currentUserId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        UserInfo userInfo = UserInfoDao.getInstance(context).getByUserId(currentUserId);

        return userInfo != null ? userInfo.ka : 0;
    }

    /**
     * 列出获取和使用积分的历史记录
     *
     * @return 使用历史记录列表
     */
    public static List<IntegralConsumed> listIntegralConsumed(Context context, String useId) {
        // Unlike the other methods, this one filters by the id the caller passes, not by the
        // current user.
        return IntegralConsumedDao.getInstance(context).listByUseId(useId);
    }

    /**
     * 获取当前使用的产品id
     *
     * @return 产品id，无记录时为空字符串
     */
    public static String getCurrentProductId(Context context) {
        String currentUserId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        ProductConsumed productConsumed = null;

        // Takes whichever record the DAO lists first as the current product. An empty or null list
        // gives "".
        List<ProductConsumed> productConsumedList = ProductConsumedDao.getInstance(context).listByUserId(currentUserId);
        if (productConsumedList != null && productConsumedList.size() > 0) {
            productConsumed = productConsumedList.get(0);
        }

        return productConsumed != null ? productConsumed.productID : "";
    }

}
