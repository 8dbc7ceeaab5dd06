/*
 * Wraps a plain Dialog built from dialog_alert. builder() must run first, because it inflates the
 * view and sets every field the other methods use. Each setter fills one part, makes it visible
 * and returns this so calls chain. Buttons wrap the caller's listener so the dialog closes after
 * it runs, and show() adds a default 确定 button when neither button was set.
 */
package cn.quavevan.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.quavevan.app.R;

/**
 * Builder-style alert: title, message, optional input field or custom view, and up to two
 * buttons that run their listener and then close the dialog.
 */
public class MyAlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView txtTitle, txtMsg;
	private EditText edtResult;
	private FrameLayout layoutView;
	private Button btnNeg, btnPos;

	public MyAlertDialog(Context context) {
		mContext = context;
	}

	public MyAlertDialog builder() {
		// Inflated without a parent; setContentView on the new Dialog attaches it, and each
		// builder() call makes a fresh view and dialog.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		edtResult = (EditText) view.findViewById(R.id.edt_result);
		layoutView = (FrameLayout) view.findViewById(R.id.layout_view);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	/** Shows an input field with this hint; its text is read back with getResult(). */
	public MyAlertDialog setEditHintText(String hint) {
		edtResult.setHint(hint);
		edtResult.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Reads the field at call time, so calling it inside a button listener gives the text entered
	 * before that click closes the dialog.
	 */
	public String getResult() {
		return edtResult.getText().toString();
	}

	public MyAlertDialog setView(View view) {
		// A View can have only one parent; one still attached elsewhere is detached first, since
		// addView would otherwise throw IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		layoutView.addView(view);
		layoutView.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btnPos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btnNeg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		// With neither button visible there would be no button to close the dialog; the added 确定
		// has a null listener and only dismisses.
		if (btnPos.getVisibility() != View.VISIBLE && btnNeg.getVisibility() != View.VISIBLE) {
			setPositiveButton("确定", null);
		}
		mDialog.show();
	}
}
