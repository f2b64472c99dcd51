/*
 * Seeds milestone data from the app's bundled assets on an AsyncTask worker thread. The images
 * under the "milestone" asset folder are copied into the milestone image directory.
 * milestone/milestone.json is parsed, and every entry is written to the database, with an update
 * if its order already exists and an insert otherwise. The callback then receives the result on
 * the main thread.
 */
package com.bridarex.kika.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bridarex.kika.data.dao.MilestoneDao;
import com.bridarex.kika.data.model.Milestone;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.kika.utils.FileUtil;
import com.bridarex.pda.outTool.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MilestonePresetTask extends AsyncTask {

    private static final String ASSET_DIR = "milestone";
    private static final String MILESTONE_FILE = "milestone.json";
    private static final String JSON_KEY = "milestone";

    private Context context;
    private MilestoneDao milestoneDao;

    private MilestonePresetCallback callback;

    public MilestonePresetTask(Context context, MilestonePresetCallback callback) {
        this.context = context;
        this.callback = callback;
        // The DAO singleton is bound up front, so the background step only uses it.
        milestoneDao = MilestoneDao.getInstance(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return presetMilestones();
    }

    protected Boolean presetMilestones(Void... params) {

        // recreate the image directory before copying the bundled assets into it
        String milestoneDir = FileManager.getMilestoneImagePath(context);
        // Deleting first ensures images dropped from the bundled assets do not linger from an
        // earlier run.
        FileHelper.deleteRecursively(milestoneDir);
        FileHelper.makeDirs(milestoneDir);

        FileManager.copyAssets(context, ASSET_DIR, milestoneDir);

        // An empty or unreadable file skips the database step, but the images are still copied.
        String jsonString = FileUtil.readAssetFile(context, ASSET_DIR + "/" + MILESTONE_FILE);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject milestoneObject = new JSONObject(jsonString);
                // getString throws JSONException if the "milestone" key is absent, which skips the
                // whole import.
                String jsonArrayString = milestoneObject.getString(JSON_KEY);
                if (!TextUtils.isEmpty(jsonArrayString)) {
                    // fastjson maps each array element onto a Milestone. Wrapping the result in an
                    // ArrayList gives a separate list to iterate.
                    List<Milestone> milestoneList = new ArrayList<>(JSONArray.parseArray(jsonArrayString, Milestone.class));
                    for (Milestone milestone : milestoneList) {
                        // Rows are matched by order, compared as a string, so running the preset
                        // again refreshes existing milestones instead of duplicating them.
                        if (milestoneDao.getByOrder(String.valueOf(milestone.order)) != null) {
                            // update
                            milestoneDao.update(milestone);
                        } else {
                            // insert
                            milestoneDao.insert(milestone);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Parse failures are only printed, so the callback is always told true unless an exception
        // other than JSONException escapes.
        return true;
    }

    @Override
    protected void onPostExecute(Object o) {
        onImportResult((Boolean) o);
    }

    protected void onImportResult(Boolean result) {
        if (callback != null) {
            // Called on the main thread. A null callback makes the result silently ignored.
            callback.onPresetFinished(result);
        }
    }

    public interface MilestonePresetCallback {
        public void onPresetFinished(boolean result);
    }

}
