/*
 * Lists advertiser activities in a pull-to-refresh list and opens the detail screen for a tapped
 * row. onCreate builds a paging helper that requests the "Mobile_AD_ActivityList" setting sorted
 * by iActivityID descending, then loads the first page. It also calls MsgGroupDAO.read for the
 * advertiser-activity push group. The click handler reads rows from the same list instance that
 * was handed to the helper.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorteren.lyl.adapter.AdvertiserActivityAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.GetPageDataHelper;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.db.MsgGroupDAO;
import com.dorteren.lyl.model.AdvertiserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserActivityActivity extends MyBaseActivity {
	
	private PullToRefreshListView mPtrView;
	private List<AdvertiserActivity> mDataList;
	private AdvertiserActivityAdapter mDataAdapter;
	private GetPageDataHelper<AdvertiserActivity> mGetPageDataHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_advertiser_activity);
		init();
		
		MsgGroupDAO.read(Const.PUSH_MSG_ADVERTISER_ACTIVITY, "0");
	}
	
	private void init() {
		mPtrView = (PullToRefreshListView) getActivity().findViewById(R.id.ptrView);
		setGetPageDataHelper();
		mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PullToRefreshListView counts its header row as position 0, so a tap on position
				// 1 maps to index 0 of mDataList.
				AdvertiserActivity item = mDataList.get(position - 1);
				getActivityManage().ToAdvertiserActivityInfoActivity(item.getiActivityID());
			}
		});
	}

	private void setGetPageDataHelper() {
		CommFunc.setEmptyView(this, mPtrView, "暂无消息");
		mDataList = new ArrayList<AdvertiserActivity>();
		mDataAdapter = new AdvertiserActivityAdapter(this);
		// The list and adapter given here are the ones the click handler relies on, so the list
		// must not be swapped for another instance later.
		mGetPageDataHelper = new GetPageDataHelper<AdvertiserActivity>(this, AdvertiserActivity.class, mPtrView, mDataList, mDataAdapter);
		mGetPageDataHelper.addParam("action", "GetCommon");
		mGetPageDataHelper.addParam("SettingCode", "Mobile_AD_ActivityList");
		mGetPageDataHelper.addParam("sort", "iActivityID");
		mGetPageDataHelper.addParam("order", "desc");
		// All query parameters are added before this first load so that it already uses them.
		mGetPageDataHelper.reloadData();
	}
	
}
