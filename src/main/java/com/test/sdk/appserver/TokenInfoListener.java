/*
 * TokenInfoTask calls onGotTokenInfo(null) when no answer came, else onGotTokenAndUserInfo.
 */
package com.test.sdk.appserver;

public interface TokenInfoListener {
	void onGotTokenInfo(TokenInfo tokenInfo);

	/** The app server's whole answer: {"token":{...},"user":{...}}. */
	void onGotTokenAndUserInfo(String tokenInfo);
}
