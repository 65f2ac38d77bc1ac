/*
 * Robolectric tests that open FuQianActivity the way the game does and follow a purchase through
 * sign-in, the app server and pay. Each test gets a fresh GameAppServer on the loopback port named
 * in app_server_url, stopped afterwards. ContainerActivity here answers sign-in with a fresh code
 * and pay with error_code 1, so a paid item is reached only by calling mPayCallback directly.
 * Helpers find views by text, click 确定 and wait for AppServerRequest's posted answer.
 */
package com.selbedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelor.fengliuqiho.R;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.test.sdk.appserver.GameAppServer;
import com.test.sdk.appserver.QihooUserInfo;
import com.test.sdk.appserver.TokenInfo;
import com.test.sdk.common.QihooPayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuQianActivityTest {
	private final List<String> received = new ArrayList<>();
	/**
	 * Records each game callback as "flag:jb", so tests compare whole lists; FuQianCB(5, "1223")
	 * becomes "5:1223".
	 */
	private final FuQianInterface game = (flag, jb) -> received.add(flag + ":" + jb);
	private GameAppServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		server = new GameAppServer(Uri.parse(host.getString(R.string.app_server_url)).getPort());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen for an item the way the game does. */
	private FuQianActivity open(int item, FuQianInterface fuqian) {
		// StartFuQian sets the statics first, and getNextStartedActivity pops the intent it
		// recorded, so the screen is built just as the game would start it.
		FuQianInterfaceAgent.StartFuQian(host, item, fuqian);
		return Robolectric.buildActivity(FuQianActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/**
	 * Collects TextViews depth-first, each parent before its children in child order, so lists
	 * follow screen order.
	 */
	static List<TextView> textViews(View view, List<TextView> out) {
		if (view instanceof TextView) {
			out.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			textViews(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/** Clicks 确定; returns the SDK's sign-in screen that it starts. */
	static Intent clickOk(FuQianActivity activity) {
		for (TextView view : textViews(activity.findViewById(android.R.id.content), new ArrayList<>())) {
			// Matches the button text exactly, five spaces included; if nothing matches, nothing
			// is clicked and null is returned.
			if (view.getText().toString().equals("确     定")) {
				view.performClick();
			}
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the app server's answer to reach the main thread, and runs it. */
	static void awaitAnswer() throws InterruptedException {
		// Robolectric's main looper is paused, so the runnable AppServerRequest posts waits in the
		// queue. This polls up to 500 × 10 ms = 5 s for it, then idle runs it, or runs nothing if
		// none came.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500 && looper.isIdle(); i++) {
			Thread.sleep(10);
		}
		looper.idle();
	}

	@Test
	public void offerScreenDescribesTheItem() {
		// Item 3's texts in view order are the title, description, button and support line.
		View content = open(3, game).findViewById(android.R.id.content);
		List<String> shown = new ArrayList<>();
		for (TextView view : textViews(content, new ArrayList<>())) {
			shown.add(view.getText().toString());
		}
		assertEquals(Arrays.asList("服务说明", "极品宝箱：开启所有极品宝箱，内含终极极品套装！", "确     定", "示例游戏客服QQ：100000000"), shown);
		View main = ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.img_bg, shadowOf(main.getBackground()).getCreatedFromResId());
	}

	@Test
	public void buyingSignsInAndAsksToPayForTheAppServersPlayer() throws Exception {
		FuQianActivity activity = open(2, game);
		Intent signIn = clickOk(activity);
		assertEquals(1, signIn.getIntExtra("function_code", 0));
		// Creating this screen makes it report a new code at once, which sends the activity to the
		// app server.
		Robolectric.buildActivity(ContainerActivity.class, signIn).create();
		awaitAnswer();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		Bundle extras = pay.getExtras();
		assertEquals(2, extras.getInt("function_code"));
		JSONObject user = GameAppServer.userFor(extras.getString("access_token"));
		assertEquals(user.getString("id"), extras.getString("qihoo_user_id"));
		assertEquals(user.getString("name"), extras.getString("app_user_name"));
		assertEquals("御剑飞行", extras.getString("product_name"));
		assertEquals("300", extras.getString("amount"));
		assertEquals("http://203.0.113.10/ch02/360paycallback", extras.getString("notify_uri"));
		// One request only: the player comes with the /token answer, with no separate /user call.
		assertEquals(1, server.requests);

		// Pay here always answers error_code 1, which the screen shows as a failure and never
		// passes to the game.
		Robolectric.buildActivity(ContainerActivity.class, pay).create();
		assertEquals("亲，支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(received.isEmpty());
	}

	@Test
	public void paidItemIsHandedToTheGame() {
		FuQianActivity activity = open(5, game);
		// Calls the pay callback directly with error_code 0, the only path to a paid item in these
		// tests.
		activity.mPayCallback.onFinished("{\"error_code\":0}");
		assertEquals(Arrays.asList("5:1223"), received);
		assertTrue(activity.isFinishing());

		// Without a game callback, the screen shows an error toast and stays open.
		FuQianActivity withoutGame = open(5, null);
		withoutGame.mPayCallback.onFinished("{\"error_code\":0}");
		assertEquals("亲，解锁异常，请退出游戏重新登陆再试", ShadowToast.getTextOfLatestToast());
		assertFalse(withoutGame.isFinishing());
	}

	@Test
	public void tokenFetchesItsPlayer() throws Exception {
		FuQianActivity activity = open(0, game);
		TokenInfo token = new TokenInfo();
		token.setAccessToken(GameAppServer.tokenFor("code"));
		// Handing over a token makes the screen ask /user; once that answer runs,
		// getQihooPayInfo(false) carries the player's id and name.
		activity.onGotTokenInfo(token);
		awaitAnswer();
		QihooPayInfo payInfo = activity.getQihooPayInfo(false);
		JSONObject user = GameAppServer.userFor(token.getAccessToken());
		assertEquals(user.getString("id"), payInfo.getQihooUserId());
		assertEquals(user.getString("name"), payInfo.getAppUserName());
	}

	@Test
	public void readsTheAppServersAnswer() {
		String full = "{\"token\":{\"access_token\":\"a\",\"expires_in\":60,\"scope\":\"s\",\"refresh_token\":\"r\"},"
				+ "\"user\":{\"id\":\"7\",\"name\":\"n\",\"avatar\":\"v\",\"sex\":\"f\",\"area\":\"sh\",\"nick\":\"k\"}}";
		assertEquals("a", FuQianActivity.hdkparseJsonTk(full).getAccessToken());
		QihooUserInfo user = FuQianActivity.hdkparseJsonUs(full);
		assertEquals(Arrays.asList("7", "n"), Arrays.asList(user.getId(), user.getName()));
		// A user with only id, name and avatar still parses as valid.
		QihooUserInfo plain = FuQianActivity.hdkparseJsonUs("{\"user\":{\"id\":\"7\",\"name\":\"n\",\"avatar\":\"v\"}}");
		assertTrue(plain.isValid());
		// A token object with only access_token parses to null.
		assertNull(FuQianActivity.hdkparseJsonTk("{\"token\":{\"access_token\":\"a\"}}"));
		assertNull(FuQianActivity.hdkparseJsonUs("{\"user\":"));
	}

	@Test
	public void failedSignInAsksTheAppServerNothing() throws Exception {
		FuQianActivity activity = open(1, game);
		clickOk(activity);
		// Reports sign-in with a nonzero errno.
		ContainerActivity.callback.onFinished("{\"errno\":4010201,\"data\":{\"code\":\"x\"}}");
		// The wait gives any request the screen might send time to arrive before counting.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, server.requests);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noAnswerFromTheAppServerPaysNothing() throws Exception {
		// With the server gone, the connection fails, AppServerRequest answers null and no pay
		// screen opens.
		server.stop();
		FuQianActivity activity = open(1, game);
		Robolectric.buildActivity(ContainerActivity.class, clickOk(activity)).create();
		awaitAnswer();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelledAndPendingPaymentsSaySo() {
		FuQianActivity activity = open(4, game);
		// Cancelled (-1) and pending (-2) each get their own toast and never reach the game.
		activity.mPayCallback.onFinished("{\"error_code\":-1}");
		assertEquals("亲，取消支付", ShadowToast.getTextOfLatestToast());
		activity.mPayCallback.onFinished("{\"error_code\":-2}");
		assertEquals("亲，支付进行中", ShadowToast.getTextOfLatestToast());
		assertTrue(received.isEmpty());
	}
}
