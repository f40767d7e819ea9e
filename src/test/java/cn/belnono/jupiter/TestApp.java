package cn.belnono.jupiter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.belnono.jupiter.utils.Constant;
import standin.StandInServer;

/** Test helper: the server stand-in, pointed at by the app, and waiting for Volley's answers. */
public final class TestApp {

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
		Constant.replaceAllUrl(server.baseUrl());
		JupiterApplication.loginResDto = null;
		JupiterApplication.reLogin = false;
		JupiterApplication.updateIndexActivityCache = false;
		MainActivity2.lastTabId = 0;
		return server;
	}

	/** Logs in through LoginActivity as a user does, and waits for its answer. */
	public static void login(String phone, String password) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account_input)).setText(phone);
		((EditText) login.findViewById(R.id.et_password_input)).setText(password);
		login.findViewById(R.id.login_submit_btn).performClick();
		idleUntil(login::isFinishing);
	}

	/**
	 * Starts the launcher activity as the host does. A device's TabHost selects the first tab when
	 * the first one is added; Robolectric's TabHost doesn't, so that is done here.
	 */
	public static MainActivity2 launchMain() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		tabHost(main).setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	public static TabHost tabHost(MainActivity2 main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** Runs the main looper until the condition holds (Volley answers on the main thread). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
