/*
 * Shows the recharge options for the configured product and turns a chosen option into a server
 * order. init reads the product id from config, then setData fetches the option list. Only when
 * that request succeeds is mDataList filled and the menu built, so every click handler can index
 * into the list. Picking a listed option posts a ServiceOpen request and, on success, opens the
 * order page for a result. The fixed entry numbered 100 opens the card recharge page instead.
 */
package com.dorteren.lyl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dorteren.lyl.common.MenusHelper;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.model.CreateUserOrder;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.Menu;
import com.dorteren.lyl.model.ProductParam;

import java.util.List;

/**
 * 充值页面
 *
 */
public class RechargeCenterActivity extends MyBaseActivity {

	private ListView mLvView;

	/**
	 * Sent as iProductID in both the list request and the order request, so both refer to the same
	 * product.
	 */
	private String mProductId; // 充值产品编号

	/**
	 * Server rows, kept in the order they were returned. A row's position here is the menu number
	 * given to it, which is how createOrder finds it again. Stays null until the list request
	 * succeeds.
	 */
	private List<ProductParam> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initContentView(R.layout.activity_recharge_center);

		this.init();
	}

	private void init() {
		mLvView = (ListView) this.findViewById(R.id.lvView);

		mProductId = getConfigParams(Const.PARAM_PRODUCT_ID); // 读取配置文件中的充值产品编号

		setData();
	}

	/**
	 * 获取充值产品参数列表
	 */
	private void setData() {
		PostDataHelper postHelper = new PostDataHelper(this, true);
		postHelper.setUrl("Pay/Ajax/DcCdWebManage.ashx?");
		postHelper.addParam("action", "GetProductParamList");
		postHelper.addParam("iProductID", mProductId);
		postHelper.addParam("iProductType", "100");

		postHelper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {

			@Override
			public void OnDone(int result, String msg, String obj) {
				// Any nonzero result leaves the menu unbuilt and shows nothing on this page.
				if (result == 0) {

					JSRowsResult<ProductParam> jsResult = JSRowsResult.fromJson(
							obj, ProductParam.class);

					mDataList = jsResult.getRows();
					setMenuHelper();
				}
			}
		});
	}

	/**
	 * 初始化MenuHelper
	 */
	private void setMenuHelper() {
		MenusHelper mhp = new MenusHelper(this, mLvView,
				new MenusHelper.OnItemClickEvent() {

					@Override
					public void OnDone(Menu m) {
						// Numbers below 100 are the list positions assigned in the loop below. For
						// example, the third row gets "2", so a click calls createOrder(2). 100 is
						// the fixed card entry, and any larger number is ignored.
						int no = Integer.valueOf(m.getNo());
						if (no < 100) {
							createOrder(no);
						} else if (no == 100) {
							// “100”表示为聊意聊卡充值
							RechargeCenterActivity.this.getActivityManage()
									.ToRechargeCardActivity(false);
						}
					}
				});

		for (int i = 0; i < mDataList.size(); i++) {

			ProductParam pp = mDataList.get(i);

			// The position i becomes the menu number, which maps a click back to this row.
			mhp.addMenu(String.valueOf(i), "", pp.getcPayTypeDesc(),
					R.drawable.m8);
		}

		mhp.addMenu("100", "1", "聊意聊卡充值", R.drawable.m11);

		mhp.setData();
	}

	/**
	 * 创建充值订单
	 * 
	 * @param index 充值产品参数在列表中的位置
	 */
	private void createOrder(final int index) {
		final ProductParam pp = mDataList.get(index);

		PostDataHelper postHelper = new PostDataHelper(this);
		postHelper.setUrl("Pay/Ajax/DcCdWebManage.ashx?");
		postHelper.addParam("action", "ServiceOpen");
		postHelper.addParam("iProductID", this.mProductId);
		postHelper.addParam("iParamID", String.valueOf(pp.getiID()));
		// The order is placed for the chosen row's iID with iLength fixed at 1.
		postHelper.addParam("iLength", "1");

		postHelper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {

			@Override
			public void OnDone(int result, String msg, String obj) {
				if (result == 0) {

					CreateUserOrder data = CreateUserOrder.fromJson(obj);

					// Passes the server's order id, title and total, together with the option's
					// description, which the order page shows as its heading.
					RechargeCenterActivity.this.getActivityManage().ToRechargeOrderActivityForResult(
								data.getiID(),
								data.getcTitle(),
								data.getfTotalMoney(), 
								pp.getcPayTypeDesc(),
								Const.CMD_ORDER_PAY);

				} else {
					RechargeCenterActivity.this.showMsgDlg("创建订单失败：" + msg);
				}
			}
		});
	}

	/**
	 * Empty body, so whatever the order page returns under Const.CMD_ORDER_PAY is not acted on
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
