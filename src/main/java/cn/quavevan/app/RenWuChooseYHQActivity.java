/*
 * Loads the current user's coupon list from RenwuService and shows each coupon as a row in
 * layout_yhq. Tapping a row's title marks that row selected and records its id, and submit returns
 * that id to the caller as the "yhq_id" extra. Adding a coupon through AddYouhuiquanActivity
 * (request code 1005) clears the rows and reloads the list when it returns RESULT_OK. Submitting
 * before any tap returns an empty string.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.YouHuiQuanItem;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.RenwuService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

import java.util.ArrayList;

public class RenWuChooseYHQActivity extends BaseActivity implements OnClickListener{
	private LinearLayout layout_yhq;
	private RenwuService mService;
	private ArrayList<YouHuiQuanItem> mList;
	/**
	 * Id of the most recently tapped coupon; stays "" until a title is tapped, and that empty
	 * value is what submit sends in that case.
	 */
	private String yhq_id="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_with_bottom);
		mService =new RenwuService(this);
		initView();
	}
	
	private void initView(){
		layout_yhq = (LinearLayout)findViewById(R.id.layout_yhq);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);
		findViewById(R.id.layout_add).setOnClickListener(this);
		
		getData();
		
	}
	private void getData(){
		// Asynchronous fetch: a success code of 1 stores the list in mList and renders it, while
		// any other code or a transport error shows the empty image instead; both paths hide the
		// progress bar.
		mService.getChooseYouhuiquanList(Constant.userInfo.getUid(), new HttpCallback<GenEntity<ArrayList<YouHuiQuanItem>>>() {

			@Override
			public void success(GenEntity<ArrayList<YouHuiQuanItem>> t) {
				if(t.getSuccess()==1){
					mList=t.getData();
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					fillData();
				}else{
					findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
					findViewById(R.id.progressbar).setVisibility(View.GONE);
				}
			}

			@Override
			public void error(String message) {
				findViewById(R.id.img_empty).setVisibility(View.VISIBLE);
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			}
		});

	}
	
	private void fillData(){
		// A null or empty list returns here, leaving existing rows as they are and the empty image
		// hidden.
		if(mList==null||mList.size()==0){
			return;
		}
		layout_yhq.removeAllViews();
		for(int i=0;i<mList.size();i++){
			// Captured copy of the loop index so each listener knows its row; row k in layout_yhq
			// matches mList index k because rows are cleared first and then added in list order.
			final int k=i;
			YouHuiQuanItem item = mList.get(i);
			LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_list_choose_youhuiquan, null);
			TextView title = (TextView)itemLayout.findViewById(R.id.txt_title);
			ZUtil.setTextOfTextView(title, item.getTitle());
			title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//之前选的其它的都取消
					for (int j = 0; j < layout_yhq.getChildCount(); j++) {
						layout_yhq.getChildAt(j).setSelected(false);
					}
					// Selection is set on the whole row, not on the tapped title, so at most one
					// row is selected at a time.
					layout_yhq.getChildAt(k).setSelected(true);
					yhq_id=mList.get(k).getId();
				}
			});
			layout_yhq.addView(itemLayout);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.txt_submit:
			Intent intent = new Intent();
			// Sent even when nothing was tapped, giving the caller "".
			intent.putExtra("yhq_id", yhq_id);
			gobackWithResult(RESULT_OK, intent);
			break;
		case R.id.layout_add:
			startActivityForResult(new Intent(this,AddYouhuiquanActivity.class),1005);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1005:
			if(resultCode==RESULT_OK){
				// Old rows are removed before the progress bar shows, so stale coupons do not stay
				// visible while the reload runs.
				layout_yhq.removeAllViews();
				findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				getData();
			}
			break;

		default:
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
