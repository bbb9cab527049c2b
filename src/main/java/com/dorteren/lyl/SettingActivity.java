/*
 * Shows a two-entry settings menu for password management and area code. Each entry's menu number
 * comes from a string resource. The click handler compares the clicked number against the same
 * resources to open the matching page, and any other number does nothing.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.widget.ListView;

import com.dorteren.lyl.common.MenusHelper;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.model.Menu;

/**
 * 设置界面
 *
 */
public class SettingActivity extends MyBaseActivity {
	
	private ListView mLvView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initContentView(R.layout.activity_setting);

		this.init();
	}

	private void init() {
		mLvView = (ListView) this.getActivity().findViewById(R.id.lvView);

		this.setMenusHelper();
	}

	/**
	 * 初始化MenusHelper
	 */
	private void setMenusHelper() {
		MenusHelper mhp = new MenusHelper(this.getActivity(), mLvView, new MenusHelper.OnItemClickEvent() {

			@Override
			public void OnDone(Menu m) {
				String no = m.getNo();
				// equals is called on the resource string, so a null menu number matches neither
				// branch.
				if (getString(R.string.menuno_password_manage).equals(no)) {
					SettingActivity.this.getActivityManage().ToUserPasswordActivity();
				} else if (getString(R.string.menuno_area_code).equals(no)) {
					SettingActivity.this.getActivityManage().ToAreaCodeActivity();
				}
			}
		});

		mhp.addMenu(getString(R.string.menuno_password_manage), "", getString(R.string.menu_password_manage),
				R.drawable.m2);
		mhp.addMenu(getString(R.string.menuno_area_code), "", getString(R.string.menu_area_code), R.drawable.m1);

		// Called last, after both entries have been added.
		mhp.setData();
	}
}
