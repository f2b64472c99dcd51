/*
 * Draws a virtual good's fill level from the user's points. A filler image is cut to a mask image
 * and shifted or clipped by the share of points still missing, and a cover image switches to the
 * full cover once the good can be exchanged. setVirtualgood must be called before the view is
 * created, because loadImages dereferences virtualgood. After recreation, onCreate reloads the
 * good by the uid saved in onSaveInstanceState. loadImages runs on view creation and on each
 * VirtualgoodProgressEvent. The filler and mask bitmaps load one after the other and are
 * composited into resultBitmap, which is reused across updates.
 */
package com.bridarex.kika.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridarex.kika.MainApplication;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.events.VirtualgoodProgressEvent;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.kika.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VirtualgoodFragment extends Fragment {
    private static final String TAG = "VirtualgoodFragment";
    private static final String VIRTUALGOOD_UID_KEY = "virtualgood_uid";

    ImageView coverImage, fillerImage;

    private View rootView;

    Bitmap fillerBitmap, fillerMaskBitmap, resultBitmap;
    /**
     * Target size passed to ImageLoader.loadImage for both the filler and the mask bitmaps.
     */
    ImageSize imageSize = new ImageSize(420, 480);

    Virtualgood virtualgood;
    /**
     * Points from the last progress event. The value is 0 until one arrives, which draws a fully
     * empty fill.
     */
    private int integral;
    /**
     * Set only by computeFillRatio, and read by loadImages when choosing the cover.
     */
    private boolean exchangeable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. on rotation) without setVirtualgood: reload the saved good.
        if (null == virtualgood && null != savedInstanceState) {
            virtualgood = VirtualGoodDao.getInstance(getActivity()).getByUid(savedInstanceState.getString(VIRTUALGOOD_UID_KEY));
        }
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater
                    .inflate(R.layout.fragment_virtual_good, container, false);
        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        fillerImage = (ImageView) rootView.findViewById(R.id.iv_filler);

        // Uses the last received integral, so a recreated view redraws the current fill.
        loadImages();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bitmaps held by the image views when the view is torn down, while rootView
        // itself is kept for reuse.
        if (null != fillerImage) {
            fillerImage.setImageBitmap(null);
        }
        if (null != coverImage) {
            coverImage.setImageBitmap(null);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getRefWatcher(getActivity()).watch(this);
    }

    public void setVirtualgood(Virtualgood virtualgood) {
        this.virtualgood = virtualgood;
    }

    private void loadImages() {
        // Computed first because it also sets exchangeable, which the cover choice at the end of
        // this method reads.
        final float percent = computeFillRatio(integral);


        final String fillerImagePath = "file://" + FileManager.getVirtualgoodImagePath(getActivity())
                + "/" + virtualgood.uid + "_filler";

        // The mask is requested only after the filler has loaded, so both bitmaps are set when
        // compositing runs. A failed or cancelled load draws nothing new.
        ImageLoader.getInstance().loadImage(fillerImagePath, imageSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                fillerBitmap = loadedImage;

                final String fillerMaskImagePath = "file://" + FileManager.getVirtualgoodImagePath(getActivity())
                        + "/" + virtualgood.uid + "_filler_mask";
                ImageLoader.getInstance().loadImage(fillerMaskImagePath, imageSize, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        fillerMaskBitmap = loadedImage;

                        if (null == resultBitmap) {
                            // Created once at the mask's size and then reused for every later
                            // update.
                            resultBitmap = Bitmap.createBitmap(fillerMaskBitmap.getWidth(), fillerMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        }

                        Canvas canvas = new Canvas(resultBitmap);
                        // The bitmap is reused by later progress events: clear the previous fill.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // DST_IN keeps the destination only where the mask drawn later is opaque,
                        // scaled by the mask's alpha, which cuts the filler to the mask's shape.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        // Example: with interval / 2 equal to 200 and percent 0.25, the offset is
                        // 50 pixels. percent 1 (no points) gives the full offset, and percent 0
                        // (exchangeable) gives none.
                        final float targetHeight = (virtualgood.interval / 2) * percent;
                        LogUtil.log("VirtualgoodFragment",
                                "蒙板宽度---" + fillerMaskBitmap.getWidth() + "蒙板高度" + fillerMaskBitmap.getHeight() + "---位移高度"
                                        + virtualgood.interval / 2 + "---百分比" + percent + "---进度高度" + targetHeight);

                        // The bottom type draws the filler shifted down by targetHeight. The top
                        // type draws it unshifted but clipped so that nothing above targetHeight
                        // is painted.
                        if (virtualgood.mask_type == Virtualgood.MASK_BOTTOM_TYPE) {
                            canvas.drawBitmap(fillerBitmap, 0, targetHeight, null);
                        } else if (virtualgood.mask_type == Virtualgood.MASK_TOP_TYPE) {
                            canvas.clipRect(0, targetHeight, fillerMaskBitmap.getWidth(), fillerMaskBitmap.getHeight());
                            canvas.drawBitmap(fillerBitmap, 0, 0, null);
                        }

                        canvas.drawBitmap(fillerMaskBitmap, 0, 0, paint);
                        paint.setXfermode(null);

                        // The bottom type shows the composite in the filler view and the cover in
                        // the cover view. The top type swaps the two views, as the cover branch
                        // below does.
                        if (virtualgood.mask_type == Virtualgood.MASK_BOTTOM_TYPE) {
                            fillerImage.setImageBitmap(resultBitmap);
                        } else if (virtualgood.mask_type == Virtualgood.MASK_TOP_TYPE) {
                            coverImage.setImageBitmap(resultBitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        String coverImagePath = null;
        LogUtil.log(TAG, virtualgood.name + "可兑换" + exchangeable);
        // The full cover is used only when the good is exchangeable and full_cover is set. Every
        // other case loads the empty cover file.
        if (exchangeable && virtualgood.full_cover != null) {
            coverImagePath = "file://"
                    + FileManager.getVirtualgoodImagePath(getActivity())
                    + "/" + virtualgood.uid + "_full_cover";
        } else {
            coverImagePath = "file://" + FileManager.getVirtualgoodImagePath(getActivity()) + "/" + virtualgood.uid + "_empty_cover";
        }
        if (virtualgood.mask_type == Virtualgood.MASK_BOTTOM_TYPE) {
            ImageLoader.getInstance().displayImage(coverImagePath, coverImage);
        } else if (virtualgood.mask_type == Virtualgood.MASK_TOP_TYPE) {
            ImageLoader.getInstance().displayImage(coverImagePath, fillerImage);
        }
    }

    @Subscribe
    public void onEvent(VirtualgoodProgressEvent virtualgoodProgressEvent) {
        LogUtil.log("虚拟产品设置进度", "done");

        // Stored before the redraw, so loadImages and any later view recreation use the new
        // points.
        integral = virtualgoodProgressEvent.ki;

        loadImages();
    }

    private float computeFillRatio(int currentIntegral) {
        float percent;
        LogUtil.log(TAG, "产品需要积分" + virtualgood.integral_need);
        // Example with integral_need 100: 0 or less gives percent 1 and not exchangeable, 100 or
        // more gives percent 0 and exchangeable, and 40 gives (100 − 40) / 100 = 0.6. An
        // integral_need of 0 is caught by the first two branches and never reaches the division.
        if (currentIntegral <= 0) {//0
            exchangeable = false;
            percent = 1f;
        } else if (currentIntegral >= virtualgood.integral_need) {//1
            exchangeable = true;
            percent = 0f;
        } else {//0～1
            exchangeable = false;
            percent = (float) (virtualgood.integral_need - currentIntegral) / (float) virtualgood.integral_need;
        }

        return percent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uid is saved, and onCreate looks the good up again through VirtualGoodDao.
        outState.putString(VIRTUALGOOD_UID_KEY, virtualgood.uid);
    }
}
