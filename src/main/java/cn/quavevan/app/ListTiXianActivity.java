/*
 * Shows a paged list of TiXianItem loaded through TiXianManager. loadData clears the manager,
 * fetches the first page, replaces mList and builds a new TiXianAdapter for it. loadMoreData asks
 * the manager for the next page and hands its accumulated list to the existing adapter. After
 * every load, onLoad enables the load-more footer only while the manager reports more pages, and
 * stops the header and footer. mAdapter is created only by a non-empty first load, and the
 * load-more success path relies on it.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;

import cn.quavevan.app.adapter.TiXianAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.TiXianItem;
import cn.quavevan.app.entity.TiXianList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.TiXianManager;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListTiXianActivity extends BaseActivity implements View.OnClickListener {

	private XListView listView;

	private TiXianAdapter mAdapter;
	private ArrayList<TiXianItem> mList;

	private TiXianManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_normal);
		// Built before initView, because initView calls loadData straight away.
		mManager = new TiXianManager(this);

		ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "提现记录");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);

		findViewById(R.id.btn_reback).setOnClickListener(this);

		// Starts before the listener is set; when it finishes, onLoad resets the load-more flag
		// from isLastPage, overriding the true set below.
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
	}

	private void loadData() {
		// Clearing first makes the manager restart paging, so a refresh replaces the list instead
		// of adding to it.
		mManager.clear();
		mManager.getList(new HttpCallback<GenEntity<TiXianList>>() {
			@Override
			public void success(GenEntity<TiXianList> t) {
				if (t.getSuccess() == 1) {
					// The first page comes from the response itself, not from getAllList, and a
					// new adapter is built around it.
					mList = t.getData().getList();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);
						mAdapter = new TiXianAdapter(ListTiXianActivity.this, mList);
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
		showToast("加载更多");
		mManager.searchMore(new HttpCallback<GenEntity<TiXianList>>() {
			@Override
			public void success(GenEntity<TiXianList> t) {
				// The manager's accumulated list, which now includes the new page, replaces mList.
				// The success flag is not checked on this path.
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
		// Runs after every load, so a refresh that returns only the last page also turns the
		// footer off.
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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
