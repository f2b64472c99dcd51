/*
 * Keeps one set of the sport module's three preference objects in a static instance that init
 * creates and getInstance hands out.
 */
package com.bridarex.sport.base;

import android.app.Application;

import com.bridarex.sport.utils.SharePreference;
import com.bridarex.sport.utils.TimeSharePreference;
import com.bridarex.sport.utils.UserPreference;

/**
 * The sport module's hold on the app: the host Application calls init once at start, and the
 * sport screens and services get their preference files from getInstance.
 */
public class BaseApplication {

	/**
	 * Null until init runs, so getInstance returns null if it is called before init.
	 */
	private static BaseApplication instance;

	private UserPreference userPreference;
	private SharePreference sharePreference;
	private TimeSharePreference timeSharePreference;

	public static void init(Application application) {
		// Each call replaces the instance and builds new preference objects, so anyone still
		// holding the old ones keeps separate objects.
		instance = new BaseApplication();
		// Each object is given the Application, which keeps it independent of any single screen's
		// lifetime.
		instance.userPreference = new UserPreference(application);
		instance.sharePreference = new SharePreference(application);
		instance.timeSharePreference = new TimeSharePreference(application);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public UserPreference getUserPreference() {
		return userPreference;
	}

	public SharePreference getSharePreference() {
		return sharePreference;
	}

	public TimeSharePreference getTimeSharePreference() {
		return timeSharePreference;
	}
}
