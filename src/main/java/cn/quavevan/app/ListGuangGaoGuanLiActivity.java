/*
 * Shows a paged, pull-to-refresh list of GuangGaoItem entries fetched through GuanggaoManager, and
 * lets the user open, delete or add one. loadData clears the manager and fetches the first page,
 * loadMoreData fetches the next page, and both end in onLoad, which stops the list's indicators
 * and turns paging off once the manager reports the last page. mList is shared by every handler:
 * the click and long-click listeners index into it, so it must match what the adapter shows. A
 * successful delete through ShangJiaService, or a RESULT_OK from the add screen, reloads from the
 * first page.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.quavevan.app.adapter.GuanggaoAdapter;
import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.GuangGaoItem;
import cn.quavevan.app.entity.GuangGaoList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.GuanggaoManager;
import cn.quavevan.app.service.ShangJiaService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListGuangGaoGuanLiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Current rows. It is replaced on each first-page load, and after each extra page by the
	 * manager's list of every page fetched so far.
	 */
	private ArrayList<GuangGaoItem> mList;
	private GuanggaoAdapter mAdapter;
	/**
	 * Holds the paging state read by onLoad and loadMoreData. loadData clears it before each
	 * first-page request.
	 */
	private GuanggaoManager mManager;
	private ShangJiaService mService;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_with_topright);
		mManager = new GuanggaoManager(this);
		mService = new ShangJiaService(this);
		ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "广告管理");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		// The first request starts here, before paging is switched on below. onLoad later sets
		// pull-load to match the last-page state.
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
				// The adapter's item id, not the raw position, is the index into mList, so the
				// adapter's ids must line up with mList.
				int tag = (int) adapter.getAdapter()
						.getItemId(position);
				Intent intent = new Intent(ListGuangGaoGuanLiActivity.this,
						WapActivity.class);
				intent.putExtra("title", "广告详情");
				intent.putExtra("isShare", false);
				// The item's link opens in WapActivity with sharing turned off.
				intent.putExtra("url", mList.get(tag).getLink_url());
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				int tag = (int) adapter.getAdapter()
						.getItemId(position);
				deleteGuanggao(mList.get(tag).getId());
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}

	/**
	 * Asks for confirmation first. The service is called with the current user's uid and the item
	 * id only when the positive button is pressed, and the negative button's listener does
	 * nothing.
	 */
	private void deleteGuanggao(final String id) {
		MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg("确定删除该条广告？");
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mService.deleteGuangGao(Constant.userInfo.getUid(), id,
						new HttpCallback<GenEntity<String>>() {

							@Override
							public void success(GenEntity<String> t) {
								// A success flag of 1 reloads from the first page so the deleted
								// row goes away. Any other value shows the server's message and
								// leaves the list as it is.
								if (t.getSuccess() == 1) {
									loadData();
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
		});
		dialog.show();
	}

	private void loadData() {
		mManager.clear();
		mManager.getList(new HttpCallback<GenEntity<GuangGaoList>>() {

			@Override
			public void success(GenEntity<GuangGaoList> t) {
				if (t.getSuccess() == 1) {
					// When success is not 1, the screen shows it as a failed load, and onLoad
					// still runs so the refresh header stops.
					mList = t.getData().getList();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);
						// A new adapter is built on every first-page load, so any extra pages
						// shown before are dropped from view.
						mAdapter = new GuanggaoAdapter(
								ListGuangGaoGuanLiActivity.this, mList);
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
				// The rows come from getAllList rather than from t, so the adapter gets every page
				// loaded so far.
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

	/**
	 * Runs after every request, whether it succeeds or fails, so the refresh and load-more
	 * indicators stop. Pull-to-load stays on only while the manager says more pages exist.
	 */
	private void onLoad() {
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
			Intent intent = new Intent(ListGuangGaoGuanLiActivity.this,
					AddGuangGaoActivity.class);
			// Request code 1006 ties this launch to the reload in onActivityResult.
			startActivityForResult(intent, 1006);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1006:
			// Only RESULT_OK reloads. The progress bar is shown again because loadData's callbacks
			// hide it.
			if (resultCode == RESULT_OK) {
				findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				loadData();
			}
			break;

		default:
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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
