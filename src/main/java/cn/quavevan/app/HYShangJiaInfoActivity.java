/*
 * Loads one merchant record and fills four text views from it. onCreate wires the back button and
 * reads the id from the intent. When the id is missing it leaves before any request. Otherwise
 * UserselfService fetches the record, and the callback either calls fillData or shows the server's
 * message as a toast; a network error shows its text instead.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HYShangJiaItem;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.UserselfService;
import cn.quavevan.app.util.ZUtil;

/**
 * One merchant's page: company, address, phone and description, looked up by the sid passed as
 * "uid".
 */
public class HYShangJiaInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjia_info);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		String sid = getIntent().getStringExtra("uid");
		// Without an id there is nothing to request, so the screen closes at once, and the return
		// keeps the service call from running on a finishing activity.
		if (ZUtil.isNullOrEmpty(sid)) {
			goback();
			return;
		}
		new UserselfService(this).getShangJiaInfo(sid,
				new HttpCallback<GenEntity<HYShangJiaItem>>() {

					@Override
					public void success(GenEntity<HYShangJiaItem> t) {
						if (t.getSuccess() == 1) {
							fillData(t.getData());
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

	private void fillData(HYShangJiaItem item) {
		ZUtil.setTextOfTextView(findViewById(R.id.txt_company), item.getCompany());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_address), "地址：" + item.getAddress());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_phone), "电话：" + item.getPhone());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_info), "简介：" + item.getInfo());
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
