/*
 * Lets the user pick task areas from a server list, or use the device's last known position, and
 * returns the choice. loadData fills a multiple-choice list with area names while mList keeps the
 * matching items, so list position i is index i in mList. doSubmit turns the checked positions
 * into area ids. doLocation asks GPS first and then the network provider for a last known fix.
 * Both end with RESULT_OK and an intent carrying "type", "lat" and "lng".
 */
package cn.quavevan.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.RenwuService;

import java.util.ArrayList;

/**
 * Where a task is shown: either the checked task areas (type "1", "areaIds") or the current
 * position (type "2", "lat"/"lng"; Double.MIN_VALUE when there is none).
 */
public class RenWuAreaActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Runs parallel to the adapter's rows; doSubmit looks ids up by checked position, so this list
	 * and the adapter must always be replaced together.
	 */
	private ArrayList<HangYeItem> mList = new ArrayList<HangYeItem>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_area);
		listView = (ListView) findViewById(R.id.listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		new RenwuService(this).getTaskAreaList(new HttpCallback<GenEntity<ArrayList<HangYeItem>>>() {

			@Override
			public void success(GenEntity<ArrayList<HangYeItem>> t) {
				if (t.getSuccess() == 1) {
					mList = t.getData();
					ArrayList<String> names = new ArrayList<String>();
					for (HangYeItem item : mList) {
						names.add(item.getName());
					}
					listView.setAdapter(new ArrayAdapter<String>(RenWuAreaActivity.this,
							android.R.layout.simple_list_item_multiple_choice, names));
				} else {
					showToast(t.getMsg());
				}
			}

			@Override
			public void error(String message) {
				showToast(message);
			}
		});
	}

	/** 按所选区域 */
	private void doSubmit() {
		ArrayList<String> ids = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Walks mList rather than the sparse array, so a check on position 2 yields
		// mList.get(2).getId(); the null test covers a list with no recorded checks.
		for (int i = 0; i < mList.size(); i++) {
			if (checked != null && checked.get(i)) {
				ids.add(mList.get(i).getId());
			}
		}
		if (ids.size() == 0) {
			showToast("请至少选择一个区域");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("type", "1");
		intent.putExtra("areaIds", ids.toArray(new String[ids.size()]));
		// Empty lat and lng keep the same keys as the location result, so the caller reads one
		// intent shape for both types.
		intent.putExtra("lat", "");
		intent.putExtra("lng", "");
		gobackWithResult(RESULT_OK, intent);
	}

	/** 按当前位置 */
	private void doLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// getLastKnownLocation throws SecurityException when location permission is missing; that
		// case is handled like having no fix.
		try {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			location = null;
		}
		Intent intent = new Intent();
		intent.putExtra("type", "2");
		if (location != null) {
			intent.putExtra("lat", String.valueOf(location.getLatitude()));
			intent.putExtra("lng", String.valueOf(location.getLongitude()));
		} else {
			showToast("未能获取当前位置");
			// With no fix the coordinates are sent as Double.MIN_VALUE strings and the result is
			// still RESULT_OK, so that value is how the caller tells a missing position.
			intent.putExtra("lat", String.valueOf(Double.MIN_VALUE));
			intent.putExtra("lng", String.valueOf(Double.MIN_VALUE));
		}
		gobackWithResult(RESULT_OK, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.btn_location:
			doLocation();
			break;
		case R.id.btn_submit:
			doSubmit();
			break;
		}
	}
}
