/*
 * Shows a pageable gallery of products from a bound DBSyncService, with a QR code, a name and a
 * tick for the page in view. onCreate registers a receiver for the product-synced broadcast and
 * binds the service. reloadData runs once both the first broadcast and the binder have arrived,
 * whichever comes second. It copies inventories, venders, distributions and providers from the
 * binder, then filterProducts keeps the active products and showProducts builds the pager views
 * and posts refreshTask. Page changes and the arrow buttons drive updatePageInfo, and the shops
 * button opens ShopsActivity with the shop locations matched for the current product.
 */
package com.bridarex.pda.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.outTool.KIKATool;
import com.bridarex.pda.base.BaseActivity;
import com.bridarex.pda.data.model.Inventory;
import com.bridarex.pda.data.model.Product;
import com.bridarex.pda.data.model.ProductDistribution;
import com.bridarex.pda.data.model.Provider;
import com.bridarex.pda.data.model.Vender;
import com.bridarex.pda.outTool.ConnectedUtils;
import com.bridarex.pda.outTool.QRCodeTool;
import com.bridarex.pda.service.DBSyncService;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.sport.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class ProductInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.qrcode_product_info_img)
    ImageView mQRCode;
    @Bind(R.id.pic_viewpager_product_info)
    ViewPager mViewPager;
    @Bind(R.id.product_loading_rl)
    RelativeLayout mLoading;
    @Bind(R.id.product_no_data)
    TextView mNoData;
    @Bind(R.id.product_data_layout)
    RelativeLayout mDataLayout;
    @Bind(R.id.btn_last_img_product_info)
    RelativeLayout mLastImg;
    @Bind(R.id.btn_next_img_product_info)
    RelativeLayout mNextImg;
    @Bind(R.id.product_no_new)
    TextView mNoNew;
    @Bind(R.id.btn_shops_product_info_ll)
    LinearLayout mBtnShops;
    @Bind(R.id.btn_exchange_desc)
    TextView mBtnExDesc;
    @Bind(R.id.product_tick)
    ImageView mProductTick;

    /**
     * Holds the activity itself, so inner classes such as refreshTask and the receiver use it as
     * the Context.
     */
    Context context = this;

    /**
     * Cleared and refilled by filterProducts on each reload; the pager count, the QR payload, the
     * page info and shops() all index into it by pager position.
     */
    List<Product> products = new ArrayList<>();
    private List<Vender> venders = new ArrayList<>();
    private List<Provider> providers = new ArrayList<>();
    private List<ProductDistribution> distributions = new ArrayList<>();
    private List<Inventory> inventories = new ArrayList<>();
    /**
     * These three lists are parallel: index i of each describes the same shop, and shops() fills
     * them together.
     */
    private ArrayList<String> longitudes = new ArrayList<String>();
    private ArrayList<String> latitudes = new ArrayList<String>();
    private ArrayList<String> shopNames = new ArrayList<String>();
    /**
     * The last generated QR bitmap, passed back to QRCodeTool on the next call and replaced by its
     * result.
     */
    private Bitmap qrBitmap = null;
    private Handler handler = new Handler();
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // With products it swaps the loading view for the data layout and QR code and enables
            // the buttons; with none it swaps the loading view for the no-data text and the
            // buttons stay disabled.
            if (products.size() > 0) {
                mLoading.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
                mQRCode.setVisibility(View.VISIBLE);
                setButtonsEnabled(true);
                // mNoNew is visible exactly when ConnectedUtils reports no network at the moment
                // this runs.
                if (!ConnectedUtils.isNetworkConnected(context)) {
                    mNoNew.setVisibility(View.VISIBLE);
                } else {
                    mNoNew.setVisibility(View.GONE);
                }
            } else {
                mLoading.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Each page object is the ImageView itself, taken from row and column of pictureViews, so
     * isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The row is (position / size) % 2 and the column is position % size. With 3 products
            // and position 2 that is row 0, column 2. A single product always uses column 0.
            if (products.size() == 1) {
                ((ViewPager) container).removeView(pictureViews
                        [(position / products.size()) % 2][0]);
            } else {
                ((ViewPager) container).removeView(pictureViews
                        [(position / products.size()) % 2][position % products.size()]);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (products.size() == 1) {
                ((ViewPager) container).addView(pictureViews
                        [(position / products.size()) % 2][0]);
                return pictureViews[(position / products.size()) % 2][0];
            } else {
                ((ViewPager) container).removeView(pictureViews
                        [(position / products.size()) % 2][position % products.size()]);
                ((ViewPager) container).addView(pictureViews
                        [(position / products.size()) % 2][position % products.size()], 0);
                return pictureViews[(position / products.size()) % 2][position % products.size()];
            }
        }

    };


    /**
     * Set only in onServiceConnected and not cleared in this class.
     */
    DBSyncService.DBBinder syncBinder;
    /**
     * Two rows with one ImageView per product, built by showProducts and read by the adapter. It
     * stays null until a non-empty list is shown.
     */
    ImageView[][] pictureViews;
    private DataSyncedReceiver syncReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        // The receiver is live before the service connects. reloadData dereferences syncBinder, so
        // a broadcast that comes first only sets synced, and onServiceConnected then reloads.
        registerSyncReceiver();
        bindSyncService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing refreshTask keeps a pending post from touching views that ButterKnife.unbind
        // has just nulled.
        super.onDestroy();
        ButterKnife.unbind(this);
        unregisterReceiver(syncReceiver);
        unbindService(serviceConnection);
        handler.removeCallbacks(refreshTask);
    }

    private void registerSyncReceiver() {
        // Filters only the product_synced action; DataSyncedReceiver turns the first such
        // broadcast into a reload.
        syncReceiver = new DataSyncedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.kika.pda.product_synced");
        registerReceiver(syncReceiver, filter);
    }

    private void bindSyncService() {
        // Binding views here, after setContentView, makes the fields exist before any reload can
        // touch them. BIND_AUTO_CREATE creates the service if needed, and startService keeps it
        // started after unbindService in onDestroy.
        ButterKnife.bind(this);
        Intent intent = new Intent(this, DBSyncService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    private void reloadData() {
        // Inventories are loaded before filterProducts, because showProducts calls updatePageInfo,
        // which reads them through isInventoryLow.
        loadInventories();
        loadVenders();
        loadDistributions();
        loadProviders();
        filterProducts();
    }

    /**
     * Two views are built per product, and each loads its image from the product's getPic. The
     * buttons stay disabled until refreshTask runs. With an empty list no adapter is set, and
     * refreshTask shows the no-data text.
     */
    private void showProducts() {
        setButtonsEnabled(false);
        if (products.size() > 0) {
            mQRCode.setImageBitmap(makeQrCode(0));
            pictureViews = new ImageView[2][];
            pictureViews[0] = new ImageView[products.size()];
            pictureViews[1] = new ImageView[products.size()];
            for (int i = 0; i < pictureViews.length; i++) {
                for (int j = 0; j < products.size(); j++) {
                    ImageView view = new ImageView(ProductInfoActivity.this, null);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImage(products.get(j).getPic(), view);
                    pictureViews[i][j] = view;
                }
            }

            // The adapter is set only after pictureViews is built, since getCount and
            // instantiateItem read it straight away.
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setOnPageChangeListener(this);
            updatePageInfo();
        }
        // Posted rather than run directly, so the visibility changes happen on a later pass of the
        // main loop.
        handler.post(refreshTask);
    }

    /**
     * Requires a non-empty products list, because get(currentPos) runs first. The tick shows only
     * when the balance covers the parsed integral need and the inventory is not low. For example, a
     * balance of 120, an integral need of "100" and no low inventory shows the tick.
     */
    private void updatePageInfo() {
        int currentPos = mViewPager.getCurrentItem();
        mBtnExDesc.setText(products.get(currentPos).getName());
        mQRCode.setImageBitmap(makeQrCode(currentPos));
        // With one product, currentPos is 0, so this branch hides the last button and shows the
        // next one.
        if (currentPos == 0) {
            mLastImg.setVisibility(View.INVISIBLE);
            mNextImg.setVisibility(View.VISIBLE);
        } else if (currentPos == products.size() - 1) {
            mNextImg.setVisibility(View.INVISIBLE);
            mLastImg.setVisibility(View.VISIBLE);
        } else {
            mNextImg.setVisibility(View.VISIBLE);
            mLastImg.setVisibility(View.VISIBLE);
        }
        mProductTick.setVisibility(View.GONE);
        // Integer.parseInt throws NumberFormatException for a non-numeric integral need.
        int currentAmount = KIKATool.getKiBalance(getApplicationContext());
        int needAmount = currentPos < products.size() ?
                Integer.parseInt(products.get(currentPos).getIntegralNeed()) : 0;
        boolean inventoryLow = currentPos < products.size() ?
                isInventoryLow(products.get(currentPos).getUid()) : true;
        if (currentAmount >= needAmount && !inventoryLow) {
            mProductTick.setVisibility(View.VISIBLE);
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        mBtnShops.setEnabled(enabled);
        mBtnExDesc.setEnabled(enabled);
    }

    /**
     * A product is kept only when getStatus is "1", getIsDeleted is "false" and isExpired rejects
     * its expiredTime. The list is cleared first, so each sync replaces it rather than appending.
     */
    private void filterProducts() {
        List<Product> totalProducts = syncBinder.getProducts();
        // The binder's list is only read; only matching elements are copied into products.
        products.clear();
        for (int i = 0; i < totalProducts.size(); i++) {
            String expiredTime = totalProducts.get(i).getExpiredTime();
            String status = totalProducts.get(i).getStatus();
            String isDeleted = totalProducts.get(i).getIsDeleted();
            boolean expired = isExpired(expiredTime);
            if ("1".equals(status) && "false".equals(isDeleted) && !expired) {
                products.add(totalProducts.get(i));
            }
        }
        showProducts();
    }

    /**
     * Splits on commas into entries and on '=' within each entry. For example "a=1,b" gives a to 1
     * and b to null, and "a=b=c" keeps a to b and drops c. A later duplicate key overwrites an
     * earlier one, spaces are not trimmed, and an entry made only of '=' throws
     * NoSuchElementException.
     */
    public static Map parseKeyValues(String string) {
        Map map= new HashMap();
        StringTokenizer token= new StringTokenizer(string, ",");
        while (token.hasMoreTokens()) {
            StringTokenizer token1= new StringTokenizer(token.nextToken(),"=");
            map.put(token1.nextToken(), token1.hasMoreTokens() ? token1.nextToken() : null);
        }
        return map;
    }

    /**
     * Accepts either a key=value form, from which the first and last characters are stripped
     * before parseKeyValues, or JSON, and reads iso. The part before 'T' goes to
     * DateUtils.daysBetween with today, and a result of 0 or less returns false. Any exception,
     * such as a null iso or one with no 'T', falls through to true, so filterProducts drops that
     * product.
     */
    private boolean isExpired(String expiredTime) {
        try {
            String iso;
            if (expiredTime.contains("=")) {
                String temp = expiredTime.substring(1, expiredTime.length() - 1);
                Map map = parseKeyValues(temp);
                iso = (String) map.get("iso");
            } else {
                JSONObject jsonObject = new JSONObject(expiredTime);
                iso = jsonObject.optString("iso");
            }
            String end = iso.substring(0, iso.indexOf("T"));
            long day = DateUtils.daysBetween(end, DateUtils.getToday());
            if (day <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only the first inventory whose productId equals productUid is checked. It is low when
     * consumedToday >= limitADay or consumedTotal >= stock, so a day's 5 of 5 is low. With no match
     * the result is false. A non-numeric field throws NumberFormatException.
     */
    private boolean isInventoryLow(String productUid) {
        boolean ret = false;
        for (int i = 0; i < inventories.size(); i++) {
            if (productUid.equals(inventories.get(i).getProductId())) {
                String limitADay = inventories.get(i).getLimitADay();
                String stock = inventories.get(i).getStock();
                String consumedToday = inventories.get(i).getConsumedToday();
                String consumedTotal = inventories.get(i).getConsumedTotal();

                if (Integer.valueOf(consumedToday) >= Integer.valueOf(limitADay)
                        || Integer.valueOf(consumedTotal) >= Integer.valueOf(stock)) {
                    ret = true;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Each load method replaces the contents of its list with the binder's current list, keeping
     * the field's own list object.
     */
    private void loadVenders() {
        List<Vender> totalVenders= syncBinder.getVenders();
        venders.clear();
        venders.addAll(totalVenders);
    }

    private void loadProviders() {
        List<Provider> totalProviders = syncBinder.getProviders();
        providers.clear();
        providers.addAll(totalProviders);
    }

    private void loadDistributions() {
        List<ProductDistribution> totalDistributions = syncBinder.getProductDistributions();
        distributions.clear();
        distributions.addAll(totalDistributions);
    }

    private void loadInventories() {
        List<Inventory> totalInventories = syncBinder.getInventories();
        inventories.clear();
        inventories.addAll(totalInventories);
    }

    /**
     * Returns null for an out-of-range position, which clears the QR image. The payload is uid,
     * balance, product uid and integral need, joined by commas. The previous qrBitmap is passed back into
     * the generator, and the result replaces it.
     */
    private Bitmap makeQrCode(int position) {
        Bitmap bitmap;
        if (position < 0 || position >= products.size()) {
            bitmap = null;
        } else {
            String info = KIKAUser.getCurrentUser(KIKAUser.class).getUid() + "," +
                    KIKATool.getKiBalance(getApplicationContext()) + "," +
                    products.get(position).getUid() + "," +
                    products.get(position).getIntegralNeed();
            try {
                qrBitmap = QRCodeTool.generateQRCode(qrBitmap, info, 695);
            } catch (WriterException e) {
                e.printStackTrace();
                // On failure the cached bitmap is dropped, so the next call starts from null and
                // this call returns null.
                qrBitmap = null;
            }

            bitmap =  qrBitmap;
        }
        return bitmap;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, by swipe or by the arrow buttons, refreshes the name, QR code, arrows
        // and tick for the new page.
        updatePageInfo();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, the same thread as
     * onServiceConnected; that keeps the synced and syncBinder checks in step.
     */
    private class DataSyncedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first sync broadcast reloads, at once or when the service connects. Later
            // broadcasts are ignored for the life of this activity.
            if(!synced){
    			synced=true;
    			if (syncBinder != null) {
    				reloadData();
    			}
    		}
        }

    }

	/**
	 * Set by the first sync broadcast and never reset; together with syncBinder it decides when
	 * reloadData runs.
	 */
	private boolean synced = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			syncBinder =(DBSyncService.DBBinder)service;
			// If the broadcast has already arrived, the reload that the receiver skipped runs now.
			if (synced) {
				reloadData();
			}
		}
	};
    

    /**
     * Distributions are matched to the current product by getProductId, then to providers by
     * provider id. A shop is listed only when the provider's isDeleted is "false" and the distribution's
     * available is "true". The provider gives the longitude and latitude. The three
     * lists stay aligned by index.
     */
    @OnClick(R.id.btn_shops_product_info_ll)
    protected void shops() {
        // Cleared on every click so shops from an earlier product do not carry over into this one.
        longitudes.clear();
        latitudes.clear();
        shopNames.clear();
        if(products.size() > 0){
            Intent iShops = new Intent(context, ShopsActivity.class);
            int position = mViewPager.getCurrentItem();
            String code = products.get(position).getUid();
            for(int i = 0; i < distributions.size(); i++){
                if(code.equals(distributions.get(i).getProductId())){
                    String providerId = distributions.get(i).getProviderId();
                    String available = distributions.get(i).getAvailable();
                    // Every provider whose uid matches the distribution's provider id adds its own
                    // shop, so duplicate providers give duplicate entries.
                    for(int j = 0; j < providers.size(); j++){
                        if(providerId.equals(providers.get(j).getUid())){
                            String name = providers.get(j).getName();
                            String longitude = providers.get(j).getLongitude();
                            String latitude = providers.get(j).getLatitude();
                            String isDeleted = providers.get(j).getIsDeleted();
                            if("false".equals(isDeleted) && "true".equals(available)){
                                shopNames.add(name);
                                longitudes.add(longitude);
                                latitudes.add(latitude);
                            }
                        }
                    }
                }
            }
            // ShopsActivity opens only when at least one shop passed the checks; otherwise a toast
            // is shown. The extras use the keys pname, longtitude and latitude, each holding one
            // of the parallel lists.
            if (longitudes.size() > 0) {
                iShops.putStringArrayListExtra("pname", shopNames);
                iShops.putStringArrayListExtra("longtitude", longitudes);
                iShops.putStringArrayListExtra("latitude", latitudes);
                startActivity(iShops);
            } else {
                ToastTool.show(context, "没有能量站信息");
            }
        }
    }

    @OnClick(R.id.btn_back_product_info)
    protected void back() {
        finish();
    }

    @OnClick(R.id.btn_last_img_product_info)
    protected void lastImg() {
        // Moves back one page unless the pager is on the first; onPageSelected then updates the
        // page info.
        int position = mViewPager.getCurrentItem();
        if (position > 0) {
            mViewPager.setCurrentItem(position - 1);
        }
    }

    @OnClick(R.id.btn_next_img_product_info)
    protected void nextImg() {
        // Asks the pager for the following page; onPageSelected refreshes the info when the page
        // actually changes.
        int position = mViewPager.getCurrentItem();
        if (position < products.size()) {
            mViewPager.setCurrentItem(position + 1);
        }
    }

}
