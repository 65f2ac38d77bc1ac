/*
 * Sends GET token?code=…&app_key=… through AppServerRequest and picks one listener method by
 * whether a body came. The body is passed on unparsed.
 */
package com.test.sdk.appserver;

import android.content.Context;

/** Asks the game's app server to exchange a sign-in code for token and user. */
public class TokenInfoTask {
	public static TokenInfoTask newInstance() {
		return new TokenInfoTask();
	}

	public void doRequest(Context context, String authorizationCode, String appKey,
			final TokenInfoListener listener) {
		AppServerRequest.send(context, "token", "code", authorizationCode, appKey,
				new AppServerRequest.Answer() {
			@Override
			public void onAnswer(String body) {
				// Null covers a failed connection and any status other than 200.
				if (body == null) {
					listener.onGotTokenInfo(null);
				} else {
					listener.onGotTokenAndUserInfo(body);
				}
			}
		});
	}
}
