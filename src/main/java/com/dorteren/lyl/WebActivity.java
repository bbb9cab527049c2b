/*
 * Opens a server page, chosen by the MenuNo intent extra, in a ProgressWebView with JavaScript and
 * DOM storage on. The page reaches the activity through a script bridge named "android". mIsError
 * is updated by the WebViewClient and steers the back key: a page that loaded handles back through
 * its own clnGoBack() script, and a failed one falls back to WebView history. The page closes the
 * activity by calling clnGoClient, which sets the result the caller receives.
 */
package com.dorteren.lyl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.control.ProgressWebView;

public class WebActivity extends MyBaseActivity  {
	
	private ProgressWebView mPwView;
	
	/**
	 * Set to 1 by a load error and back to 0 when the next page starts loading.
	 */
	private int mIsError = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);   	
		initContentView(R.layout.activity_web);    	
    	init();
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		mPwView = (ProgressWebView)findViewById(R.id.pwView);

        WebSettings webSettings = mPwView.getSettings();
        webSettings.setJavaScriptEnabled(true); //允许JavaScript执行
        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);
        
        webSettings.setSupportZoom(false);//不显示webview缩放按钮  
        
        mPwView.setWebViewClient(new MyWebViewClient());
        
        // Page script reaches JavaScriptObject as the global android, for example
        // android.clnGoClient("1", "Reg,user1,pass1").
        mPwView.addJavascriptInterface(new JavaScriptObject(), "android");
        
        mPwView.loadUrl(getUrl());
	}	
	
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// Without history, back falls through to the default handling and closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mPwView.canGoBack()) {
			if(mIsError==0){
				// After a successful load, back is handed to the page's own script. After a load
				// error that script may not be present, so plain WebView history is used.
				mPwView.loadUrl("javascript:clnGoBack()");
			} else {
				mPwView.goBack();
			}
			return true;
		}   
		return super.onKeyDown(keyCode, event);   
	}	

	public class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every link in this same view keeps navigation inside the activity instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			mIsError=0;
		}

		@Override
		public void onPageFinished(final  WebView view, final  String url) {
		}

		@Override
		public void onReceivedError(final  WebView view, final  int errorCode, final  String description, final String failingUrl) {
			mIsError=1;
		}
	}
	
	private String getUrl() {
		String url = "";
		Intent intent = getIntent();		
		String MenuNo = intent.getStringExtra("MenuNo");
		String Param = intent.getStringExtra("Param");
		
		// A missing or unmatched MenuNo leaves url empty, so only the base address with the query
		// string is loaded.
		if(getString(R.string.menuno_contact_add).equals(MenuNo)){
			url = "CRM/Mobile/lylAppContactAdd.aspx";
		}  else if(getString(R.string.menuno_contact_detail).equals(MenuNo)){
			url = "CRM/Mobile/lylAppContactDetail.aspx";
		} else if(getString(R.string.menuno_bill_detail).equals(MenuNo)){
			url = "PAY/Mobile/lylBillDetail.aspx";			
		} else if(getString(R.string.menuno_inout_detail).equals(MenuNo)){
			url = "PAY/Mobile/lylInOutDetail.aspx";			
		}
		
		// The session id travels as uk and app=1 marks the request. Param is appended unchanged,
		// so Param "id=5" yields "...?uk=<session>&app=1&id=5".
		url = "https://lyl.example/" + url + "?uk=" + Global.LoginInfo.getSessionId() +"&app=1";
		
		if(CommFunc.isNotEmptyString(Param)){
			url = url + "&" + Param;
		} 
		
		return url;		
	}
	
	@SuppressWarnings("unused")
	public class JavaScriptObject {  
		@JavascriptInterface 
	    public void clnGoClient(String isRefresh, String cType) {     
	        // An isRefresh of "1" or "true" in any case gives WEB_CODE_OK, and anything else gives
	        // WEB_CODE_NONE. A cType such as "Reg,user1,pass1" splits on commas into the login
	        // name and password extras returned with the result.
	        if(isRefresh.equals("1") || isRefresh.equalsIgnoreCase("true")){
	        	String[] parts = cType.split(",");
	        	if(parts[0].equals("Reg")){	     
	        		Intent intent = new Intent();
			    	intent.putExtra("LoginName", parts[1]);
			    	intent.putExtra("Password", parts[2]);
			    	setResult(Const.WEB_CODE_OK, intent);			    	
	        	} else {
	        		setResult(Const.WEB_CODE_OK);
	        	}	        	
	        } else {
	        	setResult(Const.WEB_CODE_NONE);
	        }
	        // Every call ends the activity, whichever result was set.
	        finish();
	    }
	}
}
