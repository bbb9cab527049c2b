// Replacement for the maker's valravo security library: the SecurityFlag header value.
package com.valravo.security;

import com.dorteren.commpv1.DcnParams.RequestParams;

public class SecurityFlags {

	/** A digest of the app id, key and the current server time (yyyyMMddHHmmss) it is sent at. */
	public static String getSecurityFlag() {
		RequestParams rp = new RequestParams();
		return rp.getTime() + rp.getHash();
	}
}
