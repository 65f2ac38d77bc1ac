/*
 * Drives one purchase the way FuQianActivityTest does, for the item named by the item system
 * property. It prints what the screen shows, each SDK screen's extras, the last toast and what the
 * game got.
 */
package com.selbedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.pelnelor.fengliuqiho.R;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.test.sdk.appserver.GameAppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game's part, to try the screen: mvn -B test -Dtest=FuQianExample -Ditem=2 (item 0 to 6). */
@RunWith(RobolectricTestRunner.class)
public class FuQianExample {
	@Test
	public void buy() throws Exception {
		List<String> received = new ArrayList<>();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GameAppServer server = new GameAppServer(Uri.parse(game.getString(R.string.app_server_url)).getPort());
		// Integer.getInteger gives 0 when item is unset or not a number.
		FuQianInterfaceAgent.StartFuQian(game, Integer.getInteger("item", 0),
				(flag, jb) -> received.add("FuQianCB(" + flag + ", " + jb + ")"));
		FuQianActivity screen = Robolectric.buildActivity(FuQianActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		for (TextView view : FuQianActivityTest.textViews(screen.findViewById(android.R.id.content), new ArrayList<>())) {
			System.out.println("screen shows: " + view.getText());
		}
		System.out.println("click 确定");
		// Opens each screen the activity starts, sign-in and then pay if the app server answered,
		// until none is left.
		for (Intent sdk = FuQianActivityTest.clickOk(screen); sdk != null; sdk = shadowOf(screen).getNextStartedActivity()) {
			System.out.println("SDK screen opens with " + sdk.getExtras());
			Robolectric.buildActivity(ContainerActivity.class, sdk).create();
			// Waits only after sign-in, whose code the screen takes to the app server.
			if (sdk.getIntExtra("function_code", 0) == 1) {
				FuQianActivityTest.awaitAnswer();
			}
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("game received: " + (received.isEmpty() ? "nothing" : received));
		server.stop();
	}
}
