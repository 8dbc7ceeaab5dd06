/*
 * Shows a paged, pull-to-refresh list of MessageItem entries from MessageManager, with no tap
 * handling on rows. loadData clears the manager and requests the first page, building a new
 * MessageAdapter when rows come back. loadMoreData updates that adapter with every page fetched so
 * far. Both end in onLoad, which stops the refresh and load-more indicators and turns paging off
 * once the manager reports the last page.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;

import cn.quavevan.app.adapter.MessageAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.MessageItem;
import cn.quavevan.app.entity.MessageList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.MessageManager;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<MessageItem> mList;
	private MessageAdapter mAdapter;
	private MessageManager mManager;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_normal);
		mManager = new MessageManager(this);
		ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "沃传小秘书");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		// The first-page request starts before the pull listeners below are set, and onLoad
		// adjusts pull-load once it answers.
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
		mManager.clear();
		mManager.getList(new HttpCallback<GenEntity<MessageList>>() {

			@Override
			public void success(GenEntity<MessageList> t) {
				// Only success == 1 replaces the list. Otherwise the screen shows it as a failed
				// load, and onLoad still stops the header.
				if (t.getSuccess() == 1) {
					mList = t.getData().getList();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);
						// A fresh adapter on each first-page load drops any pages appended before
						// the refresh.
						mAdapter = new MessageAdapter(ListMessageActivity.this,
								mList);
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
				// A network error is shown the same way as an empty list: the list is hidden and
				// the empty image appears.
				listView.setVisibility(View.GONE);
				findViewById(R.id.progressbar).setVisibility(View.GONE);
				findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
				onLoad();
			}
		});
	}

	private void loadMoreData() {
		mManager.searchMore(new HttpCallback<GenEntity<MessageList>>() {

			@Override
			public void success(GenEntity<MessageList> t) {
				// getAllList supplies the rows, so the adapter shows every page loaded so far and
				// not just the newest one.
				mList = mManager.getAllList();
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void error(String message) {
				// A failed extra page keeps the rows already shown, reports the message, and still
				// stops the footer.
				showToast(message);
				onLoad();
			}
		});
	}

	private void onLoad() {
		// Runs after every request, so both indicators stop. Pull-to-load stays on only while the
		// manager has more pages.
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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
