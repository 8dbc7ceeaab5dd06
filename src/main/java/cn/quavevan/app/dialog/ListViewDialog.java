/*
 * Builds its layout in code: a centered title above a ListView, on a white column. setData
 * rebuilds the adapter from the "name" value of each map and marks the entry equal to the selected
 * map. Item clicks go to the listener the caller sets, and the click position is the index into
 * the list the caller passed to setData.
 */
package cn.quavevan.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog with a title and a list of the "name" values of its rows; the row equal to the
 * selected map is marked with "✓ ".
 */
public class ListViewDialog extends Dialog {
	private HashMap<String, String> mSelected;
	private TextView txtTitle;
	private ListView listView;

	/** The boolean is accepted for the callers' sake and not used. */
	public ListViewDialog(Context context, int theme, boolean unused,
			HashMap<String, String> selected) {
		super(context, theme);
		mSelected = selected;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 12dp of padding converted to pixels, e.g. 36 px at density 3; the column's minimum width
		// is then 24 times that, 288dp.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setMinimumWidth(pad * 24);
		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setPadding(pad, pad, pad, pad);
		txtTitle.setTextSize(18);
		listView = new ListView(context);
		layout.addView(txtTitle);
		layout.addView(listView);
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		txtTitle.setText(title);
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, String> item : data) {
			String name = item.get("name");
			// HashMap.equals compares every entry, so a different map with the same keys and
			// values is marked too, and a null selection marks nothing.
			names.add(item.equals(mSelected) ? "✓ " + name : name);
		}
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, names));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
