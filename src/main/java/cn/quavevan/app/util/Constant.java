package cn.quavevan.app.util;

import android.app.Activity;
import android.view.View;

import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.entity.UserInfo;

import java.util.ArrayList;

/**
 * The session state shared by the screens, and the first-run guide.
 */
public class Constant {
	public static boolean isLogin = false;
	/** True when the logged-in user is a merchant (group_id > 1). */
	public static boolean isShangjia = false;
	public static UserInfo userInfo;
	/** The industries, loaded by the home tab. */
	public static ArrayList<HangYeItem> listHangYe;

	/**
	 * Shows the guide once; AppConfig "guide_shown" remembers it.
	 */
	public static void showGuide(Activity activity) {
		AppConfig config = AppConfig.getInstance(activity);
		if (config.getBoolean("guide_shown")) {
			return;
		}
		new MyAlertDialog(activity).builder().setTitle("使用指南")
				.setMsg("首页按行业查看商家和资讯；任务页搜索和订阅任务，转发任务即可赚钱；"
						+ "商家页发布任务、优惠券和广告；我的页查看钱包、消息和设置。")
				.setPositiveButton("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
		config.setBoolean("guide_shown", true);
	}
}
