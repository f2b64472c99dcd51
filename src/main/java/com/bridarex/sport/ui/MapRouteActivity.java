/*
 * Tracks a live walk, run or ride on a Baidu map and saves it as it goes. Location and
 * elapsed-time messages arrive on loc2timeHandler, which drops fixes too close to the last point
 * and passes the rest to routeLine; routeLine draws the route, adds up the distance and records
 * each point as a "Lon…Lat…" string. Session state is kept both in fields and in UserPreference,
 * so a session left while paused can be resumed (fromReason "MainActivity"): onCreate reloads the
 * stored time, distance and bounds, and routeLineAfterEnter redraws the stored track. Location,
 * voice and the three-minute copy task start only in initServices, which a new session reaches
 * after the countdown and a resumed one reaches at once. Finishing stores the final record locally
 * and in the cloud, asks a cloud function for points and opens the finish screen.
 */
package com.bridarex.sport.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.alibaba.fastjson.JSON;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.sport.base.BaseActivity;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.dbservice.SportRecordTmpDbService;
import com.bridarex.sport.entities.SportRecord;
import com.bridarex.sport.entities.SportRecordTmp;
import com.bridarex.sport.utils.DateTimeTools;
import com.bridarex.sport.utils.JsonTool;
import com.bridarex.sport.utils.LogTool;
import com.bridarex.sport.utils.NetworkUtils;
import com.bridarex.sport.utils.SportDealTool;
import com.bridarex.sport.utils.TimeSharePreference;
import com.bridarex.sport.utils.ToastTool;
import com.bridarex.sport.utils.UserPreference;
import com.bridarex.sport.widget.CountDownAnimation;
import com.bridarex.sport.widget.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Description 运动中的页面实现类，可交互
 */
public class MapRouteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Local tables: the first receives the periodic in-progress copies, the second the finished
	 * record; both are set in initServices, so they are null during the countdown.
	 */
	SportRecordTmpDbService tmpDBService;
	SportRecordDbService recordDBService;
	Intent serviceIntent;

	private MapView mapView;
	BaiduMap baiduMap;
	private ImageView locateMe;
	private ImageView back;
	ImageButton pause;
	TextView finish;
	TextView tv_startTime;
	TextView tv_useTime;
	private TextView tv_routeLength;
	private TextView tv_accuracy;
	private ImageView turn_show;
	private ImageView k_sport_head;
	private LinearLayout turn_menu;
	AlertDialog.Builder builder;
	AlertDialog alertDialog = null;
	String uid;
	String activityFlag = null;
	CustomProgressDialog progressDialog;
	private CustomProgressDialog mapProgressDialog;
	/**
	 * Last polyline added by draw2LineByList; routeLine removes it before redrawing the growing
	 * solid stretch, so only one copy of that stretch is on the map.
	 */
	Polyline mPolyline;
	/**
	 * Latest accepted fix, set by Loc2timeHandler; the locate-me button recentres on it and does
	 * nothing while it is still null.
	 */
	LatLng currentLatLng;
	/**
	 * Previous route point. routeLineAfterEnter leaves it at the last stored point, so the first
	 * live fix after resuming is joined to that point by a stop-colour segment.
	 */
	LatLng preLatLng = null;
	LatLng routeLatLng;
	String userPreferenceStr = "";
	/**
	 * Sport type read from UserPreference (1 walk, 2 run, 3 ride per the constants below); it
	 * picks the header icon, the spoken verb and the minimum step in Loc2timeHandler.
	 */
	int kind = 0;
	private SDKReceiver sdkReceiver;
	String mSampleDirPath = null;
	UserPreference pref;
	TimeSharePreference timeSharePreference;
	private SharedPreferences mSharedPreferences;
	/**
	 * Message code for time ticks; arg1 carries the elapsed seconds.
	 */
	static final int FLAG_UPDATE_TIME = 2;
	private final static int WALK_TYPE = 1;
	private final static int RUN_TYPE = 2;
	private final static int RIDE_TYPE = 3;
	/**
	 * Static, so each instance's initServices reassigns it; doSnapshot and onDestroy remove
	 * snapshotTask from it.
	 */
	public static Handler snapshotHandler;
	public static Handler loc2timeHandler;

	int lastSportSeconds;
	private TextView countDownText;
	LinearLayout countDownLayout;

	/**
	 * First runs 180000 ms (three minutes) after initServices and then reposts itself with the
	 * same delay, so the full track is copied out every three minutes until doSnapshot or
	 * onDestroy removes it. The dialog is shown and dismissed within the same run on the main
	 * thread.
	 */
	Runnable snapshotTask = new Runnable() {
		@Override
		public void run() {
			mapProgressDialog = new CustomProgressDialog(MapRouteActivity.this, getResources().getString(R.string.map_loadingMessage));
			mapProgressDialog.setCanceledOnTouchOutside(false);
			mapProgressDialog.show();
			storeSportRecordTmp(fullMotionTrack(), distance);
			mapProgressDialog.dismiss();
			snapshotHandler.postDelayed(this, 180000L);
		}
	};
	/**
	 * Static, so the static Loc2timeHandler can read it for the no-signal toast; restored from
	 * UserPreference on resume and written back when leaving.
	 */
	static boolean isPause = false;
	Thread thread;
	boolean useTTS = true;
	/**
	 * Volatile so that a write made on the main thread is seen by any other thread reading it.
	 */
	public volatile boolean exit = false;
	/**
	 * Intent extra; the value "MainActivity" means resume the stored session instead of starting a
	 * new one.
	 */
	String fromReason;
	/**
	 * When true, accepted fixes move the location dot without recentring the map.
	 */
	boolean disableFollow = false;
	double defaultLat = 24.41923;
	double defaultLon = 118.127428;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs only for a user with an id.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogTool.e("activity打开了");
		// Without a user id nothing is set up and the activity closes; onDestroy detects this case
		// because baiduMap is still null.
		uid = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
		if (uid != null && uid.length() != 0) {
			SDKInitializer.initialize(getApplicationContext());// 初始化百度地图SDK
			setContentView(R.layout.activity_maproute);
			pref = BaseApplication.getInstance().getUserPreference();
			timeSharePreference = BaseApplication.getInstance().getTimeSharePreference();
			initView();
			initData();
			listPOIForRoute = new ArrayList<LatLng>();
			fromReason = getIntent().getStringExtra("fromReason");

			kind = pref.getUserSportType();
			// Resuming: the displayed start and elapsed time, the route bounds, the distance and
			// the pause state are restored from what was saved when the session was left.
			if ("MainActivity".equals(fromReason)) {
				String timeInString = pref.getUserUsingTime();
				tv_startTime.setText(pref.getUserStartTime());
				tv_useTime.setText(timeInString);

				minLat = pref.getUserMinLat();
				minLon = pref.getUserMinLon();
				maxLat = pref.getUserMaxLat();
				maxLon = pref.getUserMaxLon();

				// distBias keeps only the part of the stored distance past the last whole
				// kilometre. For example, 2350 m gives 350, so the next spoken summary comes after
				// 650 more metres.
				distBias = Float.valueOf(pref.getUserFinishDis());
				distBias %= 1000.0F;

				// Elapsed time is stored as HH:MM:SS, and only an 8-character string is parsed.
				// For example, "01:05:30" gives 1 h, 5 min and 30 s.
				if (timeInString.length() == 8) {
					hour = Integer.valueOf(timeInString.substring(0, 2)).intValue();
					minute = Integer.valueOf(timeInString.substring(3, 5)).intValue();
					second = Integer.valueOf(timeInString.substring(6, 8)).intValue();
				}
				distance = Float.valueOf(pref.getUserFinishDis());

				tv_routeLength.setText(dec.format(distance / 1000) + "KM");
				isPause = pref.getUserIsPause();
				if (isPause) {
					pause.setBackgroundResource(R.drawable.k_start_img);
					ToastTool.show(getApplicationContext(), "您的运动处于暂停中，请手动开始");
				} else {
					ToastTool.show(getApplicationContext(), "您的运动已自动开始");
				}
				// Clearing isFirstEntry sends a resumed session straight to initServices below,
				// without the countdown.
				isFirstEntry = false;
			}
			// New session: the start time is shown as zero-padded HH:MM:SS, so 9:05:03 becomes
			// "09:05:03".
			if (isFirstEntry) {
				isFirstEntry = false;
				mTime.setToNow();
				String hourStr = mTime.hour + "";
				String minuteStr = mTime.minute + "";
				String secondStr = mTime.second + "";
				String format = (mTime.hour < 10 ? "0" + hourStr : hourStr) + ":" + (mTime.minute < 10 ? "0" + minuteStr : minuteStr) + ":"
						+ (mTime.second < 10 ? "0" + secondStr : secondStr);
				tv_startTime.setText(format);
				// 开始时间保存到UserPreference中
				pref.setUserStartDetailTime(DateTimeTools.formatDate(new Date()));
				pref.setUserStartTime(format);

				// A new random UUID names the session; it is saved as the "uid" field of the cloud
				// records, while the user id goes into "userID".
				String uuid = UUID.randomUUID().toString();
				pref.setUserUUID(uuid);
				pref.setUserFinish(false);
				pref.setUserRunDate(DateTimeTools.getTodayDate()); 
				isPause = false;
				// Elapsed seconds and the stored track start empty, so isFreshStart holds until
				// the first point is recorded.
				pref.setSportTimeScd(0);
				pref.setUserMotionTrack("");
				// The countdown's onFinish calls initServices, so location, voice and the periodic
				// copies start only after it ends.
				startCountDownAnim();
			} else {
				initServices();
			}

			switch (kind) {
			case WALK_TYPE:
				k_sport_head.setImageResource(R.drawable.k_walk_img);
				break;
			case RUN_TYPE:
				k_sport_head.setImageResource(R.drawable.k_run_img);
				break;
			case RIDE_TYPE:
				k_sport_head.setImageResource(R.drawable.k_ride_img);
				break;

			default:
				break;
			}
		} else {
			finish();
		}
	}

	// 初始化一些service
	final void initServices() {

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Of these three actions, SDKReceiver reacts only to the network error.
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_OK);
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
		sdkReceiver = new SDKReceiver();
		registerReceiver(sdkReceiver, iFilter);

		// In this class routeLine is called only from loc2timeHandler, which initMap creates just
		// below.
		serviceIntent = new Intent(this, LocationService.class);
		startService(serviceIntent);// 开始定位,后台启动定位服务
		initMap();

		// TTS语音初始化
		SpeechUtility.createUtility(getApplication(), "appid=YOUR_IFLYTEK_APPID");
		// mTtsInitListener receives the engine's init result; the "xfConfig" preferences supply
		// the voice settings that setParam reads.
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		mSharedPreferences = getSharedPreferences("xfConfig", MODE_PRIVATE);
		tmpDBService = SportRecordTmpDbService.getInstance(this);
		recordDBService = SportRecordDbService.getInstance(this);
		// A new Handler bound to the main thread schedules snapshotTask; the first copy runs
		// 180000 ms from now.
		snapshotHandler = new Handler();
		snapshotHandler.postDelayed(snapshotTask, 180000L);
	}

	/** The points of this stay on the screen, as stored in motionTrack. */
	final String currentMotionTrack() {
		// List.toString puts ", " between items, so ["markLonALatB", "LonCLatD"] becomes
		// "markLonALatB; LonCLatD"; Double.valueOf ignores the space left after ";" when the track
		// is parsed again.
		return formatMotionTrack(trackPointList4Route.toString());
	}

	/** The stored track with the points of this stay. */
	final String fullMotionTrack() {
		// Used by snapshotTask, so each periodic copy carries the whole session and not only this
		// stay.
		return joinMotionTrack(pref.getUserMotionTrack(), currentMotionTrack());
	}

	/**
	 * Empty sides are dropped so that no stray ";" is added: ("", "x") gives "x", ("a;b", "")
	 * gives "a;b", and ("a;b", "c") gives "a;b;c".
	 */
	static String joinMotionTrack(String stored, String current) {
		return stored.length() == 0 ? current : current.length() == 0 ? stored : stored + ";" + current;
	}

	/**
	 * Turns a List.toString result into the stored form: commas become the ";" separator and the
	 * brackets go, so an empty list "[]" becomes "".
	 */
	final String formatMotionTrack(String tempStr) {
		return tempStr.replace(",", ";").replace("[", "").replace("]", "");
	}

	/**
	 * Centres the map on the stored minimum corner of the bounds when one exists and redraws a
	 * resumed track. Only after that is loc2timeHandler created, so live points are drawn after
	 * the stored ones.
	 */
	protected void initMap() {

		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// Both values being 0 means no bounds have been saved yet.
		if (pref.getUserMinLat() != 0.0f || pref.getUserMinLon() != 0.0f) {
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(pref.getUserMinLat(), pref.getUserMinLon()), mapZoom);
			baiduMap.animateMapStatus(msu);
		}
		if ("MainActivity".equals(fromReason) && pref.getUserMotionTrack().length() > 0) {
			routeLineAfterEnter(pref.getUserMotionTrack());
		}
		loc2timeHandler = new Loc2timeHandler(this);
	}

	/**
	 * @Description 这是从主页面调过来的时候，就是通过主页“继续运动”按钮开始的时候，通过userPreference中的motionTrack数据重新画线
	 */
	public void routeLineAfterEnter(String mPosTrack) {

		// Points are gathered into a solid stretch. Each "markLon" point, which routeLine writes
		// after a start or pause, closes the stretch and is joined to the point before it by a
		// stop-colour segment.
		List<LatLng> lsPOI4RouteTemp = new ArrayList<LatLng>();

		// Example "LonALatB; LonCLatD; markLonELatF; LonGLatH": the first two points are drawn
		// solid, a stop-colour segment joins the second to the third, and the third and fourth
		// form the next solid stretch.
		String strs[] = mPosTrack.split(";");
		int indFrom = -1;
		for (int k = 0; k < strs.length; k++) {

			// 遇到标记点时分段绘制
			String str[] = strs[k].split("Lat");

			// "stopMarkLon" is stripped before "markLon" is tested, so such a point is handled as
			// a plain point.
			if (str[0].contains("stopMarkLon")) {
				str[0] = str[0].replace("stopMarkLon", "");
			}
			if (str[0].contains("markLon")) {
				str[0] = str[0].replace("markLon", "");
				indFrom = k;
			}

			if (str[0].contains("Lon")) {
				str[0] = str[0].replace("Lon", "");
			}
			// LatLng takes latitude first, so str[1] comes before str[0].
			LatLng point = new LatLng(Double.valueOf(str[1]), Double.valueOf(str[0]));
			if (indFrom != -1) {
				if (lsPOI4RouteTemp.size() > 1) {
					draw2LineByList(lsPOI4RouteTemp, R.color.colorsporttrace);
					lsPOI4RouteTemp.clear();
				}
				if (preLatLng != null) {
					List<LatLng> lsPOI4STopMarkRoute = new ArrayList<LatLng>();
					lsPOI4STopMarkRoute.add(preLatLng);
					lsPOI4STopMarkRoute.add(point);
					draw2LineByList(lsPOI4STopMarkRoute, R.color.colorsportstoptrace);
				}

				indFrom = -1;
			}
			lsPOI4RouteTemp.add(point);
			// preLatLng ends at the last stored point, which routeLine then uses for its connector
			// to the first live fix.
			preLatLng = point;
			// The first stored point gets the start marker.
			if (k == 0) {
				addStartMarker(point);
			}
		}
		// Draws the stretch left after the last mark.
		if (lsPOI4RouteTemp.size() > 1) {
			draw2LineByList(lsPOI4RouteTemp, R.color.colorsporttrace);
			lsPOI4RouteTemp.clear();
		}

	}

	/**
	 * @Description 这是在定位服务正常的前提下，根据位置信息和后台时间数据，在地图上画线
	 */
	public void routeLine(LatLng curLoc) {
		// Fixes are ignored while paused. The first call after a start or pause joins the previous
		// point to this one in the stop colour when they differ, then treats this point as its own
		// predecessor, so it adds 0 m. Later calls remove the previous solid polyline and redraw
		// listPOIForRoute with the new pair added.
		if (!isPause) {

			routeLatLng = curLoc;
			updateMaxAndMinLatlon(routeLatLng);
			if (!isFirstRoute) {
				mPolyline.remove();
			} else {
				if (preLatLng != null
						&& !(preLatLng.latitude == routeLatLng.latitude && preLatLng.longitude == routeLatLng.longitude)) {// 防止两点重复
					List<LatLng> lsPOI4STopMarkRoute = new ArrayList<LatLng>();
					lsPOI4STopMarkRoute.add(preLatLng);
					lsPOI4STopMarkRoute.add(routeLatLng);
					draw2LineByList(lsPOI4STopMarkRoute, R.color.colorsportstoptrace);
				}
				preLatLng = routeLatLng;
				isFirstRoute = false;
			}
			// Both ends are appended on each call, so the list holds each step as a pair and grows
			// by two per accepted fix until a pause clears it.
			listPOIForRoute.add(preLatLng);// 记录原点，为了画两条不同颜色的线
			listPOIForRoute.add(routeLatLng);
			draw2LineByList(listPOIForRoute, R.color.colorsporttrace);
			// The shown elapsed time is saved both as text and as the seconds that
			// DateTimeTools.getSeconds returns for it; getSpeechSummary and reportIntegral read
			// the seconds value.
			String userUsingTime = tv_useTime.getText().toString();
			// 将跑步时间信息保存到userPreference中
			pref.setUserUsingTime(userUsingTime);
			lastSportSeconds = DateTimeTools.getSeconds(userUsingTime);
			pref.setSportTimeScd(lastSportSeconds);

			// 将里程信息保存到userPreference中
			distance += DistanceUtil.getDistance(preLatLng, routeLatLng);
			pref.setUserFinishDis(distance + "");

			// The same step is added to distBias. Once it reaches 1000 m the summary is spoken and
			// getSpeechSummary keeps only the remainder, so 980 + 30 = 1010 speaks and leaves 10.
			distBias += DistanceUtil.getDistance(preLatLng, routeLatLng);
			if (distBias / 1000 >= 1) {
				String sm = getSpeechSummary();
				speak(sm);
			}

			tv_routeLength.setText(dec.format(distance / 1000) + "KM");
			// After a start or pause isMarkPOI is set, so the first point of each stretch is
			// stored with the "markLon" prefix that routeLineAfterEnter treats as a break; other
			// points are stored only when they moved.
			if (isMarkPOI) {
				strTrack4POI = "markLon" + routeLatLng.longitude + "Lat" + routeLatLng.latitude;
				trackPointList4Route.add(strTrack4POI);
				isMarkPOI = false;
			} else {
				if (!(preLatLng.latitude == routeLatLng.latitude && preLatLng.longitude == routeLatLng.longitude)) {// 防止两点重复
					strTrack4POI = "Lon" + routeLatLng.longitude + "Lat" + routeLatLng.latitude;
					trackPointList4Route.add(strTrack4POI);
				}
			}
			preLatLng = routeLatLng;
			// Marks that this stretch has points; pausing sets isMarkPOI again only when this flag
			// is set and more than one point is held.
			if (!isCreatedPOIFlag) {
				isCreatedPOIFlag = true;
			}
		}
	}

	/**
	 * Returns "" when no elapsed seconds are stored, and speak ignores that. Speed is in km/h:
	 * 2000 m over 720 s gives hours 0.2 and speed 10, so the summary says 2 kilometres at 10.00.
	 * The distance is cut to whole kilometres, and any kind other than walk or ride uses the
	 * running verb.
	 */
	private String getSpeechSummary() {
		String sm = "";
		distBias %= 1000.0F;
		if (pref.getSportTimeScd() != 0) {
			double hours = pref.getSportTimeScd() / (double) 3600;
			float speed = (float) (distance / 1000.0F / (hours));
			LogTool.i("distance:" + distance + " timeScd:" + pref.getSportTimeScd() + " speed:" + speed);
			String pre = "您已经";
			String post = ",平均速度为";
			String distPreUnit = "公里";
			String speedPostUnit = "公里每小时";
			sm = pre + (kind == WALK_TYPE ? "走" : (kind == RIDE_TYPE ? "骑" : "跑")) + "了" + (int) (distance / 1000) + distPreUnit + post + dec.format(speed)
					+ speedPostUnit;
		}
		return sm;
	}


	/**
	 * Parameters are applied again before each utterance.
	 */
	private void speak(String speechStr) {
		if (speechStr == null || speechStr.length() == 0) return;
		setParam();
		mTts.startSpeaking(speechStr, mSynListener);
	}

	@Override
	protected void initView() {

		// baiduMap comes from the map view here, and every drawing method depends on it.
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		pause = (ImageButton) findViewById(R.id.k_state);
		finish = (TextView) findViewById(R.id.finish_sport_choice);
		turn_show = (ImageView) findViewById(R.id.turn_show);
		turn_menu = (LinearLayout) findViewById(R.id.turn_menu);
		locateMe = (ImageView) findViewById(R.id.location_myself);
		back = (ImageView) findViewById(R.id.left_btn_back);

		tv_startTime = (TextView) findViewById(R.id.time_record);
		tv_useTime = (TextView) findViewById(R.id.time_compute);
		tv_routeLength = (TextView) findViewById(R.id.route_distance);
		k_sport_head = (ImageView) findViewById(R.id.k_sport_head);
		countDownText = (TextView) findViewById(R.id.tv_count_down);
		countDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
		tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
	}

	@Override
	protected void initData() {
		// Runs after initView, because every view it touches is bound there.
		removeZoomControls(mapView);// 移除放大缩小小键盘
		pause.setOnClickListener(this);
		finish.setOnClickListener(this);
		turn_show.setOnClickListener(this);
		locateMe.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	boolean isCreatedPOIFlag = false;

	int lastProgress1;

	private CountDownAnimation cda;

	/**
	 * Counts down from 3 on countDownText, each number shrinking to its centre; when it ends the
	 * layout is hidden and initServices is called. While it runs sdkReceiver is still null, and
	 * onDestroy uses that to detect this state.
	 */
	private void startCountDownAnim() {
		countDownLayout.setVisibility(View.VISIBLE);
		cda = new CountDownAnimation(countDownText, 3);
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		cda.setAnimation(animation);
		cda.setCountDownListener(new CountDownAnimation.CountDownListener() {

			@Override
			public void onFinish(CountDownAnimation animation) {
				countDownLayout.setVisibility(View.GONE);
				initServices();
			}
		});
		cda.start();
	}

	/**
	 * Hides the first ZoomControls child of the map view; nothing happens if there is none.
	 */
	private void removeZoomControls(MapView mapView) {
		int count = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
	}

	boolean isMenuShow = true;
	boolean isFirstLocation = true;
	boolean isFirstRoute = true;
	/**
	 * The solid stretch being drawn by routeLine, stored as consecutive point pairs.
	 */
	List<LatLng> listPOIForRoute = new ArrayList<LatLng>();
	/**
	 * Zoom for the first fix and for the initial centring on stored bounds.
	 */
	float mapZoom = 16f;
	boolean isFirstEntry = true;
	boolean isMarkPOI = true;
	/**
	 * This stay's points as strings; they are written to UserPreference in onDestroy or handed to
	 * storeSportRecord in doSnapshot.
	 */
	List<String> trackPointList4Route = new ArrayList<String>();
	String strTrack4POI;
	/**
	 * Total metres for the session, including the distance restored on resume; distBias counts
	 * metres since the last spoken summary.
	 */
	float distance = 0;
	float distBias = 0;
	boolean isSportStartFlag = true;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.location_myself:// 定位到我

			if (currentLatLng != null) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, baiduMap.getMapStatus().zoom);
				baiduMap.animateMapStatus(u);
			}

			break;
		case R.id.left_btn_back:
			// While running, leaving asks whether to pause. While paused, the session is saved as
			// unfinished, the location service is stopped and the activity closes.
			if (!isPause) {
				showAlertDialogForResult();
			} else {
				pref.setUserFinish(false);
				timeSharePreference.setSportStartTime(tv_startTime.getText().toString());
				timeSharePreference.setSportFinishTime(DateTimeTools.getCurrentTime());
				pref.setUserRunDate(DateTimeTools.getTodayDate());
				pref.setUserIsPause(isPause);
				finish();
				stopService(serviceIntent);
			}
			break;
		case R.id.turn_show:// 隐藏或显示上面的菜单界面
			if (isMenuShow) {
				isMenuShow = false;
				turn_menu.setVisibility(View.INVISIBLE);
				turn_show.setImageResource(R.drawable.turn_show_win);
			} else {
				isMenuShow = true;
				turn_menu.setVisibility(View.VISIBLE);
				turn_show.setImageResource(R.drawable.up_show);
			}
			break;
		case R.id.finish_sport_choice:// 完成此次运动
			// Finishing needs a network connection. The button stays disabled until the dialog is
			// answered, so a second tap cannot open another dialog.
			if (NetworkUtils.isNetworkAvailable(this)) {
				finish.setEnabled(false);
				showAlertDialogOfFinish();
			} else {
				ToastTool.show(getApplicationContext(), "网络故障，请先检查网络连接");
			}
			break;
		case R.id.k_state:// 暂停或继续运动
			// Pausing clears the current stretch and sets isFirstRoute, so the first fix after
			// resuming is joined in the stop colour; when more than one point has been recorded,
			// that fix is also stored as a mark.
			if (isPause) {
				isPause = false;
				pause.setBackgroundResource(R.drawable.k_pause_img);
			} else {
				listPOIForRoute.clear();
				isFirstRoute = true;
				isPause = true;
				pause.setBackgroundResource(R.drawable.k_start_img);
				if (isCreatedPOIFlag && trackPointList4Route.size() > 1) {
					isCreatedPOIFlag = false;
					isMarkPOI = true;
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Works like the back button, except that no finish time is written; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!isPause) {
				showAlertDialogForResult();
			} else {
				pref.setUserFinish(false);
				timeSharePreference.setSportStartTime(tv_startTime.getText().toString());
				pref.setUserRunDate(DateTimeTools.getTodayDate());
				pref.setUserIsPause(isPause);
				finish();
				stopService(serviceIntent);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 判断是否为第一次启动并且第一次看到定位 */
	private boolean isFreshStart() {
		// True only while running with no point in this stay or in storage. Loc2timeHandler checks
		// it before routeLine adds a point, so it holds only for the first accepted fix of a new
		// session.
		String userMotionTrack = pref.getUserMotionTrack();
		return !isPause && trackPointList4Route.size() == 0 && "".equals(userMotionTrack);
	}

	private void addStartMarker(LatLng curLoc) {
		OverlayOptions markerOptions = new MarkerOptions().position(curLoc).title("")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point));
		baiduMap.addOverlay(markerOptions);
	}

	/**
	 * "Yes" pauses, marks the next stored point and closes, after which onDestroy saves the track,
	 * time and distance; "No" only dismisses.
	 */
	private void showAlertDialogForResult() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("正在运动中，是否暂停").setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pref.setUserIsPause(true);
				isPause = true;
				pause.setBackgroundResource(R.drawable.k_start_img);
				if (isCreatedPOIFlag && trackPointList4Route.size() > 1) {
					isCreatedPOIFlag = false;
					isMarkPOI = true;
				}
				finish();
			}
		});
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

	}

	/**
	 * Both answers re-enable the finish button. "Yes" pauses before doSnapshot, so no further fix
	 * is added while the record is stored.
	 */
	private void showAlertDialogOfFinish() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("是否完成此次运动").setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish.setEnabled(true);
			}
		}).setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish.setEnabled(true);
				pref.setUserIsPause(true);
				isPause = true;
				pause.setBackgroundResource(R.drawable.k_start_img);
				doSnapshot();
			}
		});
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTool.e("activity关闭了");
		NetworkUtils.stopNetworkTimer();
		if (baiduMap == null) {
			// Closed in onCreate for a user with no uid: nothing was set up.
			return;
		}
		// 退出时销毁定位
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (sdkReceiver == null) {
			// Closed during the countdown: it is stopped before it starts the services.
			cda.stop();
			pref.setUserIsPause(isPause);
			return;
		}

		// Full teardown: the voice engine, the receiver, the periodic copies, queued location
		// messages (code 1) and, when pref.getServiceState() is true, the location service.
		mTts.stopSpeaking();
		mTts.destroy();
		unregisterReceiver(sdkReceiver);// 取消监听 SDK 广播
		if (thread != null) {
			exit = true;
			thread = null;
		}
		pref.setUserIsPause(isPause);
		snapshotHandler.removeCallbacks(snapshotTask);
		loc2timeHandler.removeMessages(1);
		if (pref.getServiceState()) {
			stopService(serviceIntent);
		}
		if (isCreatedPOIFlag && trackPointList4Route.size() > 1) {
			isCreatedPOIFlag = false;
			isMarkPOI = true;
		}

		// 暂停时点数存储
		if (trackPointList4Route != null && trackPointList4Route.size() > 1) {
			String tempStr = trackPointList4Route.toString();
			tempStr = formatMotionTrack(tempStr);
			String temp = pref.getUserMotionTrack();
			if ("".equals(temp)) {
				pref.setUserMotionTrack(temp + tempStr);
			} else {
				pref.setUserMotionTrack(temp + ";" + tempStr);
			}
		}
		pref.setUserUsingTime(tv_useTime.getText().toString());
		pref.setUserDistance(distance);
		pref.setUserEndTime(DateTimeTools.formatDate(new Date()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	double minLat = 0.0, minLon = 0.0, maxLat = 0.0, maxLon = 0.0;

	/**
	 * Keeps the bounding box of all route points. Max lat and lon both at 0 mean no box yet, so
	 * the first point sets all four values. The box is saved as floats after every point and
	 * reloaded by onCreate on resume.
	 */
	private void updateMaxAndMinLatlon(LatLng temp) {
		if (maxLat == 0.0 && maxLon == 0.0) {
			minLat = temp.latitude;
			minLon = temp.longitude;
			maxLat = temp.latitude;
			maxLon = temp.longitude;
		} else {
			if (minLat > temp.latitude) {
				minLat = temp.latitude;
			}
			if (minLon > temp.longitude) {
				minLon = temp.longitude;
			}
			if (maxLat < temp.latitude) {
				maxLat = temp.latitude;
			}
			if (maxLon < temp.longitude) {
				maxLon = temp.longitude;
			}
		}
		pref.setUserMinLat((float) minLat);
		pref.setUserMinLon((float) minLon);
		pref.setUserMaxLat((float) maxLat);
		pref.setUserMaxLon((float) maxLon);
	}

	/**
	 * Needs at least two points; draws at width 10 in the given colour resource and keeps the
	 * overlay in mPolyline.
	 */
	private void draw2LineByList(List<LatLng> listForRoute, int color) {
		if (listForRoute.size() > 1) {
			OverlayOptions polylineOption = new PolylineOptions().width(10).color(getResources().getColor(color)).points(listForRoute);
			mPolyline = (Polyline) baiduMap.addOverlay(polylineOption);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the finish screen started by reportIntegral; when it returns RESULT_OK
		// this screen closes as well.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * @Description 暂时存储
	 */
	public Boolean storeSportRecordTmp(final String runCurMarkPath, final float dist) {
		// Builds a copy with the session UUID, start time, now as end time, a duration from
		// SportDealTool.calculateDuration and the given track and distance, saves it locally, then
		// updates or creates the session's single cloud SportRecordTmp found by its uid. Cloud
		// results are only logged, and true is returned before they arrive.
		final String endTime = DateTimeTools.formatDate(new Date());
		String curDateStr = DateTimeTools.getCurrentTime();
		String startTime = tv_startTime.getText().toString();
		final int spaceTime = SportDealTool.calculateDuration(curDateStr, tv_useTime.getText().toString(), startTime);
		SportRecordTmp sportRecordTmp = new SportRecordTmp(pref.getUserUUID(), uid, Integer.valueOf(kind), pref.getUserStartDetailTime(), endTime, Integer.valueOf(spaceTime),
				runCurMarkPath, Float.valueOf(dist));
		// 本地存储一份，云端按uid更新或新建
		tmpDBService.addSportRecordTmp(sportRecordTmp);
		AVQuery<AVObject> query = new AVQuery<AVObject>("SportRecordTmp");
		query.whereEqualTo("uid", pref.getUserUUID());
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> avObjectList, AVException e) {
				if (e == null) {
					if (avObjectList.size() > 0) {// 更新
						AVObject avObject = avObjectList.get(0);
						String motionTrack = avObject.getString("motionTrack");
						String newMotionTrack = runCurMarkPath;
						// An update keeps whichever track string is longer; for example, with a
						// 500-character remote track and a 300-character new one, the remote track
						// is kept.
						if (motionTrack != null && newMotionTrack != null && motionTrack.length() > newMotionTrack.length()) {
							newMotionTrack = motionTrack;
						}
						avObject.put("endTime", DateTimeTools.parseDate(endTime));
						avObject.put("useTime", spaceTime);
						avObject.put("distance", dist);
						avObject.put("motionTrack", newMotionTrack);
						avObject.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException e) {
								if (e != null) {
									LogTool.i("-----更新远程运动点数失败-----------");
								}
							}
						});
					} else {// 新建
						AVObject mSportRecordTmp = new AVObject("SportRecordTmp");
						mSportRecordTmp.put("uid", pref.getUserUUID());
						mSportRecordTmp.put("userID", uid);
						mSportRecordTmp.put("sportType", Integer.valueOf(kind));
						mSportRecordTmp.put("startDetailTime", DateTimeTools.parseDate(pref.getUserStartDetailTime()));
						mSportRecordTmp.put("endTime", DateTimeTools.parseDate(endTime));
						mSportRecordTmp.put("useTime", Integer.valueOf(spaceTime));
						mSportRecordTmp.put("distance", Float.valueOf(dist));
						mSportRecordTmp.put("motionTrack", runCurMarkPath);
						mSportRecordTmp.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException e) {
								if (e != null) {
									LogTool.e("新视图创建失败------------------------------------------------------ ");
								}
							}
						});
					}
				} else {
					LogTool.i("-----新建或获取远程运动点数失败-----------");
				}
			}
		});
		return true;

	}

	/**
	 * @Description 相当于完成此次运动记录，上传即可,维护本地数据库
	 */
	public Boolean storeSportRecord(String runCurMarkPath, float dist, int spaceTime) {

		// 还没有上传
		if (("0").equals(pref.getIsFinishUpload())) {
			String startDetailTime = pref.getUserStartDetailTime();
			String endTime = DateTimeTools.formatDate(new Date());
			String motionTrack = joinMotionTrack(pref.getUserMotionTrack(), runCurMarkPath);
			SportRecord sportRecord = new SportRecord(pref.getUserUUID(), uid, Integer.valueOf(kind), startDetailTime, endTime, Integer.valueOf(spaceTime), motionTrack,
					Float.valueOf(dist));

			recordDBService.addSportRecord(sportRecord);
			// 添加一条运动记录到远程服务器中
			AVObject mSportRecord = new AVObject("SportRecord");
			mSportRecord.put("uid", pref.getUserUUID());
			mSportRecord.put("userID", uid);
			mSportRecord.put("sportType", kind);
			mSportRecord.put("startTime", DateTimeTools.parseDate(startDetailTime));
			mSportRecord.put("endTime", DateTimeTools.parseDate(endTime));
			mSportRecord.put("pauseTime", spaceTime);
			mSportRecord.put("motionTrack", motionTrack);
			mSportRecord.put("distance", dist);

			// These fields are read back from the object only for the log line.
			String savedUid = mSportRecord.getString("uid");
			String savedUserId = mSportRecord.getString("userID");
			int savedSportType = mSportRecord.getInt("sportType");
			Date savedStartTime = mSportRecord.getDate("startTime");
			Date savedEndTime = mSportRecord.getDate("endTime");
			int savedPauseTime = mSportRecord.getInt("pauseTime");
			String savedMotionTrack = mSportRecord.getString("motionTrack");
			Float savedDistance = (float) mSportRecord.getDouble("distance");
			LogTool.i("存储运动记录表----->uid:  uid: " + savedUid + " userID: " + savedUserId + " sportType: " + savedSportType + " startTime: " + savedStartTime + " endTime: " + savedEndTime + " pauseTime :" + savedPauseTime
					+ " motionTrack: " + savedMotionTrack + " distance: " + savedDistance);
			// Save errors are ignored.
			mSportRecord.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
				}
			});
			pref.setUserFinish(true);
			pref.setUserMotionTrack("");

		}

		reportIntegral();

		return true;

	}

	/**
	 * 存储此次运动的点数
	 * 
	 * @param spaceTime
	 * @param dist
	 * @param runCurMarkPath
	 */
	public Boolean storeSportTmpRecord(final String runCurMarkPath, final float dist, final int spaceTime) {

		// Saves another local temporary record and creates a new cloud SportRecordTmp object whose
		// track is the stored track followed directly by runCurMarkPath; afterwards the session is
		// marked finished and the stored track cleared.
		String startDetailTime = pref.getUserStartDetailTime();
		String endTime = DateTimeTools.formatDate(new Date());
		SportRecordTmp sportRecordTmp = new SportRecordTmp(pref.getUserUUID(), uid, Integer.valueOf(kind), startDetailTime, endTime, Integer.valueOf(spaceTime), runCurMarkPath,
				Float.valueOf(dist));
		tmpDBService.addSportRecordTmp(sportRecordTmp);

		// 将此次运动路径追加上去后上传
		AVObject mSportRecordTmp = new AVObject("SportRecordTmp");
		mSportRecordTmp.put("uid", pref.getUserUUID());
		mSportRecordTmp.put("userID", uid);
		mSportRecordTmp.put("sportType", kind);
		mSportRecordTmp.put("startTime", DateTimeTools.parseDate(startDetailTime));
		mSportRecordTmp.put("endTime", DateTimeTools.parseDate(endTime));
		mSportRecordTmp.put("pauseTime", spaceTime);
		mSportRecordTmp.put("motionTrack", pref.getUserMotionTrack() + runCurMarkPath);
		mSportRecordTmp.put("distance", dist);

		String savedUid = mSportRecordTmp.getString("uid");
		String savedUserId = mSportRecordTmp.getString("userID");
		int savedSportType = mSportRecordTmp.getInt("sportType");
		Date savedStartTime = mSportRecordTmp.getDate("startTime");
		Date savedEndTime = mSportRecordTmp.getDate("endTime");
		int savedPauseTime = mSportRecordTmp.getInt("pauseTime");
		String savedMotionTrack = mSportRecordTmp.getString("motionTrack");
		Float savedDistance = (float) mSportRecordTmp.getDouble("distance");
		LogTool.i("存储临时运动记录表----->uid:  uid: " + savedUid + " userID: " + savedUserId + " sportType: " + savedSportType + " startTime: " + savedStartTime + " endTime: " + savedEndTime + " pauseTime :" + savedPauseTime
				+ " motionTrack: " + savedMotionTrack + " distance: " + savedDistance);
		mSportRecordTmp.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
			}
		});
		pref.setUserFinish(true);
		pref.setUserMotionTrack("");

		return true;

	}

	// 调用云函数，按本次运动获取积分
	private void reportIntegral() {
		// Sends the end time, user id, sport type, metres and duration in milliseconds (stored
		// seconds × 1000, so 720 s gives 720000) to the cloud function. Whatever the result, the
		// finish screen then opens with the distance text and a score, which stays 0 unless the
		// result has a true status and an "integral" number.
		Map<String, Object> params = new HashMap<String, Object>();
		// Stays 0 if DateTimeTools.getCurrentTimestamp throws ParseException.
		long endTimestamp = 0L;
		try {
			endTimestamp = DateTimeTools.getCurrentTimestamp();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		params.put("endTimestamp", endTimestamp);
		params.put("userId", uid);
		params.put("sportType", kind);
		params.put("distance", distance);
		params.put("duration", pref.getSportTimeScd() * 1000);
		AVCloud.callFunctionInBackground("GainIntegralByPersonalSport", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object result, AVException e) {
				int score = 0;
				if (result != null && new JsonTool(JSON.toJSONString(result)).getStatus()) {
					score = ((Number) ((Map<?, ?>) result).get("integral")).intValue();
				}
				Intent intent = new Intent(MapRouteActivity.this, SportFinishActivity.class);
				intent.putExtra("distance", dec.format(distance / 1000) + "KM");
				intent.putExtra("score", score);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Of the three registered actions, only the network error shows a message.
			if (action.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
				Toast.makeText(context, "网络出错", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Clears earlier parameters, then sets either the cloud engine with the role voice and the
	 * speed, pitch and volume strings from "xfConfig" (each "50" by default), or the local engine
	 * with no voice name. The stream type comes from the same store, and audio is also written as
	 * wav under external storage at /msc/tts.wav.
	 */
	private void setParam() {
		// 清空参数
		mTts.setParameter("params", null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			mTts.setParameter("engine_type", "cloud");
			// 设置在线合成发音人
			mTts.setParameter("voice_name", role);
			// 设置合成语速
			mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
			// 设置合成音调
			mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
			// 设置合成音量
			mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
		} else {
			mTts.setParameter("engine_type", "local");
			mTts.setParameter("voice_name", "");
		}

		// 设置播放器音频流类型
		mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));

		// 设置播放合成音频打断音乐播放
		mTts.setParameter("request_audio_focus", "true");

		// 设置音频保存路径和格式
		mTts.setParameter("audio_format", "wav");
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	/**
	 * External storage root, or null when it is not mounted.
	 */
	final String getSdCardPath() {
		boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (exist) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * On a failure code, useTTS is cleared and a toast is shown.
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				useTTS = false;
				Toast.makeText(MapRouteActivity.this, "初始化失败请检查你的网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private SpeechSynthesizer mTts;
	/**
	 * "cloud" selects the first branch of setParam; role is the voice name used there.
	 */
	private String mEngineType = "cloud";
	private String role = "xiaoyan";

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mSynListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Runs from the finish dialog. The network timer, any progress dialog and the periodic copies
	 * are stopped first, so snapshotTask cannot run against the state cleared below.
	 */
	public void doSnapshot() {
		NetworkUtils.stopNetworkTimer();// 关闭监听网络状况线程
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		snapshotHandler.removeCallbacks(snapshotTask);
		// The record is stored (locally, in the cloud, with its points) before the stored session
		// is cleared; the track held here is then part of it.
		storeSportRecord(currentMotionTrack(), distance, SportDealTool.calculateDuration(DateTimeTools.getCurrentTime(),
				tv_useTime.getText().toString(), tv_startTime.getText().toString()));
		// Cleared after storeSportRecord has used it, so onDestroy appends nothing more to the
		// stored track.
		trackPointList4Route.clear();
		pref.setResetState(); // 恢复完整的状态
		pref.setUserFinish(true);
		pref.setUserMotionTrack("");
		// The map image is captured asynchronously, so this callback may run after the method
		// returns.
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

			@Override
			public void onSnapshotReady(Bitmap bmp) {
				// Today's route image, which the share screen shows.
				try {
					// Written as PNG to the app's private files directory.
					FileOutputStream out = new FileOutputStream(new File(getFilesDir(), FileManager.TODAY_ROUTE_SNAP_IMAGE_NAME));
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					LogTool.e("route image: " + e);
				}
			}
		});

		// When a worker thread is held, exit asks it to stop and join waits for it on the calling
		// thread.
		if (thread != null) {
			exit = true;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Static, with a weak reference, so a queued message does not keep a closed activity
	 * reachable; messages that arrive after the activity is collected are dropped.
	 */
	private static class Loc2timeHandler extends Handler {
		private WeakReference<MapRouteActivity> activityRef = null;

		public Loc2timeHandler(MapRouteActivity activity) {
			activityRef = new WeakReference<MapRouteActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null || activityRef.get() == null)
				return;

			switch (msg.what) {
			case 1:
				MyLocationData locData = (MyLocationData) msg.obj;
				Log.i("LocationService发送了消息", locData.toString());
				// Minimum step by sport: 1 m walking, 3 m running, 5 m riding. When running, a fix
				// 2 m from preLatLng is ignored entirely and one 4 m away is shown and added. The
				// first fix of a stretch, or one with no previous point, always passes.
				int minDistance = 1;
				if (activityRef.get().kind == RUN_TYPE) {
					minDistance = 3;
				} else if (activityRef.get().kind == RIDE_TYPE) {
					minDistance = 5;
				}
				// 过滤距上一点太近的定位
				LatLng locationOnly = new LatLng(locData.latitude, locData.longitude);
				if (activityRef.get().isFirstRoute || activityRef.get().preLatLng == null
						|| DistanceUtil.getDistance(activityRef.get().preLatLng, locationOnly) >= minDistance) {
					activityRef.get().baiduMap.setMyLocationData(locData);
					activityRef.get().currentLatLng = new LatLng(locData.latitude, locData.longitude);
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(activityRef.get().currentLatLng);
					// Only the first accepted fix also sets the zoom (mapZoom, 16); later ones
					// keep the user's zoom.
					if (activityRef.get().isFirstLocation) {
						activityRef.get().isFirstLocation = false;
						msu = MapStatusUpdateFactory.newLatLngZoom(activityRef.get().currentLatLng, activityRef.get().mapZoom);
					}
					if (!activityRef.get().disableFollow) {
						activityRef.get().baiduMap.animateMapStatus(msu);
					}
					// Checked before routeLine records the point, so the start marker, and for a
					// new session the spoken start, come only with the first point.
					if (activityRef.get().isFreshStart()) {
						if (!("MainActivity").equals(activityRef.get().fromReason)) {
							ToastTool.show(activityRef.get(), "已定位到您的位置，开始跑步");
							activityRef.get().speak("已定位到您的位置，开始跑步");
						}
						activityRef.get().addStartMarker(activityRef.get().currentLatLng);
					}
					activityRef.get().routeLine(activityRef.get().currentLatLng);

				}
				break;
			// arg1 is the elapsed seconds, so 3725 gives 1 h 2 min 5 s. On each whole minute (arg1
			// divisible by 60, 0 included) the GPS setting is checked.
			case FLAG_UPDATE_TIME:
				activityRef.get().pref.setSportTimeScd(msg.arg1);
				int hour = msg.arg1 / 3600;
				int minute = msg.arg1 % 3600 / 60;
				int second = msg.arg1 % 60;
				activityRef.get().tv_useTime.setText(DateTimeTools.formatTime(hour, minute, second));
				if (msg.arg1 % 60 == 0) {// 每整分钟检查一次GPS是否打开
					if (!NetworkUtils.isGpsEnabled(activityRef.get())) {
						ToastTool.show(activityRef.get(), "请打开GPS，以免运动定位不准确");
					}
				}
				break;
			// Any shown progress dialog is cancelled before the network message appears.
			case 3:
				if (activityRef.get().progressDialog != null && activityRef.get().progressDialog.isShowing()) {
					activityRef.get().progressDialog.cancel();
				}
				ToastTool.show(activityRef.get(), "网络故障，请先检查网络连接，再操作");
				break;
			// Reads the static isPause directly, so the no-signal toast is not shown while paused.
			case 4:
				if (!isPause) {
					ToastTool.show(activityRef.get(), "无GPS信号，请移动到户外空旷处");
				}
				break;
			// obj is shown with two decimals, so 4.5 becomes "4.50".
			case 5:
				activityRef.get().tv_accuracy.setText(activityRef.get().dec.format(msg.obj));
				break;
			default:
				break;
			}
		}
	}

	boolean isFirstEntry2WhoseAimAlready = true;
	/**
	 * Set only in onCreate from a stored elapsed time of 8 characters.
	 */
	int hour;
	int minute;
	int second;
	/**
	 * Read once in onCreate to show the clock time at which a new session starts.
	 */
	Time mTime = new Time();
	int pendingDur;
	/**
	 * Two decimals for kilometres, speed and accuracy; 2340 m / 1000 shows "2.34".
	 */
	DecimalFormat dec = new DecimalFormat("0.00");
}
