/*
 * Shows one advertiser activity, whose id arrives as the "ActivityId" long extra. onCreate binds
 * the views and button handlers first, then setData posts a "Mobile_AD_ActivityDetail" query. When
 * that returns result 0 with at least one row, the first row fills the image, texts and an
 * embedded description page. Any other outcome ends in a dialog that closes the screen. The shop,
 * map and phone buttons act on the loaded record and do nothing before it exists.
 */
package com.dorteren.lyl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.control.HtmlContentView;
import com.dorteren.lyl.model.AdvertiserActivity;
import com.dorteren.lyl.model.JSRowsResult;

import dcn.libs.HttpConnection.DcnImageLoader;

public class AdvertiserActivityInfoActivity extends MyBaseActivity {
	
	/**
	 * Stays 0 when the extra is missing, and 0 is then sent to the server as the id.
	 */
	private long mActivityId;
	private ImageView mImgActivity;
	private TextView mTxtAbstract;
	private TextView mTxtAdvertiserName;
	private TextView mTxtLocation;
	private HtmlContentView mHcvView;
	private Button mBtnShop;
	private Button mBtnPosition;
	private Button mBtnTelephone;
	/**
	 * Null until the request succeeds, which is why every button handler returns early on null.
	 */
	private AdvertiserActivity mAdvertiserActivityInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_advertiser_activity_info);
		init();
		setData();
	}
	
	private void init() {
		mImgActivity = (ImageView) findViewById(R.id.imgActivity);
		mTxtAbstract = (TextView) findViewById(R.id.txtAbstract);
		mTxtAdvertiserName = (TextView) findViewById(R.id.txtAdvertiserName);
		mTxtLocation = (TextView) findViewById(R.id.txtLocation);
		mHcvView = (HtmlContentView) findViewById(R.id.hcvView);
		mBtnShop = (Button) findViewById(R.id.btnShop);
		mBtnPosition = (Button) findViewById(R.id.btnPosition);
		mBtnTelephone = (Button) findViewById(R.id.btnTelephone);
	
		mActivityId = getIntent().getLongExtra("ActivityId", 0);
		
		mBtnShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdvertiserActivityInfo == null) return;
				getActivityManage().ToShopInfoActivity(mAdvertiserActivityInfo.getiAdvertiserID());
			}
		});
		mBtnPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdvertiserActivityInfo == null) return;
				getActivityManage().ToShopPositionActivity(mAdvertiserActivityInfo.getfLatitude(), mAdvertiserActivityInfo.getfLongitude());
			}
		});
		mBtnTelephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdvertiserActivityInfo == null) return;
				String tel = mAdvertiserActivityInfo.getTelephone();
				// The detail screen opens only for a non-empty phone number; otherwise a short
				// message tells the user no number is registered.
				if (CommFunc.isNotEmptyString(tel)) {
					getActivityManage().ToDetailActivity(DetailActivity.CMD_TYPE_SHOP, String.valueOf(mAdvertiserActivityInfo.getiAdvertiserID()), mAdvertiserActivityInfo.getcAdvertiserName(), tel);
				}
				else {
					showMsg("此商家没有登记电话号码！");
				}
			}
		});

	}
	
	private void setData() {
		PostDataHelper helper = new PostDataHelper(this, true);
		helper.addParam("action", "GetCommon");
		helper.addParam("SettingCode", "Mobile_AD_ActivityDetail");
		helper.addParam("ActivityId", String.valueOf(mActivityId));
		helper.postWithDialog(new PostDataHelper.OnPostDataEvent() {

			@Override
			public void OnSuccessDone(int result, String msg, String json) {
				JSRowsResult<AdvertiserActivity> jsResult = JSRowsResult.fromJson(json, AdvertiserActivity.class);
				// Both checks are required, since a zero result code with no rows would otherwise
				// make get(0) fail.
				if (jsResult.getResult() == 0 && jsResult.getTotal() > 0){
					mAdvertiserActivityInfo = jsResult.get(0);
					String url = mAdvertiserActivityInfo.getImageUrl();
					if (CommFunc.isNotEmptyString(url)) {
						DcnImageLoader loader = new DcnImageLoader(getActivity(), Const.IMAGE_PATH, 500, 500, 80, 1);
						Bitmap bmp = loader.loadImage(url, new DcnImageLoader.OnImageCallback() {
							
							@Override
							public void refresh(Bitmap bmp, String imageUrl) {
								if (bmp != null) {
									mImgActivity.setImageBitmap(bmp);
								}
								else {
									mImgActivity.setImageResource(0);
								}
							}
						});
						// A bitmap returned directly is shown at once; the callback sets the image
						// later, and clears it when it receives null.
						if (bmp != null) {
							mImgActivity.setImageBitmap(bmp);
						}
					}
					else {
						// Resource id 0 clears the view, so the image from the layout is not left
						// showing when there is no URL.
						mImgActivity.setImageResource(0);
					}
					mTxtAbstract.setText(mAdvertiserActivityInfo.getcAbstract());
					mTxtAdvertiserName.setText(mAdvertiserActivityInfo.getcAdvertiserName());
					mTxtLocation.setText(mAdvertiserActivityInfo.getcLocation());
					// The description page URL carries the current session id, app=1 and the
					// activity id as query parameters.
					mHcvView.loadUrl("https://lyl.example/AD/Mobile/AdvertiserActivityDescription.aspx?uk=" + Global.LoginInfo.getSessionId() + "&app=1&id=" + mActivityId);
				} else {
					handleError();
				}
			}

			@Override
			public void OnErrorDone(int code, Exception ex) {
				handleError();
			}
			
		});
	}
	
	/**
	 * Used by both the bad-result and the request-error paths, so any failure ends with the screen
	 * finishing once the dialog is dismissed.
	 */
	private void handleError() {
		showMsgDlg("获取消息详细内容失败！", new CommFunc.OnMsgDlgEvenet() {
			@Override
			public void OnDone() {
				finish();
			}
		});
	}
	
}
