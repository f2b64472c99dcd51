/*
 * Copies records fetched from the server into the local database on an AsyncTask worker thread,
 * then reports back on the main thread. The constructor receives the remote user info and three
 * remote lists and binds the four DAO singletons. localize converts each remote object through
 * RemoteTool. It updates the user row only when the remote copy is newer, and inserts list items
 * only when their uid is not stored yet. New virtual goods also get their cover, mask and filler
 * images downloaded before insertion. onPostExecute passes the result, plus whether any new
 * virtual good appeared, to the callback.
 */
package com.bridarex.kika.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bridarex.kika.data.dao.IntegralConsumedDao;
import com.bridarex.kika.data.dao.ProductConsumedDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.data.model.IntegralConsumed;
import com.bridarex.kika.data.model.ProductConsumed;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.data.remote.RemoteIntegralConsumed;
import com.bridarex.kika.data.remote.RemoteProductConsumed;
import com.bridarex.kika.data.remote.RemoteTool;
import com.bridarex.kika.data.remote.RemoteUserInfo;
import com.bridarex.kika.data.remote.RemoteVirtualgood;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.FileManager;

import java.util.List;

public class DataLocalizeTask extends AsyncTask {

    private Context context;
    private UserInfoDao userInfoDao;
    private IntegralConsumedDao integralConsumedDao;
    private ProductConsumedDao productConsumedDao;
    private VirtualGoodDao virtualGoodDao;

    private RemoteUserInfo remoteUserInfo;
    private List<RemoteIntegralConsumed> remoteIntegralConsumedList;
    private List<RemoteProductConsumed> remoteProductConsumedList;
    private List<RemoteVirtualgood> remoteVirtualgoodList;

    /**
     * May be null, in which case the result is simply dropped.
     */
    private DataLocalizeCallback callback;

    public DataLocalizeTask(Context context, RemoteUserInfo remoteUserInfo,
                            List<RemoteIntegralConsumed> remoteIntegralConsumedList,
                            List<RemoteProductConsumed> remoteProductConsumedList,
                            List<RemoteVirtualgood> remoteVirtualgoodList,
                            DataLocalizeCallback callback) {
        this.context = context;

        this.userInfoDao = UserInfoDao.getInstance(context);
        this.integralConsumedDao = IntegralConsumedDao.getInstance(context);
        this.productConsumedDao = ProductConsumedDao.getInstance(context);
        this.virtualGoodDao = VirtualGoodDao.getInstance(context);

        this.remoteUserInfo = remoteUserInfo;
        this.remoteIntegralConsumedList = remoteIntegralConsumedList;
        this.remoteProductConsumedList = remoteProductConsumedList;
        this.remoteVirtualgoodList = remoteVirtualgoodList;

        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return localize();
    }

    /**
     * Runs on the background thread. Any exception from the DAOs, the conversion or a download
     * propagates out of the task instead of yielding false.
     */
    protected Boolean localize(Void... params) {

        /**
         * update userInfo in local DB
         */
        if (remoteUserInfo != null) {
            UserInfo userInfo = RemoteTool.getInstance().toUserInfo(remoteUserInfo);
            UserInfo userInfoOld = userInfoDao.getByUserId(userInfo.userId);
            if (userInfoOld != null) {
                // Only a strictly newer remote timestamp replaces the stored row. Equal or older
                // remote data is ignored, so local rows are never rolled back.
                if (userInfoOld.time < userInfo.time) {
                    userInfoDao.update(userInfo);
                }
            } else {
                userInfoDao.insert(userInfo);
            }
        }

        /**
         * sync integralConsumed in local DB
         */
        for (RemoteIntegralConsumed remoteIntegralConsumed : remoteIntegralConsumedList) {
            IntegralConsumed integralConsumed = RemoteTool.getInstance().toIntegralConsumed(remoteIntegralConsumed);
            // Deduplication is by uid only. An existing row is kept as is even if the remote copy
            // changed.
            if (integralConsumedDao.getByUid(integralConsumed.uid) == null) {
                integralConsumedDao.insert(integralConsumed);
            }
        }

        /**
         * sync productConsumed in local DB
         */
        for (RemoteProductConsumed remoteProductConsumed : remoteProductConsumedList) {
            ProductConsumed productConsumed = RemoteTool.getInstance().toProductConsumed(remoteProductConsumed);
            if (productConsumedDao.getByUid(productConsumed.uid) == null) {
                productConsumedDao.insert(productConsumed);
            }
        }

        /**
         * sync virtualgood in local DB
         */
        for (RemoteVirtualgood remoteVirtualgood : remoteVirtualgoodList) {
            Virtualgood virtualgood = RemoteTool.getInstance().toVirtualgood(remoteVirtualgood);
            if (virtualGoodDao.getByUid(virtualgood.uid) == null) {
                // Set once any unseen virtual good is found and never reset, so a single new item
                // makes the callback report true.
                newVirtualgood = true;
                if (remoteVirtualgood.getFullCover() != null) {
                    // Each image is stored under the virtual-good image directory as uid plus a
                    // suffix. For uid "42" that gives ".../42_full_cover", ".../42_empty_cover",
                    // ".../42_filler_mask" and ".../42_filler".
                    String imagePath = FileManager.getVirtualgoodImagePath(context) + "/" + virtualgood.uid + "_full_cover";
                    AccountUtil.downloadFile(remoteVirtualgood.getFullCover(), imagePath);
                }
                if (remoteVirtualgood.getEmptyCover() != null) {
                    String imagePath = FileManager.getVirtualgoodImagePath(context) + "/" + virtualgood.uid + "_empty_cover";
                    AccountUtil.downloadFile(remoteVirtualgood.getEmptyCover(), imagePath);
                }
                if (remoteVirtualgood.getFillerMask() != null) {
                    String imagePath = FileManager.getVirtualgoodImagePath(context) + "/" + virtualgood.uid + "_filler_mask";
                    AccountUtil.downloadFile(remoteVirtualgood.getFillerMask(), imagePath);
                }
                if (remoteVirtualgood.getFiller() != null) {
                    String imagePath = FileManager.getVirtualgoodImagePath(context) + "/" + virtualgood.uid + "_filler";
                    AccountUtil.downloadFile(remoteVirtualgood.getFiller(), imagePath);
                }

                // The row is inserted after the download calls. An item whose images fail is still
                // stored and will not be retried, because its uid now exists.
                virtualGoodDao.insert(virtualgood);
            }
        }

        // No step returns false, so a run that does not throw always reports success.
        return true;
    }

    private boolean newVirtualgood = false;

    @Override
    protected void onPostExecute(Object o) {
        // The object is the Boolean returned by localize via doInBackground.
        onLocalizeResult((Boolean) o);
    }

    protected void onLocalizeResult(Boolean result) {
        if (callback != null) {
            callback.onLocalized(result, newVirtualgood);
        }
    }

    /**
     * Implemented by DataSyncService, which posts a DataSyncEvent when result is true.
     */
    public interface DataLocalizeCallback {
        public void onLocalized(boolean result, boolean newVirtualgood);
    }
}
