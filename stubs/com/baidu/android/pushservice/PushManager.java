// Stand-in for the baidu push SDK: binds with ids made up on the device and tells the app's receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {

	private static String mUserId;
	private static String mChannelId;

	public static void startWork(Context context, int loginType, String apiKey) {
		// Ids are drawn on the first call and reused; Baidu's push service assigns them when
		// binding.
		if (mUserId == null) {
			Random random = new Random();
			mUserId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			mChannelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "bind");
		intent.putExtra("errorCode", 0);
		intent.putExtra("appid", String.valueOf(apiKey.hashCode() & Integer.MAX_VALUE));
		intent.putExtra("userId", mUserId);
		intent.putExtra("channelId", mChannelId);
		intent.putExtra("requestId", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}
}
