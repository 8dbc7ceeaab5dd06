/*
 * Shows a paged list of YouHuiQuanItem through YouhuiquanManager and can open
 * AddYouhuiquanActivity to add an entry. loadData clears the manager, fetches the first page,
 * replaces mList and builds a new YouhuiquanAdapter for it. loadMoreData gets the next page and
 * hands the manager's accumulated list to the existing adapter. onLoad sets the load-more footer
 * from isLastPage and stops the header and footer. A RESULT_OK return from the add screen (request
 * code 1005) reloads the list from the first page.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.quavevan.app.adapter.YouhuiquanAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.YouHuiQuanItem;
import cn.quavevan.app.entity.YouHuiQuanList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.YouhuiquanManager;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListYouHuiQuanActivity extends BaseActivity implements View.OnClickListener {

	private XListView listView;

	private YouhuiquanAdapter mAdapter;
	private ArrayList<YouHuiQuanItem> mList;

	private YouhuiquanManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_with_topright);
		// Must exist before initView, which calls loadData at once.
		mManager = new YouhuiquanManager(this);

		ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "优惠券管理");

		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);

		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);

		// Runs before the listener is attached; its callback's onLoad later sets load-more from
		// isLastPage, replacing the true set below.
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
		// Resetting the manager first makes every full load start again from the first page.
		mManager.clear();
		mManager.getList(new HttpCallback<GenEntity<YouHuiQuanList>>() {
			@Override
			public void success(GenEntity<YouHuiQuanList> t) {
				if (t.getSuccess() == 1) {
					mList = t.getData().getList();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);
						// The adapter is created only here, and only for a non-empty first page;
						// loadMoreData's success path uses it.
						mAdapter = new YouhuiquanAdapter(ListYouHuiQuanActivity.this, mList);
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
		mManager.searchMore(new HttpCallback<GenEntity<YouHuiQuanList>>() {
			@Override
			public void success(GenEntity<YouHuiQuanList> t) {
				// getAllList returns every page fetched so far, so the adapter is given the whole
				// list again, not just the new page. The success flag is not checked.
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
		// The footer stays enabled only while the manager says more pages exist.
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
		case R.id.btn_add:
			// The request code 1005 must match the case in onActivityResult, or a new entry will
			// not trigger a reload.
			startActivityForResult(new Intent(ListYouHuiQuanActivity.this, AddYouhuiquanActivity.class), 1005);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1005:
			// Any other result code, such as a cancelled add, leaves the list as it is.
			if (resultCode == RESULT_OK) {
				// Only the progress bar is shown; the current rows stay visible until loadData's
				// callback replaces or hides them.
				findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				loadData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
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
