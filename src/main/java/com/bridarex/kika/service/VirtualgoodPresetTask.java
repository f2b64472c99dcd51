/*
 * Refreshes the bundled virtual-good presets off the main thread. It replaces the local image
 * folder with a fresh copy of the "virtualgood" asset folder, then reads the bundled JSON list and
 * writes each record through the DAO fetched in the constructor. The result reaches the optional
 * callback on the main thread through onPostExecute.
 */
package com.bridarex.kika.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.kika.utils.FileUtil;
import com.bridarex.pda.outTool.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualgoodPresetTask extends AsyncTask<Void, Void, Boolean> {
	private static final String assetDirName = "virtualgood";
	private static final String jsonFileName = "virtualgood.json";

	private static final String jsonKey = "virtualgood";
	private Context context;
	private VirtualgoodPresetCallback callback;
	private VirtualGoodDao dao;

	public static interface VirtualgoodPresetCallback {
		public void onPresetFinished(boolean success);
	}

	public VirtualgoodPresetTask(Context context,
			VirtualgoodPresetCallback callback) {
		this.context = context;
		this.callback = callback;
		dao = VirtualGoodDao.getInstance(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return importPresetData(params);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		deliverResult(success);
	}

	/**
	 * Deleting and recreating the folder before the copy drops images that are no longer in the
	 * assets. A JSONException, such as a missing "virtualgood" key, is only logged, and every path
	 * that returns gives true.
	 */
	protected Boolean importPresetData(Void... params) {
		String dirPath = FileManager.getVirtualgoodImagePath(context);
		FileHelper.deleteRecursively(dirPath);
		FileHelper.makeDirs(dirPath);
		FileManager.copyAssets(context, assetDirName, dirPath);
		String jsonInfo = FileUtil.readAssetFile(context, assetDirName + "/" + jsonFileName);
		if (!TextUtils.isEmpty(jsonInfo)) {
			try {
				JSONObject object = new JSONObject(jsonInfo);
				// The outer object is read with org.json, while the array string under the key is
				// handed to fastjson to bind into Virtualgood objects.
				String arrayInfo = object.getString(jsonKey);
				if (!TextUtils.isEmpty(arrayInfo)) {
					List<Virtualgood> list = new ArrayList<Virtualgood>(
							JSONArray
									.parseArray(arrayInfo, Virtualgood.class));

					// Records are matched by uid: a stored uid is updated and a new one is
					// inserted, so a uid listed twice ends with the later entry's values.
					for (Virtualgood item : list) {
						if (dao.getByUid(item.uid) != null) {
							dao.update(item);
						} else {
							dao.insert(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	protected void deliverResult(Boolean success) {
		if (callback != null) {
			callback.onPresetFinished(success);
		}
	}
}
