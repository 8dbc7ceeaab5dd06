/*
 * Shows one of two ranking lists of PaiHangItem, switched by the txt_left and txt_right tabs.
 * setSelector records the tab in isUser, shows the progress bar and starts either loadDataUser
 * (UserselfService.getUserTop) or loadDataShang (ShangJiaService.getShangJiaTop). Each callback
 * replaces mList with the result and builds a new adapter for it. An empty result, a failed call
 * or a success flag other than 1 shows img_empty instead. Pull-to-refresh reloads whichever tab
 * isUser names, and load-more is switched off.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavevan.app.adapter.PaiHangShangAdapter;
import cn.quavevan.app.adapter.PaiHangUserAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.PaiHangItem;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ShangJiaService;
import cn.quavevan.app.service.UserselfService;
import cn.quavevan.app.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListPaiHangActivity extends BaseActivity implements View.OnClickListener {

	private XListView listView;
	private TextView txt_left, txt_right;
	private PaiHangUserAdapter mAdapterUser;
	private PaiHangShangAdapter mAdapterShang;
	private LinearLayout layout_selector;

	/**
	 * Replaced whole by each successful load of either tab, never appended to, so it holds
	 * whichever tab's result arrived last.
	 */
	private ArrayList<PaiHangItem> mList;

	private UserselfService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_paihang);
		// Must be set before initView, because initView's setSelector(1) calls loadDataUser at
		// once, and that method uses mService.
		mService = new UserselfService(this);
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		txt_left = (TextView) findViewById(R.id.txt_left);
		txt_right = (TextView) findViewById(R.id.txt_right);
		layout_selector = (LinearLayout) findViewById(R.id.layout_selector);

		findViewById(R.id.btn_reback).setOnClickListener(this);
		txt_right.setOnClickListener(this);
		txt_left.setOnClickListener(this);

		// Starts the first request for the user tab before the XListView listener is attached, so
		// refresh settings are applied while that request is in flight.
		setSelector(1);

		// Load-more stays off for this screen; if it were enabled, onLoadMore would only show a
		// toast and fetch nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads the current tab without calling PageIsLoading, so the old rows
				// stay on screen until the callback replaces them.
				if (isUser) {
					loadDataUser();
				} else {
					loadDataShang();

				}
			}

			@Override
			public void onLoadMore() {
				showToast("排行榜只显示前十名哦~");
			}
		});

		setListener();
	}

	private void setListener() {

	}

	/**
	 * Starts true to match the setSelector(1) call in initView, and only setSelector changes it;
	 * onRefresh reads it to pick the service.
	 */
	private boolean isUser = true;

	private void loadDataUser() {

		mService.getUserTop(new HttpCallback<GenEntity<ArrayList<PaiHangItem>>>() {
			@Override
			public void success(GenEntity<ArrayList<PaiHangItem>> t) {
				// If the success flag is not 1, the screen shows it as a failed load.
				if (t.getSuccess() == 1) {
					mList = t.getData();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					// The progress bar is already hidden above, so an empty list only has to swap
					// the list for img_empty.
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);

						// A fresh adapter is built on every load rather than updating the old one,
						// so nothing from the other tab's data is carried over.
						mAdapterUser = new PaiHangUserAdapter(ListPaiHangActivity.this, mList);
						listView.setAdapter(mAdapterUser);
					} else {
						listView.setVisibility(View.GONE);
						findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
					}
				} else {
					listView.setVisibility(View.GONE);
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
				}

				// Called on every path, including empty and failed results, so the pull-refresh
				// header always stops.
				onLoad();
			}

			@Override
			public void error(String message) {
				// The message is not shown, and the screen looks the same as for a success flag
				// other than 1.
				listView.setVisibility(View.GONE);
				findViewById(R.id.progressbar).setVisibility(View.GONE);
				findViewById(R.id.img_empty).setVisibility(View.VISIBLE);

				onLoad();
			}
		});
	}

	/**
	 * Mirrors loadDataUser, but it builds a new ShangJiaService for each call and fills
	 * PaiHangShangAdapter.
	 */
	private void loadDataShang() {
		new ShangJiaService(this).getShangJiaTop(new HttpCallback<GenEntity<ArrayList<PaiHangItem>>>() {
			@Override
			public void success(GenEntity<ArrayList<PaiHangItem>> t) {
				if (t.getSuccess() == 1) {
					mList = t.getData();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					if (mList.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.img_empty).setVisibility(View.GONE);
						mAdapterShang = new PaiHangShangAdapter(ListPaiHangActivity.this, mList);
						listView.setAdapter(mAdapterShang);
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

	/**
	 * Stops both the header and the footer, then sets the fixed refresh-time label passed here.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Leaves only the progress bar visible, so switching tabs hides the previous tab's rows until
	 * the new callback runs.
	 */
	private void PageIsLoading() {
		findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		findViewById(R.id.img_empty).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected still goes through setSelector, so it reloads
		// that tab.
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.txt_left:
			setSelector(1);

			break;
		case R.id.txt_right:
			setSelector(2);
			break;
		}

	}

	/**
	 * With 1 the user tab is selected, and with 2 the other tab; layout_selector's selected flag
	 * is false for 1 and true for 2. Any other value changes nothing and loads nothing.
	 */
	private void setSelector(int num) {
		switch (num) {
		case 1:// user
			layout_selector.setSelected(false);
			txt_left.setSelected(true);
			txt_right.setSelected(false);
			isUser = true;
			PageIsLoading();
			loadDataUser();

			break;
		case 2:// shang
			layout_selector.setSelected(true);
			txt_left.setSelected(false);
			txt_right.setSelected(true);
			isUser = false;
			PageIsLoading();
			loadDataShang();

			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Unregisters this activity from the default EventBus before the superclass teardown runs.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
