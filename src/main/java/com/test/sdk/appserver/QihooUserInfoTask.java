/*
 * Sends GET user?access_token=…&app_key=… through AppServerRequest. The body, null when no answer
 * came, goes to FuQianActivity.hdkparseJsonUs, and the listener gets whatever that returns, on the
 * main thread.
 */
package com.test.sdk.appserver;

import android.content.Context;

import com.selbedex.FuQianActivity;

/** Asks the game's app server for the player an access token belongs to. */
public class QihooUserInfoTask {
	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		AppServerRequest.send(context, "user", "access_token", accessToken, appKey,
				new AppServerRequest.Answer() {
			@Override
			public void onAnswer(String body) {
				listener.onGotUserInfo(FuQianActivity.hdkparseJsonUs(body));
			}
		});
	}
}
