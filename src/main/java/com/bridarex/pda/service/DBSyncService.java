/*
 * Runs an incremental download of five cloud tables into the local database and gives bound
 * clients access to that database. onStart reads the last sync time from shared preferences, notes
 * the start time and sends the five queries from a new thread. Each query pages through the rows
 * whose updatedAt is later than that time, turns them into model objects and saves them through
 * DBManager. Every query's final callback decrements the shared pendingRequests counter and calls
 * checkSyncComplete, so the last one to finish stores the time and sends the broadcast. DBBinder
 * forwards bound clients' save and load calls to the same DBManager.
 */
package com.bridarex.pda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bridarex.pda.data.db.DBManager;
import com.bridarex.pda.data.model.Inventory;
import com.bridarex.pda.data.model.Product;
import com.bridarex.pda.data.model.ProductDistribution;
import com.bridarex.pda.data.model.Provider;
import com.bridarex.pda.data.model.Vender;
import com.bridarex.pda.outTool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Pulls rows from five cloud tables that changed since the last recorded sync and stores them in
 * the local database through DBManager. When every query has answered, it records the sync time
 * (only when none of them failed) and broadcasts that the sync has finished.
 */
public class DBSyncService extends Service {

    /**
     * True from the moment onStart sends the queries until checkSyncComplete sees all five
     * finished; a start that arrives in between does nothing.
     */
    private boolean isSyncing = false;
    /**
     * Created in onCreate and used by every save and load method, so none of them may run before
     * onCreate.
     */
    private DBManager dbManager = null;
    /**
     * Taken just before the queries are sent, not when they finish, and stored as the next
     * lastSyncTime when the round succeeds.
     */
    private long syncStartTime = 0;
    /**
     * Epoch milliseconds read from product_last_sync_time, or 0 when absent, so a first sync asks
     * for every row updated after the epoch; all five queries use it as their lower bound.
     */
    private long lastSyncTime = 0;
    /**
     * Counts the tables whose last page has not yet arrived. A callback that asks for another page
     * returns before decrementing, so each table lowers the count once, however many pages it has.
     */
    int pendingRequests = 0;
    /** Set by a query that answered with an error; the sync time then stays where it was. */
    private boolean queryFailed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // DBManager needs a Context, and the service itself serves as one.
        dbManager = new DBManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.d("DBSyncService", "产品模块服务 onStart() - bSyncing=" + isSyncing);

        // A start during a running round is dropped, not queued, so its intent has no effect.
        if (!isSyncing){
        	isSyncing = true;

        	// The cast to Long relies on both the default and the stored value being Long objects.
        	lastSyncTime = (Long) SharedPreferencesUtils.getValue(getApplicationContext(), "product_last_sync_time", Long.valueOf(0));
        	syncStartTime = System.currentTimeMillis();

            // one pending request per queried table
            pendingRequests = 5;
            // Reset here so that an error in an earlier round does not stop this round's time from
            // being saved.
            queryFailed = false;

            (new Thread(new Runnable() {
                @Override
                public void run() {
                    queryProductDistributions();
                	queryProducts();
                	queryProviders();
                    queryInventories();
        	        queryVenders();
                }
            })).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new DBBinder, which holds no state of its own, so every instance
        // reaches the same DBManager.
        return new DBBinder();
    }

    /**
     * A plain Binder subclass with no interface definition, so only callers in the same process
     * can use it, by casting the IBinder they receive to DBBinder.
     */
    public class DBBinder extends Binder {
        public void saveProducts(List<Product> list) {
              DBSyncService.this.saveProducts(list);
        }

        public List<Product> getProducts(){
            return DBSyncService.this.getProducts();
        }

        public void saveVenders(List<Vender> list) {
            DBSyncService.this.saveVenders(list);
        }

        public List<Vender> getVenders(){
            return DBSyncService.this.getVenders();
        }

        public void saveProviders(List<Provider> list) {
            DBSyncService.this.saveProviders(list);
        }

        public List<Provider> getProviders(){
            return DBSyncService.this.getProviders();
        }

        public void saveProductDistributions(List<ProductDistribution> list) {
            DBSyncService.this.saveProductDistributions(list);
        }

        public List<ProductDistribution> getProductDistributions(){
            return DBSyncService.this.getProductDistributions();
        }

        public void saveInventories(List<Inventory> list) {
            DBSyncService.this.saveInventories(list);
        }

        public List<Inventory> getInventories(){
            return DBSyncService.this.getInventories();
        }
    }

    /**
     * Called once from each query callback after it decrements pendingRequests. Only the call that
     * sees zero saves the time (unless a query failed), clears isSyncing and broadcasts.
     */
    final void checkSyncComplete() {
        if (pendingRequests == 0) {
            // all queries have finished; record the start time so the next sync
            // only fetches records updated after it, unless one failed and its rows must be asked again
            if (!queryFailed) {
                SharedPreferencesUtils.putValue(getApplicationContext(), "product_last_sync_time", syncStartTime);
            }
            // Cleared before the broadcast, so a receiver that starts the service again in
            // response begins a new round instead of being dropped.
            isSyncing = false;
            broadcastSyncFinished();
        }
    }

    private void broadcastSyncFinished() {
        // Receivers must register for exactly this action string to learn that a sync has ended;
        // it is pda's own, apart from sga's sync broadcast, so each screen hears its own sync.
        Intent callbackIntent = new Intent("android.intent.action.kika.pda.product_synced");
        // Sent with no extras, so receivers learn that a round ended but not whether any query
        // failed.
        sendBroadcast(callbackIntent);
    }

    /**
     * Saves the rows one at a time in list order, and an empty list saves nothing. Whether an
     * existing row is replaced is decided by DBManager.saveProduct.
     */
    public void saveProducts(List<Product> list) {
        for(int i=0; i<list.size(); i++){
            Product p = list.get(i);
            dbManager.saveProduct(p);
        }
    }

    /**
     * Reads straight from the local database, so during a sync it shows only the tables whose
     * callbacks have already saved, and the rest as the last round left them.
     */
    public List<Product> getProducts(){
        return dbManager.loadProducts();
    }

    /**
     * Same per-item loop as saveProducts, through DBManager.saveVender.
     */
    public void saveVenders(List<Vender> list) {
        for(int i=0; i<list.size(); i++){
            Vender p = list.get(i);
            dbManager.saveVender(p);
        }
    }

    public List<Vender> getVenders(){
        return dbManager.loadVenders();
    }

    /**
     * Same per-item loop as saveProducts, through DBManager.saveProvider.
     */
    public void saveProviders(List<Provider> list) {
        for(int i=0; i<list.size(); i++){
            Provider p = list.get(i);
            dbManager.saveProvider(p);
        }
    }

    public List<Provider> getProviders(){
        return dbManager.loadProviders();
    }

    /**
     * Same per-item loop as saveProducts, through DBManager.saveProductDistribution.
     */
    public void saveProductDistributions(List<ProductDistribution> list) {
        for(int i=0; i<list.size(); i++){
            ProductDistribution p = list.get(i);
            dbManager.saveProductDistribution(p);
        }
    }

    public List<ProductDistribution> getProductDistributions(){
        return dbManager.loadProductDistributions();
    }

    /**
     * Same per-item loop as saveProducts, through DBManager.saveInventory.
     */
    public void saveInventories(List<Inventory> list) {
        for(int i=0; i<list.size(); i++){
            Inventory p = list.get(i);
            dbManager.saveInventory(p);
        }
    }

    public List<Inventory> getInventories(){
        return dbManager.loadInventories();
    }

    /**
     * Collects every page of Product rows updated after lastSyncTime into one list and saves that
     * list in a single call when the callback stops paging.
     */
    final void queryProducts() {
		// Shared by all pages of this query, and its size after each page becomes the skip offset
		// for the next request.
		final List<Product> products = new ArrayList<Product>();
        final AVQuery<AVObject> query = new AVQuery<AVObject>("Product");
        // Strictly greater, so a row whose updatedAt equals the stored time exactly is not fetched
        // again.
        query.whereGreaterThan("updatedAt", new Date(lastSyncTime));
        query.orderByDescending("createdAt");
        // At most 1000 rows per request. They are ordered by createdAt with the newest first; a
        // full page asks again for the next 1000, skipping the rows already fetched.
        query.limit(1000);
        // The callback object registers itself again for later pages, so the same query and
        // products list carry over from one request to the next.
        query.findInBackground(new FindCallback<AVObject>() {
		
            @Override
			public void done(List<AVObject> result, AVException e) {
			    if (e == null) {
					if (result != null){
						for(int i=0; i<result.size(); i++){
							AVObject pd = result.get(i);
							JSONObject obj = pd.toJSONObject();

                            Log.e("setProductRequest","setProductRequest========================" + obj);

                            // The pic field holds a file reference rather than text, so its URL is
                            // read from the AVFile, and rows without a file get an empty string.
                            String picUrl = pd.getAVFile("pic") != null ? pd.getAVFile("pic").getUrl() : "";
							// optString returns an empty string rather than null for a missing
							// key, so every text field passed to the constructor is non-null.
							String uid 	= obj.optString("uid");
							String objectId = obj.optString("objectId");
							String venderId = obj.optString("venderID");
							String url	 	= obj.optString("url");
							String price 	= obj.optString("price");
							String expiredTime =  obj.optString("expiredTime");
							// Any '=' in the stored expiredTime text becomes ':' before it is
							// kept.
							expiredTime = expiredTime.replace("=", ":");
							String name 	= obj.optString("name");
							String className 	= obj.optString("className");
							String integralneed =  obj.optString("integral_need");
							String integraltype 	= obj.optString("integral_type");
                          	String status =  obj.optString("status");
							String updatedAt = obj.optString("updatedAt");
                          	String createAt = obj.optString("createAt");
                            String isDeleted =  obj.optString("isDeleted");
							Product p = new Product(uid, objectId, venderId, url, picUrl, price,expiredTime,name, className,integralneed, integraltype,status,updatedAt,createAt,isDeleted);
							products.add(p);
						}
						// a full page: ask for the next one before this table counts as done
						if (result.size() == 1000) {
							// After a first page of 1000 the skip becomes 1000; if the second page
							// is also full, products holds 2000 and the third request skips 2000.
							// A page with fewer than 1000 rows, including an empty one, ends the
							// paging.
							query.skip(products.size());
							// Passes this same callback, so the next page comes back into done
							// with the list still intact.
							query.findInBackground(this);
							return;
						}
					}
			    }

                // Unlike the other four queries, this save sits outside the error check. On an
                // error the list holds only the pages fetched before it, none on a first-page error.
                saveProducts(products);

                // Any error marks the round as failed, even though the rows fetched before it were
                // saved, so the stored time stays where it was and those rows are asked for again
                // next round.
                if (e != null) {
                    queryFailed = true;
                }
                pendingRequests--;
                
                checkSyncComplete();
			}
        });
    }

    /**
     * Same paging as queryProducts, for the Vender table, but the rows are saved only when the
     * last page arrives without an error, so an error drops every page gathered before it.
     */
    final void queryVenders() {
        final List<Vender> venders = new ArrayList<Vender>();

        final AVQuery<AVObject> query = new AVQuery<AVObject>("Vender");
        query.whereGreaterThan("updatedAt", new Date(lastSyncTime));
        query.orderByDescending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> result, AVException e) {
                if (e == null) {
                    if (result != null){
                        for(int i=0; i<result.size(); i++){
                            AVObject pd = result.get(i);
                            JSONObject obj = pd.toJSONObject();

                            String uid 	= obj.optString("uid");
                            String objectId = obj.optString("objectId");
                            String name 	= obj.optString("name");
                            String orgCode =  obj.optString("orgCode");
                            String desc 	= obj.optString("desc");
                            String setupTime 	= obj.optString("setupTime");
                            String logo = obj.optString("logo");
                            String url 	= obj.optString("url");
                            String telephone	= obj.optString("telephone");
                            String fax 	= obj.optString("fax");
                            String landlineTel =  obj.optString("landlineTel");
                            String address =  obj.optString("address");
                            String createAt = obj.optString("createAt");
                            String isDeleted = obj.optString("isDeleted");
                            Vender p = new Vender(uid, objectId, name, orgCode, desc, setupTime,"",logo, url,telephone,fax,landlineTel,address,createAt,isDeleted);
                            venders.add(p);
                        }
                        // a full page: ask for the next one before this table counts as done
                        if (result.size() == 1000) {
                            query.skip(venders.size());
                            query.findInBackground(this);
                            return;
                        }
                    }

                    // Reached only when e is null, after the last page; a null result skips the
                    // loop and saves whatever earlier pages collected.
                    saveVenders(venders);
                }

                if (e != null) {
                    queryFailed = true;
                }
                pendingRequests--;
                checkSyncComplete();
            }
        });
    }

    /**
     * Same paging and save-on-success scheme as queryVenders, for the Provider table.
     */
    final void queryProviders() {
        final List<Provider> providers = new ArrayList<Provider>();
        final AVQuery<AVObject> query = new AVQuery<AVObject>("Provider");
        query.whereGreaterThan("updatedAt", new Date(lastSyncTime));
        query.orderByDescending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> result, AVException e) {
                if (e == null) {
                    if (result != null){
                        for(int i=0; i<result.size(); i++){
                            AVObject pd = result.get(i);
                            JSONObject obj = pd.toJSONObject();
                            String uid 	= obj.optString("uid");
                            String objectId = obj.optString("objectId");
                            String name 	= obj.optString("name");
                            String longitude =  obj.optString("longitude");
                            String latitude 	= obj.optString("latitude");
                            String cityCode 	= obj.optString("cityCode");
                            String url 	= obj.optString("url");
                            String telephone =  obj.optString("telephone");
                            String fax 	= obj.optString("fax");
                            String landlineTel =  obj.optString("landlineTel");
                            String address =  obj.optString("address");
                            String createAt = obj.optString("createAt");
                            String isDeleted =  obj.optString("isDeleted");
                            String regCode = obj.optString("regCode");
                            // Provider's constructor takes objectId last, while Product and Vender
                            // take it second, so keep this argument order when adding fields.
                            Provider p = new Provider(uid, name, longitude,latitude,cityCode,url,telephone,fax,landlineTel,address,createAt,isDeleted,regCode,objectId);
                            providers.add(p);
                        }
                        // a full page: ask for the next one before this table counts as done
                        if (result.size() == 1000) {
                            query.skip(providers.size());
                            query.findInBackground(this);
                            return;
                        }
                    }

                    saveProviders(providers);
                }
                if (e != null) {
                    queryFailed = true;
                }
                pendingRequests--;
                checkSyncComplete();
            }
        });
    }

    /**
     * Same paging and save-on-success scheme, for the ProductDistribution table. The constructor
     * takes five of the fields read here: uid, productId, providerId, available and objectId.
     */
    final void queryProductDistributions() {
        final List<ProductDistribution> productDistributions = new ArrayList<ProductDistribution>();
        final AVQuery<AVObject> query = new AVQuery<AVObject>("ProductDistribution");
        query.whereGreaterThan("updatedAt", new Date(lastSyncTime));
        query.orderByDescending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> result, AVException e) {
                if (e == null) {
                    if (result != null){
                        for(int i=0; i<result.size(); i++){
                            AVObject pd = result.get(i);
                            JSONObject obj = pd.toJSONObject();

                            Log.e("setProDistRequest","setProDistRequest====================" + obj);

                            String uid 	= obj.optString("uid");
                            String className 	= obj.optString("className");
                            String productId 	= obj.optString("productID");
                            String available =  obj.optString("available");
                            String providerId =  obj.optString("providerID");
                            String updatedAt 	= obj.optString("updatedAt");
                            String createAt 	= obj.optString("createdAt");
                            String objectId 	= obj.optString("objectId");
                            ProductDistribution p = new ProductDistribution(uid, productId, providerId,available,objectId);
                            productDistributions.add(p);
                        }
                        // a full page: ask for the next one before this table counts as done
                        if (result.size() == 1000) {
                            // The skip counts every row collected so far across pages, not just
                            // the last page, so it grows by 1000 per full page.
                            query.skip(productDistributions.size());
                            query.findInBackground(this);
                            return;
                        }
                    }

                    // Saved only after a last page with no error. An error on any page leaves this
                    // table unsaved for the round and sets queryFailed.
                    saveProductDistributions(productDistributions);
                }
                if (e != null) {
                    queryFailed = true;
                }
                pendingRequests--;
                checkSyncComplete();
            }
        });
    }

    /**
     * Same paging and save-on-success scheme, for the Inventory table. Here objectId is the first
     * constructor argument and uid the second, the reverse of Product and Vender.
     */
    final void queryInventories() {
        final List<Inventory> inventories = new ArrayList<Inventory>();
        final AVQuery<AVObject> query = new AVQuery<AVObject>("Inventory");
        query.whereGreaterThan("updatedAt", new Date(lastSyncTime));
        query.orderByDescending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> result, AVException e) {
                if (e == null) {
                    if (result != null){
                        for(int i=0; i<result.size(); i++){
                            AVObject pd = result.get(i);
                            JSONObject obj = pd.toJSONObject();
                            String uid 	= obj.optString("uid");
                            String objectId = obj.optString("objectId");
                            String productId 	= obj.optString("productID");
                            String providerId =  obj.optString("providerID");
                            String limitADay 	= obj.optString("limitADay");
                            String stock 	= obj.optString("stock");
                            String timeForStock =  obj.optString("timeForStock");
                            String consumedToday =  obj.optString("consumedToday");
                            String consumedTotal 	= obj.optString("consumedTotal");
                            String today 	= obj.optString("today");
                            Inventory p = new Inventory(objectId, uid, productId, providerId,limitADay,stock,timeForStock,consumedToday,consumedTotal,today);
                            inventories.add(p);
                        }
                        // a full page: ask for the next one before this table counts as done
                        if (result.size() == 1000) {
                            // Same offset rule as the other tables: the number of Inventory rows
                            // gathered so far.
                            query.skip(inventories.size());
                            query.findInBackground(this);
                            return;
                        }
                    }

                    // As with Vender, Provider and ProductDistribution, this list reaches the
                    // database only when every page succeeded.
                    saveInventories(inventories);
                }
                if (e != null) {
                    queryFailed = true;
                }
                // Every query decrements once, either on its last page or on its first error, so
                // the counter reaches zero only after all five tables have reported.
                pendingRequests--;
                checkSyncComplete();
            }
        });
    }
}
