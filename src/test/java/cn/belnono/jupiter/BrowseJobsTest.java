/*
 * Drives the index tab, the mine tab with its full list screen, and the QR code screen under
 * Robolectric against a StandInServer, checking list rows, the list cache file, reload tips and
 * started intents. Each test seeds the server through the TestApp helpers (publish, signUp,
 * login), then launches MainActivity2. Loads are asynchronous, so every check waits on idleUntil,
 * which runs the looper until the awaited count or text appears. To force failures some tests
 * point every request at an unreachable port with Constant.replaceAllUrl, and they must restore
 * server.baseUrl() before the retry they check.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.TestApp.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.zxing.BinaryBitmap;
import com.sun.net.httpserver.HttpServer;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.belnono.jupiter.utils.Constant;
import standin.StandInServer;

/** J2 index tab, J12 mine tab with MyActionActivity, J13 QR code screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	/**
	 * Resource id of a list row's title view. The "load more" row is read through this same view,
	 * which is how the tests see its text at the end of a page.
	 */
	private static final int TITLE = R.id.listitem_main_tab_01_title_tv;

	/**
	 * Reassigned by tests that stop the server and start another, so that later calls such as
	 * server.activity() reach the live one.
	 */
	private StandInServer server;

	@Before
	public void start() {
		server = TestApp.server();
	}

	@Test
	public void indexTab() throws Exception {
		// Five published on top of the five seeded activities that indexTabFailedLoadReloadsOnTap
		// counts, which gives the ten rows awaited below.
		for (int i = 1; i <= 5; i++) {
			publish("测试活动" + i);
		}
		MainActivity2 main = TestApp.launchMain();
		ListView list = (ListView) main.findViewById(R.id.main_tab_01_search_result_lv);
		// idleUntil keeps running the looper until the first page has arrived in the adapter.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 10);
		// 10 in all: total <= pageIndex*pageMax, so no "load more" row
		assertEquals("测试活动5", row(list, 0, TITLE));
		assertEquals("孙文西路步行街文明引导", row(list, 9, TITLE));
		// The first page is also written to this file in the app's private files, and the second
		// launch below reads it before the network answers.
		File cache = main.getFileStreamPath("index_activity_list_cache.txt");
		assertTrue(new String(Files.readAllBytes(cache.toPath()), UTF_8).contains("测试活动5"));

		publish("测试活动6");
		pull((SwipeRefreshLayout) main.findViewById(R.id.main_tab_01_swipe_ly));
		// With 11 activities, total 11 > pageIndex 1 * pageMax 10, so page one now ends with the
		// "load more" row at index 10.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 11 && "测试活动6".equals(row(list, 0, TITLE)));
		assertEquals("点击加载更多", row(list, 10, TITLE));
		assertTrue(new String(Files.readAllBytes(cache.toPath()), UTF_8).contains("测试活动6"));
		// page 2 is taken before lastTime, so one published meanwhile doesn't shift it
		publish("后来发布的活动");
		// Tapping the "load more" row fetches page 2. Its one activity replaces that row, so the
		// count stays at 11 with no new "load more" row.
		tap(list, 10);
		TestApp.idleUntil(() -> "孙文西路步行街文明引导".equals(row(list, 10, TITLE)));
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("颐康院长者探访陪伴", row(list, 9, TITLE));

		EditText search = (EditText) main.findViewById(R.id.main_tab_01_search_et);
		search.setText("岐江");
		// Enter in the search box runs a keyword search that replaces the whole list. Only one
		// activity matches this keyword.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("岐江河畔环保清洁行动", row(list, 0, TITLE));

		// a second start shows the cached list at once, then the startup refresh replaces it
		publish("测试活动7");
		// A second instance over the same app storage. setup() runs it through onResume before tab
		// 0 is selected and its fragment is attached.
		MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
		TestApp.tabHost(again).setCurrentTab(0);
		again.getSupportFragmentManager().executePendingTransactions();
		ListView list2 = (ListView) again.findViewById(R.id.main_tab_01_search_result_lv);
		// Read without idling. The rows come from the cache written above, so row 0 is still the
		// sixth test activity, not the seventh.
		assertEquals("测试活动6", row(list2, 0, TITLE));
		TestApp.idleUntil(() -> "测试活动7".equals(row(list2, 0, TITLE)));

		tap(list2, 0);
		// A tap on an activity row starts MessageActivity and passes the activity's server id as
		// the ACTIONID extra.
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.activity("测试活动7").getString("id"), detail.getStringExtra(Constant.ACTIONID));
	}

	@Test
	public void indexTabFailedLoadReloadsOnTap() {
		// With the server stopped, the first load fails. The tips view then offers a reload and
		// the swipe layout is hidden.
		server.stop();
		MainActivity2 main = TestApp.launchMain();
		TextView tips = (TextView) main.findViewById(R.id.main_tab_01_tips);
		TestApp.idleUntil(() -> "点击重新加载".contentEquals(tips.getText()));
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_01_swipe_ly).getVisibility());
		server = TestApp.server();
		// The tap on the tip retries against the new server. The five seeded activities arrive,
		// the tip is hidden and the list shows again.
		tips.performClick();
		ListView list = (ListView) main.findViewById(R.id.main_tab_01_search_result_lv);
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals(View.GONE, tips.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_01_swipe_ly).getVisibility());
	}

	@Test
	public void reloadAfterFailedSearchPagesItFromTheStart() throws Exception {
		for (int i = 1; i <= 21; i++) {
			// Twelve activities match the later search and nine do not, which makes 26 with the
			// seeded five.
			publish(i <= 12 ? "测试活动" + i : "其他活动" + i);
		}
		MainActivity2 main = TestApp.launchMain();
		ListView list = (ListView) main.findViewById(R.id.main_tab_01_search_result_lv);
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 11);
		tap(list, 10);
		// Page one gives 10 rows plus "load more" (11). Page two adds 10 more plus a new "load
		// more" row (21), so the browse has advanced past page 2.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 21);
		// the search can't reach the server; the reload tip, tapped once it can, runs it from page 1
		Constant.replaceAllUrl("http://127.0.0.1:1/jupiter");
		EditText search = (EditText) main.findViewById(R.id.main_tab_01_search_et);
		search.setText("测试活动");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TextView tips = (TextView) main.findViewById(R.id.main_tab_01_tips);
		TestApp.idleUntil(() -> "点击重新加载".contentEquals(tips.getText()));
		Constant.replaceAllUrl(server.baseUrl());
		tips.performClick();
		TestApp.idleUntil(() -> tips.getVisibility() == View.GONE);
		// Row 0 is the newest match, not a continuation of the browse's pages.
		assertEquals("测试活动12", row(list, 0, TITLE));
		tap(list, 10);
		// Page one held 10 of the 12 matches. Page two brings the last two and no "load more" row,
		// so the retried search counted its pages from 1.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("测试活动1", row(list, 11, TITLE));
	}

	@Test
	public void mineTabAndMyActivities() throws Exception {
		// 李晓婷 has joined 孙文西路 (in progress) and 岐江河畔 (not started); ten more make twelve
		String token = token(VOLUNTEER);
		// Ten sign-ups with the volunteer's token, added to the two seeded ones named in the
		// comment above.
		for (int i = 1; i <= 10; i++) {
			signUp(token, publish("我的活动" + i));
		}
		TestApp.login(VOLUNTEER, "123456");
		MainActivity2 main = TestApp.launchMain();
		TestApp.tabHost(main).setCurrentTab(1);
		// Tab 1 hosts the mine fragment. executePendingTransactions attaches it now, so its views
		// can be found.
		main.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) main.findViewById(R.id.main_tab_03_myaction_lv);
		TextView time = (TextView) main.findViewById(R.id.main_tab_03_top_left_mycharitytime_show_tv);
		// Both the short activity list and the separately fetched charity time must have arrived
		// before the checks run.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 4 && "5小时30分钟".contentEquals(time.getText()));
		assertEquals("我的活动10", row(list, 0, TITLE));
		assertEquals("李晓婷", text(main, R.id.main_tab_03_top_left_name_tv));
		ImageView qr = (ImageView) main.findViewById(R.id.main_tab_03_top_right_qrcode_ib);
		// The QR image is decoded back to text with ZXing. It must carry the volunteer's number.
		assertEquals("442000000004", decode(qr.getDrawable()));

		main.findViewById(R.id.main_tab_03_center_morebtn_ib).performClick();
		MyActionActivity my = next(MyActionActivity.class);
		ListView all = (ListView) my.findViewById(R.id.myactionactivity_ListView);
		// The full list screen shows ten rows followed by the "load more" row.
		TestApp.idleUntil(() -> all.getAdapter().getCount() == 11);
		assertEquals("点击加载更多", row(all, 10, TITLE));
		// a failed page leaves the row to be tapped again
		Constant.replaceAllUrl("http://127.0.0.1:1");
		tap(all, 10);
		// A failed page is reported only by a toast. The "load more" row stays in place and can be
		// tapped again.
		TestApp.awaitToast("点击重新加载");
		Constant.replaceAllUrl(server.baseUrl());
		// taps while the page is on its way (looper not run): the row again opens nothing, an
		// activity opens its detail, and the page still arrives
		View more = all.getAdapter().getView(10, null, all);
		all.performItemClick(more, 10, 10);
		// Two taps on the "load more" row while the first request is pending. The count of 12
		// awaited below, rather than 14, shows that only one page was appended.
		all.performItemClick(more, 10, 10);
		assertNull(shadowOf(my).peekNextStartedActivity());
		// Row 0 still opens its detail while paging is under way.
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
		assertEquals(server.activity("我的活动10").getString("id"),
				shadowOf(my).getNextStartedActivity().getStringExtra(Constant.ACTIONID));
		TestApp.idleUntil(() -> all.getAdapter().getCount() == 12);
		// The two seeded activities are the oldest, so they end the list.
		assertEquals("岐江河畔环保清洁行动", row(all, 10, TITLE));
		assertEquals("孙文西路步行街文明引导", row(all, 11, TITLE));

		EditText search = (EditText) my.findViewById(R.id.myactionactivity_search_EditText);
		search.setText("我的活动1");
		// The keyword matches the first and the tenth of these activities, which is 2 rows.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestApp.idleUntil(() -> all.getAdapter().getCount() == 2);
		signUp(token, publish("我的活动11"));
		// The refresh keeps the keyword, so the new eleventh activity also matches. It comes
		// first, and the first activity is now row 2.
		pull((SwipeRefreshLayout) my.findViewById(R.id.myactionactivity_swipe_ly));
		TestApp.idleUntil(() -> all.getAdapter().getCount() == 3);
		assertEquals("我的活动11", row(all, 0, TITLE));
		tap(all, 2);
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.activity("我的活动1").getString("id"), detail.getStringExtra(Constant.ACTIONID));
	}

	@Test
	public void mineTabCharityTimeEmptyAnswerClearsItsPlaceholder() throws Exception {
		// A loopback server that answers every path with 200 and no body. A length of -1 means no
		// body.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		String url = Constant.CHARITYTIME;
		// Only the charity-time URL is repointed. It is saved first and restored in finally, so
		// later tests still reach StandInServer.
		Constant.CHARITYTIME = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		try {
			TestApp.login(VOLUNTEER, "123456");
			MainActivity2 main = TestApp.tab(1);
			TextView time = (TextView) main.findViewById(R.id.main_tab_03_top_left_mycharitytime_show_tv);
			// The empty answer must replace the placeholder with an empty text.
			TestApp.idleUntil(() -> "".contentEquals(time.getText()));
		} finally {
			Constant.CHARITYTIME = url;
			empty.stop(0);
		}
	}

	@Test
	public void qrCodeScreenShowsVolunteerNumber() throws Exception {
		MainActivity2 main = TestApp.launchMain();
		main.findViewById(R.id.right_btn).performClick();
		// With no login, the title bar's right button sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TestApp.login(VOLUNTEER, "123456");
		main.findViewById(R.id.right_btn).performClick();
		// Once logged in, the same button opens QrCodeShowActivity.
		QrCodeShowActivity show = next(QrCodeShowActivity.class);
		assertEquals("李晓婷", text(show, R.id.tv_public_title_center));
		assertEquals("442000000004", decode(((ImageView) show.findViewById(R.id.qrcodeshow_imageView)).getDrawable()));
	}

	// ------------------------------------------------------------------ helpers

	private static String decode(Drawable d) throws Exception {
		// Copies the bitmap's ARGB pixels row by row, with a stride of w, into one array.
		// RGBLuminanceSource turns that into luminance, HybridBinarizer thresholds it, and
		// QRCodeReader returns the encoded text. Throws if the drawable is not a BitmapDrawable or
		// no QR code is found.
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}
}
