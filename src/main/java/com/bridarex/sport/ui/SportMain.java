/*
 * Drives a fragment's sport-entry view. attachView must be called before any other method: it
 * fetches the shared preferences, looks up the views and binds this object as their click
 * listener. Tapping the entry icon does one of two things. If no session is running today, it
 * reveals the walk/run/ride chooser with a scale animation. If a session is running, it jumps
 * straight to MapRouteActivity. Picking a sport asks for confirmation, then saves the sport type
 * in UserPreference and opens MapRouteActivity. refresh re-checks the running state for the icon,
 * and detach removes the listeners.
 */
package com.bridarex.sport.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.dbservice.IntegralGainedDbService;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.utils.DateTimeTools;
import com.bridarex.sport.utils.SharePreference;
import com.bridarex.sport.utils.TimeSharePreference;
import com.bridarex.sport.utils.UserPreference;
import com.bridarex.sport.widget.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class SportMain implements OnClickListener {

	private SharePreference sharePreference;
	private TimeSharePreference timeSharePreference;
	/**
	 * These values are what gets stored through setUserSportType when a sport is confirmed.
	 */
	private final static int SPORT_WALK = 1, SPORT_RUN = 2, SPORT_RIDE = 3;

	private ImageView enterSportImage;
	private ImageView runImage, walkImage, rideImage, turnOpenImage;
	View backgroundView;

	String text;
	String userId;
	Intent routeIntent;
	AlertDialog.Builder dialogBuilder;
	IntegralGainedDbService integralDbService;
	SportRecordDbService sportRecordDbService;
	UserPreference userPreference;

	AlertDialog sportDialog = null;

	private CustomProgressDialog progressDialog;

	private View rootView;

	/**
	 * A weak reference keeps this helper from holding the fragment alive, so every use checks
	 * get() for null first.
	 */
	WeakReference<Fragment> fragmentRef;

	private Context appContext;

	public SportMain(Fragment fragment) {
		fragmentRef = new WeakReference<Fragment>(fragment);
		// The fragment must already be attached to an activity here, or getActivity() returns null
		// and this line throws.
		appContext = fragment.getActivity().getApplicationContext();
	}

	public void attachView(View rootView) {
		this.rootView = rootView;
		userPreference = BaseApplication.getInstance().getUserPreference();
		sharePreference = BaseApplication.getInstance().getSharePreference();
		timeSharePreference = BaseApplication.getInstance()
				.getTimeSharePreference();
		findViews();
		bindListeners();
	}

	/**
	 * Unbinds the same five views bound in bindListeners, so it is only valid after attachView.
	 */
	public void detach() {
		clearListeners();
	}

	/**
	 * Re-evaluates the running state, for example after a session ends elsewhere, and swaps the
	 * entry icon to match.
	 */
	public void refresh() {
		updateEnterIcon();
	}

	protected void findViews() {
		enterSportImage = (ImageView) rootView
				.findViewById(R.id.iv_enter_sport);
		backgroundView = rootView.findViewById(R.id.bg);
		runImage = (ImageView) rootView.findViewById(R.id.k_unrun);
		walkImage = (ImageView) rootView.findViewById(R.id.k_unwalk);
		rideImage = (ImageView) rootView.findViewById(R.id.k_unride);
		turnOpenImage = (ImageView) rootView.findViewById(R.id.turn_open);
	}

	protected void bindListeners() {
		enterSportImage.setOnClickListener(this);
		backgroundView.setOnClickListener(this);
		runImage.setOnClickListener(this);
		walkImage.setOnClickListener(this);
		rideImage.setOnClickListener(this);

		// Requires a current user to exist, since getUid is called on the returned object
		// directly.
		userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
		integralDbService = IntegralGainedDbService.getInstance(appContext);
		sportRecordDbService = SportRecordDbService.getInstance(appContext);

		updateEnterIcon();
	}

	protected void updateEnterIcon() {
		if (isSportRunning()) {
			enterSportImage.setImageResource(R.drawable.kika_sporting);
		} else {
			enterSportImage.setImageResource(R.drawable.kika_app_icon);
		}
	}

	protected void clearListeners() {
		enterSportImage.setOnClickListener(null);
		backgroundView.setOnClickListener(null);
		runImage.setOnClickListener(null);
		walkImage.setOnClickListener(null);
		rideImage.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_enter_sport:
			resetBackgrounds();
			if (!isSportRunning()) {

				backgroundView.setVisibility(View.VISIBLE);
				// The animation scales from 0 to full size on both axes, pivoting at the view's
				// own bottom-right corner (1 relative to self). With an 800 ms duration and
				// fillAfter, the icons stay at full size afterwards. One animation instance is
				// shared by the four images, so they grow together.
				ScaleAnimation animation = new ScaleAnimation(0.0f, 1f, 0.0f,
						1f, ScaleAnimation.RELATIVE_TO_SELF, 1,
						ScaleAnimation.RELATIVE_TO_SELF, 1);
				animation.setDuration(800);
				animation.setFillAfter(true);
				// 将这个 animation 设置到 相应的 ImageView 中
				runImage.setAnimation(animation);
				walkImage.setAnimation(animation);
				rideImage.setAnimation(animation);
				turnOpenImage.setAnimation(animation);
			} else {
				// If the fragment has been collected or detached, tapping the icon during a
				// session does nothing.
				if (fragmentRef != null && fragmentRef.get() != null) {
					Intent intent = new Intent();
					intent.putExtra("fromReason", "MainActivity");
					intent.setClass(fragmentRef.get().getActivity(),
							MapRouteActivity.class);
					fragmentRef.get().getActivity().startActivity(intent);
				}
			}
			break;
		case R.id.k_unride:
			resetBackgrounds();
			showStartDialog(SPORT_RIDE);
			break;
		case R.id.k_unwalk:
			resetBackgrounds();
			showStartDialog(SPORT_WALK);
			break;
		case R.id.k_unrun:
			resetBackgrounds();
			showStartDialog(SPORT_RUN);
			break;
		// Only the background view reaches this branch among the bound views, so tapping outside
		// the choices hides the chooser.
		default:
			backgroundView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void showStartDialog(final int sportType) {
		if (fragmentRef != null && fragmentRef.get() != null) {
			dialogBuilder = new AlertDialog.Builder(fragmentRef.get()
					.getActivity());
			dialogBuilder.setTitle("是否开始运动")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							backgroundView.setVisibility(View.INVISIBLE);
						}
					})
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							routeIntent = new Intent(fragmentRef.get()
									.getActivity(), MapRouteActivity.class);
							// The sport type is saved before the route activity starts, so it is
							// already stored when that activity opens.
							userPreference.setUserSportType(sportType);
							fragmentRef.get().getActivity()
									.startActivity(routeIntent);
							backgroundView.setVisibility(View.INVISIBLE);
						}
					});
			sportDialog = dialogBuilder.create();
			// Taps outside the dialog do not close it; only a button or a cancel does.
			sportDialog.setCanceledOnTouchOutside(false);
			sportDialog.show();
		}
	}

	private void resetBackgrounds() {
		// Restores the unselected drawables on all three choices before any further action.
		runImage.setBackgroundResource(R.drawable.k_unrun_img);
		walkImage.setBackgroundResource(R.drawable.k_unwalk_img);
		rideImage.setBackgroundResource(R.drawable.k_unride_img);
	}

	protected boolean isSportRunning() {
		// A session counts as running only if it is not finished and its stored date equals today.
		// For example, an unfinished session dated yesterday counts as not running. getUserRunDate
		// must not return null, since equals is called on it.
		return !userPreference.getUserFinish()
				&& userPreference.getUserRunDate()
						.equals(DateTimeTools.getTodayDate());
	}
}
