/*
 * Builds a five-page introduction pager, each page with a title, description and image.
 * Descriptions come from a pipe-separated config parameter. The pager and the radio group track
 * each other in both directions. The last page replaces the radios with a login button, which
 * opens the login screen and finishes this one.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorteren.lyl.adapter.FragmentPagerAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DescActivity extends MyBaseActivity {

	private ViewPager mVpContent;
	private RadioGroup mPnlRadioGroup;
	private RadioButton mRadio0;
	private RadioButton mRadio1;
	private RadioButton mRadio2;
	private RadioButton mRadio3;
	private RadioButton mRadio4;
	private Button mBtnLogin;

	private List<View> mViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_desc);
		init();
	}

	private void init() {
		mVpContent = (ViewPager) findViewById(R.id.vpContent);
		mPnlRadioGroup = (RadioGroup) findViewById(R.id.pnlRadioGroup);
		mRadio0 = (RadioButton) findViewById(R.id.radio0);
		mRadio1 = (RadioButton) findViewById(R.id.radio1);
		mRadio2 = (RadioButton) findViewById(R.id.radio2);
		mRadio3 = (RadioButton) findViewById(R.id.radio3);
		mRadio4 = (RadioButton) findViewById(R.id.radio4);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);

		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityManage().ToLoginActivity();
				finish();
			}
		});

		String[] titleArray = { "超低价话费", "可拨打全球电话", "充值优惠送不停", "即用即送", "轻松赚话费" };
		String welcomeDescription = "";
		// Blank defaults mean that missing description parts render as empty pages.
		String[] descArray = { "", "", "", "", "" };
		welcomeDescription = getConfigParams(Const.PARAM_WELCOME_DESCRIPTION);
		if (CommFunc.isNotEmptyString(welcomeDescription)) {
			// split takes a regex, so the pipe is escaped. For example, "a|b" fills descArray as
			// {"a","b","","",""}. Segments beyond the fifth are dropped.
			String[] tmpDesc = welcomeDescription.split("\\|");
			for (int i = 0; i < tmpDesc.length && i < descArray.length; i++) {
				descArray[i] = tmpDesc[i];
			}
		}
		// titleArray and imgResIds must stay the same length, since the loop indexes both by i.
		int[] imgResIds = { R.drawable.img_desc_1, R.drawable.img_desc_2, R.drawable.img_desc_3,
				R.drawable.img_desc_4, R.drawable.img_desc_5 };

		mViewList = new ArrayList<View>();
		for (int i = 0; i < titleArray.length; i++) {
			View viewItem = getLayoutInflater().inflate(R.layout.item_swipe, null);
			TextView txtTitle = (TextView) viewItem.findViewById(R.id.txtTitle);
			TextView txtDescription = (TextView) viewItem.findViewById(R.id.txtDescription);
			ImageView imgContent = (ImageView) viewItem.findViewById(R.id.imgContent);
			txtTitle.setText(titleArray[i]);
			// Description text is rendered as HTML.
			txtDescription.setText(Html.fromHtml(descArray[i]));
			imgContent.setImageResource(imgResIds[i]);
			mViewList.add(viewItem);
		}
		mVpContent.setAdapter(new FragmentPagerAdapter(mViewList));
		mVpContent.setCurrentItem(0);

		mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page i checks radio i, keeping the indicator in step when the user swipes.
				switch (position) {
				case 0:
					mRadio0.setChecked(true);
					break;
				case 1:
					mRadio1.setChecked(true);
					break;
				case 2:
					mRadio2.setChecked(true);
					break;
				case 3:
					mRadio3.setChecked(true);
					break;
				case 4:
					mRadio4.setChecked(true);
					break;
				default:
					break;
				}
				// Only the last page, index 4, hides the indicator and shows the login button. Any
				// other page restores the indicator.
				if (position == 4) {
					mPnlRadioGroup.setVisibility(View.GONE);
					mBtnLogin.setVisibility(Button.VISIBLE);
				} else {
					mPnlRadioGroup.setVisibility(View.VISIBLE);
					mBtnLogin.setVisibility(Button.GONE);
				}

			}

		});

		// The checked view id is matched against each radio to move the pager to the matching
		// page.
		mPnlRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mRadio0.getId() == checkedId) {
					mVpContent.setCurrentItem(0);
				} else if (mRadio1.getId() == checkedId) {
					mVpContent.setCurrentItem(1);
				} else if (mRadio2.getId() == checkedId) {
					mVpContent.setCurrentItem(2);
				} else if (mRadio3.getId() == checkedId) {
					mVpContent.setCurrentItem(3);
				} else if (mRadio4.getId() == checkedId) {
					mVpContent.setCurrentItem(4);
				}
			}
		});

	}

}
