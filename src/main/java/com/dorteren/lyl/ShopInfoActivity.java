/*
 * Loads one advertiser's details by id and shows its logo, name, location and description page.
 * onCreate wires the views and buttons, then setData posts GetAdvertiserDetail. A zero result with
 * at least one row stores the first row in mAdvertiserInfo and fills the screen. Any other result,
 * or a request error, shows a dialog that finishes the activity. Both buttons read
 * mAdvertiserInfo, so they do nothing until the details have arrived.
 */
package com.dorteren.lyl;

import android.content.Intent;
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
import com.dorteren.lyl.model.Advertiser;
import com.dorteren.lyl.model.JSRowsResult;

import dcn.libs.HttpConnection.DcnImageLoader;

/**
 * 商家信息页面
 *
 */
public class ShopInfoActivity extends MyBaseActivity {

	private int mAdvertiserId;
	/**
	 * Null until setData's request succeeds with at least one row. Both button handlers check for
	 * this.
	 */
	private Advertiser mAdvertiserInfo;

	private ImageView mImgLogo;
	private TextView mTxtUserChiName;
	private TextView mTxtLocation;

	private HtmlContentView mHcvView;

	private Button mBtnPosition;
	private Button mBtnTelephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initContentView(R.layout.activity_shop_info);

		this.init();
		this.setData();
	}

	private void init() {
		mImgLogo = (ImageView) findViewById(R.id.imgLogo);
		mTxtUserChiName = (TextView) findViewById(R.id.txtUserChiName);
		mTxtLocation = (TextView) findViewById(R.id.txtLocation);
		mHcvView = (HtmlContentView) findViewById(R.id.hcvView);
		mBtnPosition = (Button) this.findViewById(R.id.btnPosition);
		mBtnTelephone = (Button) this.findViewById(R.id.btnTelephone);

		Intent itt = this.getIntent();
		// If the extra is missing the id is 0, and that 0 is still sent to the server.
		mAdvertiserId = itt.getIntExtra("AdvertiserId", 0);

		mBtnPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores clicks made before the details load or after a failed load.
				if (mAdvertiserInfo == null) return;
				getActivityManage().ToShopPositionActivity(mAdvertiserInfo.getfLatitude(),
						mAdvertiserInfo.getfLongitude());
			}
		});

		mBtnTelephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mAdvertiserInfo == null) return;
				String telephone = mAdvertiserInfo.getTelephone();
				// Only a non-empty number opens DetailActivity with the shop type, advertiser id,
				// name and number. Otherwise a message is shown.
				if (CommFunc.isNotEmptyString(telephone)) {

					getActivityManage().ToDetailActivity(DetailActivity.CMD_TYPE_SHOP,
							String.valueOf(mAdvertiserInfo.getiAdvertiserID()),
							mAdvertiserInfo.getcUserChiName(), telephone);

				} else {
					showMsg("此商家没有登记电话号码！");
				}
			}
		});
	}

	/**
	 * 获取商家信息
	 */
	private void setData() {
		PostDataHelper postHelper = new PostDataHelper(this, true);
		postHelper.setUrl("AD/Ajax/DcCdADManage.ashx?");
		postHelper.addParam("action", "GetAdvertiserDetail");
		postHelper.addParam("iAdvertiserID", String.valueOf(mAdvertiserId));

		postHelper.postWithDialog(new PostDataHelper.OnPostDataEvent() {

			@Override
			public void OnSuccessDone(int resultCode, String msg, String json) {

				JSRowsResult<Advertiser> result = JSRowsResult.fromJson(json, Advertiser.class);

				// Needs both a zero result and a positive total, so a zero result with no rows
				// counts as a failure. Only the first row is used.
				if (result.getResult() == 0 && result.getTotal() > 0) {
					mAdvertiserInfo = result.get(0);

					String logo = mAdvertiserInfo.getLogoUrl();
					if (CommFunc.isNotEmptyString(logo)) {

						DcnImageLoader idl = new DcnImageLoader(getActivity(), Const.IMAGE_PATH, 500, 500, 80, 1);
						// The returned bitmap is shown at once when it is not null. The callback
						// sets the bitmap it delivers, or clears the image with resource 0 when
						// that bitmap is null.
						Bitmap bitmap = idl.loadImage(logo, new DcnImageLoader.OnImageCallback() {

							@Override
							public void refresh(Bitmap bitmap, String url) {
								if (bitmap != null) {
									mImgLogo.setImageBitmap(bitmap);
								} else {
									mImgLogo.setImageResource(0);
								}
							}
						});

						if (bitmap != null) {
							mImgLogo.setImageBitmap(bitmap);
						}
					} else {
						// Resource 0 clears the image when the advertiser has no logo.
						mImgLogo.setImageResource(0);
					}

					mTxtUserChiName.setText(mAdvertiserInfo.getcUserChiName());
					mTxtLocation.setText(mAdvertiserInfo.getcLocation());

					// The description page address carries the current session id and the
					// advertiser id.
					String loadUrl = "https://app.example/" + "AD/Mobile/AdvertiserDescription.aspx?uk="
							+ Global.LoginInfo.getSessionId() + "&app=1&id=" + mAdvertiserId;

					mHcvView.loadUrl(loadUrl);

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
	 * Shared by the failed-result branch and the request-error branch. The activity closes from
	 * the dialog's callback, so the message is seen before the screen goes.
	 */
	private void handleError() {
		
		showMsgDlg("获取商家信息失败！", new CommFunc.OnMsgDlgEvenet() {
			
			@Override
			public void OnDone() {
				ShopInfoActivity.this.finish();
			}
		});
	}
}
