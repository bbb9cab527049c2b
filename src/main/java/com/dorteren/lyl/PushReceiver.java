/*
 * Passes Baidu push callbacks on to Global.PushMessageManage. A successful bind hands over the
 * channel id and user id, and every message text is forwarded unchanged.
 */
package com.dorteren.lyl;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送接收：绑定结果和消息交给Global.PushMessageManage
 */
public class PushReceiver extends PushMessageReceiver {

	// PushMessageManage is null before Global.init and after logout; pushes then are dropped.
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// A non-zero errorCode means the bind failed, so nothing is recorded.
		if (errorCode == 0 && Global.PushMessageManage != null) {
			Global.PushMessageManage.bind(channelId, userId);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		if (Global.PushMessageManage != null) {
			Global.PushMessageManage.handleMsg(message);
		}
	}
}
