/*
 * Shows three contact pages (call log, phone contacts and CRM contacts) in a ViewPager that stays
 * in step with a radio group, and loads a page's data when that page is selected. The three view
 * objects are built in onActivityCreated before init(), because init asks each of them for the
 * view it adds to the pager adapter. Tapping a radio button moves the pager. The pager's
 * page-change listener then checks the matching button and calls that page's setData, so both
 * controls agree whichever one the user touches. refreshData and onActivityResult act only on
 * whichever page is current.
 */
package com.dorteren.lyl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorteren.lyl.CalllogView;
import com.dorteren.lyl.CrmContactView;
import com.dorteren.lyl.Global;
import com.dorteren.lyl.MobileContactView;
import com.dorteren.lyl.Const;
import com.dorteren.lyl.R;
import com.dorteren.lyl.adapter.FragmentPagerAdapter;
import com.dorteren.lyl.common.MyBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends MyBaseFragment {
    private ViewPager mVpContent;
    private RadioGroup mPnlRadioGroup;
    private RadioButton mBtnCalllog;
    private RadioButton mBtnMobileContact;
    private RadioButton mBtnCrmContact;

    /**
     * Pages are held in index order: 0 is the call log, 1 is mobile contacts and 2 is CRM
     * contacts. Both listeners and refreshData hard-code these indexes, so reordering the adds
     * below means changing them too.
     */
    private List<View> mViewList;

    private CalllogView mCalllogView;
    private MobileContactView mMobileContactView;
    private CrmContactView mCrmContactView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// These must exist before init() runs, since init reads getView() from each to fill the pager.
	mCalllogView = new CalllogView(this);
	mMobileContactView = new MobileContactView(this);
	mCrmContactView = new CrmContactView(this);
	init();

	// When the session check finishes, the current page is reloaded unless it is page 2; with the
	// CRM page showing, refreshData(2) does nothing.
	setOnCheckSessionEvent(new Global.OnCheckSessionEvent() {
	    @Override
	    public void OnDone() {
		refreshData(2);
	    }
	});
    }

    private void init() {

	mVpContent = (ViewPager) getActivity().findViewById(R.id.vpContact);
	mPnlRadioGroup = (RadioGroup) getActivity().findViewById(R.id.pnlRadioGroupContact);
	mBtnCalllog = (RadioButton) getActivity().findViewById(R.id.btnCalllog);
	mBtnMobileContact = (RadioButton) getActivity().findViewById(R.id.btnMobileContact);
	mBtnCrmContact = (RadioButton) getActivity().findViewById(R.id.btnCrmContact);

	mViewList = new ArrayList<View>();
	mViewList.add(mCalllogView.getView());
	mViewList.add(mMobileContactView.getView());
	mViewList.add(mCrmContactView.getView());
	mVpContent.setAdapter(new FragmentPagerAdapter(mViewList));
	// The page-change listener is attached only after this call, so selecting page 0 here does not
	// call the call log's setData.
	mVpContent.setCurrentItem(0);

	mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageSelected(int position) {
		// Selecting a page checks its button and loads that page's data; positions other than 0–2
		// do nothing.
		switch (position) {
		case 0:
		    mBtnCalllog.setChecked(true);
		    mCalllogView.setData();
		    break;
		case 1:
		    mBtnMobileContact.setChecked(true);
		    mMobileContactView.setData();
		    break;
		case 2:
		    mBtnCrmContact.setChecked(true);
		    mCrmContactView.setData();
		    break;
		}
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {

	    }

	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	    }
	});

	mPnlRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the first two buttons falls to the last branch and shows page
		// 2.
		if (mBtnCalllog.getId() == checkedId) {
		    mVpContent.setCurrentItem(0);
		} else if (mBtnMobileContact.getId() == checkedId) {
		    mVpContent.setCurrentItem(1);
		} else {
		    mVpContent.setCurrentItem(2);
		}
	    }
	});
    }

    /**
     * except is a page index to skip, and -1 skips none. At most one view, the current page, is
     * reloaded; for example, with page 1 current, refreshData(2) reloads mobile contacts and
     * refreshData(1) reloads nothing.
     */
    private void refreshData(int except) {
	if (mVpContent.getCurrentItem() == 0 && except != 0) {
	    mCalllogView.setData();
	} else if (mVpContent.getCurrentItem() == 1 && except != 1) {
	    mMobileContactView.setData();
	} else if (mVpContent.getCurrentItem() == 2 && except != 2) {
	    mCrmContactView.setData();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// WEB_CODE_OK for request CMD_UPDATE reloads the visible page. RESULT_OK for CMD_UPDATE imports the
	// returned "SelString" only while the CRM page is showing.
	if (resultCode == Const.WEB_CODE_OK) {
	    if (requestCode == Const.CMD_UPDATE) {
		refreshData(-1);
	    }
	} else {
	    if (resultCode == Activity.RESULT_OK) {
		if (requestCode == Const.CMD_UPDATE) {
		    if (mVpContent.getCurrentItem() == 2) {
			mCrmContactView.importData(data.getStringExtra("SelString"));
		    }
		}
	    }
	}
	// The base class is called after the local handling, so it still sees every result.
	super.onActivityResult(requestCode, resultCode, data);
    }
}
