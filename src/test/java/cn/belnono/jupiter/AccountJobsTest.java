/*
 * Robolectric tests that drive the account screens by clicking real views: login, registration
 * with a verification code, password change, log-out, and expired-token handling. TestApp supplies
 * the server, launch helpers, toast waits and idle loops. Login state is read from
 * JupiterApplication's static methods. The saved auto-login lives in the user SharedPreferences
 * under LOGIN_RESULT, and several tests check that it gets emptied. The helpers at the bottom fill
 * a form and click submit, waiting for a toast only when a server answer is expected.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belnono.jupiter.fragment.MineFragment;
import standin.StandInServer;

/** Account jobs (J1 saved login, J3, J4, J17, J20, J21) through the screens, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Reassigned by staleSavedLogin, so assertions after it use the server that was fetched again.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestApp.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void logInFromMineTabSavedAndRestoredAtNextStart() {
		// Choosing the Mine tab while logged out leaves the host on tab 0 and starts LoginActivity
		// instead.
		MainActivity2 main = TestApp.launchMain();
		TestApp.tabHost(main).setCurrentTab(1);
		assertEquals(0, TestApp.tabHost(main).getCurrentTab());
		LoginActivity login = next(LoginActivity.class);
		// Ticking auto login must also tick remember password, which the next line checks.
		login.findViewById(R.id.cb_login_auto).performClick();
		assertTrue(((CheckBox) login.findViewById(R.id.cb_login_rem_password)).isChecked());
		submit(login, "13800000011", "123456", "登录成功！");
		assertTrue(login.isFinishing());
		TestApp.tabHost(main).setCurrentTab(1);
		// Runs pending main-thread work so the tab can show the loaded name before it is read.
		idle();
		assertEquals("李晓婷", text(main, R.id.main_tab_03_top_left_name_tv));

		// next start: a new process has no login in memory, the application restores the saved one
		JupiterApplication.loginResDto = null;
		((JupiterApplication) RuntimeEnvironment.getApplication()).onCreate();
		// After onCreate restored the saved login, choosing tab 1 starts nothing and shows the
		// same name. A new login form also comes up prefilled with the saved account and password.
		MainActivity2 again = TestApp.launchMain();
		TestApp.tabHost(again).setCurrentTab(1);
		idle();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("李晓婷", text(again, R.id.main_tab_03_top_left_name_tv));
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000011", text(form, R.id.et_account_input));
		assertEquals("123456", text(form, R.id.et_password_input));
	}

	@Test
	public void loginRefusesBadInputBeforeSendingAndShowsServerReason() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The number starts with 12, so it fails the mobile-number rule locally before any
		// request, and only a toast appears.
		submit(login, "12345678901", "123456", null);
		assertEquals("账号输入有误,请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		submit(login, "13800000011", "", null);
		assertEquals("亲，你还没输入密码呢！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // the progress dialog comes only with a request
		// A wrong password does reach the server. Its reason text is shown as a toast, and the
		// screen stays open with no login.
		submit(login, "13800000011", "654321", "账号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(JupiterApplication.isLogin());

		// the screen closed while its login is on the way: the answer is dropped
		ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
		// With a null toast, submit returns while the request is still pending. Destroying the
		// screen right after means its answer must be dropped.
		submit(closed.get(), "13800000011", "123456", null);
		closed.destroy();
		// Idles for about a second of wall-clock time so the pending answer can arrive before the
		// check that it logged nothing in.
		long later = System.currentTimeMillis() + 1000;
		TestApp.idleUntil(() -> System.currentTimeMillis() > later);
		assertFalse(JupiterApplication.isLogin());
	}

	@Test
	public void registerWithCodeFromOutboxThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		// The privacy link must start PrivacyActivity exactly once, and its confirm button only
		// closes it.
		register.findViewById(R.id.register_privacy_TextView).performClick();
		PrivacyActivity privacy = next(PrivacyActivity.class);
		assertNull(shadowOf(privacy).getNextStartedActivity()); // started once
		privacy.findViewById(R.id.privacy_sure_Button).performClick();
		assertTrue(privacy.isFinishing());

		String phone = "13900000021";
		fillRegister(register, "陈小明", phone, "abcdef", "abcdef");
		// A valid form is sent, and the register screen finishes after starting the verify screen
		// with a non-empty token extra.
		TestApp.idleUntil(register::isFinishing);
		Intent toVerify = shadowOf(register).getNextStartedActivity();
		assertFalse(toVerify.getStringExtra("token").isEmpty());
		assertNull(shadowOf(register).getNextStartedActivity()); // started once
		RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class, toVerify).setup().get();
		Button again = (Button) verify.findViewById(R.id.register_Verify_again_Button);
		// The countdown text and the disabled button show that a code was sent.
		TestApp.idleUntil(() -> again.getText().toString().matches("\\d+秒后可重发"));
		assertFalse(again.isEnabled());

		String code = server.lastCode(phone);
		// Picks a code that is sure to differ from the real one, so the wrong-code toast appears.
		enterCode(verify, code.equals("0000") ? "1111" : "0000");
		TestApp.awaitToast("验证码错误");
		// Sixty ticks run the countdown out, after which the button shows its resend label and can
		// be clicked again.
		ticks(verify, 60);
		assertEquals("重新获取", again.getText().toString());
		again.performClick();
		TestApp.awaitToast("已重新发送,请注意接收.");
		TestApp.idleUntil(() -> again.getText().toString().matches("\\d+秒后可重发") && !again.isEnabled());
		// lastCode is read after the resend, so the newer code is the one entered.
		enterCode(verify, server.lastCode(phone));
		TestApp.awaitToast("注册成功!");
		assertTrue(verify.isFinishing());
		// Ticks still arrive after the screen has finished, and the test only passes if handling
		// them does not throw.
		ticks(verify, 61);

		// The new account logs in with the chosen password, and the real name entered at
		// registration becomes the application's name.
		TestApp.login(phone, "abcdef");
		assertEquals("陈小明", JupiterApplication.getName());
	}

	@Test
	public void registerFormChecksAndUnknownVerifyKey() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row is name, phone, password, repeat and expected toast. Each row breaks exactly
		// one rule: a one-character name, a ten-digit phone, a five-character password, or repeats
		// that differ.
		String[][] forms = { { "李", "13900000021", "abcdef", "abcdef", "请输入您的真实名字" },
				{ "李明", "1390000002", "abcdef", "abcdef", "请输入正确的手机号码" },
				{ "李明", "13900000021", "abcde", "abcde", "请输入6位以上的密码" },
				{ "李明", "13900000021", "abcdef", "abcdeg", "两次输入的密码不同,请检查" } };
		for (String[] f : forms) {
			fillRegister(register, f[0], f[1], f[2], f[3]);
			assertEquals(f[4], ShadowToast.getTextOfLatestToast());
		}
		// No progress dialog means none of the bad forms reached the server.
		assertNull(ShadowDialog.getLatestDialog());

		// the verify screen with a key the server doesn't know (403) shows the reason and closes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterVerifyActivity.class).putExtra("token", "none");
		RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class, intent).setup().get();
		// A three-digit code is refused locally before the unknown token is ever sent.
		enterCode(verify, "123");
		assertEquals("请输入4位的验证码", ShadowToast.getTextOfLatestToast());
		enterCode(verify, "1234");
		TestApp.awaitToast("验证已过期或账号未注册");
		// The 403 answer both shows its reason and closes the verify screen.
		assertTrue(verify.isFinishing());
		ticks(verify, 61);
	}

	@Test
	public void changePasswordLogsOutAndOnlyNewPasswordLogsIn() {
		TestApp.login("13800000011", "123456");
		// Item 1 of the settings list on tab 3 opens the change-password screen.
		tapSetting(tab(3), 1);
		ChangePassActivity change = next(ChangePassActivity.class);
		fillChangePass(change, "654321", "abcdef", "abcdef");
		TestApp.awaitToast("原密码错误");
		fillChangePass(change, "123456", "abcdef", "abcdef");
		// A successful change also logs out, after which the old password is refused and only the
		// new one logs in.
		TestApp.awaitToast("修改成功,请重新登录!");
		assertTrue(change.isFinishing());
		assertFalse(JupiterApplication.isLogin());
		LoginActivity login = next(LoginActivity.class);
		submit(login, "13800000011", "123456", "账号或密码错误");
		submit(login, "13800000011", "abcdef", "登录成功！");
	}

	@Test
	public void logOutFromSettingsEndsTokenAndReturnsToFirstTab() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.cb_login_auto).performClick();
		submit(login, "13800000011", "123456", "登录成功！");
		// Kept so the test can later wait until the server no longer treats this token as active.
		String token = JupiterApplication.getToken();
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		MainActivity2 main = controller.get();
		TestApp.tabHost(main).setCurrentTab(3);
		idle();
		// The exit button shows only while logged in. Tapping it opens LoginActivity, clears the
		// login and empties the saved LOGIN_RESULT.
		assertEquals(View.VISIBLE, main.findViewById(R.id.maintab04_exit_Button).getVisibility());
		main.findViewById(R.id.maintab04_exit_Button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(JupiterApplication.isLogin());
		assertEquals("", main.getSharedPreferences("user", Activity.MODE_PRIVATE).getString("LOGIN_RESULT", ""));
		// The server-side log-out happens asynchronously, so the test waits for it instead of
		// checking at once.
		TestApp.idleUntil(() -> !server.isTokenActive(token));

		controller.pause().resume(); // back from the login screen
		idle();
		// Back on screen, the host has switched to the first tab, and the exit button is now
		// hidden.
		assertEquals(0, TestApp.tabHost(main).getCurrentTab());
		TestApp.tabHost(main).setCurrentTab(3);
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.maintab04_exit_Button).getVisibility());
	}

	@Test
	public void expiredTokenOnMineTabSendsToLoginThenReloads() {
		// Leaves a restored login whose token the server refuses.
		staleSavedLogin("13800000011");
		MainActivity2 main = TestApp.launchMain();
		TestApp.tabHost(main).setCurrentTab(1);
		// Opening the Mine tab sends a request that fails on the old token. That failure clears
		// the login and the saved result and starts LoginActivity carrying
		// MineFragment.REQUEST_CODE.
		TestApp.awaitToast("登录已过期，请重新登录！");
		assertFalse(JupiterApplication.isLogin());
		assertEquals("", main.getSharedPreferences("user", Activity.MODE_PRIVATE).getString("LOGIN_RESULT", ""));
		Intent toLogin = shadowOf(main).peekNextStartedActivity();
		assertEquals(MineFragment.REQUEST_CODE, toLogin.getIntExtra("REQUEST_CODE", 0));
		LoginActivity login = next(LoginActivity.class);
		submit(login, "13800000011", "123456", "登录成功！");
		// Delivers the login result to the main screen by hand, after which the Mine tab reloads
		// its activity list until it has rows.
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		ListView list = (ListView) main.findViewById(R.id.main_tab_03_myaction_lv);
		TestApp.idleUntil(() -> list.getAdapter().getCount() > 0);
	}

	@Test
	public void expiredTokenOnReleaseButtonSendsToLogin() {
		staleSavedLogin("13800000001");
		MainActivity2 main = TestApp.launchMain();
		// The release button checks the token as well and sends an expired login to LoginActivity
		// the same way.
		main.findViewById(R.id.left_btn).performClick();
		TestApp.awaitToast("登录已过期，请重新登录！");
		assertFalse(JupiterApplication.isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A saved auto-login restored at start whose token the server no longer knows (it was restarted). */
	private void staleSavedLogin(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.cb_login_auto).performClick();
		submit(login, phone, "123456", "登录成功！");
		// Fetched again after the login, so this server no longer holds the token just issued.
		server = TestApp.server();
		((JupiterApplication) RuntimeEnvironment.getApplication()).onCreate();
		// onCreate restored the saved login, so the app counts as logged in even though its token
		// is stale.
		assertTrue(JupiterApplication.isLogin());
	}

	/** Types into the login form and taps 登录; waits for the toast when one is expected from the server. */
	private static void submit(LoginActivity login, String phone, String password, String toast) {
		type(login, R.id.et_account_input, phone);
		type(login, R.id.et_password_input, password);
		login.findViewById(R.id.login_submit_btn).performClick();
		// With a null toast, the method returns right after the click and leaves checking local
		// toasts or pending requests to the caller.
		if (toast != null) {
			TestApp.awaitToast(toast);
		}
	}

	/**
	 * Fills the four register fields in order and clicks submit without waiting, so callers wait
	 * for any server result themselves.
	 */
	private static void fillRegister(Activity a, String name, String phone, String pw, String again) {
		type(a, R.id.register_realName_EditText, name);
		type(a, R.id.register_account_EditText, phone);
		type(a, R.id.register_password_EditText, pw);
		type(a, R.id.register_againPassword_EditText, again);
		a.findViewById(R.id.register_submit_Button).performClick();
	}

	/**
	 * Fills old, new and repeated password and clicks submit; callers wait for the server toast.
	 */
	private static void fillChangePass(Activity a, String old, String pw, String again) {
		type(a, R.id.changepass_oldpass_EditText, old);
		type(a, R.id.changepass_newpass_EditText, pw);
		type(a, R.id.changepass_againpass_EditText, again);
		a.findViewById(R.id.changepass_submit_Button).performClick();
	}

	/**
	 * Types the code and clicks submit; local checks answer at once, while server answers need a
	 * wait by the caller.
	 */
	private static void enterCode(Activity a, String code) {
		type(a, R.id.register_Verify_verifyCode_EditText, code);
		a.findViewById(R.id.register_Verify_submit_Button).performClick();
	}

	/** Seconds of the resend countdown pass: the messages its thread sends once a second. */
	private static void ticks(RegisterVerifyActivity verify, int seconds) {
		for (int i = 0; i < seconds; i++) {
			// Reaches verify.handler directly, so that field must stay accessible from this
			// package for the test to compile.
			verify.handler.sendEmptyMessage(1);
		}
		// A single idle after queuing handles all the queued ticks in one pass.
		idle();
	}
}
