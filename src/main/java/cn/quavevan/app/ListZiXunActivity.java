/*
 * Shows a paged list of GuangGaoItem through ZiXunManager and opens a tapped item in WapActivity.
 * loadData clears the manager, fetches the first page, replaces mList and builds a new
 * GuanggaoAdapter for it. loadMoreData gets the next page and hands the manager's accumulated list
 * to that adapter. After each load, onLoad turns the load-more footer on or off from isLastPage
 * and stops the header and footer. Row taps read from mList, which holds the first page or, after
 * load-more, every page fetched so far.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.quavevan.app.adapter.GuanggaoAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.GuangGaoItem;
import cn.quavevan.app.entity.GuangGaoList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.ZiXunManager;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListZiXunActivity extends BaseActivity implements View.OnClickListener {

	private XListView listView;

	private GuanggaoAdapter mAdapter;
	private ArrayList<GuangGaoItem> mList;

	private ZiXunManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_normal);
		// Created before initView, whose loadData call uses it at once.
		mManager = new ZiXunManager(this);

		ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "示例资讯");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);

		findViewById(R.id.btn_reback).setOnClickListener(this);

		// Begins the first fetch before the listeners are set; onLoad in its callback decides the
		// real load-more state.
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
		// Rows are mapped through the adapter's item id rather than the raw position. The id is
		// cast to int and used as the index into mList, so it must match mList positions.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = (int) parent.getAdapter().getItemId(position);

				Intent intent = new Intent(ListZiXunActivity.this, WapActivity.class);
				intent.putExtra("title", "资讯详情");
				// The share flag is always true, and the share title and picture come from the
				// tapped item, together with its link_url as "url".
				intent.putExtra("isShare", true);
				intent.putExtra("shareTitle", mList.get(index).getTitle());
				intent.putExtra("sharePic", mList.get(index).getPicture());

				intent.putExtra("url", mList.get(index).getLink_url());
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		// Clearing the manager first makes a refresh begin again at the first page instead of
		// appending.
		mManager.clear();
		mManager.getList(new HttpCallback<GenEntity<GuangGaoList>>() {
			@Override
			public void success(GenEntity<GuangGaoList> t) {
				if (t.getSuccess() == 1) {
					mList = t.getData().getList();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);
						// The adapter is created only for a non-empty first page, and load-more
						// later reuses it through setData.
						mAdapter = new GuanggaoAdapter(ListZiXunActivity.this, mList);
						listView.setAdapter(mAdapter);
					} else {
						listView.setVisibility(View.GONE);
						findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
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
				findViewById(R.id.img_empty).setVisibility(View.VISIBLE);

				onLoad();
			}
		});

	}

	private void loadMoreData() {
		mManager.searchMore(new HttpCallback<GenEntity<GuangGaoList>>() {
			@Override
			public void success(GenEntity<GuangGaoList> t) {
				// mList now holds every page fetched so far, which keeps row-tap indexes valid for
				// the newly added rows. The success flag is not checked here.
				mList = mManager.getAllList();
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();

				onLoad();
			}

			// A failure is told, and onLoad stops the load-more footer.
			@Override
			public void error(String message) {
				showToast(message);
				onLoad();
			}
		});
	}

	private void onLoad() {
		// Evaluated after every load, so reaching the last page through a refresh or a load-more
		// hides the footer.
		if (mManager.isLastPage()) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		// Sets the fixed refresh-time label passed here.
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Unregisters from the default EventBus before the superclass teardown runs.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
