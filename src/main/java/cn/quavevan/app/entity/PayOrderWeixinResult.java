/*
 * Read-only holder of the values a WeChat Pay PayReq takes. The code only hands them out through
 * getters and never checks or rebuilds the signature.
 */
package cn.quavevan.app.entity;

/**
 * WeChat Pay prepay data for a PayReq.
 */
public class PayOrderWeixinResult {
	private String appid;
	private String nonce_str;
	private String mch_id;
	private String prepay_id;
	private String timeStamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getMch_id() {
		return mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
