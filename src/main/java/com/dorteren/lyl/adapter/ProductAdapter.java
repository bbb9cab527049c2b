/*
 * Binds product items to list rows with name, abstract, price, advertiser name and a remotely
 * loaded image. getView reuses each row's cached holder, fills the text and hides empty abstracts.
 * It requests the image from a loader shared by all rows, tagging the image view with its URL so
 * only a row still showing that product takes a late result.
 */
package com.dorteren.lyl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lyl.Const;
import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.model.Product;

import dcn.libs.HttpConnection.DcnImageLoader;

public class ProductAdapter extends MyBaseAdapter<Product> {
	/**
	 * One loader for this adapter, shared by every row's image request and callback.
	 */
	private DcnImageLoader mImageLoader;
	
	/**
	 * Child views of one row, kept as its tag so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		ImageView imgProduct;
		TextView txtName;
		TextView txtAbstract;
		TextView txtPrice;
		TextView txtAdvertiserName;
	}

	public ProductAdapter(Context context) {
		super(context);
		
		mImageLoader = new DcnImageLoader(context, Const.IMAGE_PATH, 150, 150, 80, 1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_product, null);
			holder.imgProduct = (ImageView)convertView.findViewById(R.id.imgProduct);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtAbstract = (TextView) convertView.findViewById(R.id.txtAbstract);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
			holder.txtAdvertiserName = (TextView) convertView.findViewById(R.id.txtAdvertiserName);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			if (mDataList != null) {
				Product item = mDataList.get(position);
				holder.txtName.setText(item.getcName());
				holder.txtAbstract.setText(item.getcAbstract());
				// The price is rendered as HTML: the ￥ sign followed by String.valueOf of the
				// price inside three nested big tags, so a price of 12.5 shows as ￥ and a much
				// larger "12.5".
				holder.txtPrice.setText(Html.fromHtml("￥<big><big><big>" + String.valueOf(item.getfPrice()) + "</big></big></big>"));
				holder.txtAdvertiserName.setText(item.getcAdvertiserName());
				
				// Hidden instead of left blank when reported empty, and made visible again for a
				// recycled row that has an abstract.
				if (!CommFunc.isNotEmptyString(item.getcAbstract()))
					holder.txtAbstract.setVisibility(View.GONE);
				else
					holder.txtAbstract.setVisibility(View.VISIBLE);

				final ImageView iv = holder.imgProduct;
				String url = item.getImageUrl();
				// The row's current image URL: a late image for an earlier item of a recycled row
				// is dropped.
				iv.setTag(url);
				if (CommFunc.isNotEmptyString(url)) {
					// A non-null return is shown at once. Otherwise the row is cleared and the
					// callback sets the image later, or leaves it clear if the result is null.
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
					// With no URL the image is cleared so a recycled row shows no picture from its
					// earlier product.
					iv.setImageResource(0);
				}
			}
		} catch (Exception e) {
			// Binding failures are only logged; the row is returned with whatever was set before
			// the failure.
			e.printStackTrace();
		}

		return convertView;
	}
}
