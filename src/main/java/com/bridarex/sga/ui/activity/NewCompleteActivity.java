/*
 * Shows the summary of a newly created outing from values in the launching Intent, with a QR code
 * built from its invitation code, and lets the user share a screenshot of that summary. onCreate
 * sets the layout, binds views through the generated binder, fills the title bar and content, and
 * then obtains a share controller. Sharing copies the drawing cache of mCompleteLayout into a
 * bitmap and registers it as image content for four platforms before opening the share panel.
 * onDestroy recycles the screenshot and QR bitmaps and then unbinds the views.
 */
package com.bridarex.sga.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.bridarex.kika.R;
import com.bridarex.kika.utils.ShareUtil;
import com.bridarex.pda.outTool.QRCodeTool;
import com.bridarex.sga.base.BaseActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class NewCompleteActivity extends BaseActivity {

    @Bind(R.id.icon_left_layout_title_img)
    ImageView mIconTitleLeft;
    @Bind(R.id.btn_right_layout_title_rl)
    RelativeLayout mBtnTitleRight;
    @Bind(R.id.text_title_layout_title_tv)
    TextView mTitleText;
    @Bind(R.id.btn_drop_layout_title_img)
    ImageView mTitleDrop;

    @Bind(R.id.sport_type_new_comp)
    ImageView mSportType;
    @Bind(R.id.title_new_comp)
    TextView mTitle;
    @Bind(R.id.slogan_new_comp)
    TextView mSlogan;
    @Bind(R.id.layout_slogan)
    LinearLayout mSloganLayout;
    @Bind(R.id.gatheraddr_new_comp)
    TextView mGatherAddr;
    @Bind(R.id.plantime_new_comp)
    TextView mPlanTime;
    @Bind(R.id.goal_distances_new_comp)
    TextView mGoalDistances;
    @Bind(R.id.qrcode_new_complete_img)
    ImageView mQRCode;
    @Bind(R.id.invite_code_new_complete_et)
    EditText mInviteCode;
    @Bind(R.id.new_project_complete_layout)
    LinearLayout mCompleteLayout;
    @Bind(R.id.icon_right_layout_title_img)
    ImageView mShareBtn;
    @Bind(R.id.new_complete_layout)
    LinearLayout new_complete_layout;

    /**
     * Latest screenshot taken by shareScreenshot; it is replaced on each share and recycled in
     * onDestroy.
     */
    private Bitmap capturedBitmap;
    /**
     * QR image for the invitation code, shown in mQRCode and recycled in onDestroy.
     */
    private Bitmap qrCodeBitmap;

    /**
     * Obtained in onCreate from the ShareUtil singleton and null until then, so shareProject
     * relies on onCreate having finished.
     */
    private UMSocialService shareController;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_complete);
        ButterKnife.bind(this);

        // Views must be bound first, since both calls dereference the @Bind fields.
        initViews();
        populateFromIntent();
        shareController = ShareUtil.getInstance().getController(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps a bitmap from being recycled twice, and nulling the field
        // drops the reference.
        if (null != capturedBitmap && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (null != qrCodeBitmap && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
        // Resource 0 removes the layout's background drawable, and the QR ImageView is emptied so
        // it no longer refers to the recycled qrCodeBitmap.
        new_complete_layout.setBackgroundResource(0);
        mQRCode.setImageBitmap(null);
        // Unbind comes last because it nulls the fields used just above.
        ButterKnife.unbind(this);
    }

    private void initViews(){
        mIconTitleLeft.setImageResource(R.drawable.back_icon);
        mBtnTitleRight.setVisibility(View.VISIBLE);
        mShareBtn.setImageResource(R.drawable.share_icon);
        mTitleText.setText("发起成功");
        mTitleDrop.setVisibility(View.GONE);
        // Moves the cursor to the end of whatever text the layout supplied; the same step is
        // repeated after setText in populateFromIntent.
        mInviteCode.setSelection(mInviteCode.getText().length());
    }

    private void populateFromIntent(){
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String slogan = intent.getStringExtra("slogan");
        String address = intent.getStringExtra("address");
        String time = intent.getStringExtra("time");
        String distances = intent.getStringExtra("distances");
        String invitecode = intent.getStringExtra("invitationcode");
        String uid = intent.getStringExtra("uid");
        // getIntExtra yields -1 when this extra is absent, while each getStringExtra yields null
        // for a missing key.
        int sponsortype = intent.getIntExtra("sponsortype", -1);
        String sponsorid = intent.getStringExtra("sponsorid");
        String sporttype = intent.getStringExtra("sporttype");
        String goalmems = intent.getStringExtra("goalmems");
        String routedesc = intent.getStringExtra("routedesc");
        mTitle.setText(title);
        mGatherAddr.setText(address + " 集合");
        mPlanTime.setText(time);
        // Suffixes are appended as given; for example, distances "10" is shown as "10 km".
        mGoalDistances.setText(distances + " km");
        mInviteCode.setText(invitecode);
        mInviteCode.setSelection(mInviteCode.getText().length());
        // An absent or empty slogan hides the whole slogan row instead of showing blank text.
        if (slogan != null && slogan.length() > 0) {
            mSlogan.setText(slogan);
        } else {
            mSloganLayout.setVisibility(View.GONE);
        }
        // "1" walk, "2" run, "3" ride
        if (sporttype.equals("1")) {
            // Each branch picks the drawable for one code; a value outside the three leaves the
            // layout's image in place.
            mSportType.setImageResource(R.drawable.icon_walk_home);
        } else if (sporttype.equals("2")) {
            mSportType.setImageResource(R.drawable.icon_run_home);
        } else if (sporttype.equals("3")) {
            mSportType.setImageResource(R.drawable.icon_ride_home);
        }
        try {
            // The invitation code is encoded with 695 passed as the size argument to QRCodeTool.
            // On WriterException the error is only printed, and mQRCode is never given a generated
            // QR bitmap.
            qrCodeBitmap = QRCodeTool.generateQRCode(invitecode.toString(), 695);
            mQRCode.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_left_layout_title_rl)
    protected void back(){
        finish();
    }

    @OnClick(R.id.btn_right_layout_title_rl)
    protected void shareProject(){
        shareScreenshot();
    }


    private void shareScreenshot(){
        // Content and media on the shared controller are reset before this screenshot's media is
        // added.
        shareController.setShareContent(null);
        shareController.setShareMedia(null);
        // The drawing cache must be enabled for getDrawingCache to render the layout. createBitmap
        // takes a copy because disabling the cache right after discards the cached bitmap.
        mCompleteLayout.setDrawingCacheEnabled(true);
        capturedBitmap = Bitmap.createBitmap(mCompleteLayout.getDrawingCache());
        mCompleteLayout.setDrawingCacheEnabled(false);
        // Media is registered before openShare, so the panel opens with the screenshot already
        // attached.
        shareToPlatforms(capturedBitmap);
        shareController.openShare(this, false);
    }

    /**
     * Wraps the same bitmap in a new UMImage for each of four content classes and sets each
     * content on the shared controller in turn.
     */
    private void shareToPlatforms(Bitmap shareBitmap){
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareImage(new UMImage(getApplication(), shareBitmap));
        shareController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(new UMImage(getApplication(), shareBitmap));
        shareController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareImage(new UMImage(getApplication(), shareBitmap));
        shareController.setShareMedia(qqShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareImage(new UMImage(getApplication(), shareBitmap));
        shareController.setShareMedia(sinaShareContent);
    }
}
