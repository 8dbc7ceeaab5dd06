/*
 * Displays text from a scan, passed in the "result" extra and re-decoded so Chinese characters
 * show correctly; the back button closes the screen.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class SaoMiaoResultActivity extends BaseActivity implements
		View.OnClickListener {

	private String resultString = "";

	private TextView mResultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saomiao_result);

		if (getIntent().getStringExtra("result") != null) {
			resultString = getIntent().getStringExtra("result");
		}

		initView();
		
		//因为扫描出来的中文会是乱码，所以要进行转码
		try {
			// ISO-8859-1 turns each character from 0 to 255 back into one byte, and those bytes
			// are then read as GB2312; if a charset is unsupported, the text view stays empty.
			mResultText.setText(new String (resultString.getBytes("ISO-8859-1"),"GB2312"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mResultText=(TextView)findViewById(R.id.result_text);

		setListener();
	}

	private void setListener() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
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

}
