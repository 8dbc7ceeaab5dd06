/*
 * Collects an application to become a merchant and submits it in one or two network steps. The
 * user picks company or individual type, a region from a wheel dialog built from a JSON asset, and
 * an industry returned by a picker activity, fills four text fields, and may add a licence or ID
 * photo from the gallery or camera. On submit, the agreement toggle must be selected; with a
 * photo, the file is uploaded first and its returned URL is stored in license before submitContent
 * posts every field, otherwise submitContent runs directly. The pickers and callbacks fill the
 * shared fields cityid, hangye_id, license and type, which submission later reads, and a
 * successful reply replaces Constant.userInfo and closes the screen.
 */
package cn.quavevan.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.dialog.ListViewDialog;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.LianDongProvince;
import cn.quavevan.app.entity.LoadImage;
import cn.quavevan.app.entity.UserInfo;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PassportService;
import cn.quavevan.app.service.UserselfService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.GsonHelper;
import cn.quavevan.app.util.PicUtil;
import cn.quavevan.app.util.StringHelper;
import cn.quavevan.app.util.WheelCityHelper;
import cn.quavevan.app.util.ZUtil;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申请成为商家
 * 
 * */
public class BecomeShangActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reused holder for the intents that open the industry picker and the agreement page.
	 */
	private Intent intent = null;

	private TextView txt_city, txt_company, txt_personal, txt_hangye,txt_xieyi;
	private EditText edt_company, edt_info, edt_phone, edt_address;
	private ImageView img_photo;
	private ImageButton ibtn_xieyi;
	private TextView txt_img_word;
	/**
	 * Rebuilt for each entry of the photo-source dialog in doAddPhoto and used only there.
	 */
	HashMap<String, String> hashItem;
	/* 上传用的图片 */
	private static final int REQUEST_PICK = 10;// 相册选图标记
	private static final int REQUEST_CAMERA = 11;// 相机拍照标记
	/**
	 * Points at the camera target set in doAddPhoto until showPhoto replaces it with the chosen
	 * file, which is the file that gets uploaded.
	 */
	private File tempOutFile;// 上传文件的路径

	/**
	 * Only showPhoto sets this, and it decides whether submitLicense uploads before posting the
	 * form.
	 */
	private boolean hasPhoto = false;// 判断是否完成用户选择照片。

	/**
	 * Parsed once in onCreate and handed to the wheel dialog each time the region row is tapped.
	 */
	private ArrayList<LianDongProvince> liandong;

	// 弹出选择图片的dialog
	private ArrayList<HashMap<String, String>> listData;

	/**
	 * Sent as the string "1" or "2" in becomeShangjia.
	 */
	private int type = 1;// 商家类型，1-企业，2-个体
	private String company = "", address = "", phone = "", info = "";
	/**
	 * cityid comes from the wheel dialog, hangye_id from request 1008 and license from the upload
	 * reply; the first two start empty, so validation fails until both are picked.
	 */
	private String cityid = "", hangye_id = "", license = "";
	private String  yaoqingma="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_fabushang);

		// Parsed before initView so that the region wheel has data as soon as it can be tapped.
		liandong = input2List();

		initView();
	}

	private void initView() {
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_company = (TextView) findViewById(R.id.txt_company);
		txt_personal = (TextView) findViewById(R.id.txt_personal);
		txt_hangye = (TextView) findViewById(R.id.txt_hangye);
		edt_company = (EditText) findViewById(R.id.edt_company);
		edt_info = (EditText) findViewById(R.id.edt_info);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_address = (EditText) findViewById(R.id.edt_address);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		txt_xieyi = (TextView)findViewById(R.id.txt_xieyi);
		txt_img_word = (TextView) findViewById(R.id.txt_img_word);
		ibtn_xieyi = (ImageButton) findViewById(R.id.ibtn_xieyi);
		// Starts on the company tab, so type is 1 and the photo label reads "营业执照" before any tap.
		changeCompanySelected(txt_company);

		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_city).setOnClickListener(this);
		findViewById(R.id.layout_hangye).setOnClickListener(this);
		findViewById(R.id.img_photo).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		txt_company.setOnClickListener(this);
		txt_personal.setOnClickListener(this);
		txt_xieyi.setOnClickListener(this);
		ibtn_xieyi.setOnClickListener(this);
		fillData();
	}

	private void fillData() {

	}

	/**
	 * Keeps the tab highlight, the photo label and type in step; for example, tapping txt_personal
	 * clears txt_company, selects txt_personal, sets the label to the ID-front text and sets type
	 * to 2.
	 */
	private void changeCompanySelected(TextView textView) {
		// 先清除掉所有的选中状态
		txt_company.setSelected(false);
		txt_personal.setSelected(false);
		textView.setSelected(true);
		if (textView == txt_company) {
			txt_img_word.setText("营业执照");
			type = 1;
		} else {
			txt_img_word.setText("身份证正面照");
			type = 2;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:// 返回键
			goback();
			break;
		case R.id.txt_company:
			changeCompanySelected(txt_company);
			break;
		case R.id.txt_personal:
			changeCompanySelected(txt_personal);
			break;
		case R.id.layout_city:// 省市地区
			// The callback stores the region id in cityid, which both submit checks require, and
			// shows the name in black to mark that a value was chosen.
			WheelCityHelper.showWheelDialog(this, "选择省市区", liandong, new WheelCityHelper.onWheelIndexListener() {

				@Override
				public void onOK(String name, String id) {
					cityid = id;
					txt_city.setText(name);
					txt_city.setTextColor(getResources().getColor(
							R.color.black));
				}
			});

			break;
		case R.id.layout_hangye:// 所在行业
			intent = new Intent(BecomeShangActivity.this,
					ListSelectedHangYeActivity.class);
			// Request code 1008 is matched in onActivityResult, which reads the "id" and "name"
			// extras.
			startActivityForResult(intent, 1008);

			break;
		case R.id.img_photo:// 图片选择
			doAddPhoto();

			break;
		case R.id.ibtn_xieyi:
			// Flips the agreement toggle; the selected state is the only thing btn_submit checks
			// before submitting.
			ibtn_xieyi.setSelected(ibtn_xieyi.isSelected() ? false : true);
			break;
		case R.id.txt_xieyi:
			intent = new Intent(BecomeShangActivity.this, WapActivity.class);
			intent.putExtra("title", "乐享任务发布协议");
			intent.putExtra("isShare", false);
			intent.putExtra("url", "http://m.app.example/xieyi.html");
			startActivity(intent);
			break;
		case R.id.btn_submit:
			if(ibtn_xieyi.isSelected()){
				submitLicense();				
			} else{
				showToast("请阅读《乐享商家服务协议》");
			}
			break;
		default:
			break;
		}
	}

	// 将地点信息txt文件内容转换成bean
	private ArrayList<LianDongProvince> input2List() {
		// readLine drops line breaks, so the JSON is joined into one line; if reading throws,
		// whatever was read so far is still parsed.
		StringBuilder strBuilder = new StringBuilder();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					getAssets().open("cityLianDong.txt")))) {
			// 逐行读取
			String quString = null;
			while ((quString = bf.readLine()) != null) {
				strBuilder.append(quString);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 将json解析为对应的bean形式
		ArrayList<LianDongProvince> list = GsonHelper.fromJson(strBuilder.toString(),
				new TypeToken<ArrayList<LianDongProvince>>() {
				}.getType());
		return list;
	}

	/*
	 * 有图片时先上传图片，成功后再提交文本内容；没有图片时直接提交。
	 */
	private void submitLicense() {
		// With a photo, the fields are checked before uploading so that an incomplete form uploads
		// nothing; submitContent checks them again after the upload.
		if (hasPhoto) {
			company = edt_company.getText().toString();
			info = edt_info.getText().toString();
			phone = edt_phone.getText().toString();
			address = edt_address.getText().toString();
			if (!StringHelper.isNullOrEmpty(company) && !StringHelper.isNullOrEmpty(cityid) && !StringHelper.isNullOrEmpty(phone) && !StringHelper.isNullOrEmpty(address) && !StringHelper.isNullOrEmpty(hangye_id)) {
				showProgressDialog(this, "正在上传图片...");
				// On success == 1 the returned pic_url becomes license and the flow chains into
				// submitContent; any other reply or an error closes the dialog and shows the
				// message.
				new PassportService(this).uploadLicense(Constant.userInfo.getUid(), tempOutFile, new HttpCallback<GenEntity<LoadImage>>() {
					@Override
					public void success(GenEntity<LoadImage> t) {
						if(t.getSuccess() == 1){
							license = t.getData().getPic_url();
							// The upload progress dialog is left open here; submitContent shows
							// its own dialog and closes it in its callbacks.
							submitContent();
						}else{
							closeProgressDialog();
							showToast(t.getMsg());
						}
					}
					@Override
					public void error(String message) {
						closeProgressDialog();
						showToast("上传失败：" + message);
					}
				});
			}else{
				Toast.makeText(getApplicationContext(), "先看看您是不是漏填了什么？", Toast.LENGTH_SHORT).show();
			}
		} else {
			submitContent();
		}
	}
	
private void submitContent(){
	// The fields are re-read here because this also runs straight from submitLicense when no photo
	// was chosen.
	if (isNetworkConnected(this)) {
		company = edt_company.getText().toString();
		info = edt_info.getText().toString();
		phone = edt_phone.getText().toString();
		address = edt_address.getText().toString();
		if (!StringHelper.isNullOrEmpty(company) && !StringHelper.isNullOrEmpty(cityid) && !StringHelper.isNullOrEmpty(phone) && !StringHelper.isNullOrEmpty(address) && !StringHelper.isNullOrEmpty(hangye_id)) {
			showProgressDialog(this,"正在申请成为发布商...");
			// type is sent as a string through concatenation, and license is the uploaded URL or
			// its current value, which is empty unless an upload succeeded earlier.
			new UserselfService(this).becomeShangjia(Constant.userInfo.getUid(), type + "", company, address, info, phone, cityid, hangye_id, license,yaoqingma, new HttpCallback<GenEntity<UserInfo>>() {
				@Override
				public void success(GenEntity<UserInfo> t) {
					closeProgressDialog();
					if(t.getSuccess() == 1){
						// The server's returned record replaces the global user info, so that
						// later reads of Constant.userInfo see it.
						Constant.userInfo = t.getData();
						goback();
					}else{
						showToast(t.getMsg());
					}
				}
				
				@Override
				public void error(String message) {
					closeProgressDialog();
					showToast(message);
				}
			});
			
		} else {
			Toast.makeText(getApplicationContext(), "先看看您是不是漏填了什么？", Toast.LENGTH_SHORT).show();
		}
	} else {
		Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
	}
}
	
	/**
	 * 添加图片：弹出选择框，从相册选取或拍照，拍照结果保存到本地临时文件。
	 */
	private void doAddPhoto() {
		// mkdirs does nothing if the folder exists; tempOutFile is reset to the same
		// temp_photo.jpg on each open, so each camera shot overwrites the last.
		File dir = new File(Environment.getExternalStorageDirectory() + "/Monph/Repair/");
		dir.mkdirs();
		tempOutFile = new File(dir, "temp_photo.jpg");
		System.out.println(tempOutFile.getAbsolutePath());
		listData = new ArrayList<HashMap<String, String>>();
		hashItem = new HashMap<String, String>();
		hashItem.put("name", "从相册中选取");
		listData.add(hashItem);
		hashItem = new HashMap<String, String>();
		hashItem.put("name", "使用拍照拍照");
		listData.add(hashItem);
		// Dialog positions match the listData order: 0 opens the gallery and 1 opens the camera.
		final ListViewDialog photoDialog = new ListViewDialog(this, R.style.dialog_center, false, null);
		photoDialog.setTitle("选择图片");
		photoDialog.setData(listData);
		photoDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				photoDialog.dismiss();
				switch (position) {
				case 0:
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					// Restricts the gallery chooser to JPEG images.
					getImage.setType("image/jpeg");
					startActivityForResult(getImage, REQUEST_PICK);
					break;
				case 1:
					Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to tempOutFile, which is
					// why the REQUEST_CAMERA branch ignores the returned data intent.
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempOutFile));
					startActivityForResult(getImageByCamera, REQUEST_CAMERA);
					break;
				default:
					break;
				}

			}
		});
		photoDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// 由于系统的URI是content格式的所以无法直接获取照片路径。
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Queries the DATA column of the content URI to get a file path; any failure
					// here is caught below, such as a null cursor, a missing column, a null data
					// intent or a null path, and it shows "读取照片失败".
					Cursor actualimagecursor = managedQuery(originalUri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					File file = new File(img_path);
					showPhoto(file);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("读取照片失败");
				}
			}
			break;
		case REQUEST_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The camera already wrote the image to tempOutFile, so that file is shown and
				// kept as it is.
				showPhoto(tempOutFile);
			}
			break;
		case 1008:// 选中行业之后的返回
			if (resultCode == RESULT_OK) {
				// The industry picker returns its id for validation and submission and its name
				// for display.
				hangye_id = data.getStringExtra("id");
				ZUtil.setTextOfTextView(txt_hangye,data.getStringExtra("name"));
				txt_hangye.setTextColor(getResources().getColor(R.color.black));
			}
			break;
		default:
			break;
		}
		// super runs after every branch, including unrecognised request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 读取一个路径作为图片文件，缩放后显示，并标记已选择照片
	 * 
	 * @param file
	 */
	private void showPhoto(File file) {
		// Builds the preview bitmap and keeps the file in tempOutFile; hasPhoto then turns on
		// submitLicense's step that uploads that file.
		Bitmap myBitmap = PicUtil.getimage(file.getAbsolutePath(), 100F, 100F);	
		img_photo.setImageBitmap(myBitmap);
		tempOutFile = file;
		hasPhoto = true;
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
