/*
 * QihooUserInfoTask calls this on the main thread with its parsed player.
 */
package com.test.sdk.appserver;

public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
