// Replacement for the maker's DcnParams library: request params that also carry the encrypted device info.
package com.dorteren.commpv1.DcnParams;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import digicloud.DCNEH.DCNEH;

public class AuthParams extends RequestParams {

	/** "androidId|appId" AES-encrypted with getTime() as key, URL-encoded. */
	public String getEncryptDeviceInfo() {
		return URLEncoder.encode(DCNEH.getAESEncryptStr(
				DcnGlobalVar.getAndroidId() + "|" + DcnGlobalVar.getAppId(), getTime()), StandardCharsets.UTF_8);
	}
}
