/*
 * Shows a ranking fetched from the GetUserTopList cloud function in a ListView. initView binds an
 * adapter to the lines list. initData calls the function in the background and refills that same
 * list when the answer arrives, then tells the adapter.
 */
package com.bridarex.sport.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.bridarex.kika.R;
import com.bridarex.sport.base.BaseActivity;
import com.bridarex.sport.utils.LogTool;
import com.bridarex.sport.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分排行: the users ranked by the points gained by sport, from the cloud function
 * GetUserTopList (type 1 = sport points, unit 0 = all time).
 */
public class ScoreBoardActivity extends BaseActivity {
	private ListView scoreList;
	/**
	 * This list is the adapter's backing list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_score_board);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		scoreList = (ListView) findViewById(R.id.score_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		scoreList.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 1);
		params.put("unit", 0);
		AVCloud.callFunctionInBackground("GetUserTopList", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object result, AVException e) {
				// On an error or an empty answer the old lines stay, and only a toast tells the
				// user.
				if (e != null || result == null) {
					LogTool.e("GetUserTopList: " + e);
					ToastTool.show(ScoreBoardActivity.this, "网络故障，请先检查网络连接");
					return;
				}
				lines.clear();
				// Expects a map whose list entry holds maps with rank, nickname and integral. For
				// example, rank 1, nickname A and integral 42 become "1.  A  42K".
				for (Object o : (List<?>) ((Map<?, ?>) result).get("list")) {
					Map<?, ?> item = (Map<?, ?>) o;
					lines.add(item.get("rank") + ".  " + item.get("nickname") + "  "
							+ item.get("integral") + "K");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
