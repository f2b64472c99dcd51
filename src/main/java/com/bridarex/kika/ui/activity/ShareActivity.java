/*
 * Shows one shareable item, chosen by the share_type extra: a product exchange image, today's
 * route, a milestone image or the app's info web page. It also registers matching content with a
 * social share controller, which the share button opens. onCreate reads the type and gets the
 * controller, initViews binds the views, and updateContent switches on the type to show one layout
 * and prepare share media. Product and route images are built asynchronously: a frame template and
 * a photo or screenshot are loaded one after the other and drawn onto a new canvas, and the route
 * screen is then captured again by a layout listener. The shareEnabled flag gates the share
 * button, and the bitmap fields hold the composites until onDestroy recycles the set for the
 * current type.
 */
package com.bridarex.kika.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.bridarex.kika.R;
import com.bridarex.pda.outTool.FileHelper;
import com.bridarex.kika.utils.LogUtil;
import com.bridarex.kika.utils.ShareUtil;
import com.bridarex.sport.ui.SportTool;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

public class ShareActivity extends MyBaseAppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "ShareActivity";

    /**
     * Values of the share_type extra handled by updateContent; it also handles 3 for the milestone
     * image and 5 for the app web page as bare numbers.
     */
    private static final int PRODUCT_TYPE = 1;
    private static final int ROUTE_TYPE = 2;


    /**
     * Read once in onCreate, -1 when the extra is absent; updateContent and onDestroy both switch
     * on it and onKeyDown checks it for 5, so changing it after onCreate would make onDestroy free
     * the wrong set of bitmaps.
     */
    private int shareType;
    private UMSocialService shareController;
    /**
     * Gate for the share button: onClick opens the share panel only while this is true. Each
     * handled branch of updateContent sets it, and an unhandled type leaves it false.
     */
    private boolean shareEnabled = false;


    private RelativeLayout productLayout;
    private RelativeLayout routeLayout;
    private LinearLayout milestoneLayout;
    private WebView shareWebView;

    private ImageView backButton;
    private ImageView shareButton;
    /**
     * Used only for the milestone image, which the loader keeps in its memory cache.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Inputs and result of the product composite; all three are recycled in onDestroy when
     * shareType is the product type.
     */
    Bitmap productFrameBitmap;
    Bitmap productBitmap;
    Bitmap productShareBitmap;
    /**
     * Placeholder caption, replaced by the stored product name before anything is drawn.
     */
    String productName = "示例饮料 330ml";
    /**
     * Positions in the 1080x1920 frame space. The 321-pixel-wide photo drawn at x 379 spans 379 to
     * 700, so its centre is about 540, the x at which the centred caption is drawn; the caption's
     * baseline at y 880 sits above the photo, which runs from y 969 to 1356.
     */
    float productImageX = 379.0F, productImageY = 969.0F, productTextX = 540.0F, productTextY = 880.0F, productTextSize = 50.0F;
    ImageView productImage;
    /**
     * Stretching every frame to exactly 1080x1920 keeps the fixed coordinates above in the same
     * place whatever the source resolution. The composite canvas takes its size from this bitmap.
     * A source already 1080x1920 comes back unscaled, the decoded bitmap itself; it is not kept in
     * the loader's memory cache (nor the photo below), because onDestroy recycles these bitmaps.
     */
    DisplayImageOptions frameImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bp) {
                    //拉伸成1080x1920的图片
                    return Bitmap.createScaledBitmap(bp, 1080, 1920, false);
                }
            })
            .build();
    /**
     * Scales every product photo to 321x387 so it fills the slot at productImageX/Y whatever its
     * source size; not memory-cached, because onDestroy recycles it.
     */
    DisplayImageOptions productImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bp) {
                    //拉伸成321x387的图片
                    return Bitmap.createScaledBitmap(bp, 321, 387, false);
                }
            })
            .build();


    private ImageView routeShareImage;
    private TextView routeSportType;
    private TextView routeShareTime;
    private TextView routeMilesCount;
    private String routeTimeText = "自2016.05.07起";
    private String routeMilesText = "10.5";
    private int sportType = 1;
    private String routeImagePath;
    /**
     * Route composite inputs and result, recycled in onDestroy for the route type;
     * routeShareBitmap also tells onGlobalLayout that compositing has finished.
     */
    Bitmap routeScreenshot;
    Bitmap routeFrameBitmap;
    Bitmap routeShareBitmap;
    /**
     * Stretches the saved route screenshot to 1080x1920 so the fixed crop rectangles line up;
     * neither cache is used, so each visit decodes the file again.
     */
    DisplayImageOptions routeScreenshotOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bp) {
                    //拉伸成1080x1920的图片
                    return Bitmap.createScaledBitmap(bp, 1080, 1920, false);
                }
            })
            .build();

    /**
     * Set during compositing: rows 185 to 1735 of the stretched screenshot (1550 rows) go to rows
     * 0 to 1550 of the canvas, the same size, so the route is only shifted up by 185 and not
     * scaled.
     */
    Rect routeSourceRect;
    Rect routeTargetRect;

    private ImageView milestoneShareImage;
    private TextView noShareTips;
    /**
     * Path of the milestone image, used both as a file URI for display and as a File for the share
     * media.
     */
    private String milestoneImagePath;

    /**
     * Counts captures of the route preview. The capture happens once, on the first layout pass
     * after the route composite is shown, because the listener is never removed and later passes
     * must not capture again.
     */
    private int globalLayoutCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.activity_share);

        Intent intent = getIntent();
        // Without an intent there is no type to show, so the screen closes before any view is
        // bound.
        if(intent == null){
            finish();
            return;
        }
        shareType = intent.getIntExtra("share_type", -1);
        // One controller instance receives every later setShareMedia call and the openShare call,
        // so it must exist before updateContent runs.
        shareController = ShareUtil.getInstance().getController(this);

        // Views must be bound before updateContent, which touches them in every branch.
        initViews();
        updateContent();
    }

    /**
     * Binds every view that updateContent and onDestroy use and wires both header buttons to
     * onClick; the web view gets its client here, before any URL is loaded.
     */
    private void initViews(){

        productLayout = (RelativeLayout) findViewById(R.id.product_share_layout);
        routeLayout = (RelativeLayout) findViewById(R.id.today_route_share_layout);
        milestoneLayout = (LinearLayout) findViewById(R.id.milestone_share_layout);

        backButton = (ImageView) findViewById(R.id.iv_back_btn);
        shareButton = (ImageView) findViewById(R.id.iv_share_btn);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        productImage = (ImageView) findViewById(R.id.iv_product_bg_image);
        routeShareImage = (ImageView) findViewById(R.id.iv_today_route_share_image);
        milestoneShareImage = (ImageView) findViewById(R.id.iv_milestone_share_image);
        noShareTips = (TextView) findViewById(R.id.tv_none_to_share_tips);

        routeSportType = (TextView) findViewById(R.id.tv_today_route_sport_type);
        routeShareTime = (TextView) findViewById(R.id.tv_today_route_share_time);
        routeMilesCount = (TextView) findViewById(R.id.tv_today_route_share_miles_count);


        shareWebView = (WebView) findViewById(R.id.app_share_webview);
        shareWebView.setWebViewClient(new WebViewClient(){


                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    view.loadUrl(url);
                    return true;
                }

        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateContent(){
        switch (shareType){
            case PRODUCT_TYPE:
                productLayout.setVisibility(View.VISIBLE);
                routeLayout.setVisibility(View.GONE);
                milestoneLayout.setVisibility(View.GONE);
                noShareTips.setVisibility(View.GONE);
                shareWebView.setVisibility(View.GONE);

                String productUrl = ShareUtil.getInstance().getProductExchangeImage(getApplicationContext());

                // A null or empty URL means nothing has been exchanged yet; the branch shows the
                // tip and stops.
                if(TextUtils.isEmpty(productUrl)){
                    shareEnabled = false;
                    productLayout.setVisibility(View.GONE);
                    noShareTips.setVisibility(View.VISIBLE);
                    noShareTips.setText("您还未兑换过商品");
                    break;
                }
                shareEnabled = true;
                productLayout.setVisibility(View.VISIBLE);
                noShareTips.setVisibility(View.GONE);

                // The stored name replaces the placeholder caption before the canvas text is
                // drawn.
                productName = ShareUtil.getInstance().getProductExchangeName(getApplicationContext());

                //以1080p(1080x1920)为基准

                ImageLoader.getInstance().loadImage("drawable://" + R.drawable.share_frame_product, frameImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

                    //加载模板背景成功
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                        // The frame loads first because its size, 1080x1920 after post-processing,
                        // sets the canvas size; the photo is requested only once the frame is
                        // ready.
                        productFrameBitmap = bitmap;
                        // Captured as final locals so the inner callback can size the canvas.
                        final int width = bitmap.getWidth();
                        final int height = bitmap.getHeight();

                        LogUtil.log(TAG, "产品图片框架--宽" + width + "--高" + height);
                        ImageLoader.getInstance().loadImage(productUrl, productImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {}

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Without the photo no composite is made, so the share button
                                // reports that there is nothing to share.
                                shareEnabled = false;
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap productBitmapBefore) {
                                productBitmap = productBitmapBefore;
                                LogUtil.log(TAG, "产品图片框架--宽" + productBitmapBefore.getWidth() + "--高" + productBitmapBefore.getHeight());
                                // A fresh bitmap rather than the frame itself, so the frame stays
                                // unchanged and is recycled separately in onDestroy.
                                productShareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                // Draw order matters: frame first, then the photo over it at its
                                // slot, then the caption over both.
                                Canvas canvas = new Canvas(productShareBitmap);

                                //绘制模板背景
                                canvas.drawBitmap(productFrameBitmap, new Matrix(), null);

                                //绘制产品照片
                                canvas.drawBitmap(productBitmap, productImageX, productImageY, null);


                                //绘制文本
                                Paint paint = new Paint();
                                paint.setColor(Color.WHITE);
                                paint.setTextSize(productTextSize);
                                // With centre alignment productTextX is the caption's midpoint, so
                                // names of any length stay centred at x 540.
                                paint.setTextAlign(Paint.Align.CENTER);
                                canvas.drawText(productName, productTextX, productTextY, paint);

                                //显示到图层上
                                productImage.setImageBitmap(productShareBitmap);

                                // The finished composite becomes the image for all four platforms
                                // only at this point.
                                shareBitmap(productShareBitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {}
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });

                break;
            case ROUTE_TYPE:

                productLayout.setVisibility(View.GONE);
                routeLayout.setVisibility(View.VISIBLE);
                milestoneLayout.setVisibility(View.GONE);
                noShareTips.setVisibility(View.GONE);
                shareWebView.setVisibility(View.GONE);

                // The route screen uses its own header icons.
                backButton.setImageResource(R.drawable.back_icon);
                shareButton.setImageResource(R.drawable.share_icon);


                SportTool.SportDetail sportDetail = ShareUtil.getInstance().getTodayRouteDetail(getApplicationContext());

                // A null detail means no exercise today; the branch shows the tip and stops.
                if( sportDetail == null){
                    shareEnabled = false;
                    routeLayout.setVisibility(View.GONE);
                    noShareTips.setVisibility(View.VISIBLE);
                    noShareTips.setText("您今日还未开始运动");
                    break;
                }

                sportType = sportDetail.sportType;
                LogUtil.log(TAG, "运动类型--" + sportType);

                String frameUrl;
                // Type 1 picks the walk frame and caption and 2 the run frame and caption; any
                // other value falls back to the walk ones, so frameUrl is always assigned.
                if(sportType == 1){
                    frameUrl = "drawable://" + R.drawable.share_frame_walk;
                    routeSportType.setText("我一共走了");
                }else if(sportType == 2){
                    frameUrl = "drawable://" + R.drawable.share_frame_run;
                    routeSportType.setText("我一共跑了");
                }else{
                    frameUrl = "drawable://" + R.drawable.share_frame_walk;
                    routeSportType.setText("我一共走了");
                }

                routeImagePath = ShareUtil.getInstance().getTodayRouteImage();

                // A screenshot path without an existing file is treated like no exercise, with the
                // same tip.
                if(!FileHelper.fileExists(routeImagePath)){
                    shareEnabled = false;
                    routeLayout.setVisibility(View.GONE);
                    noShareTips.setVisibility(View.VISIBLE);
                    noShareTips.setText("您今日还未开始运动");
                    break;
                }

                shareEnabled = true;
                routeLayout.setVisibility(View.VISIBLE);
                noShareTips.setVisibility(View.GONE);
                // Keeps the first 16 characters of the start time and characters 11 to 15 of the
                // end time; a string shorter than 16 characters makes substring throw inside
                // onCreate.
                routeTimeText = "从" + sportDetail.startTime.substring(0, 16) + "到" + sportDetail.endTime.substring(11, 16);
                // The distance is divided by 1000 and shown with two decimals, so 10500 becomes
                // 10.50.
                routeMilesText = String.format("%.2f", sportDetail.distance / 1000f);
                this.routeShareTime.setText(routeTimeText);
                routeMilesCount.setText(routeMilesText);


                //布局完成后截取整个路线布局作为分享图片
                routeShareImage.getViewTreeObserver().addOnGlobalLayoutListener(ShareActivity.this);

                // The listener is added before the loads start, so the layout pass that follows
                // setting the composite on the view is seen; onGlobalLayout ignores passes until
                // routeShareBitmap exists.
                ImageLoader.getInstance().loadImage("file://" + routeImagePath, routeScreenshotOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}


                    @Override
                    public void onLoadingComplete(String screenShotUrl, View view, final Bitmap screenShotBitmap) {
                        routeScreenshot = screenShotBitmap;
                        LogUtil.log(TAG, "运动路线截图--宽" + routeScreenshot.getWidth() + "--高" + routeScreenshot.getHeight());

                        // The frame is requested inside the screenshot's callback, so both bitmaps
                        // exist when compositing starts.
                        ImageLoader.getInstance().loadImage(frameUrl, frameImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view1) {}

                            @Override
                            public void onLoadingFailed(String s, View view1, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view1, final Bitmap routeFrameBitmapBefore) {
                                routeFrameBitmap = routeFrameBitmapBefore;
                                final int width = routeFrameBitmap.getWidth();
                                final int height = routeFrameBitmap.getHeight();

                                LogUtil.log(TAG, "运动路线类型框架--宽" + width + "--高" + height);
                                // The canvas takes the frame's stretched size, 1080x1920.
                                routeShareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(routeShareBitmap);

                                //绘制运动路线
                                routeSourceRect = new Rect(0, 185, 1080, 1735);
                                routeTargetRect = new Rect(0, 0, 1080, 1550);
                                // The screenshot is drawn before the frame, so the frame lies
                                // above the route; swapping the two calls would paint the route
                                // over the template.
                                canvas.drawBitmap(routeScreenshot, routeSourceRect, routeTargetRect, null);

                                //绘制模板背景
                                canvas.drawBitmap(routeFrameBitmap, 0, 0, null);

                                //显示到图层上
                                routeShareImage.setImageBitmap(routeShareBitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) { }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });


                break;
            case 3:

                productLayout.setVisibility(View.GONE);
                routeLayout.setVisibility(View.GONE);
                milestoneLayout.setVisibility(View.VISIBLE);
                noShareTips.setVisibility(View.GONE);
                shareWebView.setVisibility(View.GONE);

                milestoneImagePath = ShareUtil.getInstance().getMilestoneImage(getApplication());

                // An empty path means no milestone has been earned; the branch shows the tip and
                // stops.
                if(TextUtils.isEmpty(milestoneImagePath)){
                    shareEnabled = false;
                    milestoneLayout.setVisibility(View.GONE);
                    noShareTips.setVisibility(View.VISIBLE);
                    noShareTips.setText("您还未获取里程碑");
                    break;
                }

                shareEnabled = true;
                milestoneLayout.setVisibility(View.VISIBLE);
                noShareTips.setVisibility(View.GONE);


                // displayImage decodes into the view asynchronously, while the file is handed to
                // the share media at once, so sharing doesn't wait for display.
                ImageLoader.getInstance().displayImage("file://" + milestoneImagePath, milestoneShareImage, displayOptions);

                shareFile(new File(milestoneImagePath));

                break;
            case 5:

                // This type shows the app's info page and shares a link card rather than an image,
                // so sharing is enabled right away.
                shareEnabled = true;
                productLayout.setVisibility(View.GONE);
                routeLayout.setVisibility(View.GONE);
                milestoneLayout.setVisibility(View.GONE);
                noShareTips.setVisibility(View.VISIBLE);
                shareWebView.setVisibility(View.VISIBLE);

                // An initial scale of 25 percent with a wide viewport fits a page laid out for
                // wider screens into the view, and zoom lets the user enlarge it.
                shareWebView.setInitialScale(25);
                WebSettings webSettings = shareWebView.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);

                shareWebView.loadUrl("http://203.0.113.10/aboutKIKA_iOS/");

                // Title, text and link are registered at once; nothing here waits on a load,
                // unlike the image branches.
                setupShareContent();

                break;
            default:
                break;
        }
    }

    /**
     * Registers a link card with the same title, text, launcher icon and target URL for WeChat,
     * WeChat moments and QQ; the Sina content gets no target URL, so the URL is appended to its
     * text instead.
     */
    private void setupShareContent(){
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(getString(R.string.app_share_title));
        weixinContent.setShareContent(getString(R.string.app_share_content));
        weixinContent.setShareImage(new UMImage(getApplication(), R.mipmap.ic_launcher));
        weixinContent.setTargetUrl(ShareUtil.getInstance().getAppShareUrl());
        shareController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(getString(R.string.app_share_title));
        circleMedia.setShareContent(getString(R.string.app_share_content));
        circleMedia.setShareImage(new UMImage(getApplication(), R.mipmap.ic_launcher));
        circleMedia.setTargetUrl(ShareUtil.getInstance().getAppShareUrl());
        shareController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent .setTitle(getString(R.string.app_share_title));
        qqShareContent.setShareContent(getString(R.string.app_share_content));
        qqShareContent.setShareImage(new UMImage(getApplication(), R.mipmap.ic_launcher));
        qqShareContent.setTargetUrl(ShareUtil.getInstance().getAppShareUrl());
        shareController.setShareMedia(qqShareContent);

        //新浪微博分享内容
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(getString(R.string.app_share_title));
        sinaShareContent.setShareContent(getString(R.string.app_share_content) + ShareUtil.getInstance().getAppShareUrl());
        sinaShareContent.setShareImage(new UMImage(getApplication(), R.mipmap.ic_launcher));
        shareController.setShareMedia(sinaShareContent);
    }

    /**
     * Sets the same bitmap as the only content for each of the four platforms; called with the
     * product composite and with the captured route layout.
     */
    private void shareBitmap(Bitmap bitmap){
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareImage(new UMImage(getApplication(), bitmap));
        shareController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(new UMImage(getApplication(), bitmap));
        shareController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareImage(new UMImage(getApplication(), bitmap));
        shareController.setShareMedia(qqShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareImage(new UMImage(getApplication(), bitmap));
        shareController.setShareMedia(sinaShareContent);

    }

    /**
     * Works like shareBitmap but passes a file, used for the milestone image, which already exists
     * on disk.
     */
    private void shareFile(File file){
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareImage(new UMImage(getApplication(), file));
        shareController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(new UMImage(getApplication(), file));
        shareController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareImage(new UMImage(getApplication(), file));
        shareController.setShareMedia(qqShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareImage(new UMImage(getApplication(), file));
        shareController.setShareMedia(sinaShareContent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if(shareType == 5){
            if(keyCode == KeyEvent.KEYCODE_BACK && shareWebView.canGoBack()){
                shareWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.iv_back_btn:
                finish();
                break;
            case R.id.iv_share_btn:
                if(shareEnabled){
                    // The hint toast appears on every share tap, just before the panel opens.
                    Toast.makeText(getApplicationContext(), "若微信提示版本不支持，可先打开微信再重试", Toast.LENGTH_SHORT).show();

                    shareController.openShare(ShareActivity.this, false);

                }else{
                    Toast.makeText(getApplicationContext(), "您没有相关内容分享", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        LogUtil.log(TAG, "iv_today_route_share_image--onGlobalLayout");
        //路线合成图显示后的第一次布局回调时截取路线布局用于分享
        if(routeShareBitmap != null && globalLayoutCount++ == 0){
            // Captures the whole route layout, the composite plus the sport type, time and
            // distance texts, through the drawing cache; createBitmap copies it because disabling
            // the cache on the next line releases it.
            routeLayout.setDrawingCacheEnabled(true);
            Bitmap imageBitmap = Bitmap.createBitmap(routeLayout.getDrawingCache());
            routeLayout.setDrawingCacheEnabled(false);

            // The captured layout, not routeShareBitmap, is what gets shared, so the texts appear
            // in the shared image.
            shareBitmap(imageBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmaps created for the current type and clears the view that showed them;
        // each field is nulled after recycling, so the null checks stay valid if this is reached
        // again.
        super.onDestroy();

        switch (shareType){
            case PRODUCT_TYPE:
                if(productFrameBitmap != null && !productFrameBitmap.isRecycled()){
                    productFrameBitmap.recycle();
                    productFrameBitmap = null;
                }
                if(productBitmap != null && !productBitmap.isRecycled()){
                    productBitmap.recycle();
                    productBitmap = null;
                }
                if(productShareBitmap != null && !productShareBitmap.isRecycled()){
                    productShareBitmap.recycle();
                    productShareBitmap = null;
                }
                if(productImage != null){
                    productImage.setImageBitmap(null);
                }
                break;
            case ROUTE_TYPE:
                if(routeScreenshot != null && !routeScreenshot.isRecycled()){
                    routeScreenshot.recycle();
                    routeScreenshot = null;
                }
                if(routeFrameBitmap != null && !routeFrameBitmap.isRecycled()){
                    routeFrameBitmap.recycle();
                    routeFrameBitmap = null;
                }
                if(routeShareBitmap != null && !routeShareBitmap.isRecycled()){
                    routeShareBitmap.recycle();
                    routeShareBitmap = null;
                }
                if(routeShareImage != null){
                    routeShareImage.setImageBitmap(null);
                }
                break;
            case 3:
                // The milestone bitmap belongs to the loader's memory cache, so it is only
                // detached from the view here, never recycled.
                if(milestoneShareImage != null){
                    milestoneShareImage.setImageBitmap(null);
                }
                break;
            default:
                break;
        }
    }
}
