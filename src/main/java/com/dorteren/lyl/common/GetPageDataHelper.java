/*
 * Drives paged loading of a pull-to-refresh list. Pulling down calls reloadData and pulling up
 * calls loadData, and both reach setData, which sets the page parameter and posts through a
 * PostDataHelper in get-data mode. The reply's rows are parsed into mClass objects and put into
 * the caller-owned mDataList. Its adapter is attached to the list view on the first successful
 * reply. mCurrentPage holds the next page to request and is shared by both pull directions.
 */
package com.dorteren.lyl.common;

import android.content.Context;
import android.widget.ListView;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lyl.model.JSRowsResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class GetPageDataHelper<T> {

	private PullToRefreshListView mPtrView;
	private List<T> mDataList;
	private MyBaseAdapter<T> mDataAdapter;
	private Class<T> mClass;
	private Context mContext;

	private PostDataHelper mPostDataHelper;
	/**
	 * Rows per page, sent as the rows parameter; zero or less sends no rows parameter and turns
	 * off pull-up loading.
	 */
	private int mPageSize;
	/**
	 * Next page to request. It starts at 0, which setData treats as page 1.
	 */
	private int mCurrentPage;

	public GetPageDataHelper(Context context, Class<T> objClass, PullToRefreshListView ptrView,
			 List<T> dataList,
			 MyBaseAdapter<T> dataAdapter) {
		this(context, objClass, ptrView, dataList, dataAdapter, 20);
	}

	public GetPageDataHelper(Context context, Class<T> objClass, PullToRefreshListView ptrView,
		 List<T> dataList,
		 MyBaseAdapter<T> dataAdapter, int pageSize) {

		mContext = context;
		mClass = objClass;
		mPtrView = ptrView;
		mDataList = dataList;
		mDataAdapter = dataAdapter;
		mPageSize = pageSize;

		mPostDataHelper = new PostDataHelper(mContext, true);
		if (mPageSize > 0){
			mPostDataHelper.addParam("rows", String.valueOf(mPageSize));
		}
		mPtrView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载
				if (mPageSize > 0){
					loadData();
				}
			}
		});
	}

	public void setUrl(String url) {
		mPostDataHelper.setUrl(url);
	}

	/**
	 * set whole url
	 */
	public void setWholeUrl(String url) {
		mPostDataHelper.setWholeUrl(url);
	}

	public void setRequestParams(RequestParams rp){
		mPostDataHelper.setRequestParams(rp);
	}

	/**
	 * 获取指定参数值
	 * @param name 参数名
	 */
	public String getParamValue(String name) {
		return mPostDataHelper.getParamValue(name);
	}

	/**
	 * 直接添加传值表名和对应的值；
	 * 如果名称已存在将覆盖原值；
	 */
	public void addParam(String name, String value) {
		mPostDataHelper.addParam(name, value);
	}

	public void setParam(String name, String value) {
		mPostDataHelper.setParam(name, value);
	}

	/**
	 * 向传值表中添加参数;
	 * 参数值与removeValue相同时删除参数;
	 */
	public void setParam(String name, String value, String removeValue) {
		mPostDataHelper.setParam(name, value, removeValue);
	}

	/**
	 * 移除指定的参数
	 * @param name 参数名
	 */
	public void removeParam(String name) {
		mPostDataHelper.removeParam(name);
	}

	/**
	 * 清除参数
	 */
	public void clearParam() {
		mPostDataHelper.clearParam();
	}

	private void setData(int currentPage) {

		// Any page below 1 is requested as page 1, so a first loadData with no earlier reload also
		// fetches page 1.
		if (currentPage > 0){
			mCurrentPage = currentPage;
		}else{
			mCurrentPage = 1;
		}

		mPostDataHelper.setParam("page", String.valueOf(mCurrentPage));
		mPostDataHelper.postWithDialog(new PostDataHelper.OnPostDataEvent() {

			@Override
			public void OnSuccessDone(int result, String msg, String response) {

				// Only a zero result code touches the list. Other codes still reach the notify and
				// refresh-complete steps below, so the pull indicator stops.
				if (result == 0) {
					// The adapter is bound to the list and attached to the view once, on the first
					// good reply.
					if (!mDataAdapter.isSetData()) {
						mDataAdapter.setData(mDataList);
						mPtrView.setAdapter(mDataAdapter);
					}

					JSRowsResult<T> jsResult = JSRowsResult.fromJson(response, mClass);
					// Page 1 replaces the list instead of appending, which makes a pull-down a
					// full refresh.
					if (mCurrentPage == 1){
						mDataList.clear();
					}

					// The page advances only when rows came back. With page size 20, a reload gets
					// page 1, adds 20 rows and moves to 2. If page 3 comes back empty, the counter
					// stays at 3, so the next pull-up asks for page 3 again.
					if (jsResult.size() > 0){
						mDataList.addAll(jsResult.getRows());
						mCurrentPage ++;
					}
				}

				mDataAdapter.notifyDataSetChanged();
				mPtrView.onRefreshComplete();
			}

			@Override
			public void OnErrorDone(int code, Exception ex) {
				// A failed request also ends the refresh, after the generic network message.
				CommFunc.showMsgDlg(mContext, PostDataHelper.NETWORK_ERROR_MSG);
				mPtrView.onRefreshComplete();
			}
		});
	}

	/**
	 * Asks for the page after the last one that returned rows.
	 */
	public void loadData() {
		setData(mCurrentPage);
	}

	public void reloadData() {
		setData(1);
	}

}
