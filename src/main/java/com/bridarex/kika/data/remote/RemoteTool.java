/*
 * Runs asynchronous cloud queries for one user's records and reports each result through a small
 * callback interface that carries a success flag and the data. syncData chains the per-type
 * queries so that each one starts only inside the previous one's callback. The to* methods copy
 * fetched cloud objects into the local model classes. A single lazily created instance is shared
 * through getInstance. The fetchVirtualgoods switch decides whether syncData ends with a virtual
 * goods query.
 */
package com.bridarex.kika.data.remote;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bridarex.kika.data.model.IntegralConsumed;
import com.bridarex.kika.data.model.ProductConsumed;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.model.Virtualgood;

import java.util.ArrayList;
import java.util.List;

public class RemoteTool {

  public interface GetUserInfoDataCallback {
    void onUserInfo(boolean succeed, RemoteUserInfo remoteUserInfo);
  }

  public interface GetIntegralConsumedDataCallback {
    void onIntegralConsumeds(boolean succeed, List<RemoteIntegralConsumed> remoteIntegralConsumeds);
  }

  public interface GetProductConsumedDataCallback {
    void onProductConsumeds(boolean succeed, List<RemoteProductConsumed> remoteProductConsumeds);
  }

  public interface GetVirtualgoodDataCallback {
    void onVirtualgoods(boolean succeed, List<RemoteVirtualgood> remoteVirtualgoods);
  }

  public interface GetAdvertisingCallback {
    void onAdvertising(boolean succeed, RemoteAdvertising remoteAdvertising);
  }

  /**
   * Receives all four results at once; any list whose step was never reached because of an earlier
   * failure arrives as null.
   */
  public interface SyncDataCallback {
    void onSynced(boolean succeed, RemoteUserInfo userInfo, List<RemoteIntegralConsumed> integralConsumeds,
        List<RemoteProductConsumed> productConsumeds, List<RemoteVirtualgood> virtualgoods);
  }

  private static final String TAG = "RemoteTool";
  private static RemoteTool instance = null;

  private RemoteTool() {

  }

  /**
   * Creates the shared instance on first use. The null check is repeated inside the lock so that
   * two threads that both pass the first check still build only one instance.
   */
  public static RemoteTool getInstance() {
    if (instance == null) {
      synchronized (RemoteTool.class) {
        if (instance == null) {
          instance = new RemoteTool();
        }
      }
    }
    return instance;
  }

  /**
   * Filters on the userId column and succeeds only when the query finished without error and
   * matched at least one row. With several matches, the first row returned is used; any failure
   * reports null.
   */
  public void queryUserInfo(final String userId, final GetUserInfoDataCallback callback) {
    AVQuery<RemoteUserInfo> userInfoQuery = AVObject.getQuery(RemoteUserInfo.class);
    userInfoQuery.whereEqualTo("userId", userId);
    userInfoQuery.findInBackground(new FindCallback<RemoteUserInfo>() {
      @Override
      public void done(List<RemoteUserInfo> remoteUserInfos, AVException e) {
        if (e == null && remoteUserInfos.size() > 0) {
          callback.onUserInfo(true, remoteUserInfos.get(0));
        } else {
          callback.onUserInfo(false, null);
        }
      }
    });
  }

  /**
   * Matches the useId column against the given user id. Unlike queryUserInfo, an empty result
   * still counts as success. On error, whatever list the library passed, possibly null, is
   * forwarded with false.
   */
  public void queryIntegralConsumeds(String userId, final GetIntegralConsumedDataCallback callback) {
    AVQuery<RemoteIntegralConsumed> integralConsumedQuery = AVObject.getQuery(RemoteIntegralConsumed.class);
    integralConsumedQuery.whereEqualTo("useId", userId);
    integralConsumedQuery.findInBackground(new FindCallback<RemoteIntegralConsumed>() {
      @Override
      public void done(List<RemoteIntegralConsumed> remoteIntegralConsumeds, AVException e) {
        if (e == null) {
          callback.onIntegralConsumeds(true, remoteIntegralConsumeds);
        } else {
          callback.onIntegralConsumeds(false, remoteIntegralConsumeds);
        }
      }
    });
  }

  /**
   * Filters on the userID column. Success depends only on the error being null, so an empty list
   * is still a successful result.
   */
  public void queryProductConsumeds(String userId, final GetProductConsumedDataCallback callback) {
    AVQuery<RemoteProductConsumed> productConsumedQuery = AVObject.getQuery(RemoteProductConsumed.class);
    productConsumedQuery.whereEqualTo("userID", userId);
    productConsumedQuery.findInBackground(new FindCallback<RemoteProductConsumed>() {
      @Override
      public void done(List<RemoteProductConsumed> remoteProductConsumeds, AVException e) {
        if (e == null) {
          callback.onProductConsumeds(true, remoteProductConsumeds);
        } else {
          callback.onProductConsumeds(false, remoteProductConsumeds);
        }
      }
    });
  }

  /**
   * Has no filter, so it fetches every virtual good the query returns, not only the user's.
   */
  public void queryVirtualgoods(final GetVirtualgoodDataCallback callback) {
    AVQuery<RemoteVirtualgood> virtualgoodQuery = AVObject.getQuery(RemoteVirtualgood.class);
    virtualgoodQuery.findInBackground(new FindCallback<RemoteVirtualgood>() {
      @Override
      public void done(List<RemoteVirtualgood> remoteVirtualgoods, AVException e) {
        if (e == null) {
          callback.onVirtualgoods(true, remoteVirtualgoods);
        } else {
          callback.onVirtualgoods(false, remoteVirtualgoods);
        }
      }
    });
  }

  /**
   * Ascending createdAt puts the oldest advertisement first, and that one is reported: ads created
   * at times 1, 2 and 3 yield the time-1 ad. A null or empty list, or any error, reports false. On
   * an error that still came with rows, the first row is passed along with false.
   */
  public void queryAdvertising(final GetAdvertisingCallback callback) {
    AVQuery<RemoteAdvertising> advertisingQuery = AVObject.getQuery(RemoteAdvertising.class);
    advertisingQuery.orderByAscending("createdAt");
    advertisingQuery.findInBackground(new FindCallback<RemoteAdvertising>() {
      @Override
      public void done(List<RemoteAdvertising> advertisings, AVException e) {
        RemoteAdvertising advertising = null;
        if (advertisings != null && advertisings.size() > 0) {
          advertising = advertisings.get(0);
        }
        if (e == null && advertising != null) {
          callback.onAdvertising(true, advertising);
        } else {
          callback.onAdvertising(false, advertising);
        }
      }
    });
  }

  /** Fetches user info, integral and product consumptions and, if enabled, virtual goods, one after another. */
  public void syncData(final String userId, final SyncDataCallback callback) {
    // The user info success flag isn't checked: the chain continues even if that lookup failed,
    // and a null userInfo is passed on to onSynced.
    queryUserInfo(userId, new GetUserInfoDataCallback() {
      @Override
      public void onUserInfo(boolean userInfoSucceed, RemoteUserInfo remoteUserInfo) {
        final RemoteUserInfo userInfo = remoteUserInfo;
        queryIntegralConsumeds(userId, new GetIntegralConsumedDataCallback() {
          @Override
          public void onIntegralConsumeds(boolean integralSucceed, List<RemoteIntegralConsumed> remoteIntegralConsumeds) {
            final List<RemoteIntegralConsumed> integralConsumeds = remoteIntegralConsumeds;
            // A failed integral query ends the chain here, so neither the product query nor the
            // virtual goods query runs, and both of their slots are null.
            if (integralSucceed) {
              queryProductConsumeds(userId, new GetProductConsumedDataCallback() {
                @Override
                public void onProductConsumeds(boolean productSucceed, List<RemoteProductConsumed> remoteProductConsumeds) {
                  final List<RemoteProductConsumed> productConsumeds = remoteProductConsumeds;
                  // A failed product query skips the virtual goods query and reports null for it.
                  if (productSucceed) {
                    if (fetchVirtualgoods) {
                      queryVirtualgoods(new GetVirtualgoodDataCallback() {
                        @Override
                        public void onVirtualgoods(boolean virtualgoodSucceed, List<RemoteVirtualgood> remoteVirtualgoods) {
                          // The overall flag is the virtual goods query's own flag, because every
                          // earlier step had to succeed for the chain to get here.
                          if (virtualgoodSucceed) {
                            callback.onSynced(true, userInfo, integralConsumeds, productConsumeds, remoteVirtualgoods);
                          } else {
                            callback.onSynced(false, userInfo, integralConsumeds, productConsumeds, remoteVirtualgoods);
                          }
                        }
                      });
                    } else {
                      // With fetchVirtualgoods off, success is reported with an empty list instead
                      // of null, so callers can iterate it directly.
                      callback.onSynced(true, userInfo, integralConsumeds, productConsumeds, new ArrayList<RemoteVirtualgood>());
                    }
                  } else {
                    callback.onSynced(false, userInfo, integralConsumeds, productConsumeds, null);
                  }
                }
              });
            } else {
              callback.onSynced(false, userInfo, integralConsumeds, null, null);
            }
          }
        });
      }
    });
  }

  /**
   * syncData keeps each call's partial results in that call's own callbacks, not on the shared
   * instance, so overlapping calls don't mix them, and then hands them to onSynced.
   */
  boolean fetchVirtualgoods = false;

  /**
   * Copies fields one to one into a new local UserInfo; rui must be non-null, or the first getter
   * call throws.
   */
  public UserInfo toUserInfo(RemoteUserInfo rui) {
    UserInfo userInfo = new UserInfo();
    userInfo.userId = rui.getUserId();
    userInfo.ki = rui.getKi();
    userInfo.ka = rui.getKa();
    userInfo.time = rui.getTime();
    userInfo.milestones = rui.getMilestones();
    return userInfo;
  }

  /**
   * A missing consumeTime becomes the current time through the getter, so the local record gets a
   * timestamp either way.
   */
  public IntegralConsumed toIntegralConsumed(RemoteIntegralConsumed ric) {
    IntegralConsumed integralConsumed = new IntegralConsumed();
    integralConsumed.uid = ric.getUid();
    integralConsumed.useId = ric.getUseId();
    integralConsumed.consumeTime = ric.getConsumeTime();
    integralConsumed.integral = ric.getIntegral();
    integralConsumed.usedFor = ric.getUsedFor();
    integralConsumed.type = ric.getType();
    return integralConsumed;
  }

  /**
   * Relies on the getters' fallbacks: missing cash becomes 0, and a missing consumeTime becomes
   * the current time.
   */
  public ProductConsumed toProductConsumed(RemoteProductConsumed rpc) {
    ProductConsumed productConsumed = new ProductConsumed();
    productConsumed.uid = rpc.getUid();
    productConsumed.productID = rpc.getProductId();
    productConsumed.userID = rpc.getUserId();
    productConsumed.providerID = rpc.getProviderId();
    productConsumed.consumeNum = rpc.getConsumeNum();
    productConsumed.consumeTime = rpc.getConsumeTime();
    productConsumed.integralUsed = rpc.getIntegralUsed();
    productConsumed.integralType = rpc.getIntegralType();
    productConsumed.cash = rpc.getCash();
    return productConsumed;
  }

  /**
   * Copies each field into a new local Virtualgood; rvg must be non-null.
   */
  public Virtualgood toVirtualgood(RemoteVirtualgood rvg) {
    Virtualgood virtualgood = new Virtualgood();
    virtualgood.uid = rvg.getUid();
    virtualgood.name = rvg.getName();
    virtualgood.width = rvg.getWidth();
    virtualgood.height = rvg.getHeight();
    virtualgood.interval = rvg.getInterval();
    virtualgood.integral_need = rvg.getIntegralNeed();
    virtualgood.valid = rvg.getValid();
    virtualgood.createAt = rvg.getCreateAt();
    virtualgood.expiredTime = rvg.getExpiredTime();
    return virtualgood;
  }
}
