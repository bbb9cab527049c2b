// Stand-in for the handmark pull-to-refresh library: a ListView with a header row (position 0) and a drag to pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mTxtHeader;
	private float mDownY;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		mTxtHeader = new TextView(context);
		mTxtHeader.setPadding(0, 4, 0, 4);
		mTxtHeader.setGravity(Gravity.CENTER);
		listView.addHeaderView(mTxtHeader, null, false);
		return listView;
	}

	@Override
	protected void onRefreshingChanged(boolean refreshing) {
		// A plain header text replaces the real library's animated loading layout.
		mTxtHeader.setText(refreshing ? "正在加载..." : "");
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** A drag of a fifth of the height down from the top pulls down; up from the end pulls up. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ListView listView = getRefreshableView();
			float dy = event.getY() - mDownY;
			// Decided only on release from the drag distance; the real library instead moves its
			// loading layout with the finger and refreshes once that layout has been pulled far
			// enough.
			if (dy > getHeight() / 5 && listView.getFirstVisiblePosition() == 0) {
				pullDown();
			} else if (-dy > getHeight() / 5
					&& listView.getLastVisiblePosition() >= listView.getCount() - 1) {
				pullUp();
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
