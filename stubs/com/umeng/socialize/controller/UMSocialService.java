package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's controller (a share, not served by any registry): keeps the
 * text and media it is handed (one media per content class; null clears them) and counts
 * openShare calls; it opens no panel and sends nothing. getLast() returns the controller used last.
 */
public class UMSocialService {
	private static UMSocialService last;

	private final SocializeConfig config = new SocializeConfig();
	private final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();
	private String shareContent;
	private int openCount;
	private Activity lastActivity;

	UMSocialService() {
	}

	public static UMSocialService getLast() {
		return last;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		last = this;
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(UMediaObject media) {
		last = this;
		if (media == null) {
			shareMedia.clear();
			return;
		}
		for (int i = 0; i < shareMedia.size(); i++) {
			if (shareMedia.get(i).getClass() == media.getClass()) {
				shareMedia.set(i, media);
				return;
			}
		}
		shareMedia.add(media);
	}

	/** The media kept, in the order their classes were first handed. */
	public List<UMediaObject> getShareMedia() {
		return new ArrayList<UMediaObject>(shareMedia);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		last = this;
		lastActivity = activity;
		openCount++;
	}

	public int getOpenCount() {
		return openCount;
	}

	public Activity getLastActivity() {
		return lastActivity;
	}
}
