// Stand-in for the yzx UCS SDK: connection results.
package com.yzx.listenerInterface;

public interface ConnectionListener {
	void onConnectionFailed(UcsReason reason);

	void onConnectionSuccessful();
}
