/*
 * Collects an ad title, a body and an optional photo list, posts them through ShangJiaService, and
 * returns RESULT_OK to the caller on success. Photo selection is handed to
 * RenWuChoosePhotosActivity under request code 1001. onActivityResult turns the chosen list into
 * the comma-separated strPhotos that doSubmit sends, so photos must be chosen before submitting to
 * be included.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.GuangGaoAddSuccess;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ShangJiaService;
import cn.quavevan.app.uploadp.UploadPhoto;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

import java.util.ArrayList;

public class AddGuangGaoActivity extends BaseActivity implements
		View.OnClickListener {
	private ShangJiaService mService;
	private EditText edtTitle, edtContent;
	/**
	 * These start empty, so a submit with no photos chosen sends an empty photo string.
	 */
	private String strTitle = "", strPhotos = "", strContent = "";
	private boolean isPhotoUrls = false;
	private TextView photoNum;
	private ArrayList<UploadPhoto> list_urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanggao_add);
		mService = new ShangJiaService(this);

		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		photoNum = (TextView) findViewById(R.id.txt_photo_num);
		edtTitle = (EditText) findViewById(R.id.edt_guanggao_title);
		edtContent = (EditText) findViewById(R.id.edt_guanggao_content);
		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_add_photo).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * 提交
	 */
	private void doSubmit() {
		strTitle = edtTitle.getText().toString().trim();
		strContent = edtContent.getText().toString().trim();
		// Title and body are required after trimming; photos are not.
		if (ZUtil.isNullOrEmpty(strContent) || ZUtil.isNullOrEmpty(strTitle)) {
			showToast("请填写完整资料~");
		} else {
			showProgressDialog(this, "正在添加广告...");
			mService.shangjiaAddGuanggao(Constant.userInfo.getUid(), strTitle,
					strPhotos, strContent,
					new HttpCallback<GenEntity<GuangGaoAddSuccess>>() {

						@Override
						public void success(GenEntity<GuangGaoAddSuccess> t) {
							// Only success code 1 closes the screen; any other code keeps the form
							// filled and shows the server message.
							if (t.getSuccess() == 1) {
								closeProgressDialog();
								gobackWithResult(RESULT_OK, fromIntent);
							} else {
								closeProgressDialog();
								showToast(t.getMsg());
							}
						}

						@Override
						public void error(String message) {
							closeProgressDialog();
							showToast(message);
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.btn_submit:
			doSubmit();
			break;
		case R.id.layout_add_photo:
			Intent intent = new Intent(this, RenWuChoosePhotosActivity.class);
			// Passes the current selection back so the chooser can start from it; it is null
			// before the first pick.
			intent.putExtra("list_urls", list_urls);
			startActivityForResult(intent, 1001);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				list_urls = (ArrayList<UploadPhoto>) data
						.getSerializableExtra("urls");
				isPhotoUrls = true;
				String string = "";

				// Joins the picture URLs with commas and no comma after the last, so three
				// pictures a, b, c give "a,b,c" and one gives just "a"; an empty list leaves an
				// empty string.
				for (int i = 0; i < list_urls.size(); i++) {
					if (i == list_urls.size() - 1) {
						string = string + list_urls.get(i).getPicture();
					} else {
						string = string + list_urls.get(i).getPicture() + ",";
					}
				}

				strPhotos = string;
				photoNum.setText("已上传" + list_urls.size() + "张照片");
				showToast(string);
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
