// Stand-in for the handmark pull-to-refresh library: a vertical box around the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Called when refreshing starts or ends. */
	protected void onRefreshingChanged(boolean refreshing) {
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Pull down: starts refreshing and calls onPullDownToRefresh, unless already refreshing. */
	public void pullDown() {
		if (setRefreshing()) {
			mListener.onPullDownToRefresh(this);
		}
	}

	/** Pull up: starts refreshing and calls onPullUpToRefresh, unless already refreshing. */
	public void pullUp() {
		if (setRefreshing()) {
			mListener.onPullUpToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		onRefreshingChanged(false);
	}

	private boolean setRefreshing() {
		if (mRefreshing || mListener == null) {
			return false;
		}
		mRefreshing = true;
		onRefreshingChanged(true);
		return true;
	}
}
