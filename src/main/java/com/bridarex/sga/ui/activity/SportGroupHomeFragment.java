/*
 * Shows the current user's group sports in a paged pull-to-refresh list, with data supplied by a
 * bound DBSyncService. Sports and participants come from the service binder and are filtered and
 * counted into allSports. Pages of 25 are copied from there into visibleSports. Profiles for the
 * user, sponsors and participants are then fetched from a cloud function into userInfoMap, and
 * refreshRunnable redraws the list. Sync broadcasts trigger reloads. Title buttons open a
 * create/join dialog, and the join path slides in an invite-code panel that a QR scan can fill and
 * a cloud call submits.
 */
package com.bridarex.sga.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.utils.DpPxUtil;
import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.sga.data.model.Participant;
import com.bridarex.sga.data.model.UserInfo;
import com.bridarex.pda.outTool.ConnectedUtils;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.sga.outTool.ScreenUtils;
import com.bridarex.sga.outTool.ToastUtil;
import com.bridarex.sga.outTool.ViewHolder;
import com.bridarex.sga.service.DBSyncService;
import com.bridarex.sga.ui.widget.RoundImageView;
import com.bridarex.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class SportGroupHomeFragment extends Fragment implements
		AdapterView.OnItemClickListener, GroupSportDialog.GroupSportDialogItemOnClickListener {
	
	Context context;

	private View rootView;

	PullToRefreshListView listView;

	private View emptyView;

	GsportAdapter adapter;

	/**
	 * The rows the adapter actually shows, always a prefix of allSports that grows by one page per
	 * pull-up.
	 */
	private List<GroupSport> visibleSports = new ArrayList<GroupSport>();

	private List<Participant> participants = new ArrayList<Participant>();

	/**
	 * Replaced on every refreshData by updateAttendCounts, so it holds filtered sports with fresh
	 * attend counts.
	 */
	private List<GroupSport> allSports = new ArrayList<GroupSport>();

	/**
	 * Profiles keyed by uid; fetchUserInfos requests only ids missing from here, so the map acts
	 * as a cache until onDestroyView clears it.
	 */
	HashMap<String, UserInfo> userInfoMap = new HashMap<String, UserInfo>();

	private GroupSportDialog dialog;

	private int childCount;

	private RelativeLayout leftTitleLayout, rightTitleLayout;

	private boolean isCreating;

	private String userId;

	RelativeLayout loadingLayout;

	/**
	 * Rows cycle through these three by position modulo 3.
	 */
	private int[] backgroundIds = new int[] {
			R.drawable.img_bg1_home,
			R.drawable.img_bg2_home,
			R.drawable.img_bg3_home};
	
	private RelativeLayout headerLayout;

	LinearLayout inviteCodeLayout;
	
	private EditText inviteCodeEdit;

	/**
	 * Vertical offset of the group dialog below the top of the window, converted to pixels when
	 * the dialog is built.
	 */
	private static final int dialogTopMarginDp = 56;

	private static final String TAG = SportGroupHomeFragment.class.getSimpleName();

	@Bind(R.id.btn_drop_layout_title_img)
	ImageView mBtnDrop;
	
	// # 生命周期相关
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		// The inflated view is kept across view recreation, so inflation and initViews run only
		// for the first onCreateView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sportgrouphome, container, false);
			initViews();
		}
		// A reused rootView may still be attached to the previous container, and Android refuses
		// to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
		ButterKnife.bind(this, rootView);
		// The loading overlay stays up until the service is connected, because refreshData does
		// nothing without syncBinder.
		if (syncBinder == null) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
		refreshData();
		// Registers the broadcast receiver on every onCreateView, which pairs with the unregister
		// in onDestroyView.
		bindSyncService();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		setControlsEnabled(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView()");
		ButterKnife.unbind(this);
		getActivity().unregisterReceiver(receiver);
		// 清空数据
		visibleSports.clear();
		participants.clear();
		allSports.clear();
		userInfoMap.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		// Pairs with the bindService call that happened while syncBinder was still null.
		getActivity().unbindService(serviceConnection);
	}

	/**
	 * Binds the service to obtain syncBinder and also starts it, so a sync runs independently of
	 * the binding; results come back as broadcasts to receiver.
	 */
	private void bindSyncService() {
		if (syncBinder == null) {
			Intent intent = new Intent(context, DBSyncService.class);
			getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			getActivity().startService(intent);
		}
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        intentFilter.addAction("android.intent.action.kika.product_synced");
        getActivity().registerReceiver(receiver, intentFilter);
	}

	private void initViews() {
		// Binding here makes mBtnDrop non-null before it is hidden on the next line.
		ButterKnife.bind(this, rootView);
		// 隐藏标题的下拉按钮
		mBtnDrop.setVisibility(View.GONE);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.gsport_list_lv);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.home_loading_rl);
		inviteCodeLayout = (LinearLayout) rootView.findViewById(R.id.invite_code_home_ll);
		inviteCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the panel close it only in join mode: it slides right by one screen
				// width over 500 ms and the title buttons and list become usable again.
				if (joinMode) {
					ObjectAnimator.ofFloat(inviteCodeLayout, "translationX", 0, ScreenUtils.getScreenWidth(context))
						.setDuration(500).start();
					joinMode = false;
					setControlsEnabled(true);
					hideKeyboard();
				}
			}
		});
		inviteCodeEdit = (EditText) rootView.findViewById(R.id.invite_code_home_et);
		leftTitleLayout = (RelativeLayout) rootView.findViewById(R.id.btn_left_layout_title_rl);
		rightTitleLayout= (RelativeLayout) rootView.findViewById(R.id.btn_right_layout_title_rl);

		// 绑定数据适配器
		adapter = new GsportAdapter();
		listView.setAdapter(adapter);

		// 设置列表监听
		listView.setOnItemClickListener(this);

		// 添加上拉加载监听
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 空数据时现实的view
		emptyView = rootView.findViewById(R.id.empty);

		// 中文提示
		listView.setRefreshingLabel("正在载入...");
		listView.setReleaseLabel("释放立即刷新");
		// Pull-down starts a full resync, while pull-up reveals the next page of already-loaded
		// sports.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listView.setPullLabel("下拉刷新...");
				// Offline, the completion runnable is posted so the refresh spinner still stops.
				// Online, the sync service is started and completion arrives through the broadcast
				// receiver calling refreshData.
				if (!ConnectedUtils.isNetworkConnected(context)) {
					handler.postDelayed(refreshRunnable, 100);
					ToastUtil.show("网络连接出错，请检查网络");
				} else {
					getActivity().startService(new Intent(getActivity().getApplicationContext(), DBSyncService.class));
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listView.setPullLabel("加载更多...");
				loadMore();
			}
		});
	}

    Handler handler = new Handler();
    
	/**
	 * Final step of every reload path: redraw rows, end the pull-to-refresh spinner and re-enable
	 * controls disabled by loadMore or join mode.
	 */
	Runnable refreshRunnable = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			setControlsEnabled(true);
		}
	};

	/**
	 * Order matters: participants are loaded first because updateAttendCounts filters and counts
	 * against them, and allSports must exist before loadFirstPage slices it.
	 */
	final void refreshData() {
		if (syncBinder != null) {
			loadParticipants();
			updateAttendCounts();
			loadFirstPage();
			if (ConnectedUtils.isNetworkConnected(context)) {
				fetchUserInfos();
			} else {
				handler.postDelayed(refreshRunnable, 100);
			}
		}
	}
	
	private int pageIndex;

	private boolean loadingMore;

	private int pageSize;

	/**
	 * Splits on commas, then on '='; for "a=1,b" the result maps a to "1" and b to null, and a
	 * repeated key keeps its last value.
	 */
	public static Map parseKeyValues(String keyValues) {
        Map<String, String> keyValueMap = new HashMap<String, String>();
        StringTokenizer keyValueList = new StringTokenizer(keyValues, ",");
        while (keyValueList.hasMoreTokens()) {
            StringTokenizer keyValue = new StringTokenizer(keyValueList.nextToken(), "=");
            String key = keyValue.nextToken();
            String value = keyValue.hasMoreTokens() ? keyValue.nextToken() : null;
            keyValueMap.put(key, value);
        }
        return keyValueMap;
    }
	
	/**
	 * Each count is the number of participant records for the sport whose joined flag is anything
	 * but "false" (null counts), plus one. Two such records therefore give "3".
	 */
	private void updateAttendCounts() {
		allSports = filterSports(syncBinder.getAllGroupSports());
		for(int i = 0; i < allSports.size(); i++) {
			GroupSport gSport = allSports.get(i);
			int count = 0;
			for (int j = 0; j < participants.size(); j++) {
				String sportId = participants.get(j).getGroupSportId();
				if (gSport.getUid().equals(sportId) && !"false".equals(participants.get(j).getJoined())) {
					count++;
				}
			}
			gSport.setAttendCount(count+1+"");
		}
	}

	/**
	 * arrays[0] is the start index and arrays[1] the length; the end is clamped to the list size.
	 * With 60 sports and start 50, length 25, items 50 to 59 are returned, and a start at or past
	 * the size gives an empty list.
	 */
	private List<GroupSport> getSportRange(int[] arrays) {
		List<GroupSport> list = new ArrayList<GroupSport>();
		int totalSize = allSports.size();
		if (arrays != null && arrays.length >=2 && arrays[0] < totalSize) {
			int end = arrays[0] + arrays[1];
			end = end < totalSize ? end : totalSize;
			for (int i = arrays[0]; i < end; i++) {
				list.add(allSports.get(i));
			}
		}
		return list;
	}

	/**
	 * Resets paging to the first 25 sports and redraws immediately, before profiles arrive.
	 */
	private void loadFirstPage() {
		visibleSports.clear();
		pageIndex = 0;
		pageSize = 25;
		List<GroupSport> page = getSportRange(new int[] { pageIndex * pageSize, pageSize });
		visibleSports.addAll(page);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter; the new rows appear when refreshRunnable runs after
	 * fetchUserInfos.
	 */
	private void loadNextPage() {
		pageIndex++;
		List<GroupSport> sports = getSportRange(new int[] { pageIndex * pageSize, pageSize });
		visibleSports.addAll(sports);
	}

	private void loadParticipants() {
		participants.clear();
		List<Participant> list = syncBinder.getAllParticipants();
		participants.addAll(list);
	}

	/**
	 * Controls are disabled here and re-enabled only by refreshRunnable, which every branch below
	 * eventually posts.
	 */
	final void loadMore() {
		loadingMore = true;

		childCount = listView.getRefreshableView().getChildCount();
		setControlsEnabled(false);
		loadNextPage();
        if (ConnectedUtils.isNetworkConnected(context)) {
			fetchUserInfos();
		} else {
			handler.postDelayed(refreshRunnable, 100);
		}
	}

	/**
	 * The array is sized for the worst case: the current user, one sponsor per visible sport and
	 * one id per participant.
	 */
	private void fetchUserInfos() {
		String[] userIds = new String[visibleSports.size()+participants.size()+1];
		int idCount = 0;
		if (!userInfoMap.containsKey(userId)) {
			userIds[idCount++] = userId;
		}
		for (int i = 0; i < visibleSports.size(); i++) {
			String hostId = visibleSports.get(i).getSponsorId();
			if (!userInfoMap.containsKey(hostId)) {
				userIds[idCount++] = hostId;
			}
		}
		// Only participants of visible sports are requested; the inner loop stops at the first
		// sport whose uid matches.
		for (int i = 0; i < participants.size(); i++) {
			String sportId = participants.get(i).getGroupSportId();
			for (int j = 0; j < visibleSports.size(); j++) {
				if (visibleSports.get(j).getUid().equals(sportId)) {
					String participant = participants.get(i).getUserId();
					if (!userInfoMap.containsKey(participant)) {
						userIds[idCount++] = participant;
					}
					break;
				}
			}
		}
		// With every id already cached there is no request, just the redraw.
		if (idCount == 0) {
			handler.postDelayed(refreshRunnable, 100);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userIds", userIds);
			// The callback fires asynchronously, so userInfoMap may change after getView has
			// already drawn rows with default avatars.
			AVCloud.callFunctionInBackground("findUsersInfo1",
					params, new FunctionCallback() {
				@Override
				public void done(Object result, AVException e) {
					handleUsersInfo((HashMap) result, e);
				}

				public void handleUsersInfo(HashMap result, AVException e) {
					if (e == null && result != null) {
						ArrayList<HashMap> users = (ArrayList<HashMap>) result
								.get("usersInfo");
						if (users != null) {
							for (int i = 0; i < users.size(); i++) {
								Map userInfo = users.get(i);
								String portrait = (String) userInfo.get("portrait");
								String uid = (String) userInfo.get("uid");
								String sign = (String) userInfo.get("sign");
								String nickName = (String) userInfo.get("nickname");
								// Missing fields become empty strings, so getView and
								// DetailActivity get non-null portrait, nickname and sign values.
								portrait = portrait != null ? portrait : "";
								uid = uid != null ? uid : "";
								sign = sign != null ? sign : "";
								nickName = nickName != null ? nickName : "";
								userInfoMap.put(uid, new UserInfo(uid, portrait, nickName, sign));
							}
						}
					}
					// Posted on success and failure alike, so the spinner and disabled controls
					// always recover.
					handler.postDelayed(refreshRunnable, 100);
				}
			});
		}
	}

	/**
	 * A sport is kept when the user sponsors it or its status is "0". Otherwise the first
	 * participant record pairing the user with that sport decides, and only a joined value of
	 * exactly "true" keeps it. The contains check prevents duplicate entries.
	 */
	private List<GroupSport> filterSports(List<GroupSport> groupSports) {
		List<GroupSport> list = new ArrayList<GroupSport>();
		int size = groupSports != null ? groupSports.size() : 0;
		for (int i = 0; i < size; i++) {
			String sportId = groupSports.get(i).getUid();
			String sponsorId = groupSports.get(i).getSponsorId();
			String sportStatus = groupSports.get(i).getStatus();
			if (userId.equals(sponsorId) || sportStatus.equals("0")) {
				if (!list.contains(groupSports.get(i))) {
					list.add(groupSports.get(i));
				}
				continue;
			}
			for (int j = 0; j < participants.size(); j++) {
				String participantId = participants.get(j).getUserId();
				String sId = participants.get(j).getGroupSportId();
				if (userId.equals(participantId) && sId.equals(sportId)) {
					if ("true".equals(participants.get(j).getJoined()) && !list.contains(groupSports.get(i))) {
						list.add(groupSports.get(i));
					}
					break;
				}
			}
		}
		return list;
	}

	private String formatDateTime(String dt) {
		String[] parts = dt.split("T");
		String date = parts[0];
		String time = parts[1];
		time = time.substring(0, time.lastIndexOf(":"));
		return time + "," + date;
	}

	class GsportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return visibleSports.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			view = convertView;
			// Recycled rows keep their child views, and ViewHolder.get looks them up by id inside
			// the row.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_home, null);
			}
			ImageView itemBackground = ViewHolder.get(view, R.id.item_layout_home_img);
			ImageView stateImg = ViewHolder.get(view, R.id.state_item_home_img);
			ImageView typeImg = ViewHolder.get(view, R.id.type_item_home_img);
			TextView nameText = ViewHolder.get(view, R.id.name_item_home_tv);
			TextView attendNumText = ViewHolder.get(view, R.id.attend_num_home_tv);
			TextView addressText = ViewHolder.get(view, R.id.address_item_home_tv);
			TextView timeText = ViewHolder.get(view, R.id.time_item_home_tv);

			RoundImageView[] itemImgs = new RoundImageView[4];
			itemImgs[0] = ViewHolder.get(view, R.id.avatar_1);
			itemImgs[1] = ViewHolder.get(view, R.id.avatar_2);
			itemImgs[2] = ViewHolder.get(view, R.id.avatar_3);
			itemImgs[3] = ViewHolder.get(view, R.id.avatar_4);

			String status = visibleSports.get(position).getStatus();
			String type = visibleSports.get(position).getSportType();
			String name = visibleSports.get(position).getTitle();
			String attendCount = visibleSports.get(position).getAttendCount();
			String address = visibleSports.get(position).getGatherAddr();
			timeText.setText(DateUtils.formatMinuteFromMillis(visibleSports.get(position).getPlanTime()));
			String strId = visibleSports.get(position).getUid();
			
			String sponsorId = visibleSports.get(position).getSponsorId();
			// Avatar URLs: sponsor first, then joined participants in list order, holding at most
			// four entries.
			List<String> imgList = new ArrayList<String>();
			String itemUrl = "";
			UserInfo info = userInfoMap.get(sponsorId);
			if (info != null) {
				itemUrl = info.getPortrait();
			}
			// The string "null" marks a missing portrait and is turned into the default icon
			// below.
			if (itemUrl == null || "".equals(itemUrl)) {
				itemUrl = "null";
			}
			imgList.add(itemUrl);
			for (int i = 0; i < participants.size(); i++) {
				String sportId = participants.get(i).getGroupSportId();
				if (strId.equals(sportId) && !"false".equals(participants.get(i).getJoined())) {
					UserInfo user = userInfoMap.get(participants.get(i).getUserId());
					itemUrl = "";
					if (user != null) {
						itemUrl = user.getPortrait();
					}
					if (itemUrl == null || "".equals(itemUrl)) {
						itemUrl = "null";
					}
					imgList.add(itemUrl);
				}
				// Checked after each participant, so the list stops at four entries. For example,
				// the sponsor plus five joined participants yields the sponsor and the first
				// three.
				if (imgList.size() >= 4) {
					break;
				}
			}
			// Every avatar is hidden first so recycled rows drop avatars from earlier items; then
			// the first imgList.size() are shown.
			for (int i = 0; i < 4; i++) {
				RoundImageView roundImageView = itemImgs[i];
				roundImageView.setVisibility(View.GONE);
				if (i < imgList.size()) {
					roundImageView.setVisibility(View.VISIBLE);
					itemUrl = imgList.get(i);
					if ("null".equals(itemUrl)) {
						roundImageView.setImageResource(R.drawable.icon_default);
					} else {
						ImageLoader.getInstance().displayImage(itemUrl, roundImageView);
					}
				}
			}
			// Status codes 0 to 3 and type codes 1 to 3 each map to one icon; other values leave
			// the image untouched.
			if ("0".equals(status)) stateImg.setImageResource(R.drawable.icon_state_start);
			else if ("1".equals(status)) stateImg.setImageResource(R.drawable.icon_state_going);
			else if ("2".equals(status)) stateImg.setImageResource(R.drawable.icon_state_end);
			else if ("3".equals(status)) stateImg.setImageResource(R.drawable.icon_state_cancel);
			
			if ("1".equals(type)) typeImg.setImageResource(R.drawable.icon_walk_home);
			else if ("2".equals(type)) typeImg.setImageResource(R.drawable.icon_run_home);
			else if ("3".equals(type)) typeImg.setImageResource(R.drawable.icon_ride_home);
			
			// Position 4 gives index 1, the second background.
			itemBackground.setImageResource(backgroundIds[position%3]);
			nameText.setText(name);
			attendNumText.setText("共" + attendCount + "个人参与");
			addressText.setText(address);
			return view;
		}
	}

	// ## AdapterView.OnItemClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored while the invite-code panel is open. The list position is one past
		// the visibleSports index, so position 1 opens the first sport.
		if (!joinMode) {
			GroupSport gsport = visibleSports.get(position-1);
			List<UserInfo> list = new ArrayList<UserInfo>();
			for (int i = 0; i < participants.size(); i++) {
				Participant participant = participants.get(i);
				// A participant without a cached profile is still passed along with only the uid
				// filled in.
				if (participant.getGroupSportId().equals(gsport.getUid())
						&& !"false".equals(participant.getJoined())) {
					UserInfo p = userInfoMap.get(participant.getUserId());
					if (p == null) {
						p = new UserInfo(participant.getUserId(), "", "", "");
					}
					list.add(p);
				}
			}
			Intent intent = new Intent(context, DetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gsport", gsport);
			// Sponsor and current-user profiles are added only when cached, so the detail screen
			// may receive neither.
			if (userInfoMap.containsKey(gsport.getSponsorId())) {
				bundle.putParcelable("gsport_sponsor",
						userInfoMap.get(gsport.getSponsorId()));
			}
			if (userInfoMap.containsKey(userId)) {
				bundle.putParcelable("curr_user_info",
						userInfoMap.get(userId));
			}
			bundle.putParcelableArrayList("participants",
					(ArrayList<? extends Parcelable>) list);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 隐藏输入法方法
	 */
	final void hideKeyboard() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						getActivity().getWindow().getDecorView().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Null until onServiceConnected; it gates refreshData, the loading overlay and whether
	 * bindSyncService binds again.
	 */
	DBSyncService.DBBinder syncBinder = null;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			syncBinder = (DBSyncService.DBBinder) service;
			// The first real data load happens here, once the binder is available.
			refreshData();
		}
	};

	@OnClick(R.id.btn_left_layout_title_rl)
	protected void showDialog() {
		showGroupDialog();
	}

	private void showGroupDialog() {
		// Built once and reused; the listener and window placement are set only on that first
		// creation.
		if (dialog == null) {
			dialog = new GroupSportDialog(getActivity(), R.style.ShareDialogStyle);
			dialog.setOnItemClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The window is anchored top-left, with x at zero and y at dialogTopMarginDp.
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// 注意单位
			layoutParams.x = DpPxUtil.dpToPx(getActivity(), 0);
			// 注意单位
			layoutParams.y = DpPxUtil.dpToPx(getActivity(), dialogTopMarginDp);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
	}

	/**
	 * Covers the title buttons and the list together, so the dialog, ranking and item clicks are
	 * blocked while a load or the join panel is active.
	 */
	private void setControlsEnabled(boolean enabled) {
		leftTitleLayout.setEnabled(enabled);
		rightTitleLayout.setEnabled(enabled);
		listView.setEnabled(enabled);
	}

	/**
	 * True while the invite-code panel is shown; item clicks and the panel-dismiss tap depend on
	 * it.
	 */
	boolean joinMode;

	@Override
	public void onDialogItemClick(View view) {
		switch (view.getId()) {
		case R.id.tv_new_group_sport:
			isCreating = false;
			Intent intent = new Intent(context, NewProjectActivity.class);
			intent.putExtra("flag", "create");
			startActivity(intent);
			break;
		// Slides the invite panel in from the right screen edge over 500 ms and locks the other
		// controls until the panel is dismissed or a join succeeds.
		case R.id.tv_join_group_sport:
			joinMode = true;
			isCreating = false;
			setControlsEnabled(false);
			ObjectAnimator.ofFloat(inviteCodeLayout, "translationX", ScreenUtils.getScreenWidth(context), 0)
				.setDuration(500).start();
			inviteCodeLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Runs after either case so the menu closes once a choice is made.
		if (dialog != null)
			dialog.dismiss();
	}

	@OnClick(R.id.home_loading_rl)
	protected void donothingwhileloading() {
	}

	@OnClick(R.id.btn_scan_home_img)
	protected void qrScan() {
		// Request code 0 is the one onActivityResult checks to take the scan text.
		startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == getActivity().RESULT_OK) {
				// The scanner returns its text under the "result" extra, which fills the invite
				// code field for the user to submit.
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				inviteCodeEdit.setText(result);
			}
		}
	}

	@OnClick(R.id.btn_submit_home_tv)
	protected void qrSubmit() {
		String inviteCode = inviteCodeEdit.getText().toString();
		// An empty code is rejected locally, with no network call.
		if ("".equals(inviteCode)) {
			ToastUtil.show("请输入邀请码");
			return;
		}
		submitInvitationCode(inviteCode);
		hideKeyboard();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "update" shows the loading overlay while data is reloaded. The sync-finished action
			// hides it, and both reload through refreshData.
			if ("update".equals(action)) {
				loadingLayout.setVisibility(View.VISIBLE);
				refreshData();
			}
			if ("android.intent.action.kika.product_synced".equals(action)) {
				loadingLayout.setVisibility(View.GONE);
				refreshData();
			}
		}
	};

	@OnClick(R.id.btn_right_layout_title_rl)
	protected void ranking() {
		startActivity(new Intent(getActivity(), RankingActivity.class));
	}

	private void submitInvitationCode(String code) {
		// The JSON holds the current user id and the entered code for the cloud function.
		JSONObject params = new JSONObject();
		try {
			// 设置需要传入的参数
			params.put("userId", userId);
			params.put("invitationCode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AVCloud.rpcFunctionInBackground("MakeParticipationByCode", params, new FunctionCallback() {
			@Override
			public void done(Object result, AVException e) {
				handleSubmitResult((HashMap) result, e);
			}

			public void handleSubmitResult(HashMap result, AVException e) {
				Log.e("setPartRequest", "setPartRequest===================" + result);
				if (e == null && result != null) {
					// Only 200 closes the panel and restores controls. 402, 400 and 403 each show
					// their own message and leave the panel open, and other codes show nothing.
					int resultCode = (Integer) result.get("resultCode");
					if (resultCode == 200) {
						ToastUtil.show("成功参与约伴");
						ObjectAnimator.ofFloat(inviteCodeLayout, "translationX", 0, ScreenUtils.getScreenWidth(context))
							.setDuration(500).start();
						joinMode = false;
						setControlsEnabled(true);
					} else if (resultCode == 402) {
						ToastUtil.show("已参与该约伴，无法重复参与");
					} else if (resultCode == 400) {
						ToastUtil.show("无效的邀请码，无法参与约伴");
					} else if (resultCode == 403) {
						ToastUtil.show("状态异常，无法参与该约伴");
					}
				} else {
					// Any exception or null result is reported as a network error, and the panel
					// stays open.
					if (e != null) {
						Log.e("exception",
								"makeparticipationbycode================" + e.getCode() + "---" + e.getMessage());
					}
					ToastUtil.show("网络连接出错，请检查您的网络");
				}
			}
		});
	}

}
