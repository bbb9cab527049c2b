// Stand-in for the alipay SDK's PayTask: charges nothing and answers unpaid (6001)
// unless a test has set the next status with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String mNextResultStatus;

	public PayTask(Activity activity) {
	}

	public static void setNextResultStatus(String resultStatus) {
		mNextResultStatus = resultStatus;
	}

	public String pay(String orderInfo) {
		String status = mNextResultStatus != null ? mNextResultStatus : "6001";
		mNextResultStatus = null;
		return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户中途取消" : "") + "};result={}";
	}
}
