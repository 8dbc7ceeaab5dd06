package cn.quavevan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.quavevan.app.R;

/**
 * Shared list adapter: holds the rows (a null list counts as empty), uses the position as item id
 * and shows each row in item_row with a title and an optional info line.
 */
public abstract class BaseListAdapter<X> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<X> mList;

	public BaseListAdapter(Context context, ArrayList<X> list) {
		mContext = context;
		mList = list;
	}

	public void setData(ArrayList<X> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public X getItem(int position) {
		return mList.get(position);
	}

	/** The position, which the screens use as the index into their own list. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_row, parent, false);
		}
		X item = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(getTitle(position, item));
		String info = getInfo(item);
		TextView txtInfo = (TextView) convertView.findViewById(R.id.txt_info);
		txtInfo.setText(info);
		txtInfo.setVisibility(info == null ? View.GONE : View.VISIBLE);
		return convertView;
	}

	protected abstract String getTitle(int position, X item);

	/** The second line of the row, or null for none. */
	protected String getInfo(X item) {
		return null;
	}
}
