/*
 * Holds the fixed addresses the app calls: API endpoints built by joining URL_BASE with a
 * versioned script path, and web page addresses on separate hosts. Every API constant ends with
 * "?", so callers append a query string built by one of the two getQueryParams overloads. Both
 * overloads emit one "&name=value" fragment per pair, percent-encode only the values, and return
 * an empty string for null input. Because that string starts with "&", a finished request looks
 * like "...GetUserInfo.php?&uid=7", with the ampersand directly after the question mark.
 */
package cn.quavevan.app.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import android.net.Uri;

/**
 * Holds only static members, so the constants and helpers are reached through the class name and
 * no instance carries state.
 */
public class ServiceUrl {

	/**
	 * Every URL_POST_* constant is concatenated from this root, and the results are compile-time
	 * constants. Java inlines such values into the classes that use them, so a change here also
	 * needs those classes rebuilt.
	 */
	public final static String URL_BASE = "http://api.adshare.example";
	/**
	 * Follows the same shape as the other endpoint constants: base, then a "/v1.0/" script path,
	 * then a trailing "?" ready for getQueryParams output.
	 */
	public final static String URL_POST_ADDTOKEN = URL_BASE+"/v1.0/Open.php?";	//添加token用于服务器响应
	
	//BEGIN-----------------------------------web页面-----------------------------------------------------
	/**
	 * 任务详情
	 */
	public final static String URL_WEB_RENWU_DETAIL = "http://m.adshare.example/taskinfo.php?";	
	/**
	 * 想要代理
	 */
	public final static String URL_WEB_I_WANT_DAILI = "http://m.adshare.example/daili.php?uid=";
	
	/**
	 * 分享App地址
	 */
	public final static String URL_WEB_SHARE_APP = "http://m.adshare.example/down.html";
	/**
	 * Ends in an image file rather than "?" or "=". By contrast, the task-detail and agent page
	 * addresses end in "?" or "uid=", so the caller appends values right after them.
	 */
	public final static String URL_WEB_SHARE_APP_LOGO = "http://p.adshare.example/images/logo200.jpg";
	
	// 使用帮助
	public final static String URL_WEB_SETTING_USE_HELP = "http://m.adshare.example/help.html";
	
	// 关于我们
	public final static String URL_WEB_ABOUT_COMPANY = "http://m.adshare.example/aboutus.html";
	
	// 关于应用
	public final static String URL_WEB_ABOUT_QUAVEVAN = "http://m.adshare.example/about_app.html";
	
	// 商家协议
	public final static String URL_WEB_SHANGJIA_XIEYI = "http://m.adshare.example/xieyi.html";
	//END-----------------------------------web页面-----------------------------------------------------
	
	/**
	 * 用户-获取城市列表
	 */
	public final static String URL_POST_CITYLIST = URL_BASE+"/v1.0/GetCityList.php?";
	
	/**
	 * 用户-通过经纬度获取城市信息
	 */
	public final static String URL_POST_GETCITYINFOBYLOCATION = URL_BASE+"/v1.0/GetCityInfoByLocation.php?";
	/**
	 * 用户-获取任务地区列表
	 */
	public final static String URL_POST_TASKAREALIST = URL_BASE+"/v1.0/TaskAreaList.php?";
	
	/**
	 * 用户-获取主页广告
	 */
	public final static String URL_POST_MAINADVERT = URL_BASE+"/v1.0/GetAdv.php?";
	
	/**
	 * 用户-获取手机验证码
	 */
	public final static String URL_POST_GETCAPTCHA = URL_BASE+"/v1.0/SendCode.php?";
	
	/**
	 * 用户-获取主页行业分类
	 */
	public final static String URL_POST_USER_GETMAINHANGYE = URL_BASE+"/v1.0/GetHangYeList.php?";
	
	/**
	 * 用户-变成商家
	 */
	public final static String URL_POST_USER_BECOMESHANG = URL_BASE+"/v1.0/ApplyBusiness.php?";
	
	/**
	 * 用户-获取任务达人及平台大使
	 */
	public final static String URL_POST_USER_GETUSERTOP = URL_BASE+"/v1.0/GetUserTop.php?";
	
	/**
	 * 用户-获取行业普通商家（非加V）
	 */
	public final static String URL_POST_USER_GETHANGYESHANGJIALIST = URL_BASE+"/v1.0/GetShangJiaLists.php?";
	
	/**
	 * 用户-获取行业商家详情
	 */
	public final static String URL_POST_USER_GETHANGYESHANGJIAINFO = URL_BASE+"/v1.0/GetShangJiaInfo.php?";
	
	/**
	 * 用户-获取新闻资讯
	 */
	public final static String URL_POST_USER_GETNEWSLIST = URL_BASE+"/v1.0/GetNewsList.php?";
	
	/**
	 * 用户-获取消息\通知列表
	 */
	public final static String URL_POST_USER_GETMESSAGELIST = URL_BASE+"/v1.0/GetMessageList.php?";
	
	/**
	 * 用户-获取商家排行
	 */
	public final static String URL_POST_SHANGJIA_GETSHANGJIATOP = URL_BASE+"/v1.0/GetShangJiaTop.php?";
	
	/**
	 * 用户-获取手机充值金额
	 */
	public final static String URL_POST_USER_PAYMONEYFORPHONE = URL_BASE+"/v1.0/RechargePhone.php?";
	
	/**
	 * 用户-登录获得token（通过密码）
	 */
	public final static String URL_POST_USER_LOGIN_PASSWORD = URL_BASE+"/v1.0/Login.php?";
	
	/**
	 * 用户-登录获得token（通过验证码）
	 */
	public final static String URL_POST_USER_LOGIN_CAPTCHA = URL_BASE+"/v1.0/DirectLogin.php?";
	
	/**
	 * 用户-找回密码
	 */
	public final static String URL_POST_USER_FINDPASSWORD = URL_BASE+"/v1.0/FindPassword.php?";
	
	/**
	 * 用户-获取用户基本信息
	 */
	public final static String URL_POST_USER_INFOMATION = URL_BASE+"/v1.0/GetUserInfo.php?";
	
	/**
	 * 用户-设置交易密码
	 */
	public final static String URL_POST_USER_SETTRADEPASSWORD = URL_BASE+"/v1.0/SetTradePwd.php?";
	
	/**
	 * 用户-获取任务大厅数据
	 */
	public final static String URL_POST_USER_GETDATINGDATA = URL_BASE+"/v1.0/GetAllTasks.php?";
	
	/**
	 * 用户-转发任务成功后调用的接口
	 */
	public final static String URL_POST_USER_SHARESUCCESS = URL_BASE+"/v1.0/ReceiveTask.php?";
	
	/**
	 * 用户-通过行业获取广告列表
	 */
	public final static String URL_POST_USER_GETGUANGGAOlIST = URL_BASE+"/v1.0/GetAllAdverts.php?";
//	---------------------user-------------------
	/**
	 * 用户-提现申请
	 */
	public final static String URL_POST_USER_TIXIAN = URL_BASE+"/v1.0/AlipayTixian.php?";
	
	/**
	 * 用户-提现记录列表
	 */
	public final static String URL_POST_USER_GETTIXIANLIST = URL_BASE+"/v1.0/GetTixianLog.php?";
	
	/**
	 * 用户-我领取的任务列表
	 */
	public final static String URL_POST_USER_GETMYGETRENWULIST = URL_BASE+"/v1.0/GetReceiveTasks.php?";
	
	/**
	 * 用户-我领取的优惠券列表
	 */
	public final static String URL_POST_USER_GETYOUHUIQUANLIST = URL_BASE+"/v1.0/GetReceiveYhqs.php?";

	/**
	 * 用户-更新用户资料
	 */
	public final static String URL_POST_USER_UPDATEINFO = URL_BASE+"/v1.0/SetUserInfo.php?";
	
	/**
	 * 用户-上传/更换头像
	 */
	public final static String URL_POST_USER_UPLOADFACE = URL_BASE+"/v1.0/UploadUserFace.php?";
	
	/**
	 * 用户-保存订阅
	 */
	public final static String URL_POST_USER_SAVEDINGYUE = URL_BASE+"/v1.0/CreateDingYue.php?";
	
	/**
	 * 用户-获取订阅数据
	 */
	public final static String URL_POST_USER_GETDINGYUE = URL_BASE+"/v1.0/GetDingYue.php?";
	
//	----------------------------------shangjia-----------------------------------------------
	
	/**
	 * 用户-商家身份认证上传营业执照
	 */
	public final static String URL_POST_SHANGJIA_UPLOADLICENSE = URL_BASE+"/v1.0/UploadLicense.php?";
	
	/**
	 * 用户-商家身份认证上传LOGO
	 */
	public final static String URL_POST_SHANGJIA_UPLOADLOGO = URL_BASE+"/v1.0/UploadLogo.php?";
	
	/**
	 * 用户-商家发布任务
	 */
	public final static String URL_POST_SHANGJIA_RENWU_FABU = URL_BASE+"/v1.0/CreateTask.php?";
	
	/**
	 * 用户-商家获取所选优惠券列表
	 */
	public final static String URL_POST_SHANGJIA_RENWU_CHOOSEYHQLIST = URL_BASE+"/v1.0/ChooseYhq.php?";
	
	/**
	 * 用户-商家确定任务副本生成任务订单
	 */
	public final static String URL_POST_SHANGJIA_RENWU_CREATORDER = URL_BASE+"/v1.0/CreateTaskOrder.php?";
	
	
	/**
	 * 用户-商家通过微信付款支付任务
	 */
	public final static String URL_POST_SHANGJIA_RENWU_PAY_WEIXIN = URL_BASE+"/v1.0/payment/weixin/index.php?";
	
	/**
	 * 用户-商家通过微信付款充值
	 */
	public final static String URL_POST_SHANGJIA_CHONGZHI_PAY_WEIXIN = URL_BASE+"/v1.0/chongzhi/weixin/index.php?";
	
	/**
	 * 用户-商家任务支付成功后回调接口
	 */
	public final static String URL_POST_SHANGJIA_RENWU_PAY_SUCCESS = URL_BASE+"/v1.0/TaskPayReturn.php?";
	
	/**
	 * 用户-商家充值成功后回调接口
	 */
	public final static String URL_POST_PAY_CHONNGZHI_SUCCESS_RETURN = URL_BASE+"/v1.0/ChongZhiPayReturn.php?";
	
	/**
	 * 用户-商家充值首先创建订单
	 */
	public final static String URL_POST_PAY_CREAT_CHONGZHI_ORDER = URL_BASE+"/v1.0/CreateChongZhi.php?";
	
	/**
	 * 用户-商家任务上传图片
	 */
	public final static String URL_POST_SHANGJIA_UPLOADHOTO = URL_BASE+"/v1.0/UploadTaskImages.php?";
	
	/**
	 * 用户-商家获取我的发布任务列表
	 */
	public final static String URL_POST_SHANGJIA_RENWU_GET_MYLIST = URL_BASE+"/v1.0/GetMyPublishTasks.php?";

	/**
	 * 商家END----------------------------------------------------------------------------------------
	 */
	
	/**
	 * 商家优惠券----------------------------------------------------------------------------------------
	 */
	/**
	 * 用户-商家创建优惠券
	 */
	public final static String URL_POST_SHANGJIA_ADD_YOUHUIQUAN = URL_BASE+"/v1.0/CreateYhq.php?";
	
	/**
	 * 用户-商家核验优惠券
	 */
	public final static String URL_POST_SHANGJIA_CHECK_YOUHUIQUAN = URL_BASE+"/v1.0/CheckYhq.php?";
	
	/**
	 * 用户-商家创建优惠券上传图片
	 */
	public final static String URL_POST_SHANGJIA_ADD_YOUHUIQUAN_PIC = URL_BASE+"/v1.0/UploadPicture.php?";
	
	/**
	 * 用户-商家获取优惠券列表
	 */
	public final static String URL_POST_SHANGJIA_GET_YOUHUIQUANLIST = URL_BASE+"/v1.0/GetYhqList.php?";
	/**
	 * 商家优惠券END--------------------------------------------------------------------------------------
	 */
	
	/**
	 * 商家广告----------------------------------------------------------------------------------------
	 */
	
	/**
	 * 用户-商家创建广告
	 */
	public final static String URL_POST_SHANGJIA_ADD_GUANGGAO = URL_BASE+"/v1.0/CreateAdvert.php?";
	
	/**
	 * 用户-商家获取我的钱包数据
	 */
	public final static String URL_POST_SHANGJIA_GETMYWALLET = URL_BASE+"/v1.0/SJWallet.php?";
	/**
	 * 用户-商家获取广告任务信息接口
	 */
	public final static String URL_POST_SHANGJIA_GET_RENWUINFO = URL_BASE+"/v1.0/GetTaskInfo.php?";
	
	/**
	 * 用户-商家获取广告列表数据
	 */
	public final static String URL_POST_SHANGJIA_GET_GUANGGAOLIST = URL_BASE+"/v1.0/GetAdvertList.php?";
	
	/**
	 * 用户-商家删除广告
	 */
	public final static String URL_POST_SHANGJIA_DELETE_GUANGGAO = URL_BASE+"/v1.0/DelAdvert.php?";

	
	
	
	
	/**
	 * 格式化查询参数
	 * @param params
	 * @return
	 */
	public static String getQueryParams(List<NameValuePair> params) {
        // Builds one fragment per pair. With ("uid","7") and ("nick","a b"), the result is
        // "&uid=7&nick=a%20b".
        StringBuilder paramStr = new StringBuilder();
        // A null list is handled like an empty one and yields "".
        if (params != null) {
            for (NameValuePair param : params) {
                // Null elements are skipped, so they add no fragment and no stray "&".
                if (param != null) {
                    // Only the value passes through Uri.encode, and the name is inserted as given.
                    // Names must therefore already be URL-safe: a name containing a space or "&"
                    // would corrupt the query.
                    paramStr.append(String.format("&%s=%s", param.getName(), Uri.encode(param.getValue())));
                }
            }
        }
        // A non-empty result always starts with "&", so it is meant to follow the "?" at the end
        // of an endpoint constant. An empty result leaves the URL ending in "?".
        return paramStr.toString();
    }
	
	/**
	 * Map-based variant with the same output format. HashMap iteration order is unspecified, so
	 * parameters may come out in a different order from how they were put in; the map can also
	 * hold only one value per key.
	 */
	public static String getQueryParams(HashMap<String,String> params) {
		// The builder collects fragments in iteration order; nothing separates pairs except the
		// "&" that starts each fragment.
		StringBuilder paramStr = new StringBuilder();
		// A null map yields "", matching the list overload.
		if (params != null) {
			// Iterates through a wildcard-typed iterator, which is why each element needs the
			// unchecked cast to Map.Entry below.
			Iterator<?> iterator = params.entrySet().iterator(); 
	        while (iterator.hasNext()) { 
	            // The suppression covers only that cast. It holds because the parameter is
	            // declared as HashMap<String,String>.
	            @SuppressWarnings("unchecked")
				Map.Entry<String,String> entry = (Map.Entry<String,String>) iterator.next(); 
	            // As in the list version, keys are inserted raw and values are percent-encoded. A
	            // map of {"page"="2"} yields "&page=2".
	            paramStr.append(String.format("&%s=%s", entry.getKey(), Uri.encode(entry.getValue())));
	        }
        }
        // Returns the accumulated fragments. Callers concatenate them onto an endpoint constant
        // without adding their own separator.
        return paramStr.toString();
    }
	
	
	

}
