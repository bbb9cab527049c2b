/*
 * Lets the user edit a stored area code. The field is prefilled from Global.UserSettingManage
 * under AREA_CODE_VALUE, and the Save button writes the text back under the same key. The screen
 * stays open after saving.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.MyBaseActivity;

public class AreaCodeActivity extends MyBaseActivity {
	
	private EditText mEdtAreaCode;
	private Button mBtnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_area_code);
		init();
	}
	
	private void init() {
		mEdtAreaCode = (EditText) findViewById(R.id.edtAreaCode);
		mBtnSave = (Button) findViewById(R.id.btnSave);
		
		mEdtAreaCode.setText(Global.UserSettingManage.getValue(UserSettingManage.AREA_CODE_VALUE));

		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	private void save() {
		// Surrounding spaces are trimmed before storing, so blank input is saved as an empty
		// string.
		Global.UserSettingManage.setValue(this, UserSettingManage.AREA_CODE_VALUE, mEdtAreaCode.getText().toString().trim());
	}
	
}
