/*
 * Checks the activity detail screen, MessageActivity: every field it fills in, which bottom
 * buttons each account sees, the map button, reload after a failed or refused load, and signing up
 * and cancelling. Tests publish or pick activities on the StandInServer through the TestApp
 * helpers, open the detail for the current login, and wait on the looper with idleUntil. They then
 * compare the joined texts built by fields() and buttons(). The order of logins matters, because
 * each opened screen reflects whoever is logged in last.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belnono.jupiter.utils.Constant;
import standin.StandInServer;

/** J5 activity detail and J6 sign up / cancel. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	private StandInServer server;

	@Before
	public void start() {
		// Runs before every test. Tests that stop the server assign a new one here later.
		server = TestApp.server();
	}

	@Test
	public void detailShowsEveryField() throws Exception {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		// Dates are counted from today, 10 and 40 days ahead, in the screen's format. The single
		// activity's expected line uses the same begin, so its default begin date must fall on
		// that day too.
		String begin = LocalDate.now().plusDays(10).format(f), end = LocalDate.now().plusDays(40).format(f);
		// Frequency 1 on days 1,3,5 from 14:00 to 17:00 gives "3小时" and the weekday suffix. The
		// single activity runs 09:00 to 11:30, which gives "2.5小时".
		publish("每周三次的活动", "actFrequency", "1", "endDate", end, "actiContinueDate", "1,3,5", "beginTime", "14:00",
				"endTime", "17:00", "needPeopleNumber", "25");
		publish("单次不限人数的活动");
		// from the index tab as a user opens it
		MainActivity2 main = TestApp.launchMain();
		ListView list = (ListView) main.findViewById(R.id.main_tab_01_search_result_lv);
		TestApp.idleUntil(() -> list.getAdapter().getCount() > 1);
		// Row 0 is the newest, the single activity, opened through the intent the tap started, as
		// a user would open it.
		tap(list, 0);
		MessageActivity once = openDetail(shadowOf(main).getNextStartedActivity());
		assertEquals("单次不限人数的活动|未开始|2.5小时|" + begin + "|09:00 ~ 11:30|中山市东区兴中道|中山市青年志愿者协会|0|无限制"
				+ "|儿童服务|支教助学|黄志明|13800000001|测试描述", fields(once));
		// One occurrence hides the tips line, and no people limit shows as "无限制".
		assertEquals(View.GONE, once.findViewById(R.id.message_tips1_TextView).getVisibility());

		MessageActivity weekly = openDetail("每周三次的活动");
		assertEquals("每周三次的活动|未开始|3小时|" + begin + " ~ " + end + "|14:00 ~ 17:00(每逢周一、三、五)|中山市东区兴中道"
				+ "|中山市青年志愿者协会|0|25|儿童服务|支教助学|黄志明|13800000001|测试描述", fields(weekly));
		// The repeating activity shows the tips line and a date range joined by " ~ ".
		assertEquals(View.VISIBLE, weekly.findViewById(R.id.message_tips1_TextView).getVisibility());
	}

	@Test
	public void detailButtonsFollowRoleAndEnd() {
		// A visitor sees only the sign-up button.
		assertEquals("我要报名", buttons(openDetail(WALK)));
		TestApp.login("13800000012", "123456");
		assertEquals("取消报名", buttons(openDetail(WALK)));
		MessageActivity ended = openDetail("颐康院长者探访陪伴");
		// The ended activity shows no buttons for the logged-in account, and its state reads as
		// ended.
		assertEquals("", buttons(ended));
		assertEquals("已结束", text(ended, R.id.message_actState_TextView));
		TestApp.login("13800000011", "123456");
		// This account also gets both scan buttons.
		assertEquals("取消报名 签到扫码 签退扫码", buttons(openDetail(WALK)));
		TestApp.login("13800000001", "123456");
		// This account gets only the scan buttons.
		assertEquals("签到扫码 签退扫码", buttons(openDetail(WALK)));
	}

	@Test
	public void mapButtonShowsPositionOrSaysThereIsNone() {
		MessageActivity walk = openDetail(WALK);
		walk.findViewById(R.id.message_address_ImageButton).performClick();
		Intent map = shadowOf(walk).getNextStartedActivity();
		// The map intent carries view mode and the activity's coordinates. A MapSelectActivity
		// built from it shows the viewing title.
		assertEquals(Constant.MAPMODE_VIEW, map.getIntExtra(Constant.MAP_MODE, -1));
		assertEquals(22.5196, map.getDoubleExtra(Constant.LATITUDE, 0), 1e-6);
		assertEquals(113.3778, map.getDoubleExtra(Constant.LONGITUDE, 0), 1e-6);
		MapSelectActivity view = Robolectric.buildActivity(MapSelectActivity.class, map).setup().get();
		assertEquals("地点查看", text(view, R.id.tv_public_title_center));

		MessageActivity blood = openDetail("无偿献血宣传服务");
		blood.findViewById(R.id.message_address_ImageButton).performClick();
		// An activity without a position gets only this toast.
		assertEquals("没有详细地图信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDetailLoadReloadsOnTap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra(Constant.ACTIONID, server.activity(WALK).getString("id"));
		// The intent is built the way the list builds it. The server then stops, so the first load
		// fails.
		server.stop();
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		View reload = m.findViewById(R.id.message_refresh_TextView);
		TestApp.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// The failed load shows a toast, hides the content and shows the reload view.
		assertEquals(View.GONE, m.findViewById(R.id.message_linearLayout1).getVisibility());
		server = TestApp.server();
		// A new server, then a tap on reload. The title fills in and the reload view hides.
		reload.performClick();
		TestApp.idleUntil(() -> WALK.equals(text(m, R.id.message_acttitle_TextView)));
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void refusedDetailLoadOffersReload() {
		// an activity the server doesn't know: its answer is refused
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra(Constant.ACTIONID, "0");
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		TestApp.idleUntil(() -> m.findViewById(R.id.message_refresh_TextView).getVisibility() == View.VISIBLE);
		// The refused answer offers the same reload, and the latest dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void signUpAndCancel() throws Exception {
		String kids = "社区儿童暑期课业辅导";
		MessageActivity visitor = openDetail(kids);
		visitor.findViewById(R.id.message_signin_Button).performClick();
		// A visitor's sign-up tap sends them to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

		TestApp.login("13800000011", "123456");
		MessageActivity m = openDetail(kids);
		// the token the detail opened with ends and the user logs in again: the refresh sends the new one
		post(Constant.LOGOUT, "token", JupiterApplication.getToken());
		TestApp.login("13800000011", "123456");
		// The sign-up must go out with the current token. The count of 1 on screen and the
		// server's signups list both show that it was accepted.
		m.findViewById(R.id.message_signin_Button).performClick();
		TestApp.idleUntil(() -> "1".equals(text(m, R.id.message_applicantsPeople_TextView)));
		assertEquals("取消报名", buttons(m));
		assertEquals(1, server.activity(kids).getJSONArray("signups").size());

		m.findViewById(R.id.message_signout_Button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消报名吗?", shadowOf(ask).getMessage().toString());
		// Cancelling first asks for confirmation. Only the positive button sends the request, and
		// the count then returns to 0.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idleUntil(() -> "0".equals(text(m, R.id.message_applicantsPeople_TextView)));
		assertEquals("我要报名", buttons(m));

		// a full activity: the stand-in's reason is shown and nothing changes
		String id = publish("只招一人的活动", "needPeopleNumber", "1", "latitude", "22.5", "longitude", "113.4");
		// Another account takes the only place before this screen opens.
		signUp(token("13800000012"), id);
		MessageActivity full = openDetail("只招一人的活动");
		full.findViewById(R.id.message_signin_Button).performClick();
		TestApp.awaitToast("报名人数已满");
		assertEquals("我要报名", buttons(full));
		full.findViewById(R.id.message_address_ImageButton).performClick();
		assertEquals(MapSelectActivity.class.getName(), shadowOf(full).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	private static String fields(MessageActivity m) {
		// Joins the texts of the fourteen detail views with "|" in screen order. The separator
		// goes before every text but the first, so an empty text still keeps its slot.
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.message_acttitle_TextView, R.id.message_actState_TextView,
				R.id.message_activityCharityTime_TextView, R.id.message_data_TextView, R.id.message_time_TextView,
				R.id.message_address_TextView, R.id.message_orgName_TextView, R.id.message_applicantsPeople_TextView,
				R.id.message_needPeople_TextView, R.id.message_serObjectName_TextView, R.id.message_serTypeName_TextView,
				R.id.message_contacts_TextView, R.id.message_tel_TextView, R.id.message_actDescribe_TextView }) {
			b.append(b.length() == 0 ? "" : "|").append(text(m, id));
		}
		return b.toString();
	}

	/** The texts of the visible bottom buttons. */
	private static String buttons(MessageActivity m) {
		// Hidden buttons are skipped, so "" means none is shown. The visible texts are joined with
		// single spaces in this fixed order.
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.message_signin_Button, R.id.message_signout_Button, R.id.message_signinScan_Button,
				R.id.message_signoutScan_Button }) {
			if (m.findViewById(id).getVisibility() == View.VISIBLE) {
				b.append(b.length() == 0 ? "" : " ").append(text(m, id));
			}
		}
		return b.toString();
	}
}
