/*
 * Lets a merchant create or edit a promotion task. onCreate reads an optional task_id. When one is
 * present, getData fetches the task, setData copies it into the string fields, and fillData shows
 * it in the form. The photo, region and coupon pickers are opened with request codes 1001 to 1003,
 * and onActivityResult writes their results into the same shared fields. doSubmit reads the form
 * and sends everything through RenwuService. On success it opens the settlement screen with code
 * 1004, and an OK result from that screen closes this one with RESULT_OK.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.RenwuGetInfo;
import cn.quavevan.app.entity.RenwuUpLoad;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.RenwuService;
import cn.quavevan.app.uploadp.UploadPhoto;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

import java.util.ArrayList;

/**
 * 商家端，发布任务-------------推广任务
 */
public class RenwuFabuTuiGuangActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtRenwuTitle, edtPriceRead, edtPriceAll, edtRenwuUrl, edtRenwuInfo, edtPriceClick, edtPriceShare;
	private TextView photoNum, areaType, youhuiquanId, txtCboxClick, txtCboxShare;

	/**
	 * These values are sent by doSubmit. Photos and area ids are kept as comma-joined strings, and
	 * they start empty so a new task submits blanks for anything never chosen.
	 */
	private String strRenwuTitle = "", strPriceShare = "", strPriceClick = "", strPriceRead = "", strPriceAll = "",
			strRenwuUrl = "", strRenwuInfo = "", strRenwuPhotos = "", strRenwuAreaIds = "";
	private String[] areaIds;
	private ArrayList<UploadPhoto> list_urls;
	private Intent intent;
	/**
	 * searchType "1" shows the by-city wording, and any other value shows the by-coordinate
	 * wording, as in fillData and onActivityResult.
	 */
	private String lat = "", lng = "", yhq_id = "", searchType = "";// 地址坐标,优惠券id,按城市还是按坐标选择
	private boolean isPhotoUrls = false, isAreaIds = false;// 是否修改过地址、选择新图片
	private RenwuService mService;
	private RenwuUpLoad mRenwu;
	private RenwuGetInfo mInfo;
	private String task_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_fabu_tuiguang);
		mService = new RenwuService(this);
		// This is null when the screen is opened without the extra, and it is passed unchanged to
		// the upload call in doSubmit.
		task_id = getIntent().getStringExtra("task_id");

		initView();
	}

	private void initView() {
		areaType = (TextView) findViewById(R.id.txt_area_type);
		photoNum = (TextView) findViewById(R.id.txt_photo_num);
		youhuiquanId = (TextView) findViewById(R.id.txt_yhq_id);
		txtCboxClick = (TextView) findViewById(R.id.txt_cbox_click);
		txtCboxShare = (TextView) findViewById(R.id.txt_cbox_share);
		edtPriceRead = (EditText) findViewById(R.id.edt_price_look);
		edtPriceClick = (EditText) findViewById(R.id.edt_price_click);
		edtPriceShare = (EditText) findViewById(R.id.edt_price_share);
		edtPriceAll = (EditText) findViewById(R.id.edt_price_all);
		edtRenwuInfo = (EditText) findViewById(R.id.edt_renwu_info);
		edtRenwuTitle = (EditText) findViewById(R.id.edt_renwu_title);
		edtRenwuUrl = (EditText) findViewById(R.id.edt_renwu_rul);
		// Starts with neither price option selected, both price inputs disabled and both cleared.
		changeCheckbox(null);
		setListener();
	}

	private void setListener() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_add_photo).setOnClickListener(this);
		findViewById(R.id.layout_youhuiquan).setOnClickListener(this);
		findViewById(R.id.layout_areas).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		txtCboxClick.setOnClickListener(this);
		txtCboxShare.setOnClickListener(this);
		// Only an existing task is loaded, and the form is filled asynchronously when the response
		// arrives.
		if (!ZUtil.isNullOrEmpty(task_id))
			getData();
	}

	private void getData() {
		mService.getRenWuInfoDetail(Constant.userInfo.getUid(), task_id, new HttpCallback<GenEntity<RenwuGetInfo>>() {

			@Override
			public void success(GenEntity<RenwuGetInfo> t) {
				// A success value of 1 carries the task data; any other value only shows the
				// server's message.
				if (t.getSuccess() == 1) {
					mInfo = t.getData();
					setData();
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

	private void setData() {
		strRenwuTitle = mInfo.getTitle();
		strPriceShare = mInfo.getPrice_share();
		strPriceRead = mInfo.getPrice_look();
		strPriceClick = mInfo.getPrice_click();

		strRenwuUrl = mInfo.getLink_url();
		strPriceAll = mInfo.getFee_task();
		strRenwuInfo = mInfo.getMiaoshu();
		strRenwuPhotos = mInfo.getPictures();
		// pictureString2List already assigns list_urls itself, so this assignment stores the same
		// list. For example, "a.jpg,b.jpg" gives two UploadPhoto entries.
		list_urls = pictureString2List(mInfo.getPictures());
		strRenwuAreaIds = mInfo.getAreaid();
		yhq_id = mInfo.getYhq_id();
		searchType = mInfo.getSearchtype();
		lat = mInfo.getLat();
		lng = mInfo.getLng();
		fillData();
	}

	private void fillData() {
		areaType.setText(searchType.equals("1") ? "已按城市选择" : "已按坐标选择");
		photoNum.setText("已上传" + list_urls.size() + "张照片");
		// An empty id or "0" counts as no coupon, and the label is left as it was.
		if (!ZUtil.isNullOrEmpty(yhq_id) && !yhq_id.equals("0"))
			youhuiquanId.setText("已选择优惠券");
		edtRenwuTitle.setText(strRenwuTitle);
		edtPriceRead.setText(strPriceRead);
		edtPriceAll.setText(strPriceAll);
		edtRenwuUrl.setText(strRenwuUrl);
		edtRenwuInfo.setText(strRenwuInfo);
		// Only one price option is restored, and the click price wins when both are present.
		// setText must follow changeCheckbox because changeCheckbox clears both inputs.
		if (!ZUtil.isNullOrEmpty(strPriceClick)) {
			changeCheckbox(txtCboxClick);
			edtPriceClick.setText(strPriceClick);
		} else if (!ZUtil.isNullOrEmpty(strPriceShare)) {
			changeCheckbox(txtCboxShare);
			edtPriceShare.setText(strPriceShare);
		} else {
			changeCheckbox(null);
		}

	}

	/**
	 * Overwrites the list_urls field as well as returning it. An empty string gives no entries.
	 */
	private ArrayList<UploadPhoto> pictureString2List(String pics) {
		list_urls = new ArrayList<UploadPhoto>();
		// Splitting on commas means "a,b,c" yields three photos, while null or "" yields none.
		String[] parts = ZUtil.isNullOrEmpty(pics) ? new String[0] : pics.split(",");
		for (int i = 0; i < parts.length; i++) {
			UploadPhoto uploadPhoto = new UploadPhoto();
			uploadPhoto.setPicture(parts[i]);
			list_urls.add(uploadPhoto);
		}
		return list_urls;
	}

	/**
	 * tv:为点击的view，为null时则全部取消选中
	 * */
	private void changeCheckbox(TextView tv) {
		if (tv == null) {
			txtCboxClick.setSelected(false);
			txtCboxShare.setSelected(false);
			edtPriceClick.setEnabled(false);
			edtPriceShare.setEnabled(false);
		} else {
			// Tapping the selected option turns it off. Tapping the other option deselects both
			// first, so at most one option is ever selected.
			if (tv.isSelected()) {
				tv.setSelected(false);
			} else {
				txtCboxClick.setSelected(false);
				txtCboxShare.setSelected(false);
				tv.setSelected(true);

			}
			// Only the input matching the tapped option can be enabled, and only while that option
			// is selected.
			if (tv == txtCboxClick) {
				edtPriceClick.setEnabled(tv.isSelected());
				edtPriceShare.setEnabled(false);
			} else if (tv == txtCboxShare) {
				edtPriceClick.setEnabled(false);
				edtPriceShare.setEnabled(tv.isSelected());
			}
		}
		// Both inputs are cleared on every call, so switching or toggling an option discards any
		// price already typed.
		ZUtil.setTextOfEditText(edtPriceShare, "");
		ZUtil.setTextOfEditText(edtPriceClick, "");
	}

	/**
	 * 数据提交
	 */
	private void doSubmit() {
		strRenwuTitle = edtRenwuTitle.getText().toString().trim();
		// The price of an unselected option is sent as "", so at most one of the share and click
		// prices is non-empty.
		strPriceShare = txtCboxShare.isSelected() ? edtPriceShare.getText().toString().trim() : "";
		strPriceRead = edtPriceRead.getText().toString().trim();
		strPriceClick = txtCboxClick.isSelected() ? edtPriceClick.getText().toString().trim() : "";
		strPriceAll = edtPriceAll.getText().toString().trim();
		strRenwuUrl = edtRenwuUrl.getText().toString().trim();
		strRenwuInfo = edtRenwuInfo.getText().toString().trim();
		// Photos, areas, search type and coordinates come from the picker results or from the
		// loaded task, not from the form fields.
		mService.shangjiaUploadRenwu(Constant.userInfo.getUid(), strRenwuTitle, "1", "", "", yhq_id, strRenwuUrl,
				strRenwuInfo, strRenwuPhotos, searchType, strRenwuAreaIds, lat, lng, strPriceRead, strPriceClick,
				strPriceShare, strPriceAll, task_id, new HttpCallback<GenEntity<RenwuUpLoad>>() {

					@Override
					public void success(GenEntity<RenwuUpLoad> t) {
						if (t.getSuccess() == 1) {
							mRenwu = t.getData();
							Intent intent = new Intent(RenwuFabuTuiGuangActivity.this, RenwuJieSuanActivity.class);
							intent.putExtra("Renwu", mRenwu);
							// The result of this request arrives in onActivityResult under code
							// 1004.
							startActivityForResult(intent, 1004);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.btn_submit:// 发布任务
			doSubmit();
			break;
		case R.id.layout_add_photo:
			intent = new Intent(this, RenWuChoosePhotosActivity.class);
			// The picker receives the current photo list, which is whatever setData or an earlier
			// pick last stored.
			intent.putExtra("list_urls", list_urls);
			startActivityForResult(intent, 1001);
			break;
		case R.id.layout_youhuiquan:
			startActivityForResult(new Intent(this, RenWuChooseYHQActivity.class), 1003);
			break;
		case R.id.layout_areas:
			startActivityForResult(new Intent(this, RenWuAreaActivity.class), 1002);
			break;
		case R.id.txt_cbox_click:
			changeCheckbox(txtCboxClick);
			break;
		case R.id.txt_cbox_share:
			changeCheckbox(txtCboxShare);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:// 选择图片
			if (resultCode == RESULT_OK) {
				list_urls = (ArrayList<UploadPhoto>) data.getSerializableExtra("urls");
				isPhotoUrls = true;
				String photos = "";
				// The ids are joined with commas and no trailing comma, so pictures p1, p2 and p3
				// become "p1,p2,p3".
				for (int i = 0; i < list_urls.size(); i++) {
					if (i == list_urls.size() - 1)
						photos += list_urls.get(i).getPicture();
					else
						photos += list_urls.get(i).getPicture() + ",";
				}
				strRenwuPhotos = photos;
				photoNum.setText("已上传" + list_urls.size() + "张照片");
			}
			break;
		case 1002:// 选择地区
			if (resultCode == RESULT_OK) {
				// When no area array is returned, the ids are cleared and the type and coordinates
				// are still read below.
				if (data.getStringArrayExtra("areaIds") != null) {
					areaIds = data.getStringArrayExtra("areaIds");
					String areaIdsStr = "";
					for (int i = 0; i < areaIds.length; i++) {
						if (i == areaIds.length - 1)
							areaIdsStr += areaIds[i];
						else
							areaIdsStr += areaIds[i] + ",";
					}
					strRenwuAreaIds = areaIdsStr;
					// An empty area list with no coordinates exits early. This leaves searchType,
					// lat, lng and the label unchanged, although strRenwuAreaIds has already
					// become "".
					if (areaIds.length == 0 && ZUtil.isNullOrEmpty(data.getStringExtra("lat") + data.getStringExtra("lng"))) {
						isAreaIds = false;
						break;
					}
				} else {
					strRenwuAreaIds = "";
				}
				searchType = data.getStringExtra("type");
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				isAreaIds = true;
				// The label is set from the type first, and the checks below replace it with the
				// prompt when the chosen type has no usable data.
				areaType.setText(searchType.equals("1") ? "已按城市选择" : "已按坐标选择");
				if (ZUtil.isNullOrEmpty(strRenwuAreaIds) && searchType.equals("1"))
					areaType.setText("请选择");
				if (ZUtil.isNullOrEmpty(lat + lng) && searchType.equals("2"))
					areaType.setText("请选择");
				// A latitude that parses to Double.MIN_VALUE also shows the prompt.
				if (!ZUtil.isNullOrEmpty(lat) && Double.parseDouble(lat) == Double.MIN_VALUE)
					areaType.setText("请选择");
			}
			break;
		case 1003:// 选择优惠券
			if (resultCode == RESULT_OK) {
				yhq_id = data.getStringExtra("yhq_id");
				// An empty coupon id keeps the previous label but still overwrites yhq_id.
				if (!ZUtil.isNullOrEmpty(yhq_id)) {
					youhuiquanId.setText("已选择优惠券");
				}
			}
			break;
		case 1004:// 创建任务，并支付
			if (resultCode == RESULT_OK) {
				// A successful settlement closes this screen with RESULT_OK for whichever screen
				// opened it.
				gobackWithResult(RESULT_OK, fromIntent);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
