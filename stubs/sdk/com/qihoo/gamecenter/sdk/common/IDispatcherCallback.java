// Stand-in for the 360 game SDK (sign-in and billing), which is not rebuilt here.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
