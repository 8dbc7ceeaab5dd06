/*
 * Builds one centered text row per entry of NAMES and gives row i the share type i + 1, so QQ is 1
 * and 朋友圈 is 4. Tapping a share row passes its type to the listener set with setOnOkListener and
 * does not dismiss the dialog itself. The 取消 row, type 5, only dismisses.
 */
package cn.quavevan.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Share chooser: QQ (1), 新浪微博 (2), 微信好友 (3), 朋友圈 (4) and 取消.
 */
public class ShareDialog extends Dialog {
	private static final String[] NAMES = { "QQ", "新浪微博", "微信好友", "朋友圈", "取消" };

	public interface OnOkListener {
		void onOk(int shareType);
	}

	private OnOkListener mListener;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 14dp of padding in pixels; the minimum width of 20 paddings comes to 280dp.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setMinimumWidth(pad * 20);
		for (int i = 0; i < NAMES.length; i++) {
			final int shareType = i + 1;
			TextView item = new TextView(context);
			item.setText(NAMES[i]);
			item.setTextSize(16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any type above 4 is treated as the cancel row, the last entry of NAMES.
					if (shareType > 4) {
						dismiss();
					} else if (mListener != null) {
						mListener.onOk(shareType);
					}
				}
			});
			layout.addView(item);
		}
		setContentView(layout);
	}

	public void setOnOkListener(OnOkListener listener) {
		mListener = listener;
	}
}
