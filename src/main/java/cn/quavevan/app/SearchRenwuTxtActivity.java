/*
 * Keyword search for tasks in the saved city. Pressing the IME search key loads the first page
 * into an XListView through RenwuListByTxtManager; pull-to-refresh repeats that load, and
 * load-more appends through the manager's accumulated list. onLoad stops the indicators and
 * enables load-more only while pages remain. Tapping a task opens WapActivity on a detail URL
 * carrying the task id, the user id (or "0" when not logged in) and an MD5 code built by getCode.
 */
package cn.quavevan.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavevan.app.adapter.RenwuAdapter;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.RenwuItem;
import cn.quavevan.app.entity.RenwuList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.manager.RenwuListByTxtManager;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.Md5Util;
import cn.quavevan.app.util.ZUtil;
import cn.quavevan.app.widget.XListView;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class SearchRenwuTxtActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView emptyImg;
	private XListView listView;
	private ProgressBar mProgressBar;

	private ArrayList<RenwuItem> mList;
	private RenwuAdapter mAdapter;
	private RenwuListByTxtManager mManager;

	private String areaid = "";
	private String txt = "";
	private EditText edt_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchtxts);

		mManager = new RenwuListByTxtManager(this);
		
		// Uses the city id from config; if it is null or empty, the fixed id "165" is used.
		if(!ZUtil.isNullOrEmpty(mApp.getConfig().getString("city_id"))) {
			areaid = mApp.getConfig().getString("city_id");
		} else {
			areaid = "165";
		}
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		emptyImg = (ImageView) findViewById(R.id.img_empty);
		edt_search = (EditText) findViewById(R.id.edt_search);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		setListener();
	}

	private void setListener() {
		findViewById(R.id.txt_cancle).setOnClickListener(this);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's item id, not the click position, is used as the index into mList.
				int index = (int) parent.getAdapter()
						.getItemId(position);

				Intent intent = new Intent(SearchRenwuTxtActivity.this,
						WapActivity.class);
				// A logged-in user with a non-empty uid sends that uid; otherwise "0" is sent, and
				// the same value goes into the code.
				if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.userInfo.getUid())) {
					intent.putExtra("url",
							getWapUrl(mList.get(index).getId(),
							 Constant.userInfo.getUid()));
				}else{
					intent.putExtra("url",
							getWapUrl(mList.get(index).getId(), "0"));
				}
				intent.putExtra("title","任务详情");
				intent.putExtra("isShare",false);
				startActivity(intent);
			}
		});

		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is handled; returning false for other actions leaves them
				// to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputmanger = (InputMethodManager) edt_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// The keyword is kept in txt so pull-to-refresh repeats the same search.
					txt = v.getText().toString().trim();
					PageIsLoading();

					loadData();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void loadData() {
		// Clears the manager's paging state so the list restarts at the first page; on success,
		// mList and a new adapter replace the old ones.
		mManager.clear();

		mManager.getList(areaid, txt, new HttpCallback<GenEntity<RenwuList>>() {

			@Override
			public void success(GenEntity<RenwuList> t) {
				if (t.getSuccess() == 1) {
					mList = t.getData().getList();

					// An empty list, a success value other than 1, or a network error all show the
					// empty image.
					if (mList.size() != 0) {
						PageIsSuccess();

						mAdapter = new RenwuAdapter(
								SearchRenwuTxtActivity.this, mList);
						listView.setAdapter(mAdapter);
					} else {
						PageIsEmpty();
					}
				} else {
					PageIsEmpty();
				}

				// Runs on every outcome so the refresh indicator always stops and load-more
				// reflects the last page.
				onLoad();
			}

			@Override
			public void error(String message) {
				PageIsEmpty();
				onLoad();
			}

		});
	}

	private void loadMoreData() {
		showToast("加载更多");
		mManager.searchMore(new HttpCallback<GenEntity<RenwuList>>() {

			@Override
			public void success(GenEntity<RenwuList> t) {
				// The response itself is not read; the manager's accumulated list replaces mList
				// and the adapter's data.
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
		// Load-more is disabled once the manager reports the last page.
		if (mManager.isLastPage()) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	private void PageIsSuccess() {
		mProgressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		emptyImg.setVisibility(View.GONE);
	}

	private void PageIsLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyImg.setVisibility(View.GONE);
	}

	private void PageIsEmpty() {
		mProgressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancle:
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
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 按参数排序拼接并加盐后计算MD5校验码 */
	private static String getCode(String task_id, String uid) {
		// The device's local date in yyyy-MM-dd format, so the code changes from day to day.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		String[] paramsString = new String[] { "task_id=" + task_id,
				"today=" + date, "user_id=" + uid };
		// Sorting with a Chinese collator puts these keys in the order task_id, today, user_id;
		// for task 7 and uid 0 the joined text is "task_id=7&today=<date>&user_id=0" followed by
		// the appended constant.
		Arrays.sort(paramsString, Collator.getInstance(Locale.CHINA));

		String str = "";
		// 将数组拼接成字符串形式
		for (int i = 0; i < paramsString.length; i++) {
			// The last pair is followed by the appended constant instead of "&", with no separator
			// between them.
			if (i == paramsString.length - 1) {
				str += paramsString[i] + "YOUR_API_SALT";
			} else {
				str += paramsString[i] + "&";
			}
		}
		return Md5Util.getMD5(str);
	}

	/**
	 * The URL's query is task_id, user_id and then code, which is computed from the same task id
	 * and uid.
	 */
	private String getWapUrl(String task_id, String uid) {
		String str = "http://m.taskapp.example/taskinfo.php?";
		str += "task_id=" + task_id + "&user_id=" + uid + "&code=";
		System.out.println("任务详情url--"+str+getCode(task_id, uid));
		return str + getCode(task_id, uid);
	}
}
