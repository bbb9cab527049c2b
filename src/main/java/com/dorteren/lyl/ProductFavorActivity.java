/*
 * Shows the signed-in user's favorited products in a pull-to-refresh list that a GetPageDataHelper
 * fills from the server with action GetProductList and IsCollect=1. setGetPageDataHelper creates
 * the list and adapter that the helper fills and the click handlers read. onResume reloads the
 * list every time the screen becomes visible. A tap opens the product's detail screen, and a long
 * press offers to cancel the favorite, which reloads the list when the server answers 0.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorteren.lyl.adapter.ProductAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.GetPageDataHelper;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.model.Product;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//产品收藏列表
public class ProductFavorActivity extends MyBaseActivity {

	private PullToRefreshListView mPtrView;

	private List<Product> mDataList;

	private ProductAdapter mDataAdapter;

	private GetPageDataHelper<Product> mGetPageDataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.activity_product_favor);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onCreate never loads data, so this call does the first load. It also refreshes the list
		// after the user comes back from the detail screen, where the favorite may have been
		// removed.
		mGetPageDataHelper.reloadData();
	}

	private void init() {

		mPtrView = (PullToRefreshListView) getActivity().findViewById(R.id.ptrView);

		setGetPageDataHelper();

		mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// List positions run one ahead of mDataList indexes, so position 1 maps to the
				// first product.
				Product item = mDataList.get(position - 1);

				getActivityManage().ToProductInfoActivity(item.getiProductID());

			}
		});

		mPtrView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				Product item = mDataList.get(position - 1);

				showOperDlg(item);

				return true;
			}
		});

	}

	private void setGetPageDataHelper() {

		CommFunc.setEmptyView(getActivity(), mPtrView, "暂无收藏");

		mDataList = new ArrayList<Product>();
		mDataAdapter = new ProductAdapter(getActivity());

		// The helper gets the same mDataList instance the click handlers index into, which keeps
		// the rows and the list in step.
		mGetPageDataHelper = new GetPageDataHelper<Product>(getActivity(), Product.class, mPtrView, mDataList, mDataAdapter);
		mGetPageDataHelper.setUrl("AD/Ajax/DcCdADManage.ashx?");
		mGetPageDataHelper.addParam("action", "GetProductList");
		mGetPageDataHelper.addParam("IsCollect", "1");

	}

	private void showOperDlg(final Product info) {

		String[] items = { "取消收藏" };

		showItemDlg("我的收藏", items, new CommFunc.OnItemDlgEvenet() {

			@Override
			public void OnDone(int which) {

				PostDataHelper helper = new PostDataHelper(getActivity());
				helper.setUrl("AD/Ajax/DcCdADManage.ashx?");
				helper.addParam("action", "adcodelete");
				// The removal is keyed by the favorite record's iCollectID, not by the product id.
				helper.addParam("iCollectID", String.valueOf(info.getiCollectID()));
				helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {

					@Override
					public void OnDone(int result, String msg, String json) {

						// Result 0 means success; the whole list is fetched again instead of the
						// row being removed locally.
						if (result == 0) {
							mGetPageDataHelper.reloadData();
						} else {
							showMsgDlg("取消收藏失败！");
						}

					}
				});

			}
		});

	}

}
