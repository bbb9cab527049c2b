/*
 * Loads the ads for one position code from the server and rotates them in a GifImageView, keeping
 * each on screen for its own duration in seconds. Loading starts in the constructor. On a
 * successful reply, showNext advances a wrapping index, bumps the ad's show counter, shows its
 * image and schedules itself again on the main Handler. A tap opens the current ad's URL in the
 * in-app web page.
 */
package com.dorteren.lyl.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.dorteren.lyl.ActivityManage;
import com.dorteren.lyl.Const;
import com.dorteren.lyl.Global;
import com.dorteren.lyl.model.Advertisement;
import com.dorteren.lyl.model.JSRowsResult;

import dcn.libs.HttpConnection.DcnImageLoader;
import pl.droidsonroids.gif.GifImageView;

/**
 * 广告位：加载指定位置的广告，按各自时长轮流显示，点击打开广告链接
 */
public class AdvertisementHelper {

	private Activity mActivity;
	private String mPositionCode;
	private GifImageView mGivView;
	private DcnImageLoader mImageLoader;
	private JSRowsResult<Advertisement> mAdList;
	private Advertisement mCurrent;
	/**
	 * Starts at -1 so the first showNext lands on index 0.
	 */
	private int mIndex = -1;
	private Handler mHandler = new Handler();

	public AdvertisementHelper(Activity activity, String positionCode, GifImageView givView) {
		mActivity = activity;
		mPositionCode = positionCode;
		mGivView = givView;
		mImageLoader = new DcnImageLoader(activity, Const.IMAGE_PATH, 500, 500, 80, 1);
		mGivView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrent != null && CommFunc.isNotEmptyString(mCurrent.getcUrl())) {
					new ActivityManage(mActivity).ToHttpWebActivity(mCurrent.getcUrl());
				}
			}
		});
		loadData();
	}

	private void loadData() {
		PostDataHelper helper = new PostDataHelper(mActivity, true);
		helper.setUrl("AD/Ajax/DcCdADManage.ashx?");
		helper.addParam("action", "GetADList");
		helper.addParam("cPositionCode", mPositionCode);
		helper.post(new PostDataHelper.OnPostDataEvent() {
			@Override
			public void OnSuccessDone(int result, String msg, String json) {
				// Only result 0 counts as success; any other code leaves the slot empty.
				if (result == 0) {
					mAdList = JSRowsResult.fromJson(json, Advertisement.class);
					if (mAdList.size() > 0) {
						showNext();
					}
				}
			}

			@Override
			public void OnErrorDone(int code, Exception ex) {
				// No ad is shown when the network fails.
			}
		});
	}

	/**
	 * Shows the next ad and schedules the one after it; a single ad stays without a timer.
	 * The rotation ends when the activity finishes.
	 */
	private void showNext() {
		if (mActivity.isFinishing()) {
			return;
		}
		// Wraps around: with three ads, the index runs 0, 1, 2, 0.
		mIndex = (mIndex + 1) % mAdList.size();
		mCurrent = mAdList.get(mIndex);
		mCurrent.setiCurrShow(mCurrent.getiCurrShow() + 1);
		showImage(mCurrent);
		if (mAdList.size() > 1) {
			// The delay is the ad's iDuration in seconds, at least 1, so iDuration 0 gives 1000
			// ms.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					showNext();
				}
			}, Math.max(mCurrent.getiDuration(), 1) * 1000L);
		}
	}

	private void showImage(final Advertisement ad) {
		if (!CommFunc.isNotEmptyString(ad.getcFileName())) {
			// Without a file name the view is cleared, so the previous ad's picture does not
			// linger.
			mGivView.setImageResource(0);
			return;
		}
		String url = Global.MediaAddr + ad.getcFileUrl() + ad.getcFileName();
		Bitmap bmp = mImageLoader.loadImage(url, new DcnImageLoader.OnImageCallback() {
			public void refresh(Bitmap bmp, String url) {
				// A download that ends after the rotation moved on is not shown.
				if (bmp != null && ad == mCurrent) {
					mGivView.setImageBitmap(bmp);
				}
			}
		});
		// When loadImage returns a bitmap at once it is shown now; otherwise the callback sets it
		// later.
		if (bmp != null) {
			mGivView.setImageBitmap(bmp);
		}
	}
}
