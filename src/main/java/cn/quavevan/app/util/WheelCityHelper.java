package cn.quavevan.app.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.entity.LianDongProvince;

/**
 * Province / city / district picker: three wheels, each listing the children of the row chosen
 * in the wheel before it.
 */
public class WheelCityHelper {

	public interface onWheelIndexListener {
		/** name joins the chosen names with spaces; id is the deepest chosen id. */
		void onOK(String name, String id);
	}

	public static void showWheelDialog(Context context, String title,
			final ArrayList<LianDongProvince> provinces, final onWheelIndexListener listener) {
		LinearLayout layout = new LinearLayout(context);
		final NumberPicker[] pickers = new NumberPicker[3];
		for (int i = 0; i < pickers.length; i++) {
			pickers[i] = new NumberPicker(context);
			pickers[i].setWrapSelectorWheel(false);
			pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			layout.addView(pickers[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		fill(pickers, 0, provinces);
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (picker == pickers[0]) {
					fill(pickers, 1, chosen(pickers, 0, provinces).getList());
				} else {
					fill(pickers, 2, chosen(pickers, 1, provinces).getList());
				}
			}
		};
		pickers[0].setOnValueChangedListener(change);
		pickers[1].setOnValueChangedListener(change);
		new MyAlertDialog(context).builder().setTitle(title).setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = "", id = "";
						for (int level = 0; level < pickers.length; level++) {
							LianDongProvince item = chosen(pickers, level, provinces);
							if (item != null) {
								name += (level == 0 ? "" : " ") + item.getName();
								id = item.getId();
							}
						}
						listener.onOK(name, id);
					}
				}).show();
	}

	/** The row chosen at this level, or null when the level has no rows. */
	private static LianDongProvince chosen(NumberPicker[] pickers, int level,
			ArrayList<LianDongProvince> list) {
		for (int i = 0; i <= level; i++) {
			if (list == null || list.isEmpty()) {
				return null;
			}
			LianDongProvince item = list.get(pickers[i].getValue());
			if (i == level) {
				return item;
			}
			list = item.getList();
		}
		return null;
	}

	/** Shows the list's names in the wheel at this level (one blank row when empty) and refills the wheels below. */
	private static void fill(NumberPicker[] pickers, int level, ArrayList<LianDongProvince> list) {
		if (level >= pickers.length) {
			return;
		}
		int size = list == null ? 0 : list.size();
		String[] names = new String[Math.max(size, 1)];
		names[0] = " ";
		for (int i = 0; i < size; i++) {
			names[i] = list.get(i).getName();
		}
		NumberPicker picker = pickers[level];
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		fill(pickers, level + 1, size == 0 ? null : list.get(0).getList());
	}
}
