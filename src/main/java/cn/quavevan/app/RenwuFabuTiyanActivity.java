/*
 * A form activity creates a task or edits an existing one, and always submits it with the fixed
 * type argument "2". When the Intent carries "task_id", the task is fetched through RenwuService
 * and its values prefill both the fields and the form. Photos, areas and the coupon are picked in
 * child activities launched with request codes 1001–1003. onActivityResult stores their results in
 * the string fields that doSubmit sends. A successful submit opens RenwuJieSuanActivity with code
 * 1004, and when that returns RESULT_OK this screen passes RESULT_OK on through gobackWithResult.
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

public class RenwuFabuTiyanActivity extends BaseActivity implements View.OnClickListener {

	private RenwuService mService;

	private RenwuGetInfo mInfo;

	private EditText edtPriceOne;
	private EditText edtPriceShare;
	private EditText edtRenwuInfo;
	private EditText edtRenwuTitle;
	private EditText edtRenwuNum;
	private EditText edtRenwuUrl;
	private TextView areaType;
	private TextView photoNum;
	private TextView youhuiquanId;

	/**
	 * These mirror what doSubmit sends, with photo and area ids held as comma-joined strings; they
	 * start empty so a new, untouched form submits empty values.
	 */
	private String strRenwuTitle = "";
	private String strPriceShare = "";
	private String strPriceOne = "";
	private String strRenwuNum = "";
	private String strRenwuUrl = "";
	private String strRenwuInfo = "";
	private String strRenwuPhotos = "";
	private String strRenwuAreaIds = "";
	private String yhq_id = "";
	private String[] areaIds;

	private Intent intent;
	private ArrayList<UploadPhoto> list_urls;

	private String searchType = "";
	private String lat = "";
	private String lng = "";
	private RenwuUpLoad mRenwu;

	/**
	 * Set true when a photo result arrives or an area result is accepted; isAreaIds goes back to
	 * false when the area picker returns no ids and no coordinates.
	 */
	private boolean isPhotoUrls = false;
	private boolean isAreaIds = false;

	private String task_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_fabu_tiyan);
		mService = new RenwuService(this);
        // Read before initView because setListener, called from there, checks it to decide whether
        // to load an existing task; getStringExtra gives null when the extra is absent.
        task_id = getIntent().getStringExtra("task_id");
		initView();
	}

	private void initView() {
		areaType = (TextView) findViewById(R.id.txt_area_type);
		photoNum = (TextView) findViewById(R.id.txt_photo_num);
		youhuiquanId = (TextView) findViewById(R.id.txt_yhq_id);

		edtPriceOne = (EditText) findViewById(R.id.edt_price_one);
		edtPriceShare = (EditText) findViewById(R.id.edt_price_share);
		edtRenwuInfo = (EditText) findViewById(R.id.edt_renwu_info);
		edtRenwuTitle = (EditText) findViewById(R.id.edt_renwu_title);
		edtRenwuNum = (EditText) findViewById(R.id.edt_renwu_num);
		edtRenwuUrl = (EditText) findViewById(R.id.edt_renwu_rul);
		setListener();
	}

	private void setListener() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_add_photo).setOnClickListener(this);
		findViewById(R.id.layout_youhuiquan).setOnClickListener(this);
		findViewById(R.id.layout_areas).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

        // The load runs only when editing, and only after the listeners are attached.
        if(!ZUtil.isNullOrEmpty(task_id)){
            getData();
        }
	}

	private void getData(){
		// The request is asynchronous: success value 1 means the data is usable, and any other
		// value shows the server message.
		mService.getRenWuInfoDetail(Constant.userInfo.getUid(), task_id, new HttpCallback<GenEntity<RenwuGetInfo>>() {
			@Override
			public void success(GenEntity<RenwuGetInfo> t) {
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

	/**
	 * Loaded values go into the same fields doSubmit sends, so a photo, area, coupon or location
	 * that is left unchanged is resubmitted as loaded.
	 */
	private void setData(){
	    strRenwuTitle = mInfo.getTitle();
		strPriceShare = mInfo.getPrice_share();
		strPriceOne = mInfo.getPrice_one();
		strRenwuNum = mInfo.getTask_num();
		strRenwuUrl = mInfo.getLink_url();
		strRenwuInfo = mInfo.getMiaoshu();
		strRenwuPhotos = mInfo.getPictures();
        // The raw string is kept for submitting, while the parsed list lets the photo picker open
        // with the existing pictures.
        list_urls = pictureString2List(mInfo.getPictures());
		strRenwuAreaIds = mInfo.getAreaid();
		yhq_id = mInfo.getYhq_id();
		searchType = mInfo.getSearchtype();
		lat = mInfo.getLat();
		lng = mInfo.getLng();
		fillData();
	}

	private void fillData() {
		// Type "1" shows city selection; any other value shows coordinate selection.
		areaType.setText(searchType.equals("1") ? "已按城市选择" : "已按坐标选择");
		photoNum.setText("已上传" + list_urls.size() + "张照片");
		// A coupon id of "0" counts the same as no coupon.
		if (!ZUtil.isNullOrEmpty(yhq_id) && !yhq_id.equals("0")) {
			youhuiquanId.setText("已选择优惠券");
		}
		edtRenwuTitle.setText(strRenwuTitle);
		edtPriceShare.setText(strPriceShare);
		edtPriceOne.setText(strPriceOne);
		edtRenwuNum.setText(strRenwuNum);
		edtRenwuUrl.setText(strRenwuUrl);
		edtRenwuInfo.setText(strRenwuInfo);
	}

	/**
	 * Splits on commas into one UploadPhoto per entry, in order, so the example string gives four
	 * photos; null or empty input gives an empty list. The result is also stored in list_urls.
	 */
	private ArrayList<UploadPhoto> pictureString2List(String pics) {
		//比如：1111,212,12121,1233
		list_urls = new ArrayList<UploadPhoto>();
		String[] p = ZUtil.isNullOrEmpty(pics) ? new String[0] : pics.split(",");
		for(int i =0;i<p.length;i++){
			UploadPhoto uploadPhoto = new UploadPhoto();
			uploadPhoto.setPicture(p[i]);
			list_urls.add(uploadPhoto);
		}
		return list_urls;
	}

	/**
	 * Edit texts are read only here; the other values come from setData or onActivityResult, and
	 * unused parameters get empty strings.
	 */
	private void doSubmit() {
		strRenwuTitle = edtRenwuTitle.getText().toString().trim();
		strPriceShare = edtPriceShare.getText().toString().trim();
		strPriceOne = edtPriceOne.getText().toString().trim();
		strRenwuNum = edtRenwuNum.getText().toString().trim();
		strRenwuUrl = edtRenwuUrl.getText().toString().trim();
		strRenwuInfo = edtRenwuInfo.getText().toString().trim();
		mService.shangjiaUploadRenwu(Constant.userInfo.getUid(), strRenwuTitle, "2", strPriceOne, strRenwuNum, yhq_id,
				strRenwuUrl, strRenwuInfo, strRenwuPhotos, searchType, strRenwuAreaIds, lat, lng, "", "",
				strPriceShare, "",task_id, new HttpCallback<GenEntity<RenwuUpLoad>>() {

					@Override
					public void success(GenEntity<RenwuUpLoad> t) {
						if (t.getSuccess() == 1) {
							mRenwu = t.getData();
							// The returned task travels as the serializable "Renwu" extra; code
							// 1004 lets onActivityResult close this screen once the next one
							// succeeds.
							Intent intent = new Intent(RenwuFabuTiyanActivity.this, RenwuJieSuanActivity.class);
							intent.putExtra("Renwu", mRenwu);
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
			this.goback();
			break;
		case R.id.btn_submit:
			doSubmit();
			break;
		case R.id.layout_add_photo:
			intent = new Intent(RenwuFabuTiyanActivity.this, RenWuChoosePhotosActivity.class);
			// The current list is passed in so the picker starts from the photos already chosen;
			// it returns them under "urls".
			intent.putExtra("list_urls", list_urls);
			startActivityForResult(intent, 1001);
			break;
		case R.id.layout_youhuiquan:
			startActivityForResult(new Intent(this, RenWuChooseYHQActivity.class), 1003);
			break;
		case R.id.layout_areas:
			startActivityForResult(new Intent(this, RenWuAreaActivity.class), 1002);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each code matches one launch above, and any result other than RESULT_OK leaves the state
		// unchanged.
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				list_urls = (ArrayList<UploadPhoto>) data.getSerializableExtra("urls");
				isPhotoUrls = true;
				// Joins with no trailing comma: pictures "a" and "b" give "a,b", and an empty list
				// gives "".
				String string = "";
				for (int i = 0; i < list_urls.size(); i++) {
					if (i == list_urls.size() - 1) {
						string = string + list_urls.get(i).getPicture();
					} else {
						string = string + list_urls.get(i).getPicture() + ",";
					}

				}
				strRenwuPhotos = string;
				photoNum.setText("已上传" + list_urls.size() + "张照片");
			}
			break;
		case 1002:
			if (resultCode == RESULT_OK) {
				if (data.getStringArrayExtra("areaIds") != null) {
					areaIds = data.getStringArrayExtra("areaIds");
					String string = "";
					for (int i = 0; i < areaIds.length; i++) {
						if (i == areaIds.length - 1) {
							string = string + areaIds[i];
						} else {
							string = string + areaIds[i] + ",";
						}
					}
					strRenwuAreaIds = string;
					// With no ids and an empty combined lat+lng text, the break keeps the previous
					// type and coordinates, though strRenwuAreaIds has already been emptied.
					if (areaIds.length == 0 && ZUtil.isNullOrEmpty(data.getStringExtra("lat") + data.getStringExtra("lng"))) {
						isAreaIds = false;
						break;
					}
				} else {
					strRenwuAreaIds = "";
				}
				// Reached when ids were returned, when the ids extra was missing, or when ids were
				// empty but coordinates exist.
				searchType = data.getStringExtra("type");
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				isAreaIds = true;

				// The label follows the type first and then falls back to "请选择" when the chosen
				// type lacks data: type "1" with no ids, or type "2" with empty coordinates.
				areaType.setText(searchType.equals("1") ? "已按城市选择" : "已按坐标选择");
				if (ZUtil.isNullOrEmpty(strRenwuAreaIds) && searchType.equals("1")) {
					areaType.setText("请选择");
				}
				if (ZUtil.isNullOrEmpty(lat + lng) && searchType.equals("2")) {
					areaType.setText("请选择");
				}
				// Double.MIN_VALUE marks a latitude that was never picked
				if (!ZUtil.isNullOrEmpty(lat)) {
					if(Double.parseDouble(lat) == Double.MIN_VALUE){
						areaType.setText("请选择");
					}
				}
			}
			break;
		case 1003:
			if (resultCode == RESULT_OK) {
				// The id is stored even when empty, but the label changes only for a non-empty id.
				yhq_id = data.getStringExtra("yhq_id");
				if (!ZUtil.isNullOrEmpty(yhq_id)) {
					youhuiquanId.setText("已选择优惠券");
				}
			}
			break;
		case 1004:
			if (resultCode == RESULT_OK) {
				gobackWithResult(RESULT_OK, fromIntent);
			}
			break;
		default:
			break;
		}
		// The superclass receives every result after the local handling.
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
