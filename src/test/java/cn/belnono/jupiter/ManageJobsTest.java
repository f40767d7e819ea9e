/*
 * Drives the activity-management screens under Robolectric against a local server object. It
 * covers publishing an activity through the form, then checking what the server stored and what
 * the detail screen shows. It also covers choosing an address on the map, granting and revoking
 * the sign-in role from the sign-up records, and signing volunteers in and out by feeding QR code
 * frames to the camera preview. Last, it adjusts extra service time on the sign records. Each test
 * logs in first, and later steps build on the server state that earlier steps left, so the order
 * of steps inside a test matters. A system property supplies the location fix: setUp sets it and
 * tearDown clears it.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.R.id.*;
import static cn.belnono.jupiter.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.belnono.jupiter.enums.BelongAreaEnum;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.PublicTools;
import standin.StandInServer;

/** J7-J11: publishing an activity, the map, sign-up records, QR sign-in/out, sign records. */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestApp.server();
		// The map screen's located point comes from this property, as the toast checked in
		// pickAddressOnMap shows; that test clears it and sets it again part-way through to leave
		// a screen without a fix.
		System.setProperty("stub.location", "22.5172,113.3925");
	}

	@After
	public void tearDown() {
		// Cleared after every test so no location stays set for tests run later in the same JVM.
		System.clearProperty("stub.location");
	}

	// ---------------------------------------------------------------- J7 publish

	@Test
	public void publishActivity() {
		// This account does not get the main screen's left button, so the form is opened through
		// openForm instead.
		TestApp.login("13800000011", "123456");
		assertEquals(View.GONE, TestApp.launchMain().findViewById(left_btn).getVisibility());
		ReleaseActionActivity form = openForm();

		// pick returns the option labels the row's dialog offers and selects the one at the given
		// index; here only one organisation is offered.
		assertEquals(List.of("中山市青年志愿者协会"), pick(form, release_action_org_rl, 0));
		List<String> areas = new ArrayList<>();
		for (BelongAreaEnum e : BelongAreaEnum.values())
			areas.add(e.getName());
		// The areas must match the enum's names in declaration order, and index 1 puts the second
		// name into the row.
		assertEquals(areas, pick(form, release_action_belong_area_rl, 1));
		assertEquals("东区", text(form, release_action_belong_area_showselect_tv));
		// Twelve service types are offered, and index 2 is the one the row then shows.
		assertEquals(12, pick(form, release_action_service_type_rl, 2).size());
		assertEquals("帮老助幼", text(form, release_action_service_type_showselect_tv));
		assertEquals("老人服务", pick(form, release_action_service_object_rl, 0).get(0));

		// Begin is the first Monday strictly after today, because the add comes before the loop;
		// if today is a Monday, begin lands seven days on. Monday to Wednesday then yields exactly
		// the three weekdays checked at the dialog below.
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, 1);
		while (begin.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			begin.add(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar) begin.clone();
		end.add(Calendar.DAY_OF_MONTH, 2);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		// A day before today is refused with a toast and leaves the begin date unset until the
		// valid pick that follows.
		pickDate(form, release_action_begindate_rl, "BEGIN_DATE_TAG", past);
		assertEquals("不能选择今天以前的日期！", ShadowToast.getTextOfLatestToast());
		pickDate(form, release_action_begindate_rl, "BEGIN_DATE_TAG", begin);
		assertEquals(ymd(begin), text(form, release_action_begindate_showselect_tv));

		// The end-date and weekday rows stay hidden until the recurring box is ticked.
		CheckBox recurring = form.findViewById(release_action_frequence_cb);
		assertEquals(View.GONE, form.findViewById(release_action_enddate_rl).getVisibility());
		recurring.performClick();
		assertEquals(View.VISIBLE, form.findViewById(release_action_enddate_rl).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(release_action_continue_rl).getVisibility());
		// An end date equal to the begin date is refused, so the end must fall strictly after the
		// begin.
		pickDate(form, release_action_enddate_rl, "END_DATE_TAG", begin);
		assertEquals("截止日期不能早于开始日期！", ShadowToast.getTextOfLatestToast());
		pickDate(form, release_action_enddate_rl, "END_DATE_TAG", end);
		assertEquals(ymd(end), text(form, release_action_enddate_showselect_tv));

		form.findViewById(release_action_continue_rl).performClick();
		Dialog week = ShadowDialog.getLatestDialog();
		ListView weekList = week.findViewById(mydialog2_content_lv);
		assertEquals(List.of("星期一", "星期二", "星期三"), names(weekList, mydialog2_multiselect_tv));
		// Monday and Wednesday are tapped. The row shows them as short numerals joined by a comma,
		// while the server stores them as 1,3.
		tap(weekList, 0);
		tap(weekList, 2);
		week.findViewById(mydialog2_submit_rl).performClick();
		assertEquals("一,三", text(form, release_action_continue_showselect_tv));

		// The end time is set first so that a 12:00 begin, later than the 11:30 end, is refused;
		// 9:00 then passes.
		pickTime(form, release_action_endtime_rl, "END_TIME_TAG", 11, 30);
		pickTime(form, release_action_begintime_rl, "BEGIN_TIME_TAG", 12, 0);
		assertEquals("开始时间不能晚于结束时间！", ShadowToast.getTextOfLatestToast());
		pickTime(form, release_action_begintime_rl, "BEGIN_TIME_TAG", 9, 0);
		assertEquals("09:00", text(form, release_action_begintime_showselect_tv));
		assertEquals("11:30", text(form, release_action_endtime_showselect_tv));

		type(form, release_action_actiontitle_et, "长者中秋探访");
		type(form, release_action_need_people_et, "8");
		type(form, release_action_contact_number_et, "13900001111");
		type(form, release_action_action_desc_et, "陪长者过中秋");
		// Publishing with every field but the address filled is refused with the generic
		// incomplete-form toast.
		form.findViewById(release_action_release_iv).performClick();
		assertEquals("发布活动资料输入不完整，或者不符合要求！", ShadowToast.getTextOfLatestToast());

		String address = pickAddress(form);
		assertEquals(address, text(form, release_action_address_showselect_et));
		form.findViewById(release_action_release_iv).performClick();
		// A successful publish finishes the form and starts the detail screen with the new
		// activity's id.
		TestApp.idleUntil(form::isFinishing);
		Intent detail = shadowOf(form).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), detail.getComponent().getClassName());

		// The activity is looked up on the server by its title. The contact name was never typed
		// in this test, so the stored value is what the form had filled in by itself.
		JSONObject act = server.activity("长者中秋探访");
		assertEquals(act.getString("id"), detail.getStringExtra(Constant.ACTIONID));
		assertEquals("中山市青年志愿者协会", act.getString("orgName"));
		assertEquals("东区", act.getString("areaName"));
		assertEquals("帮老助幼", act.getString("serTypeName"));
		assertEquals("老人服务", act.getString("serObName"));
		assertEquals("1,3", act.getString("actiContinueDate"));
		assertEquals(address, act.getString("actAddress"));
		// The latitude equals the property's value, because the address was the map's located
		// point confirmed unchanged.
		assertEquals(22.5172, act.getDoubleValue("latitude"), 1e-9);
		assertEquals("黄志明", act.getString("contacts"));

		// The detail screen is built from the same intent the form started. Its content loads
		// later, so the test waits for a non-empty title before reading the fields.
		MessageActivity shown = Robolectric.buildActivity(MessageActivity.class, detail).setup().get();
		TestApp.idleUntil(() -> text(shown, message_acttitle_TextView).length() > 0);
		assertEquals("长者中秋探访", text(shown, message_acttitle_TextView));
		// The date range is shown with slashes, and the time line appends the chosen weekdays.
		assertEquals(ymd(begin).replace('-', '/') + " ~ " + ymd(end).replace('-', '/'),
				text(shown, message_data_TextView));
		assertEquals("09:00 ~ 11:30(每逢周一、三)", text(shown, message_time_TextView));
		assertEquals(address, text(shown, message_address_TextView));
		assertEquals("8", text(shown, message_needPeople_TextView));
		assertEquals("13900001111", text(shown, message_tel_TextView));
		assertEquals("陪长者过中秋", text(shown, message_actDescribe_TextView));
	}

	// ---------------------------------------------------------------- J8 map select

	@Test
	public void pickAddressOnMap() {
		ReleaseActionActivity form = openForm();
		form.findViewById(release_action_pick_address_ib).performClick();
		// No address has been chosen yet, so the map opens in select mode.
		Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Constant.MAPMODE_SELECT, select.getIntExtra(Constant.MAP_MODE, -1));
		// left before a usable fix: the location client stops with the screen
		System.clearProperty("stub.location");
		// This screen is set up, idled and torn down while no location is available. The property
		// is then restored and two seconds pass, so a location client still running would have had
		// time to report.
		ActivityController<MapSelectActivity> left = Robolectric.buildActivity(MapSelectActivity.class, select).setup();
		idle();
		left.pause().stop().destroy();
		System.setProperty("stub.location", "22.5172,113.3925");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The destroyed screen's map keeps its starting centre instead of moving to the restored
		// fix, which shows the location client stopped with the screen.
		assertEquals(22.522278, ((MapView) left.get().findViewById(mapselect_bmapView)).getMap().getMapStatus().target.latitude, 1e-9);
		MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, select).setup().get();
		MapView mapView = map.findViewById(mapselect_bmapView);
		// A fresh screen gets the fix, toasts it in degrees to four decimals and centres on it.
		TestApp.awaitToast("北纬22.5172东经113.3925");
		assertEquals(22.5172, mapView.getMap().getMapStatus().target.latitude, 1e-9);

		// a tap 100 px right of and 50 px above the centre: 360/(256*2^12) degrees a pixel at zoom 12
		float x = mapView.getWidth() / 2f + 100, y = mapView.getHeight() / 2f - 50;
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// One pixel is 360/1048576 ≈ 0.00034332 degrees. The tap is 50 px up, because screen y
		// grows downward, and 100 px right. That gives a latitude of 22.5172 + 0.0171661 ≈ 22.5344
		// and a longitude of 113.3925 + 0.0343323 ≈ 113.4268.
		double step = 360 / (256 * Math.pow(2, 12)), lat = 22.5172 + 50 * step, lng = 113.3925 + 100 * step;
		String address = String.format(Locale.US, "北纬%.4f东经%.4f", lat, lng);
		TestApp.awaitToast(address);
		// A single overlay holds the marker at the tapped point.
		assertEquals(1, mapView.getMap().getOverlays().size());
		map.findViewById(ib_public_sure_btn).performClick();
		// The confirm button returns the coordinates as Double.toString text at full precision,
		// while the address keeps the four-decimal text from the toast.
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Constant.RELEASE_ACTIVTY_MAP_RESULT_CODE, shadowOf(map).getResultCode());
		assertEquals(Double.toString(lat), result.getStringExtra(Constant.LATITUDE));
		assertEquals(Double.toString(lng), result.getStringExtra(Constant.LONGITUDE));
		assertEquals(address, result.getStringExtra(Constant.ADDRESS));
		// Handing the result back to the form fills its address row.
		shadowOf(form).receiveResult(select, shadowOf(map).getResultCode(), result);
		assertEquals(address, text(form, release_action_address_showselect_et));

		// once an address is chosen the map opens on it; back returns nothing new
		form.findViewById(release_action_pick_address_ib).performClick();
		Intent change = shadowOf(form).getNextStartedActivityForResult().intent;
		// With an address already chosen, the next visit opens in change mode, centred on the
		// stored point and showing its marker.
		assertEquals(Constant.MAPMODE_CHANGE, change.getIntExtra(Constant.MAP_MODE, -1));
		map = Robolectric.buildActivity(MapSelectActivity.class, change).setup().get();
		mapView = map.findViewById(mapselect_bmapView);
		assertEquals(lat, mapView.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(lng, mapView.getMap().getMapStatus().target.longitude, 1e-9);
		assertEquals(1, mapView.getMap().getOverlays().size());
		map.findViewById(ib_public_title_back).performClick();
		// Back reports "0" as back-or-submit, and the form keeps the address it already had.
		assertEquals("0", shadowOf(map).getResultIntent().getStringExtra(Constant.BACK_OR_SUBMIT));
		shadowOf(form).receiveResult(change, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals(address, text(form, release_action_address_showselect_et));
		form.findViewById(release_action_pick_address_ib).performClick();
		// The stored latitude is passed again as a double extra when the map is opened the next
		// time.
		assertEquals(lat, shadowOf(form).getNextStartedActivityForResult().intent.getDoubleExtra(Constant.LATITUDE, 0), 1e-9);
	}

	// ---------------------------------------------------------------- J9 sign-up records

	@Test
	public void grantAndRevokeSignInRole() {
		// This account can grant the role, as the header label and checkboxes below show.
		TestApp.login("13800000001", "123456");
		ListView list = openSignups();
		assertEquals("打卡授权", text((Activity) list.getContext(), signrecord_person_TextView));
		// Rows 0 and 1 are the two sign-ups. Each icon is a gender-specific drawable, and the time
		// reads as a date at 20:00.
		View li = list.getChildAt(0), wu = list.getChildAt(1);
		assertEquals("李晓婷", rowText(li, signrecord_listitem_name_TextView));
		assertEquals(R.drawable.signrecord_woman, iconOf(li));
		assertEquals(R.drawable.signrecord_man, iconOf(wu));
		assertTrue(rowText(wu, signrecord_listitem_time_TextView).matches("\\d{4}-\\d\\d-\\d\\d 20:00"));
		// Each box mirrors the granted flag the server stores for that sign-up.
		assertTrue(box(li).isChecked());
		assertFalse(box(wu).isChecked());

		// Ticking grants and unticking revokes. Each step is confirmed by a toast and then checked
		// in the server's signups through granted.
		box(wu).performClick();
		TestApp.awaitToast("授权成功");
		assertTrue(granted(WALK, "13800000012"));
		box(list.getChildAt(0)).performClick();
		TestApp.awaitToast("取消授权成功");
		assertFalse(granted(WALK, "13800000011"));

		// 吴俊豪 now holds the role: the list shows it to him, his detail shows the scan buttons
		TestApp.login("13800000012", "123456");
		ListView his = openSignups();
		assertEquals("打卡员", text((Activity) his.getContext(), signrecord_person_TextView));
		// For the role holder, the row shows the role text and hides the grant box; the other
		// row's role text stays empty.
		assertEquals("活动临时打卡人", rowText(his.getChildAt(1), signrecord_listitem_role_TextView));
		assertEquals(View.GONE, box(his.getChildAt(1)).getVisibility());
		assertEquals("", rowText(his.getChildAt(0), signrecord_listitem_role_TextView));
		// The detail shows both scan buttons to an account holding the role.
		MessageActivity detail = openDetail(WALK);
		assertEquals(View.VISIBLE, detail.findViewById(message_signinScan_Button).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(message_signoutScan_Button).getVisibility());

		// 李晓婷 cancels her sign-up; granting her from the owner's stale list is refused and flips back
		TestApp.login("13800000011", "123456");
		// The volunteer cancels her sign-up and confirms, then the test waits until the server
		// holds a single sign-up.
		openDetail(WALK).findViewById(message_signout_Button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idleUntil(() -> server.activity(WALK).getJSONArray("signups").size() == 1);
		TestApp.login("13800000001", "123456");
		// The owner's list was loaded before the cancel and still shows her row. Ticking it is
		// refused by the server, and after idling the box is unticked again.
		box(list.getChildAt(0)).performClick();
		TestApp.awaitToast("该志愿者未报名此活动");
		idle();
		assertFalse(box(list.getChildAt(0)).isChecked());
	}

	// ---------------------------------------------------------------- J10 QR sign-in/out

	@Test
	public void signInAndOutByQrCode() {
		TestApp.login("13800000001", "123456");
		MessageActivity detail = openDetail(WALK);
		detail.findViewById(message_signinScan_Button).performClick();
		// openScanner creates the preview surface, which the scanner needs before its camera
		// previews.
		QrCodeScanActivity scan = openScanner(shadowOf(detail).getNextStartedActivity());
		assertEquals("扫码签到", text(scan, tv_public_title_center));
		// The private camera field is read so that preview frames can be pushed into it directly.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		// frames with the QR code the mine tab draws of a volunteer number; an unreadable frame sends
		// nothing and scanning goes on
		String li = server.account("13800000011").getString("volNumber");
		String tip = text(scan, txtResult);
		// An all-white frame holds no code, so the result text stays the initial tip.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		idle();
		assertEquals(tip, text(scan, txtResult));
		shadowOf(camera).invokePreviewCallback(frame(camera, li));
		TestApp.awaitToast("李晓婷签到成功");
		assertEquals("李晓婷签到成功", text(scan, txtResult));
		// the same code still in front of the camera is not sent again
		shadowOf(camera).invokePreviewCallback(frame(camera, li));
		assertEquals("李晓婷签到成功", text(scan, txtResult));
		// A volunteer who is not signed up to this activity is refused with a toast.
		shadowOf(camera).invokePreviewCallback(frame(camera, server.account("13800000002").getString("volNumber")));
		TestApp.awaitToast("梁嘉欣未报名该活动");
		// The server now holds four records; index 3 is the one signed out below.
		assertEquals(4, server.activity(WALK).getJSONArray("records").size());

		detail.findViewById(message_signoutScan_Button).performClick();
		scan = openScanner(shadowOf(detail).getNextStartedActivity());
		assertEquals("扫码签退", text(scan, tv_public_title_center));
		camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, li));
		// Signing out right after signing in reports 0 minutes of service time.
		TestApp.awaitToast("李晓婷签退成功，本次公益时间0分钟");
		JSONObject record = server.activity(WALK).getJSONArray("records").getJSONObject(3);
		assertEquals("13800000011", record.getString("phone"));
		assertTrue(record.getString("signoutTime").length() > 0);

		// a volunteer without the right opening the scanner (as the detail's button would)
		TestApp.login("13800000012", "123456");
		// The intent is built by hand with the activity id and the sign-in punch type, as the
		// detail would send it; this account has no right on the walk in this test.
		scan = openScanner(new Intent().putExtra(Constant.ACTIONID, server.activity(WALK).getString("id"))
				.putExtra(Constant.PUNCHTYPE, Constant.PUNCH_SIGNIN));
		camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, li));
		TestApp.awaitToast("您没有该活动的签到签退权限");
	}

	// ---------------------------------------------------------------- J11 sign records

	@Test
	public void signRecordsAndExtraTime() {
		TestApp.login("13800000001", "123456");
		// The list interleaves date header rows with record rows. Row 0 is the header for six days
		// ago, with its item layout hidden. Row 2 is the header for seven days ago, and row 4 is a
		// record under it.
		ListView list = openSignRecords();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -6);
		assertEquals(ymd(day), rowText(list.getChildAt(0), signrecord_listitem_date_tv));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(signrecord_listitem_item_ll).getVisibility());
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(ymd(day), rowText(list.getChildAt(2), signrecord_listitem_date_tv));
		View wu = list.getChildAt(4);
		assertEquals("吴俊豪", rowText(wu, signrecord_listitem_name_TextView));
		assertEquals("09:10", rowText(wu, signrecord_listitem_singin_TextView));
		assertEquals("11:40", rowText(wu, signrecord_listitem_signout_TextView));
		// 09:10 to 11:40 is 150 minutes, shown as 2.5 hours, while the extra time is a separate
		// stored value of 20 minutes.
		assertEquals("2.5小时", rowText(wu, signrecord_listitem_time_TextView));
		assertEquals("20分钟", rowText(wu, signrecord_listitem_addtime_TextView));

		wu.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = dialog.findViewById(mydialog3_extra_sb);
		// The bar's maximum of 150 matches the 150 minutes served in this record, and its progress
		// starts at the stored 20.
		assertEquals(150, bar.getMax());
		assertEquals(20, bar.getProgress());
		// Moving the bar updates the dialog title. Confirming sends 45, which then shows in the
		// row and in the server's record at index 1.
		bar.setProgress(45);
		assertEquals("额外公益时间(45分钟)", ((TextView) dialog.findViewById(mydialog3_title_tv)).getText().toString());
		dialog.findViewById(mydialog3_ensure_btn).performClick();
		TestApp.awaitToast("增加额外公益时间成功");
		idle();
		assertEquals("45分钟", rowText(list.getChildAt(4), signrecord_listitem_addtime_TextView));
		assertEquals(45, server.activity(WALK).getJSONArray("records").getJSONObject(1).getIntValue("extraCharityTime"));

		// not the owner: a long press does nothing
		TestApp.login("13800000011", "123456");
		list = openSignRecords();
		// The dialog shown while the list loads is still the latest after the long press, so a
		// non-owner gets no dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		list.getChildAt(4).performLongClick();
		assertEquals(loading, ShadowDialog.getLatestDialog());
	}

	// ---------------------------------------------------------------- helpers

	/** The sign-up records row of the walk's detail, once the records show. */
	private static ListView openSignups() {
		// The walk has two sign-ups, so two rows are awaited.
		return openRecords(message_registration_ll, SignupRecordActivity.class, signrecord_record_ListView, 2);
	}

	/** The sign records row of the walk's detail, once the records show. */
	private static ListView openSignRecords() {
		// Five rows are awaited: headers and records together.
		return openRecords(message_sign_ll, SignInSignOffRecordActivity.class, signinoff_record_ListView, 5);
	}

	/**
	 * Opens the walk's detail, clicks the given row, takes the screen it started and waits until
	 * the list has laid out the expected number of children.
	 */
	private static ListView openRecords(int row, Class<? extends Activity> screen, int listId, int count) {
		openDetail(WALK).findViewById(row).performClick();
		ListView list = next(screen).findViewById(listId);
		TestApp.idleUntil(() -> list.getChildCount() == count);
		return list;
	}

	/** The scan screen, its preview surface made by the host. */
	private static QrCodeScanActivity openScanner(Intent intent) {
		// Robolectric creates no surface by itself, so each registered callback is told the
		// surface was created and then changed to 480x640, as would happen on a device.
		QrCodeScanActivity scan = Robolectric.buildActivity(QrCodeScanActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(qrcodescan_preview_view))
				.getFakeSurfaceHolder();
		// The loop runs over a copy because a callback may add to or remove from the holder's list
		// while it runs.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 640);
		return scan;
	}

	/**
	 * An NV21 preview frame: the luminance plane shows the QR code of the text (as the mine tab
	 * draws it) on white, or only white; then the chroma bytes.
	 */
	private static byte[] frame(Camera camera, String text) {
		// NV21 stores width*height luminance bytes followed by half as many chroma bytes; 640x480
		// would give 307200 + 153600 = 460800 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luminance 0xff is white, and chroma 0x80 is neutral, so the blank frame is plain white.
		Arrays.fill(frame, (byte) 0xff);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
		if (text != null) {
			// The code is drawn 300x300 in the centre of the frame, which needs a preview of at
			// least 300 px each way. The pixel's red channel serves as luminance because the code
			// is black on white.
			Bitmap qr = PublicTools.qrEncode(text, 300, 300);
			int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					frame[(top + y) * size.width + left + x] = (byte) Color.red(qr.getPixel(x, y));
		}
		return frame;
	}

	/**
	 * Reads the granted flag of the first sign-up with that phone, and returns false when there is
	 * none.
	 */
	private boolean granted(String title, String phone) {
		for (Object s : server.activity(title).getJSONArray("signups"))
			if (((JSONObject) s).getString("phone").equals(phone))
				return ((JSONObject) s).getBooleanValue("granted");
		return false;
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int iconOf(View row) {
		// The resource id the row's drawable was created from, compared with the expected drawable
		// ids.
		return shadowOf(((ImageView) row.findViewById(signrecord_listitem_icon_ImageView)).getDrawable())
				.getCreatedFromResId();
	}

	private static CheckBox box(View row) {
		return row.findViewById(signrecord_listitem_authorize_CheckBox);
	}

	private static String ymd(Calendar c) {
		// %tF formats as year-month-day with dashes, the form the screens show.
		return String.format("%tF", c);
	}

	/** The form's map button, then the map select screen as J8: confirm the located point. */
	private static String pickAddress(ReleaseActionActivity form) {
		// Waits for the located-point toast, confirms it, and feeds the result back to the form,
		// whose address row then holds the toast text returned here.
		form.findViewById(release_action_pick_address_ib).performClick();
		Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
		MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, intent).setup().get();
		TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("北纬"));
		String address = ShadowToast.getTextOfLatestToast();
		map.findViewById(ib_public_sure_btn).performClick();
		assertTrue(map.isFinishing());
		shadowOf(form).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return address;
	}
}
