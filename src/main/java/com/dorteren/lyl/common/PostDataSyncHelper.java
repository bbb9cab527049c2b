/*
 * Blocking version of PostDataHelper with the same parameter map and URL rules. get waits until
 * DcnHttpConnection returns and gives back the raw reply text, without parsing, result checks or
 * dialogs.
 */
package com.dorteren.lyl.common;

import android.content.Context;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lyl.Global;

import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PostDataSyncHelper {
	
	private Context mContext;
	private String mUrl;
	private Map<String, String> mParams;
	/**
	 * Used for one request only; getParamStr resets it to null.
	 */
	private RequestParams mRequestParams;
	
	public PostDataSyncHelper(Context context) {
		mContext = context;
		mUrl = "https://api.example/Crm/Ajax/DcCdMobileInterface.ashx?";
		mParams = new HashMap<String, String>();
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
	
	public void setRequestParams(RequestParams rp){
		mRequestParams = rp;
	}

	/**
	 * Returns the live entry, so setValue on it changes the stored parameter; returns null when
	 * the name is absent.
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
		// value must not be null. A value equal to removeValue removes the parameter instead of
		// setting it.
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
		
		if (mRequestParams == null){
			mRequestParams = new RequestParams();
		}
		
		// The session id is always read, so Global.LoginInfo must be set before get is called.
		// With the default URL this gives "...?Session=id&Time=t&Hash=h".
		String paramStr = mUrl + "Session=" + Global.LoginInfo.getSessionId() 
				+ "&Time=" + mRequestParams.getTime() + "&Hash=" + mRequestParams.getHash();
		mRequestParams = null;
		return paramStr;
	}
	
	public String get() {

		// Returns only the str field of the connection's result. The parameters stay in mParams
		// for later calls.
		return DcnHttpConnection.HttpPostForStr(getParamStr(), mParams).str;
	}
}
