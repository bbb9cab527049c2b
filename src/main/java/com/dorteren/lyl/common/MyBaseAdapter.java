/*
 * Holds the list and the inflater for list adapters, so subclasses only build rows in getView.
 * setData swaps the list and redraws. Until setData is called, the count is 0 and isSetData
 * returns false.
 */
package com.dorteren.lyl.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mDataList; subclasses only write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDataList;

	public MyBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<T> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	public boolean isSetData() {
		return mDataList != null;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		// Throws if called before setData, since the list is then null.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
