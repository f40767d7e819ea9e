package cn.belnono.jupiter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import cn.belnono.jupiter.utils.Constant;
import standin.StandInServer;

/** Test helper: the server stand-in, pointed at by the app, waiting for Volley's answers, and the taps the tests share. */
public final class TestApp {

	public static final String MANAGER = "13800000001", VOLUNTEER = "13800000011", WALK = "孙文西路步行街文明引导";

	private static StandInServer server;

	private TestApp() {
	}

	/**
	 * Starts a fresh stand-in (seed data only), points the app's URLs at it and clears the app's
	 * static state, which a new process would have fresh (the test JVM keeps it between tests).
	 */
	public static synchronized StandInServer server() {
		if (server != null) {
			server.stop();
		}
		server = StandInServer.start(0);
		// Must happen before any activity is launched; the app's requests take their addresses
		// from Constant, which now follows whatever baseUrl() reports.
		Constant.replaceAllUrl(server.baseUrl());
		// These statics survive between tests in one JVM. Clearing them makes every test start
		// logged out, on tab 0, with no pending re-login or index refresh.
		JupiterApplication.loginResDto = null;
		JupiterApplication.reLogin = false;
		JupiterApplication.updateIndexActivityCache = false;
		MainActivity2.lastTabId = 0;
		return server;
	}

	/** Logs in through LoginActivity as a user does, and waits for its answer. */
	public static void login(String phone, String password) {
		// Granted before the login screen is built, so that screen finds the permission already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account_input, phone);
		type(login, R.id.et_password_input, password);
		login.findViewById(R.id.login_submit_btn).performClick();
		// Returns once the login screen finishes. If the login never succeeds and the screen stays
		// open, idleUntil throws after its time limit.
		idleUntil(login::isFinishing);
	}

	/**
	 * Starts the launcher activity as the host does. A device's TabHost selects the first tab when
	 * the first one is added; Robolectric's TabHost doesn't, so that is done here.
	 */
	public static MainActivity2 launchMain() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// idle() right after lets the fragment transaction for tab 0 run before the activity is
		// returned.
		tabHost(main).setCurrentTab(0);
		idle();
		return main;
	}

	public static TabHost tabHost(MainActivity2 main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** The launcher activity showing the tab at index. */
	public static MainActivity2 tab(int index) {
		MainActivity2 main = launchMain();
		tabHost(main).setCurrentTab(index);
		idle();
		return main;
	}

	/** A tap on a row of the settings tab. */
	public static void tapSetting(MainActivity2 main, int position) {
		// The list only exists while the settings tab (index 3) is shown, so main should come from
		// tab(3).
		tap(main.findViewById(R.id.maintab04_ListView), position);
	}

	public static void idle() {
		// Runs only tasks already due at the looper's current time; delayed posts need idleUntil,
		// which moves the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (Volley answers on the main thread), letting
	 * its clock run a little each round: Volley's ImageLoader delivers 100 ms late.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// The limit is in wall-clock time because Volley's network threads run in real time, while
		// the looper's clock only moves when told to.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each round moves the looper clock 50 ms, so an answer ImageLoader delivers 100 ms
			// late lands within two rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked only after a round, so even a condition that is already
			// true costs one 50 ms step.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	public static void awaitToast(String text) {
		// Only the latest toast is compared, so a matching toast followed by another one is never
		// seen.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the activity started last (by a button, row or the app), as the host does. */
	public static <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity removes the intent from the application's queue, so each started
		// activity can be taken only once. If nothing was started, the intent is null and the next
		// line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the same intent, so the extras set by the caller reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the whole text at once rather than key by key; text watchers see a single change.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Texts of a list row's views (ids), joined by |; or the text of the "load more" row. */
	public static String row(ListView list, int i, int... ids) {
		// Builds a fresh view for position i from the adapter instead of using the shown one, so
		// rows scrolled off screen can be read too.
		View v = list.getAdapter().getView(i, null, list);
		// A row without the first id is taken to be the "load more" row. In that case the
		// remaining ids are ignored and its single text is returned.
		if (v.findViewById(ids[0]) == null) {
			return ((TextView) v.findViewById(R.id.listitem_public_lastitem_tv)).getText().toString();
		}
		StringJoiner s = new StringJoiner("|");
		for (int id : ids) {
			// Every id must exist in a data row; a missing one makes findViewById return null and
			// the cast text read throws.
			s.add(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** The texts of a list's rows. */
	public static List<String> names(ListView list, int textId) {
		// One entry per adapter row, including the "load more" row's text when the adapter has
		// one.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(row(list, i, textId));
		return names;
	}

	/** A tap on a list row: the one shown, or one the adapter makes for it. */
	public static void tap(ListView list, int i) {
		// Pending layout runs first so the visible children match the adapter.
		idle();
		// A shown row sits at child index i minus the first visible position. An off-screen row
		// gives null, and a view from the adapter stands in for it. The position is also passed as
		// the row id.
		View shown = list.getChildAt(i - list.getFirstVisiblePosition());
		list.performItemClick(shown != null ? shown : list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	/**
	 * Drags down from the top of the list as a finger does. The spinner's animation ends in the
	 * view's onAnimationEnd, which only a real draw pass calls: that host's part is done here.
	 */
	public static void pull(SwipeRefreshLayout swipe) throws Exception {
		// All events share one timestamp. The finger goes down at y 10 and moves in 20-pixel steps
		// to 1000, a drag of 990 pixels.
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 20; y <= 1000; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
		// The refresh must already be running once the finger is lifted; otherwise the drag did
		// not trigger it.
		assertTrue(swipe.isRefreshing());
		// onAnimationEnd is protected on View, hence the reflection. The spinner is found by its
		// simple class name because CircleImageView is not public in the support library.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
				end.invoke(swipe.getChildAt(i));
			}
		}
	}

	/** Posts a form (name, value, ...; a later name wins) to the stand-in as another device would. */
	public static JSONObject post(String url, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		// Names and values alternate, so kv must have an even length or kv[i + 1] throws. Only
		// values are URL-encoded; for example "tag", "t 7" becomes tag=t+7.
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output makes HttpURLConnection send a POST with the form as its body.
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(UTF_8));
		JSONObject r = JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
		// Any answer whose code is not 800200 fails the test, with the whole answer as the
		// message.
		assertEquals(r.toJSONString(), 800200, r.getIntValue("code"));
		return r;
	}

	public static String token(String phone) throws Exception {
		// The token is read from the first element of the answer's result array.
		return post(Constant.LOGIN, "account", phone, "password", "123456").getJSONArray("result").getJSONObject(0).getString("token");
	}

	public static void signUp(String token, String actId) throws Exception {
		// The token goes in the tag field; type and signUp are sent as the fixed values shown.
		post(Constant.SIGNUP, "tag", token, "actId", actId, "type", "1", "signUp", "1");
	}

	/** Publishes an activity of 黄志明's organisation (once, in ten days, no limit); kv overrides fields. */
	public static String publish(String title, String... kv) throws Exception {
		// Defaults for every field. beginDate is today plus ten days in ISO form with its dashes
		// turned into slashes (yyyy/MM/dd).
		String[] f = { "token", token(MANAGER), "orgId", "1", "actTitle", title, "actFrequency", "0",
				"beginDate", LocalDate.now().plusDays(10).toString().replace('-', '/'), "beginTime", "09:00", "endTime", "11:30",
				"actAddress", "中山市东区兴中道", "areaCode", "442000001000", "serTypeId", "4", "serObjId", "2",
				"contacts", "黄志明", "tel", "13800000001", "actDescribe", "测试描述" };
		String[] all = Arrays.copyOf(f, f.length + kv.length);
		System.arraycopy(kv, 0, all, f.length, kv.length);
		return post(Constant.RELEASE_ACTVITY, all).getJSONArray("result").getJSONObject(0).getString("id");
	}

	/** Opens the detail as the index list does (the activity id under Constant.ACTIONID) and waits for it. */
	public static MessageActivity openDetail(String title) {
		return openDetail(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra(Constant.ACTIONID, server.activity(title).getString("id")));
	}

	public static MessageActivity openDetail(Intent intent) {
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		// The detail counts as loaded once message_linearLayout1 becomes visible.
		idleUntil(() -> m.findViewById(R.id.message_linearLayout1).getVisibility() == View.VISIBLE);
		return m;
	}

	/** The manager logs in and taps the index tab's release button. */
	public static ReleaseActionActivity openForm() {
		login(MANAGER, "123456");
		MainActivity2 main = launchMain();
		View release = main.findViewById(R.id.left_btn);
		// The release button must be visible for the manager before it is clicked; this assertion
		// makes the check explicit.
		assertEquals(View.VISIBLE, release.getVisibility());
		release.performClick();
		// The click starts the form through the looper, so the helper waits until an intent is
		// queued before next takes it.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		ReleaseActionActivity form = next(ReleaseActionActivity.class);
		// Waits until no dialog shown so far is still showing, which covers any dialog open while
		// the form loads.
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return form;
	}

	/** Opens a one-choice dialog of the form, returns what it lists and taps the row at index. */
	public static List<String> pick(Activity a, int row, int index) {
		a.findViewById(row).performClick();
		// The row click must have shown a dialog; the latest one shown is taken to be it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.mydialog_content_lv);
		List<String> names = names(list, R.id.mydialog_content_view_item_tv);
		tap(list, index);
		// Tapping a row is expected to close the dialog.
		assertFalse(dialog.isShowing());
		return names;
	}

	public static void pickDate(FragmentActivity a, int row, String tag, Calendar day) {
		a.findViewById(row).performClick();
		idle();
		// The picker is a fragment found by the tag the activity gave it, so the caller's tag must
		// match. The month is passed as Calendar gives it, zero-based.
		DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
		picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Pressing done, rather than only selecting the day, is what passes the chosen date to the
		// activity.
		picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		idle();
	}

	public static void pickTime(FragmentActivity a, int row, String tag, int hour, int minute) {
		a.findViewById(row).performClick();
		idle();
		TimePickerDialog picker = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
		RadialPickerLayout clock = picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.time_picker);
		// The time is set on the clock view directly and then confirmed with the done button.
		clock.setTime(hour, minute);
		picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
		idle();
	}
}
