/*
 * Filled by FuQianActivity.hdkparseJsonTk. Only the access token can be read back; the other
 * setters just store their values.
 */
package com.test.sdk.appserver;

/** The access token the game's app server got for a sign-in code. */
public class TokenInfo {
	private String accessToken, scope, refreshToken;
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long expiresIn;

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
	public void setExpiresIn(Long expiresIn) { this.expiresIn = expiresIn; }
	public void setScope(String scope) { this.scope = scope; }
	public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
}
