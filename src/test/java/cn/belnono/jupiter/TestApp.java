package cn.belnono.jupiter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.belnono.jupiter.utils.Constant;
import standin.StandInServer;

/** Test helper: the server stand-in, pointed at by the app, and waiting for Volley's answers. */
public final class TestApp {

	private static StandInServer server;

	private TestApp() {
	}

	/** Starts the stand-in once per JVM, points the app's URLs at it and clears the static login. */
	public static synchronized StandInServer server() {
		if (server == null) {
			server = StandInServer.start(0);
		}
		if (!Constant.WEBURL.equals(server.baseUrl())) {
			Constant.replaceAllUrl(server.baseUrl());
		}
		return server;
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
