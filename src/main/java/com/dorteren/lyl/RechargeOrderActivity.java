/*
 * Shows one order passed in through the intent and starts payment for it. init reads the Id,
 * Title, TotalMoney and ShowTitle extras and displays the id, ShowTitle and amount. It then wires
 * the pay button to pay(), which acts only when the Alipay radio button is checked.
 */
package com.dorteren.lyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorteren.lyl.alipay.AlipayHelper;
import com.dorteren.lyl.common.MyBaseActivity;

/**
 * 充值订单页面
 *
 */
public class RechargeOrderActivity extends MyBaseActivity {
	
	private TextView mTxtId;
	private TextView mTxtTitle;
	private TextView mTxtTotalMoney;
	private Button mBtnPay;
	private RadioButton mRadAlipay;
	
	private long mId;
	private String mTitle;
	private double mTotalMoney;
	private String mShowTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initContentView(R.layout.activity_recharge_order);

		this.init();
	}

	private void init() {
		mTxtId = (TextView) this.findViewById(R.id.txtId);
		mTxtTitle = (TextView) this.findViewById(R.id.txtTitle);
		mTxtTotalMoney = (TextView) this.findViewById(R.id.txtTotalMoney);
		mBtnPay = (Button) this.findViewById(R.id.btnPay);
		mRadAlipay = (RadioButton) this.findViewById(R.id.radAlipay);
		
		Intent itt = this.getIntent();
		// If an extra is missing, the id and amount default to 0 and 0.0, and the titles are null.
		mId =itt.getLongExtra("Id", 0);
		mTitle = itt.getStringExtra("Title");
		mTotalMoney = itt.getDoubleExtra("TotalMoney", 0.0000);
		mShowTitle = itt.getStringExtra("ShowTitle");
		
		mTxtId.setText(String.valueOf(mId));
		mTxtTitle.setText(mShowTitle);
		// String.valueOf on a double, so a total of 50 shows as "50.0元".
		mTxtTotalMoney.setText(String.valueOf(mTotalMoney) + "元");
		
		
		mBtnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargeOrderActivity.this.pay();
			}
		});
	}
	
	/**
	 * 支付
	 */
	private void pay() {
		if (mRadAlipay.isChecked()) { // 支付宝支付
			AlipayHelper alHelper = new AlipayHelper(this);
			// The order id is the first argument, and mTitle fills both text arguments. The amount
			// is sent in the same String.valueOf form as displayed, e.g. "50.0". If the radio
			// button is not checked, the click does nothing.
			alHelper.pay(String.valueOf(mId), mTitle, mTitle, String.valueOf(mTotalMoney));
		}
	}
}
