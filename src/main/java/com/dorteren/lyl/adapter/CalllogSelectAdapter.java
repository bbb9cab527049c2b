/*
 * Shows call-log entries as rows with name, number, area, date and a call-type icon, plus a check
 * box per row when built for multi-select. Each check box click writes its state to the item and
 * sets the visibility of the caller's select-all and unselect-all buttons to match whether every
 * item is now selected. syncArea fills missing area names on a worker thread, saving each to the
 * item and the database and posting to a handler that refreshes the list.
 */
package com.dorteren.lyl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.DateUtils;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.model.Calllog;

public class CalllogSelectAdapter extends MyBaseAdapter<Calllog> {
	/**
	 * Fixed at construction; false hides every row's check box.
	 */
	private boolean mIsMultiSelect;
	/**
	 * Passed in by the caller; this adapter only toggles its visibility.
	 */
	private Button mBtnAllSelect;
	private Button mBtnUnAllSelect;
	private Thread mThread;
	
	private class ViewHolder {
		ImageView imgType;
		TextView txtName;
		TextView txtDesc;
		CheckBox cbSelect;
	}

	public CalllogSelectAdapter(Context context, boolean isMultiSelect, Button btnAllSelect, Button btnUnAllSelect) {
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
			convertView = mInflater.inflate(R.layout.item_calllog_select, null);
			holder.imgType = (ImageView)convertView.findViewById(R.id.imgType);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			if (mDataList != null) {
				Calllog item = mDataList.get(position);
				holder.txtName.setText(item.getName());
				holder.txtDesc.setText(item.getNumber()+ "  " + item.getArea() + "  " + DateUtils.strToChiDate(item.getDate()));
				// Only incoming, outgoing and missed calls set an icon; any other type value sets
				// none.
				switch (item.getType()) {
				case Calls.INCOMING_TYPE:
					holder.imgType.setImageResource(R.drawable.clogin);
					break;
				case Calls.OUTGOING_TYPE:
					holder.imgType.setImageResource(R.drawable.clogout);
					break;
				case Calls.MISSED_TYPE:
					holder.imgType.setImageResource(R.drawable.clogmiss);
					break;
				}
				// INVISIBLE keeps the box's space, so row text lines up the same in both modes.
				if (!mIsMultiSelect)
					holder.cbSelect.setVisibility(View.INVISIBLE);
				else {
					holder.cbSelect.setVisibility(View.VISIBLE);
					holder.cbSelect.setChecked(item.isSelect());
					// A fresh listener is set on each bind, so a recycled row's box acts on the
					// position it now shows.
					holder.cbSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View source) {
							CheckBox cb = (CheckBox)source;
							mDataList.get(position).setSelect(cb.isChecked());
							
							// Select-all turns into unselect-all only when no item is left
							// unselected: with three items and two already checked, checking the
							// third finds none and swaps the buttons.
							if (cb.isChecked()) {
								boolean findIt = false;
								int size = mDataList.size();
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
	
	/**
	 * Each call starts a new thread; entries with sync flag zero get their area looked up, stored
	 * and persisted, then flagged one so later passes skip them.
	 */
	public void syncArea(){
		mThread = new Thread(syncAreaTask);
		mThread.start();
	}
	
	Runnable syncAreaTask = new Runnable() {
        public void run() {
            try {
            	// 同步归属地
            	for (int i = 0; i < mDataList.size(); i++) {
            		Calllog item = mDataList.get(i);
					if (item.getSyncArea() == 0) {
						String areaName = CommFunc.getAreaName(item.getNumber());
						item.setArea(areaName);
						item.setSyncArea(1);
			    		CalllogDAO.updateArea(item.getUid(), areaName);
			    		// One refresh message per updated entry, handled on the thread that built
			    		// the adapter because the handler uses the no-argument constructor.
			    		Message message = syncAreaHandler.obtainMessage();
						syncAreaHandler.sendMessage(message);
					}
				}
            } catch (Exception e) {
				// The try wraps the whole loop, so one failure ends the pass; entries handled
				// before it keep their area.
				e.printStackTrace();
			}            
        }
    };
    
    @SuppressLint("HandlerLeak")
	Handler syncAreaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
}
