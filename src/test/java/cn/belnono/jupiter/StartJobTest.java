package cn.belnono.jupiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnono.jupiter.fragment.DiscoveryFragment;
import cn.belnono.jupiter.fragment.IndexFragment;
import cn.belnono.jupiter.fragment.MineFragment;
import cn.belnono.jupiter.fragment.SettingsFragment;

/** J1: the start from the manifest's launcher, the four tabs, and the saved login restored. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Before
	public void setUp() {
		TestApp.server();
	}

	/**
	 * The fragment currently placed in the realtabcontent container is the one on screen, so the
	 * tests compare its type after each tab change.
	 */
	private static Fragment shown(MainActivity2 main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void launcherShowsFourTabsAndMineAsksForLogin() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof JupiterApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity2.class.getName(), launch.getComponent().getClassName());

		MainActivity2 main = TestApp.launchMain();
		assertEquals("首页", ((TextView) main.findViewById(R.id.tv_index_bottom_tab_index)).getText().toString());
		assertEquals("我的", ((TextView) main.findViewById(R.id.tv_index_bottom_tab_mine)).getText().toString());
		assertEquals("发现", ((TextView) main.findViewById(R.id.tv_index_bottom_tab_discovery)).getText().toString());
		assertEquals("设置", ((TextView) main.findViewById(R.id.tv_index_bottom_tab_settings)).getText().toString());
		assertTrue(shown(main) instanceof IndexFragment);

		// Tab indexes follow the label order asserted above: 0 首页 (index), 1 我的 (mine), 2 发现
		// (discovery), 3 设置 (settings).
		TestApp.tabHost(main).setCurrentTab(2);
		TestApp.idleUntil(() -> shown(main) instanceof DiscoveryFragment);
		TestApp.tabHost(main).setCurrentTab(3);
		TestApp.idleUntil(() -> shown(main) instanceof SettingsFragment);

		// logged out: the mine tab opens the login and the settings tab stays selected
		TestApp.tabHost(main).setCurrentTab(1);
		// A condition that is already true still runs one 50 ms looper round, which lets the tab
		// change and its startActivity go through before the intent is read.
		TestApp.idleUntil(() -> true);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The current tab is still 3 because settings was selected just before the mine tab was
		// tried.
		assertEquals(3, TestApp.tabHost(main).getCurrentTab());
		assertTrue(shown(main) instanceof SettingsFragment);
	}

	@Test
	public void savedLoginIsRestoredAtStart() {
		// The saved value has the shape of a login answer: the success code 800200 (the same code
		// TestApp.post checks) and a result array with one user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("LOGIN_RESULT", "{\"code\":800200,\"reason\":\"成功\",\"result\":[{\"id\":\"7\","
						+ "\"token\":\"t7\",\"name\":\"李晓婷\",\"volNumber\":\"442000000004\",\"isManager\":\"0\"}]}")
				.commit();
		// Robolectric creates the application before the test body runs, so onCreate is called
		// again here to make it read the preference written just above.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(JupiterApplication.isLogin());
		assertEquals("李晓婷", JupiterApplication.getName());

		MainActivity2 main = TestApp.launchMain();
		TestApp.tabHost(main).setCurrentTab(1);
		// Once logged in, tab 1 shows MineFragment instead of starting the login screen.
		TestApp.idleUntil(() -> shown(main) instanceof MineFragment);
	}
}
