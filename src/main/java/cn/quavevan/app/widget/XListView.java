package cn.quavevan.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a drag down from the top row) and a "加载更多" footer that loads
 * the next page when tapped or when the list is scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** Distance in pixels the first row must be dragged down to start a refresh. */
	private static final int PULL_DISTANCE = 80;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderText, mFooterText;
	private boolean mPullRefresh = true, mPullLoad = true;
	private boolean mRefreshing, mLoading;
	private float mDownY = -1;
	private String mRefreshTime;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each text sits in a wrapper so that hiding the text collapses the row to zero height.
		mHeaderText = addRow(context, true);
		mFooterText = addRow(context, false);
		mHeaderText.setVisibility(View.GONE);
		mFooterText.setText("加载更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView addRow(Context context, boolean header) {
		LinearLayout wrapper = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 20, 0, 20);
		wrapper.addView(text, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(wrapper, null, false);
		} else {
			addFooterView(wrapper, null, false);
		}
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("加载更多");
	}

	/** Labels the last refresh; shown in the header on the next pull. */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	private void startRefresh() {
		if (!mPullRefresh || mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderText.setText(mRefreshTime == null ? "正在刷新..."
				: "正在刷新...  上次更新：" + mRefreshTime);
		mHeaderText.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** True when the first row is shown whole; the header above it may be hidden (no height). */
	private boolean atTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() <= getHeaderViewsCount()
				&& getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && atTop()
					&& ev.getRawY() - mDownY > PULL_DISTANCE) {
				startRefresh();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (isTouchEvent && deltaY < 0 && atTop()) {
			startRefresh();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1
				&& !atTop()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
