/*
 * Keeps list_urls as the single list of uploaded photos and mirrors it into rows, the adapter's
 * strings, through showPhotos after every change. Adding a photo opens the system content picker.
 * onActivityResult hands a picked uri to upload, which copies it into a cache file and sends that
 * file with the user's uid. A successful reply appends a new UploadPhoto holding the returned
 * address, and submit returns the whole list as "urls".
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.LoadImage;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.RenwuService;
import cn.quavevan.app.uploadp.UploadPhoto;
import cn.quavevan.app.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Photo chooser for ads and tasks: starts from "list_urls", uploads each picked image, removes one
 * on a long press, and returns the uploaded pictures as "urls".
 */
public class RenWuChoosePhotosActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int REQUEST_PICK = 1;
	private ArrayList<UploadPhoto> list_urls;
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private TextView photoNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photos);
		list_urls = (ArrayList<UploadPhoto>) getIntent().getSerializableExtra("list_urls");
		// A missing extra becomes an empty list so that adding, removing and returning work from
		// the start.
		if (list_urls == null) {
			list_urls = new ArrayList<UploadPhoto>();
		}
		initView();
	}

	private void initView() {
		photoNum = (TextView) findViewById(R.id.txt_photo_num);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// position is also the index into list_urls because showPhotos writes one row per
				// element in the same order; returning true consumes the long press.
				list_urls.remove(position);
				showPhotos();
				showToast("已删除");
				return true;
			}
		});
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.btn_add_photo).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		showPhotos();
	}

	private void showPhotos() {
		rows.clear();
		for (int i = 0; i < list_urls.size(); i++) {
			// Rows are numbered from 1, so the second photo reads "照片2：" followed by its address.
			rows.add("照片" + (i + 1) + "：" + list_urls.get(i).getPicture());
		}
		mAdapter.notifyDataSetChanged();
		photoNum.setText("已选择" + list_urls.size() + "张照片（长按删除）");
	}

	/** 把选中的图片复制到缓存目录后上传 */
	private void upload(Intent data) {
		// The current time in the name gives each picked image its own file in the app cache.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies the stream in chunks of up to 8192 bytes until read reports no more data.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			showToast("读取照片失败");
			return;
		}
		// The dialog stays up until a callback answers, so both the success and error paths close
		// it first.
		showProgressDialog(this, "正在上传照片...");
		new RenwuService(this).uploadRenwuPhoto(Constant.userInfo.getUid(), file,
				new HttpCallback<GenEntity<LoadImage>>() {

					@Override
					public void success(GenEntity<LoadImage> t) {
						closeProgressDialog();
						if (t.getSuccess() == 1) {
							UploadPhoto photo = new UploadPhoto();
							photo.setPicture(t.getData().getPic_url());
							list_urls.add(photo);
							showPhotos();
						} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.btn_add_photo:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK);
			break;
		case R.id.btn_submit:
			Intent result = new Intent();
			result.putExtra("urls", list_urls);
			gobackWithResult(RESULT_OK, result);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or a result without a uri, is ignored, so upload can rely on
		// data.getData().
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			upload(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
