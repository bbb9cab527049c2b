// Stand-in for the yzx UCS SDK: call progress.
package com.yzx.listenerInterface;

import java.util.ArrayList;

public interface CallStateListener {
	void onAlerting(String number);

	void onAnswer(String callId);

	void onCallBackSuccess();

	void onChatRoomIncomingCall(String callId, String fax, String email, String userdata,
			String musicurl);

	void onChatRoomModeConvert(String callId);

	void onChatRoomState(String callId, ArrayList chatRoomInfo);

	void onDTMF(int dtmf);

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String callId, String fromClient, String toClient, String fromSerNum,
			String toSerNum);
}
