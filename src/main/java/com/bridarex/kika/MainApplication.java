/*
 * Sets up process-wide services at app start: MultiDex first, then LeakCanary, the LeanCloud
 * backend, the Universal Image Loader and three library base modules. The application context is
 * kept in a static field so code without a Context can reach it through getAppContext. The
 * RefWatcher is held per instance and handed out by getRefWatcher. Both getters only return useful
 * values after onCreate has run.
 */
package com.bridarex.kika;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.data.remote.RemoteAdvertising;
import com.bridarex.kika.data.remote.RemoteIntegralConsumed;
import com.bridarex.kika.data.remote.RemoteProductConsumed;
import com.bridarex.kika.data.remote.RemoteUserInfo;
import com.bridarex.kika.data.remote.RemoteVirtualgood;
import com.bridarex.kika.ui.activity.SplashActivity;
import com.bridarex.sga.base.BaseApplication;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class MainApplication extends Application{
    
    private static Context appContext;    
    
    private static final String appId = "YOUR_APP_ID";
    private static final String appKey = "YOUR_APP_KEY";    
    
    private RefWatcher refWatcher;
    
    /**
     * Casts the caller's application context, so this only works while MainApplication is the
     * app's Application class; any other class makes the cast throw ClassCastException.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MainApplication application = (MainApplication) context.getApplicationContext();
        return application.refWatcher;
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here because attachBaseContext runs before onCreate, so classes in
        // secondary dex files can be loaded before any startup code needs them.
        super.attachBaseContext(base);
        
        // 安装MultiDex
        MultiDex.install(this);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        
        refWatcher = LeakCanary.install(this);
        
        initLeanCloud();
        
        initImageLoader(this);
        
        BaseApplication.init(this);
        
        com.bridarex.pda.base.BaseApplication.initialize(this);
        
        com.bridarex.sport.base.BaseApplication.init(this);
    }    

    /**
     * Sets a 10 * 1000 = 10 000 ms network timeout, makes users come back as KIKAUser and
     * registers the remote model subclasses. All of this happens before AVOSCloud.initialize; the
     * push callback (opening SplashActivity) and debug logging come after it.
     */
    private void initLeanCloud() {
        // 设置网络请求时间 10s
        AVOSCloud.setNetworkTimeout(10 * 1000);
        
        //设置默认的User为KIKAUser。
        AVUser.alwaysUseSubUserClass(KIKAUser.class);
        
        //注册AVObject子类
        AVObject.registerSubclass(RemoteIntegralConsumed.class);
        AVObject.registerSubclass(RemoteProductConsumed.class);
        AVObject.registerSubclass(RemoteVirtualgood.class);
        AVObject.registerSubclass(RemoteUserInfo.class);
        AVObject.registerSubclass(RemoteAdvertising.class);

        //初始化参数依次为 this, AppId, AppKey
        AVOSCloud.initialize(this,appId,appKey);
        PushService.setDefaultPushCallback(this, SplashActivity.class);
        
        // 启用调试
        AVOSCloud.setDebugLogEnabled(true);
    }
    
    /**
     * Builds the global ImageLoader configuration that later ImageLoader.getInstance() calls use.
     * By default each image is cached in memory and on disk and decoded as RGB_565, which takes 2
     * bytes per pixel instead of 4.
     */
    private void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2) and the newest requests are
        // served first (LIFO). Only one size per image is kept in memory, in a 2 * 1024 * 1024 = 2
        // 097 152 byte LRU cache, and disk files are named by MD5 with at most 100 kept.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .denyCacheImageMultipleSizesInMemory()
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCacheFileCount(100).defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    public static Context getAppContext() {
        return appContext;
    }
}
