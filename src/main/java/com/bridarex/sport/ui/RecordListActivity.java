/*
 * Lists the logged-in user's stored sport records, read through SportRecordDbService, as one
 * formatted text line each in a plain ListView. onCreate sets the layout first, then initView
 * finds the list, and only then does initData fill it, because initData needs recordList to be
 * set.
 */
package com.bridarex.sport.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.sport.base.BaseActivity;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.entities.SportRecord;
import com.bridarex.sport.utils.DateTimeTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的记录: the current user's sport records, newest first, one line each.
 */
public class RecordListActivity extends BaseActivity {
	/**
	 * Indexed by sport type. Index 0 and any type outside 1 to 3 show an empty name.
	 */
	private static final String[] SPORT_NAMES = { "", "步行", "跑步", "骑行" };

	private ListView recordList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		recordList = (ListView) findViewById(R.id.record_list);
	}

	@Override
	protected void initData() {
		String userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
		List<String> lines = new ArrayList<String>();
		for (SportRecord r : SportRecordDbService.getInstance(this).getSportRecords(userId)) {
			int type = r.getSportType();
			// The line holds the start time, the sport name, the distance in km to two places and
			// the active time. For example, 3456.7 m from 07:05:00 to 07:40:30 with no pause gives
			// "3.46KM  00:35:30".
			lines.add(String.format(Locale.US, "%s  %s  %.2fKM  %s", r.getStartTime(),
					type > 0 && type < SPORT_NAMES.length ? SPORT_NAMES[type] : "",
					r.getDistance() / 1000f,
					DateTimeTools.getDuration(DateTimeTools.parseDate(r.getEndTime()),
							DateTimeTools.parseDate(r.getStartTime()), r.getPauseTime())));
		}
		recordList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, lines));
	}
}
