/*
 * Builds an Alipay order string from the trade details and the fixed partner, seller and notify
 * values. It runs PayTask on a new thread, then reads resultStatus from the reply on the UI
 * thread. Status 9000 shows success, sets RESULT_OK and finishes the activity, and 8000 shows that
 * the payment is still being confirmed. Any other value, including a missing status, shows
 * failure.
 */
package com.dorteren.lyl.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dorteren.lyl.common.CommFunc;

/**
 * 支付宝支付：成功后设置RESULT_OK并关闭当前页面
 */
public class AlipayHelper {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	private Activity mActivity;

	public AlipayHelper(Activity activity) {
		mActivity = activity;
	}

	public void pay(String tradeNo, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(tradeNo, subject, body, price);
		// PayTask.pay blocks until the payment ends, so it must not run on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final String result = new PayTask(mActivity).pay(orderInfo);
				// Messages and finish have to happen on the UI thread, so the result is handed
				// back there.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						showResult(getValue(result, "resultStatus"));
					}
				});
			}
		}).start();
	}

	private void showResult(String status) {
		if ("9000".equals(status)) {
			CommFunc.showMsg(mActivity, "支付成功");
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else if ("8000".equals(status)) {
			CommFunc.showMsg(mActivity, "支付结果确认中");
		} else {
			CommFunc.showMsg(mActivity, "支付失败");
		}
	}

	private String getOrderInfo(String tradeNo, String subject, String body, String price) {
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
	}

	/**
	 * Reads one field of a result such as "resultStatus={9000};memo={};result={...}".
	 */
	private static String getValue(String result, String key) {
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				// Takes the text between "key={" and the last "}". For example,
				// "resultStatus={9000}" with key resultStatus skips 12 + 2 = 14 characters and
				// gives "9000".
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		// An absent field yields an empty string, which showResult treats as failure.
		return "";
	}
}
