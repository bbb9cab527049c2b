// Stand-in for the baidu map SDK's initializer: nothing to set up, no native library.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
