/*
 * Binds advertiser-activity items from the inherited data list to list rows, showing name,
 * abstract, advertiser name and a remotely loaded image. getView reuses a row's cached holder and
 * fills its text. It then asks a shared image loader for the picture, tagging the image view with
 * the URL so late callbacks only touch a row still showing that item.
 */
package com.dorteren.lyl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lyl.Const;
import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.model.AdvertiserActivity;

import dcn.libs.HttpConnection.DcnImageLoader;

public class AdvertiserActivityAdapter extends MyBaseAdapter<AdvertiserActivity>{
	/**
	 * One loader for this adapter, shared by every row's image request and callback.
	 */
	private DcnImageLoader mImageLoader;
	
	/**
	 * Child views of one row, kept as the row's tag so a recycled row skips the lookups.
	 */
	private class ViewHolder {
		ImageView imgActivity;
		TextView txtName;
		TextView txtAbstract;
		TextView txtAdvertiserName;
	}

	public AdvertiserActivityAdapter(Context context) {
		super(context);

		mImageLoader = new DcnImageLoader(context, Const.IMAGE_PATH, 150, 150, 80, 1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is none to recycle; otherwise the holder set at
		// creation is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_advertiser_activity, null);
			holder.imgActivity = (ImageView)convertView.findViewById(R.id.imgActivity);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtAbstract = (TextView) convertView.findViewById(R.id.txtAbstract);
			holder.txtAdvertiserName = (TextView) convertView.findViewById(R.id.txtAdvertiserName);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			if (mDataList != null) {
				AdvertiserActivity item = mDataList.get(position);
				holder.txtName.setText(item.getcName());
				holder.txtAbstract.setText(item.getcAbstract());
				holder.txtAdvertiserName.setText(item.getcAdvertiserName());

				// The abstract line is hidden rather than left blank when reported empty, and
				// shown again when a recycled row gets an item that has one.
				if (!CommFunc.isNotEmptyString(item.getcAbstract()))
					holder.txtAbstract.setVisibility(View.GONE);
				else
					holder.txtAbstract.setVisibility(View.VISIBLE);

				final ImageView iv = holder.imgActivity;
				String url = item.getImageUrl();
				// The row's current image URL: a late image for an earlier item of a recycled row
				// is dropped.
				iv.setTag(url);
				if (CommFunc.isNotEmptyString(url)) {
					// A non-null return is shown at once. Otherwise the row is cleared and the
					// callback sets the image when loading ends, or leaves it clear for a null result.
					Bitmap bmp = mImageLoader.loadImage(url, new DcnImageLoader.OnImageCallback() {
						public void refresh(Bitmap bmp, String url) {
							if (!url.equals(iv.getTag()))
								return;
							if (bmp != null)
								iv.setImageBitmap(bmp);
							else
								iv.setImageResource(0);
						}
					});
					if (bmp != null) {
						iv.setImageBitmap(bmp);
					} else {
						iv.setImageResource(0);
					}
				} else {
					// With no URL the image is cleared so a recycled row keeps no picture from its
					// earlier item.
					iv.setImageResource(0);
				}
			}
		} catch (Exception e) {
			// Any failure while binding is only logged, so the row is returned with whatever was
			// set before it.
			e.printStackTrace();
		}

		return convertView;
	}

}
