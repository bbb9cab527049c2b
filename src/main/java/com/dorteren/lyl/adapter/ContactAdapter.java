/*
 * Binds Contact items from MyBaseAdapter's list to item_contact rows, showing the name and number.
 * Row views are reused through a ViewHolder kept in the view tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.dorteren.lyl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.model.Contact;

/**
 * Network (CRM) contact rows: name and number.
 */
public class ContactAdapter extends MyBaseAdapter<Contact> {

	private class ViewHolder {
		TextView txtName;
		TextView txtNumber;
	}

	public ContactAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contact, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A failure while binding is only printed, and the row then keeps whatever text it showed
		// before.
		try {
			if (mDataList != null) {
				Contact item = mDataList.get(position);
				holder.txtName.setText(item.getcName());
				holder.txtNumber.setText(item.getNumber());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
