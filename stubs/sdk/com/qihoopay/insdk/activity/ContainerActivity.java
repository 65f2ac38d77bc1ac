// Stand-in for the 360 game SDK's screen (sign-in and billing), which is not rebuilt here:
// sign-in (function_code 1) always succeeds with a new code; pay (2) always answers unpaid.
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public class ContainerActivity extends Activity {
	public static IDispatcherCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int functionCode = getIntent().getIntExtra("function_code", 0);
		if (callback != null && functionCode == 1) {
			callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID() + "\"}}");
		} else if (callback != null && functionCode == 2) {
			callback.onFinished("{\"error_code\":1}");
		}
		finish();
	}
}
