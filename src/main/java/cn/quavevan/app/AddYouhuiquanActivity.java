/*
 * Builds a record from form fields, a type picked from a list dialog, start and end dates picked
 * in a wheel dialog, and an optional photo, then posts it through ShangJiaService. The photo comes
 * from the gallery or the camera via onActivityResult and is previewed by showPhoto. submitPhoto
 * uploads it first, and the upload's success callback fills strPicture before calling doAllSubmit.
 * Without a photo, submitPhoto goes straight to doAllSubmit with an empty picture. listData is
 * shared: the type dialog reloads it from BaseService, while doAddPhoto overwrites it with the two
 * photo-source entries.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.dialog.ListViewDialog;
import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.LoadImage;
import cn.quavevan.app.entity.ScreenInfo;
import cn.quavevan.app.entity.WheelMain;
import cn.quavevan.app.entity.YouHuiQuanAddSuccess;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.BaseService;
import cn.quavevan.app.service.ShangJiaService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.JudgeDate;
import cn.quavevan.app.util.PicUtil;
import cn.quavevan.app.util.StringHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AddYouhuiquanActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes matched in onActivityResult: the camera uses 11 and the gallery uses 10.
	 */
	private static final int REQUEST_CAMERA = 11;
	private static final int REQUEST_PICK = 10;
	private EditText edtAddress, edtName, edtPhone;
	private ShangJiaService mService;
	private EditText edtTitle, edtPrice, edtUseInfo;
	/**
	 * strStartTime and strEndTime are set only by the date dialog's save button and are never read
	 * back from the text views, so both dates must be saved there before the submit check passes.
	 */
	private String strTitle = "", strPrice = "", strStartTime = "",
			strEndTime = "", strUseInfo = "", strPicture = "",
			strAddress = "", strName = "", strPhoneNum = "";
	/**
	 * Holds the image to upload: either the camera target set in doAddPhoto or the gallery file
	 * that showPhoto puts in its place.
	 */
	private File tempOutFile;
	private ImageView imgPhoto;
	private TextView youhuiquanType, startTime, endTime;

	/**
	 * Index into BaseService.getYouHuiQuanList(); doAllSubmit sends it as a decimal string, so the
	 * third entry sends "2".
	 */
	private int yhqType = 0;
	HashMap<String, String> hashItem;
	private String strYhqType;
	private ArrayList<HashMap<String, String>> listData;
	WheelMain wheelMain;
	/**
	 * Used to parse the shown date text when the picker reopens, matching the pattern checked by
	 * JudgeDate.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set only in showPhoto and never reset. It decides whether submitPhoto uploads first.
	 */
	private boolean hasPhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiquan_add);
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
		startTime = (TextView) findViewById(R.id.txt_start_time);
		endTime = (TextView) findViewById(R.id.txt_end_time);
		youhuiquanType = (TextView) findViewById(R.id.txt_yhq_type);
		imgPhoto = (ImageView) findViewById(R.id.img_photo);
		edtTitle = (EditText) findViewById(R.id.edt_title);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		edtUseInfo = (EditText) findViewById(R.id.edt_use_info);
		edtAddress = (EditText) findViewById(R.id.edt_address);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtPhone = (EditText) findViewById(R.id.edt_phonenum);
		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		imgPhoto.setOnClickListener(this);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_yhq_type).setOnClickListener(this);
		findViewById(R.id.layout_start_time).setOnClickListener(this);
		findViewById(R.id.layout_end_time).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.img_photo:
			doAddPhoto();
			break;
		case R.id.btn_submit:
			submitPhoto();
			break;
		case R.id.layout_yhq_type:
			listData = BaseService.getYouHuiQuanList();
			strYhqType = youhuiquanType.getText().toString();
			// Re-syncs yhqType with the label shown; if the label matches no name, yhqType keeps
			// its previous value, which starts at 0.
			for (int i = 0; i < listData.size(); i++) {
				if (listData.get(i).get("name").equals(strYhqType)) {
					yhqType = i;
					break;
				}
			}
			// The entry at yhqType is passed to the dialog as its current selection.
			final ListViewDialog listViewDialog = new ListViewDialog(this,
					R.style.dialog_center, false, listData.get(yhqType));
			listViewDialog.setTitle("请选择优惠券类型");
			listViewDialog.setData(listData);
			listViewDialog
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							HashMap<String, String> map = listData
									.get(position);
							yhqType = position;
							youhuiquanType.setText(map.get("name"));
							listViewDialog.dismiss();
						}
					});
			listViewDialog.show();
			break;
		case R.id.layout_start_time:
			doTimePicker(1);
			break;
		case R.id.layout_end_time:
			doTimePicker(2);
			break;
		}

	}

	private void doAddPhoto() {
		// The directory under external storage is requested on every open; mkdirs leaves an
		// existing directory as it is.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/Monph/Repair/");
		dir.mkdirs();// 创建文件夹
		// tempOutFile is reset to the camera target before the choice is made, so the camera
		// writes there and REQUEST_CAMERA previews the same path.
		tempOutFile = new File(dir, "temp_photo.jpg");
		System.out.println(tempOutFile.getAbsolutePath());
		// Replaces the shared listData with the two source options; position 0 opens the gallery
		// and position 1 opens the camera.
		listData = new ArrayList<HashMap<String, String>>();
		hashItem = new HashMap<String, String>();
		hashItem.put("name", "从相册中选取");
		listData.add(hashItem);
		hashItem = new HashMap<String, String>();
		hashItem.put("name", "使用拍照拍照");
		listData.add(hashItem);

		final ListViewDialog photoDialog = new ListViewDialog(this,
				R.style.dialog_center, false, null);
		photoDialog.setTitle("选择图片");
		photoDialog.setData(listData);
		photoDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				photoDialog.dismiss();
				switch (position) {
				case 0:
					// 相册选择
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					// Asks only for JPEG content that can be opened as a stream.
					getImage.setType("image/jpeg");
					startActivityForResult(getImage, REQUEST_PICK);
					break;
				case 1:
					// 拍照
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempOutFile));
					startActivityForResult(getImageByCamera, REQUEST_CAMERA);
					break;
				}
			}
		});
		photoDialog.show();

	}

	private void submitPhoto() {
		strTitle = edtTitle.getText().toString().trim();
		strPrice = edtPrice.getText().toString().trim();
		strUseInfo = edtUseInfo.getText().toString().trim();
		strAddress = edtAddress.getText().toString().trim();
		strName = edtName.getText().toString().trim();
		strPhoneNum = edtPhone.getText().toString().trim();
		// Every text field and both dates are required; the photo is not.
		if (StringHelper.isNullOrEmpty(strTitle)
				|| StringHelper.isNullOrEmpty(strPrice)
				|| StringHelper.isNullOrEmpty(strStartTime)
				|| StringHelper.isNullOrEmpty(strUseInfo)
				|| StringHelper.isNullOrEmpty(strEndTime)
				|| StringHelper.isNullOrEmpty(strAddress)
				|| StringHelper.isNullOrEmpty(strName)
				|| StringHelper.isNullOrEmpty(strPhoneNum)) {
			Toast.makeText(getApplicationContext(), "先看看您是不是漏填了什么？",
					Toast.LENGTH_SHORT).show();
		} else {
			if (hasPhoto) {
				showProgressDialog(this, "正在上传图片...");
				mService.uploadYouHuiQuanPhoto(Constant.userInfo.getUid(),
						tempOutFile, new HttpCallback<GenEntity<LoadImage>>() {
							@Override
							public void success(GenEntity<LoadImage> t) {
								// A code other than 1 stops here with the progress dialog closed,
								// so once a photo was chosen no record is posted without its
								// picture.
								if (t.getSuccess() != 1) {
									closeProgressDialog();
									showToast(t.getMsg());
									return;
								}
								// The progress dialog stays open here; doAllSubmit's
								// showProgressDialog reuses it and only changes its message.
								strPicture = t.getData().getPic_url();
								showToast(t.getMsg());
								doAllSubmit();
							}

							@Override
							public void error(String message) {
								closeProgressDialog();
								showToast("上传失败：" + message);
							}
						});
			} else {
				doAllSubmit();
			}

		}
	}

	private void doAllSubmit() {
		showProgressDialog(this, "正在添加优惠券...");
		// Arguments in order: uid, title, type index, price, start, end, use info, picture URL,
		// address, name and phone; strPicture is empty when no photo was uploaded.
		mService.shangjiaAddYouhuiquan(Constant.userInfo.getUid(), strTitle,
				yhqType + "", strPrice, strStartTime, strEndTime, strUseInfo,
				strPicture, strAddress, strName, strPhoneNum,
				new HttpCallback<GenEntity<YouHuiQuanAddSuccess>>() {

					@Override
					public void success(GenEntity<YouHuiQuanAddSuccess> t) {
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

	/**
	 * which selects the field: 1 is the start date and 2 is the end date; any other value opens
	 * the dialog but saves nothing.
	 */
	private void doTimePicker(final int which) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(
				R.layout.dialog_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = "";
		if (which == 1) {
			time = startTime.getText().toString().trim();
		} else if (which == 2) {
			time = endTime.getText().toString().trim();
		}
		Calendar calendar = Calendar.getInstance();
		// Opens the wheel on the date already shown when that text matches yyyy-MM-dd; otherwise
		// the calendar keeps the current date.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March yields 2 here.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);

		MyAlertDialog dialog = new MyAlertDialog(this)
				.builder()
				.setTitle("选择日期")
				.setView(timepickerview)
				.setNegativeButton("取消", new View.OnClickListener() {
					// Cancel has an empty handler, so both date strings stay as they were.
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (which == 1) {
					// The value from wheelMain.getTime is both stored and shown, and the shown
					// text is what the next opening of the picker parses.
					strStartTime = wheelMain.getTime();
					startTime.setText(strStartTime);
				} else if (which == 2) {
					strEndTime = wheelMain.getTime();
					endTime.setText(strEndTime);
				}
			}
		});
		dialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK:
			if (resultCode == RESULT_OK) {
				try {
					// Resolves the picked URI to a file path through the MediaStore DATA column.
					// Any failure along the way is caught, printed and told, and the preview stays
					// as it was.
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(originalUri, proj,
							null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					File file = new File(img_path);
					showPhoto(file);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("读取照片失败");
				}
			}
			break;
		case REQUEST_CAMERA:
			// The camera wrote into tempOutFile through EXTRA_OUTPUT, so that path is previewed; a
			// cancelled capture leaves the earlier preview and flag unchanged.
			if (resultCode == RESULT_OK) {
				showPhoto(tempOutFile);
			}
			break;
		}
	}

	/**
	 * Decodes a scaled bitmap through PicUtil with 100 by 100 arguments for the preview, and makes
	 * file the one that submitPhoto uploads.
	 */
	private void showPhoto(File file) {
		Bitmap myBitmap = PicUtil.getimage(file.getAbsolutePath(), 100f, 100f);
		imgPhoto.setImageBitmap(myBitmap);
		tempOutFile = file;
		hasPhoto = true;
	}

}
