// Stand-in for the Alipay SDK's PayTask (outside SDK). Billing stand-in: always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/** Pays an order; here every payment ends as cancelled by the user (6001). */
public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
