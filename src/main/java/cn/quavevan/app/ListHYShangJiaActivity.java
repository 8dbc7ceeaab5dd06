/*
 * Lists HYShangJiaItem entries for one hangye_id within an area, fetched page by page through
 * HangYeShangJiaManager, and opens HYShangJiaInfoActivity for the tapped row. onCreate reads the
 * title and hangye_id from the intent and the area from the app config before initView starts the
 * first load. loadData fetches page one with those filters, loadMoreData fetches further pages,
 * and onLoad runs after each one to stop the list's indicators and to turn paging off at the last
 * page.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.quavevan.app.adapter.HYShangJiaAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HYShangJiaItem;
import cn.quavevan.app.entity.HYShangJiaList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.HangYeShangJiaManager;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import java.util.ArrayList;

public class ListHYShangJiaActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays empty unless the intent supplies a non-empty value. It is sent unchanged with every
	 * first-page request.
	 */
	private String hangye_id = "";
	/**
	 * Filled in onCreate from the config's city_id, or from a fixed default when that is empty.
	 */
	private String areaid = "";
	private ArrayList<HYShangJiaItem> mList;
	private HYShangJiaAdapter mAdapter;
	private HangYeShangJiaManager mManager;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_normal);
		mManager = new HangYeShangJiaManager(this);
		if (!ZUtil.isNullOrEmpty(getIntent().getStringExtra("title"))) {
			ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),
					getIntent().getStringExtra("title"));
		} else {
			// A missing or empty title calls goback. The rest of onCreate still runs after this
			// call, including initView and its first load.
			goback();
		}
		if (!ZUtil.isNullOrEmpty(getIntent().getStringExtra("hangye_id"))) {
			hangye_id = getIntent().getStringExtra("hangye_id");
		}
		if (!ZUtil.isNullOrEmpty(mApp.getConfig().getString("city_id"))) {
			areaid = mApp.getConfig().getString("city_id");
		} else {
			// Without a stored city_id, a fixed default area id is used, so every request carries
			// an area.
			areaid = "165";
		}
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		loadData();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The adapter's item id serves as the index into mList, so the adapter's ids must
				// match mList's order.
				int tag = (int) adapter.getAdapter()
						.getItemId(position);
				Intent intent = new Intent(ListHYShangJiaActivity.this,
						HYShangJiaInfoActivity.class);
				// The item's sid is passed to the info screen under the key "uid".
				intent.putExtra("uid", mList.get(tag).getSid());
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		mManager.clear();
		// The filters are set once in onCreate, so a pull-to-refresh repeats the same query from
		// the first page.
		mManager.getList(areaid, hangye_id,
				new HttpCallback<GenEntity<HYShangJiaList>>() {

					@Override
					public void success(GenEntity<HYShangJiaList> t) {
						// Only a success flag of 1 replaces mList. Any other flag shows the empty
						// image, and onLoad still stops the header.
						if (t.getSuccess() == 1) {
							mList = t.getData().getList();
							findViewById(R.id.progressbar).setVisibility(
									View.GONE);
							if (mList.size() != 0) {
								listView.setVisibility(View.VISIBLE);
								findViewById(R.id.img_empty).setVisibility(
										View.GONE);
								mAdapter = new HYShangJiaAdapter(
										ListHYShangJiaActivity.this, mList);
								listView.setAdapter(mAdapter);
							} else {
								listView.setVisibility(View.GONE);
								findViewById(R.id.img_empty).setVisibility(
										View.VISIBLE);
							}
						} else {
							listView.setVisibility(View.GONE);
							findViewById(R.id.progressbar).setVisibility(View.GONE);
							findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
						}
						onLoad();
					}

					@Override
					public void error(String message) {
						listView.setVisibility(View.GONE);
						findViewById(R.id.progressbar).setVisibility(View.GONE);
						findViewById(R.id.img_empty).setVisibility(
								View.VISIBLE);
						onLoad();
					}
				});
	}

	private void loadMoreData() {
		mManager.searchMore(new HttpCallback<GenEntity<HYShangJiaList>>() {

			@Override
			public void success(GenEntity<HYShangJiaList> t) {
				// Rows come from the manager's list of all pages fetched so far, not from t alone.
				mList = mManager.getAllList();
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void error(String message) {
				showToast(message);
				onLoad();
			}
		});
	}

	private void onLoad() {
		// Pull-to-load is enabled only while the manager reports more pages.
		if (mManager.isLastPage()) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
