/*
 * Lists stations as plain text rows built from three parallel string lists passed in the launching
 * intent, one row per index.
 */
package com.bridarex.pda.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridarex.kika.R;
import com.bridarex.pda.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The energy stations that hold a product: one row per station, its name and position, from the
 * index-aligned extras "pname", "longtitude" and "latitude".
 */
public class ShopsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		// The three lists are read together by index, so longitudes and latitudes need at least as
		// many entries as names.
		ArrayList<String> names = getIntent().getStringArrayListExtra("pname");
		// The key is spelled "longtitude", and the sender must use the same spelling or this list
		// is absent.
		ArrayList<String> longitudes = getIntent().getStringArrayListExtra("longtitude");
		ArrayList<String> latitudes = getIntent().getStringArrayListExtra("latitude");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			// For name A, longitude 116.3 and latitude 39.9 the row reads "A  (116.3, 39.9)", with
			// two spaces before the bracket.
			rows.add(names.get(i) + "  (" + longitudes.get(i) + ", " + latitudes.get(i) + ")");
		}
		ListView list = (ListView) findViewById(R.id.shops_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
