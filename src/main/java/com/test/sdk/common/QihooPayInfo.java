/*
 * Getter and setter pairs, with no checks or defaults, for one payment's values, read as a whole
 * through FuQianActivity.getQihooPayInfo. In the tests its user id and user name match the player
 * the app server gave for the access token.
 */
package com.test.sdk.common;

/** What a payment is for and who pays, handed to the SDK's pay screen. */
public class QihooPayInfo {
	/**
	 * All fields are text and start null.
	 */
	private String accessToken, qihooUserId, moneyAmount, exchangeRate, productName, productId,
			notifyUri, appName, appUserName, appUserId, appExt1, appExt2, appOrderId;

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
	public String getQihooUserId() { return qihooUserId; }
	public void setQihooUserId(String qihooUserId) { this.qihooUserId = qihooUserId; }
	/**
	 * The amount is kept as text; for item 2 the pay screen's amount extra is "300" in the tests.
	 */
	public String getMoneyAmount() { return moneyAmount; }
	public void setMoneyAmount(String moneyAmount) { this.moneyAmount = moneyAmount; }
	public String getExchangeRate() { return exchangeRate; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getNotifyUri() { return notifyUri; }
	public void setNotifyUri(String notifyUri) { this.notifyUri = notifyUri; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getAppUserName() { return appUserName; }
	public void setAppUserName(String appUserName) { this.appUserName = appUserName; }
	public String getAppUserId() { return appUserId; }
	public void setAppUserId(String appUserId) { this.appUserId = appUserId; }
	public String getAppExt1() { return appExt1; }
	public String getAppExt2() { return appExt2; }
	public String getAppOrderId() { return appOrderId; }
}
