/*
 * Builds and sends asynchronous POST requests. The URL carries the session id, a time value and a
 * hash, and the name-value map in mParams is sent with it. post can show a wait dialog, then hands
 * the request to DcnHttpConnection, parses the reply as a JSResult, lets Global.checkResult see
 * its code and message, and then calls the listener. OnPostDataSuccessEvent only hears parsed
 * replies, while OnPostDataEvent also hears failures. Parameters stay in mParams between requests,
 * so a reused helper sends them again unless they are removed or cleared.
 */
package com.dorteren.lyl.common;

import android.app.AlertDialog;
import android.content.Context;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lyl.Global;
import com.dorteren.lyl.model.JSResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PostDataHelper {

	/** The message shown when a request fails or its reply can't be read. */
	public static final String NETWORK_ERROR_MSG = "网络异常，请重试或通知管理员";
	
	/**
	 * Holds the dialog of the latest request that showed one. Each reply dismisses whatever dialog
	 * this field holds at that moment.
	 */
	AlertDialog mWaitDialog;
	private Context mContext;
	private String mUrl;
	private Map<String, String> mParams;
	/**
	 * Passed unchanged to Global.checkResult with every parsed reply.
	 */
	private String mErrorParam;
	/**
	 * Chooses the default wait text: the fetching text when true, the submitting text when false.
	 */
	private boolean mIsGetData;
	/**
	 * Used for one request only. getParamStr clears it, so later requests get a fresh
	 * RequestParams.
	 */
	private RequestParams mRequestParams;

	public PostDataHelper(Context context) {
		this(context, false);
	}
	
	public PostDataHelper(Context context, boolean isGetData) {
		mContext = context;
		mUrl = "https://api.example/Crm/Ajax/DcCdMobileInterface.ashx?";
		mParams = new HashMap<String, String>();
		mIsGetData = isGetData;
	}

	public void setUrl(String url) {
		mUrl = "https://api.example/" + url;
	}

	/**
	 * set whole url
	 */
	public void setWholeUrl(String url) {
		mUrl = url;
	}

	public void setErrorParam(String errorParam) {
		mErrorParam = errorParam;
	}

	public void setRequestParams(RequestParams rp){
		mRequestParams = rp;
	}


	/**
	 * Scans the entries one by one and returns the live map entry, so a caller's setValue changes
	 * the stored parameter.
	 */
	public Map.Entry<String, String> getParam(String name) {

		Iterator<Map.Entry<String, String>> iter = mParams.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			if (entry.getKey().equals(name)) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * 获取指定参数值
	 * @param name 参数名
	 */
	public String getParamValue(String name) {
		Map.Entry<String, String> entry = getParam(name);
		return entry != null ? entry.getValue() : null;
	}

	/**
	 * 直接添加传值表名和对应的值；
	 * 如果名称已存在将覆盖原值；
	 */
	public void addParam(String name, String value) {

		mParams.put(name, value);
	}

	public void setParam(String name, String value) {

		Map.Entry<String, String> entry = getParam(name);
		if (entry == null) {
			addParam(name, value);
		} else {
			entry.setValue(value);
		}
	}

	/**
	 * 向传值表中添加参数;
	 * 参数值与removeValue相同时删除参数;
	 */
	public void setParam(String name, String value, String removeValue) {
		// value must not be null because equals is called on it. A null removeValue never matches,
		// so the parameter is set.
		if (value.equals(removeValue)) {
			removeParam(name);
		} else {
			setParam(name, value);
		}
	}

	/**
	 * 移除指定的参数
	 * @param name 参数名
	 */
	public void removeParam(String name) {
		Map.Entry<String, String> entry = getParam(name);
		if (entry != null) {
			mParams.remove(name);
		}
	}

	/**
	 * 清除参数
	 */
	public void clearParam() {
		mParams.clear();
	}

	private String getParamStr() {
		
		// With no parameters from setRequestParams, a new RequestParams supplies the time and the
		// hash.
		if (mRequestParams == null){
			mRequestParams = new RequestParams();
		}

		StringBuilder sbParam = new StringBuilder();
		sbParam.append(mUrl);
		// The default URL ends in "?", which gives "...?Session=id&Time=t&Hash=h". With no login
		// the Session part is left out, and the query starts with "&Time".
		if (Global.LoginInfo != null){
			sbParam.append("Session=");
			sbParam.append(Global.LoginInfo.getSessionId());
		}
		sbParam.append("&Time=");
		sbParam.append(mRequestParams.getTime());
		sbParam.append("&Hash=");
		sbParam.append(mRequestParams.getHash());

		mRequestParams = null;
		return sbParam.toString();
	}

	public void post(OnPostDataSuccessEvent onPostDataSuccessEvent) {
		post(false, "", onPostDataSuccessEvent);
	}

	public void postWithDialog(OnPostDataSuccessEvent onPostDataSuccessEvent){
		postWithDialog("", onPostDataSuccessEvent);
	}

	public void postWithDialog(String message,
							   OnPostDataSuccessEvent onPostDataSuccessEvent) {
		post(true, message, onPostDataSuccessEvent);
	}

	public void post(final boolean isShowDialog, String message,
					 final OnPostDataSuccessEvent onPostDataSuccessEvent) {
		if (isShowDialog) {
			// An empty or missing message falls back to the default text chosen by mIsGetData.
			if (!CommFunc.isNotEmptyString(message)) {
				if (mIsGetData) {
					message = "正在获取数据，请耐心等待";
				} else {
					message = "正在提交数据，请耐心等待";
				}
			}
			mWaitDialog = CommFunc.showWaitDlg(mContext, message);
		}

		// getParamStr runs now, not when the reply arrives, so RequestParams set before this call
		// are used up by this request.
		DcnHttpConnection.AsyncHttpPostStr(getParamStr(), mParams,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onDone(String response) {

						// A parse failure, or an exception thrown by the callback, is caught, printed
						// and reported as a network error is. The wait dialog is still dismissed below.
						try {
							JSResult jsResult = JSResult.fromJson(response);
							Global.checkResult(mContext, mErrorParam, jsResult.getResult(), jsResult.getMsg());
							if (onPostDataSuccessEvent != null) {
								onPostDataSuccessEvent.OnDone(jsResult.getResult(), jsResult.getMsg(), response);
							}

						} catch (Exception e) {
							e.printStackTrace();
							CommFunc.showMsgDlg(mContext, NETWORK_ERROR_MSG);
						}
						
						// Runs after the listener, so the wait dialog stays on screen while the
						// listener handles the reply.
						if (isShowDialog){						
							mWaitDialog.dismiss();
						}

					}

					@Override
					public void onError(int code, Exception ex) {
						if (isShowDialog){						
							mWaitDialog.dismiss();
						}
						// Transport errors never reach an OnPostDataSuccessEvent; the user only
						// sees the generic message.
						CommFunc.showMsgDlg(mContext, NETWORK_ERROR_MSG);
					}
				});
	}
	
	public interface OnPostDataSuccessEvent {
		/**
		 * 服务器返回的数据解析成功时调用
		 * @param result 服务器返回的结果代码
		 * @param msg 服务器发送过来的消息
		 * @param response 服务器返回的数据
		 */
		void OnDone(int result, String msg, String response);
	}

	public void post(OnPostDataEvent onPostDataEvent) {
		post(false, "", onPostDataEvent);
	}

	public void postWithDialog(OnPostDataEvent onPostDataEvent){
		postWithDialog("", onPostDataEvent);
	}

	public void postWithDialog(String message,
							   OnPostDataEvent onPostDataEvent) {
		post(true, message, onPostDataEvent);
	}

	public void post(final boolean isShowDialog, String message,
					 final OnPostDataEvent onPostDataEvent) {
		if (isShowDialog) {
			if (!CommFunc.isNotEmptyString(message)) {
				if (mIsGetData) {
					message = "正在获取数据，请耐心等待";
				} else {
					message = "正在提交数据，请耐心等待";
				}
			}
			mWaitDialog = CommFunc.showWaitDlg(mContext, message);
		}

		DcnHttpConnection.AsyncHttpPostStr(getParamStr(), mParams,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onDone(String response) {

						try {
							JSResult jsResult = JSResult.fromJson(response);
							Global.checkResult(mContext, mErrorParam, jsResult.getResult(), jsResult.getMsg());
							if (onPostDataEvent != null) {
								onPostDataEvent.OnSuccessDone(jsResult.getResult(), jsResult.getMsg(), response);
							}

						} catch (Exception e) {
							// A parse failure, or an exception thrown by OnSuccessDone, is
							// reported as code -1 with the exception. A listener that throws
							// therefore also gets OnErrorDone. With no listener, the generic
							// dialog is shown.
							e.printStackTrace();
							if (onPostDataEvent != null) {
								onPostDataEvent.OnErrorDone(-1, e);
							}else{
								CommFunc.showMsgDlg(mContext, NETWORK_ERROR_MSG);
							}
						}
						
						if (isShowDialog){						
							mWaitDialog.dismiss();
						}
					}

					@Override
					public void onError(int code, Exception ex) {

						if (isShowDialog){						
							mWaitDialog.dismiss();
						}
						// The transport's own error code goes to the listener. The generic message
						// is shown only when there is no listener.
						if (onPostDataEvent != null) {
							onPostDataEvent.OnErrorDone(code, ex);
						}else{
							CommFunc.showMsgDlg(mContext, NETWORK_ERROR_MSG);
						}
					}
				});
	}
	
	public interface OnPostDataEvent {
		/**
		 * 调用接口成功
		 * @param result 服务器返回的结果代码
		 * @param msg 服务器返回的消息
		 * @param response 服务器返回的数据
		 */
		void OnSuccessDone(int result, String msg, String response);
		/**
		 * 网络问题调用失败
		 * @param code 错误代码
		 * @param ex 异常
		 */
		void OnErrorDone(int code, Exception ex);
	}
}
