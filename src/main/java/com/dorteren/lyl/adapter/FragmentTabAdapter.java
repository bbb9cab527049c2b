package com.dorteren.lyl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tab switcher: the i-th radio button of the group shows the i-th fragment in the container and
 * hides the others. Fragments are added on first show and kept afterwards.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity mFragmentActivity;
	private List<Fragment> mFragments;
	private int mContainerId;
	private RadioGroup mRgs;
	private int mCurrentTab = -1;
	private OnRgsExtraCheckedChangedListener mOnRgsExtraCheckedChangedListener;

	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		mFragmentActivity = fragmentActivity;
		mFragments = fragments;
		mContainerId = containerId;
		mRgs = rgs;

		mRgs.setOnCheckedChangeListener(this);
		// The first tab shows at start whether or not the layout already checks its button.
		int firstId = mRgs.getChildAt(0).getId();
		if (mRgs.getCheckedRadioButtonId() == firstId)
			showTab(0);
		else
			mRgs.check(firstId);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		mOnRgsExtraCheckedChangedListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < mRgs.getChildCount() && i < mFragments.size(); i++) {
			if (mRgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (mOnRgsExtraCheckedChangedListener != null)
					mOnRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, i);
				break;
			}
		}
	}

	private void showTab(int index) {
		if (index == mCurrentTab) return;

		FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = mFragments.get(index);
		boolean isAdded = fragment.isAdded();
		if (isAdded)
			ft.show(fragment);
		else
			ft.add(mContainerId, fragment);
		for (int i = 0; i < mFragments.size(); i++) {
			if (i != index && mFragments.get(i).isAdded())
				ft.hide(mFragments.get(i));
		}
		ft.commit();
		fm.executePendingTransactions();

		// Hidden fragments stay resumed, so the pages get their pause/resume refresh by hand.
		if (mCurrentTab >= 0)
			mFragments.get(mCurrentTab).onPause();
		if (isAdded)
			fragment.onResume();
		mCurrentTab = index;
	}
}
