/*
 * Shows and saves the user's task subscription filters: industries (multi-select), task type and
 * coupon requirement (single-select each), and a price range on a two-cursor seekbar. getData
 * fetches the saved settings and copies them into fields, then builds each chooser from those
 * fields. Click and cursor listeners update the same fields, and doSubmit sends them back through
 * UserselfService. Prices move between strings and seekbar indexes 0–5 through getPriceValue and
 * getPriceIndex, where "0" is an open bound at either end. The empty image also acts as a retry
 * button.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.entity.DingYueData;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.UserselfService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.widget.FlowLayout;
import cn.quavevan.app.widget.MultiTouchSeekbar;
import cn.quavevan.app.widget.MultiTouchSeekbar.OnCursorChangeListener;

import java.util.ArrayList;

public class RenwuDingyueActivity extends BaseActivity implements OnClickListener{
	private ProgressBar progressbar;
	private ImageView empty;
	private UserselfService mService;
	private ScrollView scrollview;
	/**
	 * An entry's position in this array is the type code sent on submit; for example, the third
	 * entry gives type 2.
	 */
	private String[] renwuType = new String[] {
			"不限","点击任务","分享任务","体验任务"
	};
	/**
	 * An entry's position is the is_yhq code, from 0 to 2.
	 */
	private String[] renwuDaiJinQuan = new String[] {
			"不限","必须有","不需要"
	};
	private ArrayList<HangYeItem> hangyeList;
	/**
	 * Comma-joined industry ids, rebuilt in doSubmit; "0" stands for all industries.
	 */
	private String hangye="0";//默认全部
	private int type=0;//默认不限   0  提交用
	//0，1，2，3
	private int is_yhq=0;//默认不限
	private String min_price="0";
	private String max_price="0";
	//滚动条参数
	private MultiTouchSeekbar seekBar_price;
	/**
	 * Cursor indexes; 0 on the left and 5 on the right both map to price "0".
	 */
	private int index_left=0;
	private int index_right=5;
	/**
	 * Chosen industry ids; holds only "0" when "all" is chosen.
	 */
	private ArrayList<String> hangyeIdList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_dingyue);
		// The industry list comes from Constant; if it is null, initDingYueHangye shows a toast
		// and builds no items.
		hangyeList = Constant.listHangYe;
		hangyeIdList= new ArrayList<String>();
		mService =new UserselfService(this);
		initView();
	}

	private void initView(){
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		empty = (ImageView)findViewById(R.id.img_empty);
		seekBar_price = (MultiTouchSeekbar)findViewById(R.id.multitouchseekbar_price);
		empty.setOnClickListener(this);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		getData();
	}

	
	/*获取数据*/
	private void getData(){
		mService.getDingYueData(Constant.userInfo.getUid(), new HttpCallback<GenEntity<DingYueData>>() {

			@Override
			public void success(GenEntity<DingYueData> t) {
				if(t.getSuccess() == 1){
					progressbar.setVisibility(View.GONE);
					empty.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
					// The fields are set before the builder calls below because each builder
					// preselects its item from them.
					hangyeIdList = getListHangyeId(t.getData().getHangye());
					type = t.getData().getType();
					is_yhq= t.getData().getIs_yhq();
					min_price = t.getData().getMin_price();
					max_price= t.getData().getMax_price();
					// For example, min "0" gives index_left 0 and max "0" gives index_right 5, so
					// both cursors sit at the ends.
					index_left = getPriceIndex(min_price, false);
					index_right = getPriceIndex(max_price, true);
					//初始化控件
					initDingYueHangye(hangyeList,R.id.flowlayout_hangye);
					initDingYueType(renwuType,R.id.flowlayout_type);
					initDingYueDaiJinQuan(renwuDaiJinQuan,R.id.flowlayout_daijinquan);
					initPriceRangeBar();
					System.out.println("success----"+t.getData().getHangye());
				}else{
					showToast(t.getMsg());
					progressbar.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
					scrollview.setVisibility(View.GONE);
				}
			}

			@Override
			public void error(String message) {
				showToast(message);
				progressbar.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
			}
		});

	}
	
	
	/*填充数据  任务类型  单选*/
	private void initDingYueType(String[] titles,int layoutId){
		final FlowLayout layout = (FlowLayout)findViewById(layoutId);
		layout.removeAllViews();
		for(int i=0;i<titles.length;i++){
			final int postion=i;
			LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_dingyue, null);
			final TextView title = (TextView)itemLayout.findViewById(R.id.txt_title);
			title.setText(titles[i]);
			// Preselects the item whose position equals the saved type code.
			if(i==type){
				title.setSelected(true);
			}
			title.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					for(int j=0;j<titles.length;j++){
						((LinearLayout)layout.getChildAt(j)).getChildAt(0).setSelected(false);
					}
					// All items were cleared just above, so this toggle always leaves the tapped
					// item selected and exactly one item chosen.
					title.setSelected(!title.isSelected());
					type=postion;
				}
			});
			layout.addView(itemLayout);
		}
	}
	
	/*填充数据  代金券  单选*/
	private void initDingYueDaiJinQuan(String[] titles,int layoutId){
		final FlowLayout layout = (FlowLayout)findViewById(layoutId);
		layout.removeAllViews();
		for(int i=0;i<titles.length;i++){
			final int postion=i;
			LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_dingyue, null);
			final TextView title = (TextView)itemLayout.findViewById(R.id.txt_title);
			title.setText(titles[i]);
			// Preselects the item whose position equals the saved is_yhq code.
			if(i==is_yhq){
				title.setSelected(true);
			}
			title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(int j=0;j<titles.length;j++){
						((LinearLayout)layout.getChildAt(j)).getChildAt(0).setSelected(false);
					}
					title.setSelected(!title.isSelected());
					is_yhq=postion;
					
				}
			});
			layout.addView(itemLayout);
		}
	}
	

	
	
	/*填充数据 多选*/
	private void initDingYueHangye(final ArrayList<HangYeItem> titles,int layoutId){
		final FlowLayout layout = (FlowLayout)findViewById(layoutId);
		layout.removeAllViews();
		if(titles==null){
			Toast.makeText(RenwuDingyueActivity.this, "初始化筛选错误，请重新打开应用~", Toast.LENGTH_SHORT).show();
			return;
		}
		// One extra slot: position 0 is the "all" item, and positions 1..n map to
		// titles.get(position-1).
		for(int i=0;i<titles.size()+1;i++){
			final int postion=i;
			LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_dingyue, null);
			final TextView title = (TextView)itemLayout.findViewById(R.id.txt_title);
			if(i==0){
				title.setText("全部");
				// Items are preselected by matching their id against the saved id list; "0"
				// selects "all".
				if(hangyeIdList.contains("0")){
					title.setSelected(true);
				}
				
			}else{
				title.setText(titles.get(i-1).getName());
				if(hangyeIdList.contains(titles.get(postion-1).getId())){
					title.setSelected(true);
				}
			}
			title.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(postion==0){
						for(int j=0;j<titles.size()+1;j++){
							((LinearLayout)layout.getChildAt(j)).getChildAt(0).setSelected(false);
						}
						// After the clear loop, this always selects "all", and the id list is
						// reset to just "0".
						title.setSelected(!title.isSelected());
						hangyeIdList.removeAll(hangyeIdList);
						hangyeIdList.add("0");
					}else{
						// Choosing a specific industry deselects "all" and drops its "0".
						hangyeIdList.remove("0");
						((LinearLayout)layout.getChildAt(0)).getChildAt(0).setSelected(false);
						title.setSelected(!title.isSelected());
						//有的话就移除，确保在选中状态是就添加
						if(hangyeIdList.contains(titles.get(postion-1).getId())){
							hangyeIdList.remove(titles.get(postion-1).getId());
							// Removing the last specific industry falls back to "all", so the id
							// list is never left empty after a click.
							if(hangyeIdList.size()==0){
								((LinearLayout)layout.getChildAt(0)).getChildAt(0).setSelected(true);
								hangyeIdList.add("0");
							}
						}else{
							hangyeIdList.add(titles.get(postion-1).getId());
						}
					}
					
				}
			});
			layout.addView(itemLayout);
		}
	}
	
	
	/*价格范围滚动条*/
	private void initPriceRangeBar(){
		// Places the cursors at the indexes computed in getData.
		seekBar_price.setCursorIndex(index_left, index_right);
		seekBar_price.setOnCursorChangeListener(new OnCursorChangeListener() {
			
			@Override
			public void onRightCursorChanged(int location, String textMark) {
				index_right=location;
				// For example, moving the right cursor to 3 sets max_price to "1600", and moving
				// it back to 5 sets "0".
				max_price = getPriceValue(index_right);
				
			}
			
			@Override
			public void onLeftCursorChanged(int location, String textMark) {
				index_left=location;
				min_price = getPriceValue(index_left);
				
			}
		});
		
	}
	
	
	private void doSubmit(){
		// Joins ids without a trailing comma: ["2","5"] gives "2,5", and ["0"] gives "0".
		hangye = "";
		for (int i = 0; i < hangyeIdList.size(); i++) {
			if(i == hangyeIdList.size() - 1){
				hangye += hangyeIdList.get(i);
			}else{
				hangye +=  hangyeIdList.get(i)+",";
			}
		}
		System.out.println("hangye--"+hangye+"\ntype--"+type+"\nis_yhq--"+is_yhq
				+"\nmin--"+min_price+"\nmax--"+max_price);
		showToast("hangye--"+hangye+"\ntype--"+type+"\nis_yhq--"+is_yhq
				+"\nmin--"+min_price+"\nmax--"+max_price);
		// type and is_yhq are sent as decimal strings; a success code of 1 closes the screen, and
		// any other result only shows a toast.
		mService.saveDingYueData(Constant.userInfo.getUid(), hangye, type+"", is_yhq+"", min_price, max_price, new HttpCallback<GenEntity<DingYueData>>() {

			@Override
			public void success(GenEntity<DingYueData> t) {
				if(t.getSuccess() == 1){
					showToast("订阅成功");
					goback();
				}else{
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
	 * Shows the loading state before a retry fetch.
	 */
	private void PageIsLoading(){
		progressbar.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.img_empty:
			PageIsLoading();
			getData();
			break;
		case R.id.txt_save:
			doSubmit();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	private ArrayList<String> getListHangyeId(String str){
		//字符串是用逗号分割   0,1,2这样的     取出来对应的名称 再显示出来
		String[] strings = str.split(",");
		hangyeIdList = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			hangyeIdList.add(strings[i]);
		}
		return hangyeIdList;
	}

	/**
	 * 获取价格范围 String value
	 * @param index
	 * @return
	 */
	private String getPriceValue(int index){
		// Indexes 1–4 map to fixed prices, 0 and 5 both give "0", and any other index gives null.
		switch (index) {
		case 0:
			return "0";
		case 1:
			return "1000";
		case 2:
			return "1300";
		case 3:
			return "1600";
		case 4:
			return "1900";
		case 5:
		return "0";
		default:
			break;
		}
		return null;
	}
	/**
	 * 从 String value获取价格范围 Index
	 * 
	 * @param value
	 * @param isReverse
	 *            是否反转
	 * @return
	 */
	private int getPriceIndex(String value, boolean isReverse) {
		// A value that matches none of the cases below keeps index 0.
		int index = 0;
		if (value.equals("0")) {
			// 反转
			if (isReverse) {
				index = 5;
			} else {
				index = 0;
			}

		} else if (value.equals("1000")) {
			index = 1;
		} else if (value.equals("1300")) {
			index = 2;
		} else if (value.equals("1600")) {
			index = 3;
		} else if (value.equals("1900")) {
			index = 4;
		} else if (value.equals("")) {
			// An empty string gives 5 whatever isReverse is.
			index = 5;
		}
		return index;
	}


}
