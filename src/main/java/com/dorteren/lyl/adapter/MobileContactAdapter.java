/*
 * Binds MobileContact items to item_mobile_contact rows with a name, a number and an optional
 * letter header. The header is shown only when the item's key is a non-empty string, and it is
 * hidden otherwise. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.dorteren.lyl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.model.MobileContact;

/**
 * Phone contact rows. The first contact of each initial carries the key, shown as a letter header.
 */
public class MobileContactAdapter extends MyBaseAdapter<MobileContact> {

	private class ViewHolder {
		TextView txtKey;
		TextView txtName;
		TextView txtNumber;
	}

	public MobileContactAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mobile_contact, null);
			holder.txtKey = (TextView) convertView.findViewById(R.id.txtKey);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Errors while binding are only printed, and the recycled row then keeps part of its old
		// content.
		try {
			if (mDataList != null) {
				MobileContact item = mDataList.get(position);
				// Set both ways, a recycled row may carry the previous item's header.
				if (CommFunc.isNotEmptyString(item.getKey())) {
					holder.txtKey.setText(item.getKey());
					holder.txtKey.setVisibility(View.VISIBLE);
				}
				else {
					// GONE rather than INVISIBLE, so rows without a header take no extra height.
					holder.txtKey.setVisibility(View.GONE);
				}
				holder.txtName.setText(item.getName());
				holder.txtNumber.setText(item.getNumber());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
