/*
 * Shows the discover tab: an advertisement, buttons for the activity list and favorites, and a
 * pull-to-refresh list of products loaded page by page from a server endpoint through
 * GetPageDataHelper. The helper receives the same list and adapter the fragment keeps, so item
 * clicks read from the list it fills. A badge on the activity button shows a message count that is
 * re-read on every resume.
 */
package com.dorteren.lyl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.dorteren.lyl.Const;
import com.dorteren.lyl.R;
import com.dorteren.lyl.adapter.ProductAdapter;
import com.dorteren.lyl.common.AdvertisementHelper;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.GetPageDataHelper;
import com.dorteren.lyl.common.MyBaseFragment;
import com.dorteren.lyl.control.BadgeView;
import com.dorteren.lyl.db.MsgGroupDAO;
import com.dorteren.lyl.model.Product;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DiscoverFragment extends MyBaseFragment {
    private GifImageView mGivAdvertisement;
    private Button mBtnActivity;
    private Button mBtnFavor;
    private PullToRefreshListView mPtrView;

    private List<Product> mDataList;
    private ProductAdapter mDataAdapter;
    private GetPageDataHelper<Product> mGetPageDataHelper;
    /**
     * Badge drawn on mBtnActivity; it stays null until init() runs, which setActivityTip checks.
     */
    private BadgeView mBvActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	init();
	initAdvertisement();
    }

    @Override
    public void onResume() {
	super.onResume();
	// Re-reading the count each resume lets the badge change after returning from another screen.
	setActivityTip();
    }

    private void init() {
	mGivAdvertisement = (GifImageView) getActivity().findViewById(R.id.givAdvDiscover);
	mBtnActivity = (Button) getActivity().findViewById(R.id.btnActivity);
	mBtnFavor = (Button) getActivity().findViewById(R.id.btnFavor);
	mPtrView = (PullToRefreshListView) getActivity().findViewById(R.id.ptrViewDiscover);

	mBvActivity = new BadgeView(getActivity(), mBtnActivity);
	mBvActivity.setTextSize(8);
	setGetPageDataHelper();

	mBtnActivity.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		getActivityManage().ToAdvertiserActivityActivity();
	    }
	});

	mBtnFavor.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		getActivityManage().ToProductFavorActivity();
	    }
	});

	mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list places its header row at position 0, so positions are shifted
		// by one to index mDataList.
		Product oData = mDataList.get(position - 1);
		getActivityManage().ToProductInfoActivity(oData.getiProductID());
	    }
	});
    }

    private void initAdvertisement() {
	new AdvertisementHelper(getActivity(), "Mobile_lyl_002", mGivAdvertisement);
    }

    private void setActivityTip() {
	if (mBvActivity != null) {
	    // Counts messages of the advertiser-activity push type with the second argument "0"; the
	    // number is always shown as the badge text.
	    int count = MsgGroupDAO.getCount(Const.PUSH_MSG_ADVERTISER_ACTIVITY, "0");
	    mBvActivity.setText(String.valueOf(count));
	    // A count of 0 hides the badge instead of showing "0".
	    if (count > 0) {
		mBvActivity.show();
	    } else {
		mBvActivity.hide();
	    }
	}
    }

    private void setGetPageDataHelper() {
	// This text is shown when the product list is empty.
	CommFunc.setEmptyView(getActivity(), mPtrView, "暂无推荐信息");

	mDataList = new ArrayList<Product>();
	mDataAdapter = new ProductAdapter(getActivity());
	// The helper fills mDataList and drives mDataAdapter, which is why the click handler can read
	// products from mDataList.
	mGetPageDataHelper = new GetPageDataHelper<Product>(getActivity(), Product.class, mPtrView, mDataList, mDataAdapter);
	mGetPageDataHelper.setUrl("AD/Ajax/DcCdADManage.ashx?");
	mGetPageDataHelper.addParam("action", "GetProductList");
	// The first page of products is requested straight away, with "action" set to
	// "GetProductList".
	mGetPageDataHelper.reloadData();
    }
}
