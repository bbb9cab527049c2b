/*
 * Shows one product's details, loaded by the id passed in the "ProductId" intent extra, and lets
 * the user open its shop, map position or contact screen and add or remove it from favorites. init
 * binds the views and listeners, then setData posts GetProductDetail and on success stores
 * mProductInfo. The shop, position and phone handlers, and setFavor, do nothing while it is still
 * null. The product's iCollectID holds the favorite state: 0 shows the favor button, and any other
 * value shows the cancel button and is the id sent when removing. A failed or empty load shows a
 * dialog and closes the screen.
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
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.Product;
import com.dorteren.lyl.model.ProductFavor;

import dcn.libs.HttpConnection.DcnImageLoader;

//商品详情
public class ProductInfoActivity extends MyBaseActivity {

	private ImageView mImgProduct;

	private TextView mTxtAbstract;
	private TextView mTxtAdvertiserName;
	private TextView mTxtLocation;

	private HtmlContentView mHcvView;

	private Button mBtnShop;
	private Button mBtnPosition;
	private Button mBtnTelephone;
	private Button mBtnFavor;
	private Button mBtnFavorCancel;

	private Product mProductInfo;

	private long mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.activity_product_info);

		init();

		setData();
	}

	private void init() {

		mImgProduct = (ImageView) findViewById(R.id.imgProduct);

		mTxtAbstract = (TextView) findViewById(R.id.txtAbstract);
		mTxtAdvertiserName = (TextView) findViewById(R.id.txtAdvertiserName);
		mTxtLocation = (TextView) findViewById(R.id.txtLocation);

		mHcvView = (HtmlContentView) findViewById(R.id.hcvView);

		mBtnShop = (Button) findViewById(R.id.btnShop);
		mBtnPosition = (Button) findViewById(R.id.btnPosition);
		mBtnTelephone = (Button) findViewById(R.id.btnTelephone);
		mBtnFavor = (Button) findViewById(R.id.btnFavor);
		mBtnFavorCancel = (Button) findViewById(R.id.btnFavorCancel);

		// A missing extra yields 0, which is still sent to the server as the product id.
		mProductId = getIntent().getLongExtra("ProductId", 0);

		mBtnShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mProductInfo == null) return;
				getActivityManage().ToShopInfoActivity(mProductInfo.getiAdvertiserID());

			}
		});

		mBtnPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mProductInfo == null) return;
				getActivityManage().ToShopPositionActivity(mProductInfo.getfLatitude(), mProductInfo.getfLongitude());

			}
		});

		mBtnTelephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mProductInfo == null) return;
				String tel = mProductInfo.getTelephone();

				// Only a non-empty number opens the detail screen with the shop type, advertiser
				// id, name and number; otherwise a message says the shop has no phone number on
				// record.
				if (CommFunc.isNotEmptyString(tel)) {
					getActivityManage()
							.ToDetailActivity(DetailActivity.CMD_TYPE_SHOP, String.valueOf(mProductInfo.getiAdvertiserID()), mProductInfo.getcAdvertiserName(), tel);
				} else {
					showMsg("此商家没有登记电话号码！");
				}

			}
		});

		mBtnFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// false means the product is not yet favored, so setFavor adds it; the cancel
				// button passes true to remove it.
				setFavor(false);

			}
		});

		mBtnFavorCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setFavor(true);

			}
		});

	}

	private void setData() {

		PostDataHelper helper = new PostDataHelper(this, true);
		helper.setUrl("AD/Ajax/DcCdADManage.ashx?");
		helper.addParam("action", "GetProductDetail");
		helper.addParam("iProductID", String.valueOf(mProductId));

		helper.postWithDialog(new PostDataHelper.OnPostDataEvent() {

			@Override
			public void OnSuccessDone(int result, String msg, String json) {

				JSRowsResult<Product> jsResult = JSRowsResult.fromJson(json, Product.class);

				// Both result 0 and at least one row are required; an empty answer is handled like
				// a network error and closes the screen.
				if (jsResult.getResult() == 0 && jsResult.getTotal() > 0) {

					mProductInfo = jsResult.get(0);

					// An iCollectID of 0 means the product is not in the favorites, so the add
					// button is shown.
					if (mProductInfo.getiCollectID() == 0) {
						setFavorButton(false);
					} else {
						setFavorButton(true);
					}

					String url = mProductInfo.getImageUrl();

					if (CommFunc.isNotEmptyString(url)) {
						DcnImageLoader loader = new DcnImageLoader(getActivity(), Const.IMAGE_PATH, 500, 500, 80, 1);
						// The returned bitmap, when not null, is shown at once. The callback sets
						// the image when it arrives later, and clears it with resource 0 if
						// loading yields null.
						Bitmap bmp = loader.loadImage(url, new DcnImageLoader.OnImageCallback() {

							@Override
							public void refresh(Bitmap bmp, String imageUrl) {

								if (bmp != null) {
									mImgProduct.setImageBitmap(bmp);
								} else {
									mImgProduct.setImageResource(0);
								}

							}
						});
						if (bmp != null) {
							mImgProduct.setImageBitmap(bmp);
						}
					} else {
						// With no image url, resource 0 leaves the image view empty.
						mImgProduct.setImageResource(0);
					}

					mTxtAbstract.setText(mProductInfo.getcAbstract());
					mTxtAdvertiserName.setText(mProductInfo.getcAdvertiserName());
					mTxtLocation.setText(mProductInfo.getcLocation());

					// The long description is a separate server page in the HtmlContentView,
					// requested with the current session id and the product id in the query.
					mHcvView.loadUrl("https://lyl.example/AD/Mobile/ProductDescription.aspx?uk=" + Global.LoginInfo.getSessionId() + "&app=1&id=" + mProductId);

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

	private void handleError() {

		// finish runs only after the user dismisses the dialog, so the error is seen before the
		// screen closes.
		showMsgDlg("获取商品信息失败！", new CommFunc.OnMsgDlgEvenet() {

			@Override
			public void OnDone() {

				finish();
			}
		});

	}

	private void setFavor(final boolean isFavor) {

		if (mProductInfo == null) return;
		PostDataHelper helper = new PostDataHelper(this);
		helper.setUrl("AD/Ajax/DcCdADManage.ashx?");

		// isFavor true means the product is currently favored. The adcodelete request sends the
		// stored iCollectID, while adpcoadd sends the product id.
		if (isFavor) {
			helper.addParam("action", "adcodelete");
			helper.addParam("iCollectID", String.valueOf(mProductInfo.getiCollectID()));
		} else {
			helper.addParam("action", "adpcoadd");
			helper.addParam("iRefID", String.valueOf(mProductInfo.getiProductID()));
		}

		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {

			@Override
			public void OnDone(int result, String msg, String json) {

				// Removal is judged by the result code only. Resetting iCollectID to 0 keeps the
				// stored state matching the swapped buttons, so the next tap adds again.
				if (isFavor) {
					if (result == 0) {
						mProductInfo.setiCollectID(0);
						setFavorButton(false);
						showMsgDlg("取消收藏成功！");
					} else {
						showMsgDlg("取消收藏失败！");
					}
				} else {
					// Adding is judged by the returned rows, not the result code. The first row's
					// iCollectID is stored so a later cancel can send it, and an empty answer
					// counts as failure.
					JSRowsResult<ProductFavor> jsResult = JSRowsResult.fromJson(json, ProductFavor.class);
					if (jsResult.size() > 0) {
						mProductInfo.setiCollectID(jsResult.get(0).getiCollectID());
						setFavorButton(true);
						showMsgDlg("收藏成功！");
					} else {
						showMsgDlg("收藏失败！");
					}
				}

			}
		});

	}

	private void setFavorButton(boolean isFavor) {

		// Exactly one of the two favorite buttons is visible at any time.
		if (isFavor) {
			mBtnFavor.setVisibility(View.GONE);
			mBtnFavorCancel.setVisibility(View.VISIBLE);
		} else {
			mBtnFavor.setVisibility(View.VISIBLE);
			mBtnFavorCancel.setVisibility(View.GONE);
		}

	}
}
