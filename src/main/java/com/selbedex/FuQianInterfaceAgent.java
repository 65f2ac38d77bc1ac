/*
 * Passes the item number and the game's callback to FuQianActivity through static fields, then
 * starts it. Each call overwrites both, so only the latest callback is kept.
 */
package com.selbedex;

import android.app.Activity;
import android.content.Intent;

/** What the game calls to open the purchase screen for an item. */
public class FuQianInterfaceAgent {
	public static int fuqiantype = 0;
	public static FuQianInterface mfuqianinterface = null;

	public static void StartFuQian(Activity activity, int type, FuQianInterface fuqian) {
		fuqiantype = type;
		mfuqianinterface = fuqian;
		activity.startActivity(new Intent(activity, FuQianActivity.class));
	}
}
