/*
 * Drives SmsUtil inside a Robolectric app whose launcher activity, raldavan, is started before
 * each test so that SmsUtil.context points at it. The carrier stub answers unpaid, so tests that
 * need a purchase to succeed swap in PaidSMS. ShadowMobclickAgent is active in every test and
 * records each Umeng event id. SmsUtil's result and both record lists are static, so launch clears
 * them first, and every test reads the outcome of buy only by polling getSmsOKValue.
 */
package com.selrolor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.raldavan.raldavan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Listing the two packages as instrumented lets Robolectric apply shadows to SMS and
 * MobclickAgent, which sit outside the android classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmsUtilTest.ShadowMobclickAgent.class, instrumentedPackages = { "cn.game189.sms", "com.umeng.analytics" })
public class SmsUtilTest {

	/** Answers paid, as the carrier would after the SMS goes out, and records each call. */
	@Implements(SMS.class)
	public static class PaidSMS {
		/**
		 * Each entry holds feeName, activity, feeCode and okInfo at indices 0 to 3; the listener
		 * and tips are not kept. Writes are locked because they may come from a thread other than
		 * the test's.
		 */
		static final List<Object[]> calls = new ArrayList<Object[]>();

		@Implementation
		public static void checkFee(String feeName, Activity activity, SMSListener listener, String feeCode, String tips, String okInfo) {
			synchronized (calls) {
				calls.add(new Object[] { feeName, activity, feeCode, okInfo });
			}
			listener.smsOK(feeName);
		}
	}

	/** Records each event id, then hands it on to the real Umeng package. */
	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		static final List<String> events = new ArrayList<String>();

		@Implementation
		public static void onEvent(Context context, String id) {
			synchronized (events) {
				events.add(id);
			}
			// Direct reaches the real onEvent past this shadow; calling MobclickAgent.onEvent here
			// would land in this shadow again and recurse.
			reflector(Agent.class).onEvent(context, id);
		}
	}

	@ForType(MobclickAgent.class)
	interface Agent {
		@Static
		@Direct
		void onEvent(Context context, String id);
	}

	private raldavan activity;

	@Before
	public void launch() {
		PaidSMS.calls.clear();
		ShadowMobclickAgent.events.clear();
		SmsUtil.clearSmsOKValue();
		Context app = RuntimeEnvironment.getApplication();
		// The intent is found through the manifest's launcher entry for the package. setup then
		// runs onCreate, which stores the activity in SmsUtil.context.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.raldavan");
		activity = (raldavan) Robolectric.buildActivity(raldavan.class, launcher).setup().get();
	}

	/** Polls getSmsOKValue, as the game does, until it is set and the given number of events has gone out. */
	private static int awaitValue(int events) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, yet still returns the value, so
		// a timeout shows as a failed assertion with -1 or a stale value. Waiting on the event
		// count as well keeps the event asserts from running before the event is recorded.
		for (int i = 0; i < 500 && (SmsUtil.getSmsOKValue() == -1 || ShadowMobclickAgent.events.size() < events); i++) {
			Thread.sleep(10);
		}
		return SmsUtil.getSmsOKValue();
	}

	@Test
	public void startSetsContext() {
		assertEquals("com.raldavan", activity.getPackageName());
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		assertSame(activity, SmsUtil.context);
	}

	@Test
	public void openURLStartsViewIntent() {
		SmsUtil.openURL();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://wapgame.189.cn/hd/yx?CAF=20110041", started.getDataString());
	}

	@Test
	@Config(shadows = PaidSMS.class)
	public void buyActivatesGame() throws InterruptedException {
		SmsUtil.buy(0);
		assertEquals(0, awaitValue(1));
		assertEquals(List.of(SmsUtil.gameactive), ShadowMobclickAgent.events);
		assertSame(activity, PaidSMS.calls.get(0)[1]);
		assertEquals("发送成功!已成功激活!", PaidSMS.calls.get(0)[3]);
	}

	@Test
	@Config(shadows = PaidSMS.class)
	public void buyGoldPackThenClear() throws InterruptedException {
		SmsUtil.buy(3);
		assertEquals(3, awaitValue(1));
		assertEquals(List.of(SmsUtil.goldthree), ShadowMobclickAgent.events);
		assertEquals("发送成功!已成功购买8000金币!", PaidSMS.calls.get(0)[3]);
		SmsUtil.clearSmsOKValue();
		assertEquals(-1, SmsUtil.getSmsOKValue());
	}

	@Test
	@Config(shadows = PaidSMS.class)
	public void eachIdGoesOutWithItsOwnNameAndCode() throws InterruptedException {
		String[] names = { SmsUtil.FEEN_NAME_JIHUO, SmsUtil.FEEN_NAME_LAJIAO_2000, SmsUtil.FEEN_NAME_LAJIAO_5000,
				SmsUtil.FEEN_NAME_LAJIAO_8000, SmsUtil.FEEN_NAME_LAJIAO_15000, SmsUtil.FEEN_NAME_LAJIAO_20000 };
		String[] codes = { SmsUtil.FEEN_CODE_JIHUO, SmsUtil.FEEN_CODE_LAJIAO_2000, SmsUtil.FEEN_CODE_LAJIAO_5000,
				SmsUtil.FEEN_CODE_LAJIAO_8000, SmsUtil.FEEN_CODE_LAJIAO_15000, SmsUtil.FEEN_CODE_LAJIAO_20000 };
		String[] events = { SmsUtil.gameactive, SmsUtil.goldone, SmsUtil.goldtwo, SmsUtil.goldthree, SmsUtil.goldfour,
				SmsUtil.goldfive };
		for (int id = 0; id < 6; id++) {
			// The value is cleared each round but the lists are not, so the call for id sits at
			// index id and awaitValue waits for id + 1 events in all; for id 3 that is four
			// events, the fourth being goldthree.
			SmsUtil.clearSmsOKValue();
			SmsUtil.buy(id);
			// the 20000 pack must not be taken for the 2000 one
			assertEquals(id, awaitValue(id + 1));
			Object[] call = PaidSMS.calls.get(id);
			// only the activation's name goes out without a timestamp
			assertTrue(((String) call[0]).matches(names[id] + (id == 0 ? "" : "\\d+")));
			assertEquals(codes[id], call[2]);
			assertEquals(events[id], ShadowMobclickAgent.events.get(id));
		}
	}

	@Test
	@Config(shadows = PaidSMS.class)
	public void idOutsideRangeSendsNothing() throws InterruptedException {
		SmsUtil.buy(6);
		SmsUtil.buy(-1);
		// A fixed wait, since with no answer there is nothing to poll for.
		Thread.sleep(300);
		assertEquals(-1, SmsUtil.getSmsOKValue());
		assertTrue(PaidSMS.calls.isEmpty());
		assertTrue(ShadowMobclickAgent.events.isEmpty());
	}

	@Test
	public void unpaidLeavesLastResult() throws InterruptedException {
		// Without PaidSMS the stub answers smsFail, so the value stays -1 and no event goes out.
		SmsUtil.buy(1);
		Thread.sleep(300);
		assertEquals(-1, SmsUtil.getSmsOKValue());
		// Set by hand to show that a failed buy keeps the last result rather than resetting it to
		// -1.
		SmsUtil.value = 4;
		SmsUtil.buy(2);
		Thread.sleep(300);
		assertEquals(4, SmsUtil.getSmsOKValue());
		assertTrue(ShadowMobclickAgent.events.isEmpty());
	}
}
