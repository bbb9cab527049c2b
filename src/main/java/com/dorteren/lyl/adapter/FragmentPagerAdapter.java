/*
 * Feeds a ViewPager from a list of views built by the caller. A page's view is added to the
 * container when the pager asks for it and removed again when the pager drops it.
 */
package com.dorteren.lyl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of ready-made views.
 */
public class FragmentPagerAdapter extends PagerAdapter {
	private List<View> mViewList;

	public FragmentPagerAdapter(List<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity, because instantiateItem returns the view itself as the
		// page object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
