// Stand-in for the 360 game SDK (sign-in and billing), which is not rebuilt here.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;

public class Matrix {
	public static void init(Context context, boolean isLandscape, IDispatcherCallback callback) {
		callback.onFinished("{\"errno\":0}");
	}

	public static void destroy(Context context) {
		ContainerActivity.callback = null;
	}

	/** The game's app key: the manifest's qihoo_app_key meta-data. */
	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("qihoo_app_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Keeps the callback for the SDK's screen that the intent starts. */
	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		ContainerActivity.callback = callback;
		context.startActivity(intent);
	}
}
