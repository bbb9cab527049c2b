// Stand-in for the yzx UCS SDK: the platform's result code of a failure.
package com.yzx.listenerInterface;

public class UcsReason {

	private int mReason;

	public UcsReason(int reason) {
		mReason = reason;
	}

	public int getReason() {
		return mReason;
	}
}
