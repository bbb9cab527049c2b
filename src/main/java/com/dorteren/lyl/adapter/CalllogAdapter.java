/*
 * Shows call-log entries as rows with name, number, area, formatted date and a call-type icon, and
 * fills in missing area names in the background. syncArea runs a worker thread over the inherited
 * data list. For each entry not yet synced, it looks up the area, stores it on the item and in the
 * database, then posts a message to a handler that refreshes the list.
 */
package com.dorteren.lyl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.DateUtils;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.model.Calllog;

public class CalllogAdapter extends MyBaseAdapter<Calllog> {
	private Thread mThread;
	
	private class ViewHolder {
		ImageView imgType;
		TextView txtName;
		TextView txtDesc;
	}

	public CalllogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_calllog, null);
			holder.imgType = (ImageView)convertView.findViewById(R.id.imgType);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	/**
	 * Each call starts a new worker thread; entries already marked synced are skipped, so a later
	 * pass only looks up the rest.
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
					// Zero marks an entry whose area is not yet looked up; setting one keeps it
					// out of later passes.
					if (item.getSyncArea() == 0) {
						String areaName = CommFunc.getAreaName(item.getNumber());
						
						item.setArea(areaName);
						item.setSyncArea(1);
			    		CalllogDAO.updateArea(item.getUid(), areaName);
			    		// One message per updated entry, so the list redraws as each area arrives
			    		// rather than once at the end.
			    		Message message = syncAreaHandler.obtainMessage();
						syncAreaHandler.sendMessage(message);
					}
				}
            } catch (Exception e) {
				// The try wraps the whole loop, so one failure ends the pass; entries done before
				// it keep their area and flag.
				e.printStackTrace();
			}
        }
    };
    
    /**
     * Created with the no-argument constructor during adapter construction, so
     * notifyDataSetChanged runs on the thread that built the adapter, not on the worker.
     */
    @SuppressLint("HandlerLeak")
	Handler syncAreaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
}
