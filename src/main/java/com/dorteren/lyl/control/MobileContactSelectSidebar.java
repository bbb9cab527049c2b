package com.dorteren.lyl.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter strip of the contact select screen; behaves as MobileContactSidebar.
 */
public class MobileContactSelectSidebar extends MobileContactSidebar {

	public MobileContactSelectSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
