/*
 * Binds ContactDt items to item_match_contact rows, reusing row views through a ViewHolder in the
 * view tag. The name is shown as plain text, while ex1 goes through Html.fromHtml, so tags in it
 * render as styling.
 */
package com.dorteren.lyl.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.model.ContactDt;

/**
 * Dial pad match list. The number is shown from ex1, which marks the typed digits in HTML.
 */
public class MatchContactAdapter extends MyBaseAdapter<ContactDt> {

	private class ViewHolder {
		TextView txtName;
		TextView txtNumber;
	}

	public MatchContactAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_match_contact, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any binding error is printed and swallowed, so one bad item does not stop the list from
		// drawing.
		try {
			if (mDataList != null) {
				ContactDt item = mDataList.get(position);
				holder.txtName.setText(item.getName());
				holder.txtNumber.setText(Html.fromHtml(item.getEx1()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
