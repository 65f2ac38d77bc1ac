/*
 * Builds a GET address from app_server_url, a path, one encoded parameter and app_key. It fetches
 * that address on a new thread with 10-second timeouts and posts the body, or null, to the Answer
 * on the main looper; send itself returns at once.
 */
package com.test.sdk.appserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelnelor.fengliuqiho.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** One GET to the game's app server (address from the app_server_url setting), with the game's app
 *  key, off the main thread; the answer's body, or null when none comes, goes back on the main thread. */
class AppServerRequest {
	interface Answer {
		void onAnswer(String body);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static void send(Context context, String path, String name, String value, String appKey, final Answer answer) {
		// The path is appended as is, so app_server_url needs its own trailing slash; e.g. path
		// "user", name "access_token", value "a b" give …user?access_token=a+b&app_key=…, since
		// URLEncoder turns a space into "+".
		final String url = context.getString(R.string.app_server_url) + path + "?" + name + "=" + encode(value)
				+ "&app_key=" + encode(appKey);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Any status but 200 leaves body null, the same as a failed connection.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
						in.close();
					}
					connection.disconnect();
				} catch (IOException e) {
					Log.w("AppServerRequest", "no answer from " + url, e);
				}
				final String result = body;
				// Posting to the main looper lets answers touch views.
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(result);
					}
				});
			}
		}).start();
	}
}
