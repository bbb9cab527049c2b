/*
 * Binds MobileContact items to rows with an optional letter header, a name, a number and a check
 * box. In multi-select mode each box writes its state back to the item's select flag. The two
 * buttons passed in are then switched so that select-all or unselect-all is visible, whichever
 * fits the list. With multi-select off, the box is hidden and no listener is set.
 */
package com.dorteren.lyl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.model.MobileContact;

/**
 * Phone contact rows with letter headers and optional check boxes. In multi-select mode it
 * switches between the select-all and unselect-all buttons it is given.
 */
public class MobileContactSelectAdapter extends MyBaseAdapter<MobileContact> {
	/**
	 * Fixed at construction; decides whether rows show working check boxes.
	 */
	private boolean mIsMultiSelect;
	/**
	 * Both buttons belong to the hosting screen; this adapter only changes their visibility.
	 */
	private Button mBtnAllSelect;
	private Button mBtnUnAllSelect;

	private class ViewHolder {
		TextView txtKey;
		TextView txtName;
		TextView txtNumber;
		CheckBox cbSelect;
	}

	public MobileContactSelectAdapter(Context context, boolean isMultiSelect, Button btnAllSelect, Button btnUnAllSelect) {
		super(context);
		mIsMultiSelect = isMultiSelect;
		mBtnAllSelect = btnAllSelect;
		mBtnUnAllSelect = btnUnAllSelect;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mobile_contact_select, null);
			holder.txtKey = (TextView) convertView.findViewById(R.id.txtKey);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			if (mDataList != null) {
				MobileContact item = mDataList.get(position);
				if (CommFunc.isNotEmptyString(item.getKey())) {
					holder.txtKey.setText(item.getKey());
					holder.txtKey.setVisibility(View.VISIBLE);
				}
				else {
					holder.txtKey.setVisibility(View.GONE);
				}
				holder.txtName.setText(item.getName());
				holder.txtNumber.setText(item.getNumber());
				// INVISIBLE, not GONE, keeps the check box's space in the row layout.
				if (!mIsMultiSelect)
					holder.cbSelect.setVisibility(View.INVISIBLE);
				else {
					holder.cbSelect.setVisibility(View.VISIBLE);
					// The box is reset from the item on each bind, so a recycled row never shows
					// another contact's tick.
					holder.cbSelect.setChecked(item.isSelect());
					// Replaced on every bind, so it uses this row's position.
					holder.cbSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View source) {
							CheckBox cb = (CheckBox) source;
							// position is this bind's final parameter, so the click updates the
							// item the row showed when it was bound.
							mDataList.get(position).setSelect(cb.isChecked());

							// Unselect-all shows once nothing is left unselected; unchecking
							// any box brings back select-all.
							if (cb.isChecked()) {
								boolean findIt = false;
								int size = mDataList.size();
								// Stops at the first unselected item. If none is found, every item
								// is selected, for example after ticking the last open box of
								// three.
								for (int i = 0; i < size; i++) {
									if (!mDataList.get(i).isSelect()) {
										findIt = true;
										break;
									}
								}
								if (!findIt) {
									mBtnAllSelect.setVisibility(View.GONE);
									mBtnUnAllSelect.setVisibility(View.VISIBLE);
								}
							}
							else {
								mBtnUnAllSelect.setVisibility(View.GONE);
								mBtnAllSelect.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
