/*
 * Exercises the project map, the showcase lists and their detail, personal data with a photo
 * upload, the network image screen and the crash handler, under Robolectric against a
 * StandInServer. Most tests reach a screen through MainActivity2's tabs and wait with idleUntil
 * for asynchronous Volley or map work. They then check views, toasts, the server's stored records
 * or the saved login preferences. Helpers stand in for the camera and the gallery by writing real
 * image files behind media store URIs and handing the result back. volleyThreads() counts
 * dispatcher threads, so tests can check that a destroyed screen stopped its request queue.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.belnono.jupiter.adapter.vo.ExcellentListVo;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.LoginResDto;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.CrashHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** J14 project map, J15 showcase, J16 personal data, J22 image screen, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

	/** A showcase row's name and title. */
	private static final int[] SHOWN = { R.id.listitem_excellent_name_TextView, R.id.listitem_excellent_title_TextView };

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestApp.server();
	}

	private static int resId(ImageView v) {
		// Asks Robolectric's drawable shadow which resource the image was created from, which
		// tells placeholder, error and loaded pictures apart.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void projectMapShowsAMarkerForEachActivityWithAPosition() {
		MainActivity2 main = tab(2);
		main.findViewById(R.id.maintab02_map_ImageButton).performClick();
		MapProjectActivity map = next(MapProjectActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapproject_bmapView)).getMap();
		// The map is centred on fixed coordinates at zoom 12 before any data arrives.
		assertEquals(22.522278, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.399027, baiduMap.getMapStatus().target.longitude, 1e-9);
		assertEquals(12f, baiduMap.getMapStatus().zoom, 0);
		// Four activities have a position, one marker each. The first sits at the latitude used in
		// the detail's map intent.
		TestApp.idleUntil(() -> baiduMap.getOverlays().size() == 4);
		assertEquals(22.5196, ((MarkerOptions) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
		// left with the back button: the host ends the screen, and the map with it
		ActivityController<MapProjectActivity> left = Robolectric.buildActivity(MapProjectActivity.class).setup();
		BaiduMap leftMap = ((MapView) left.get().findViewById(R.id.mapproject_bmapView)).getMap();
		TestApp.idleUntil(() -> leftMap.getOverlays().size() == 4);
		left.get().findViewById(R.id.ib_public_title_back).performClick();
		left.pause().stop().destroy();
		// Destroying the screen cleared the map's overlays.
		assertTrue(leftMap.getOverlays().isEmpty());

		server.stop();
		main.findViewById(R.id.maintab02_map_ImageButton).performClick();
		MapProjectActivity failed = next(MapProjectActivity.class);
		TestApp.awaitToast("加载失败");
		// With the server stopped, the screen shows the failure toast and adds no markers.
		assertTrue(((MapView) failed.findViewById(R.id.mapproject_bmapView)).getMap().getOverlays().isEmpty());
	}

	@Test
	public void showcaseListsThreeTabsWithRefreshPagingAndDetail() throws Exception {
		MainActivity2 main = tab(2);
		main.findViewById(R.id.maintab02_show_ImageButton).performClick();
		ExcellentActivity show = next(ExcellentActivity.class);
		ListView list = show.findViewById(R.id.excellent_ListView);
		// One ListView shows three lists: volunteers (2 rows), organisations (1) and projects (3).
		// Each button reloads the list with the next kind.
		TestApp.idleUntil(() -> list.getCount() == 2);
		assertEquals("吴俊豪|累计公益时间6小时20分钟", row(list, 0, SHOWN));
		show.findViewById(R.id.excellent_org_Button).performClick();
		TestApp.idleUntil(() -> list.getCount() == 1);
		assertEquals("中山市青年志愿者协会|团队累计公益时间11小时50分钟", row(list, 0, SHOWN));
		show.findViewById(R.id.excellent_act_Button).performClick();
		TestApp.idleUntil(() -> list.getCount() == 3);
		assertEquals("孙文西路步行街文明引导|已有2名志愿者报名", row(list, 0, SHOWN));

		// eight more projects with a sign-up each: a refresh shows ten and the "load more" row
		String token = token(MANAGER);
		for (int i = 0; i < 8; i++) {
			// Eight more projects, one sign-up each by the manager, make 11 projects. A refresh
			// then shows 10 rows plus the "load more" row.
			signUp(token, publish("新项目" + i, "beginDate", "2099/01/01", "endTime", "10:00", "actAddress", "中山",
					"serTypeId", "1", "serObjId", "1"));
		}
		pull(show.findViewById(R.id.excellent_swipe_ly));
		TestApp.idleUntil(() -> list.getCount() == 11);
		assertEquals("点击加载更多", row(list, 10, SHOWN));
		// a "load more" that can't reach the server leaves the row to be tapped again
		Constant.replaceAllUrl("http://127.0.0.1:1/jupiter");
		tap(list, 10);
		TestApp.awaitToast("点击重新加载");
		assertEquals("点击加载更多", row(list, 10, SHOWN));
		Constant.replaceAllUrl(server.baseUrl());
		tap(list, 10);
		// After the retry, page two's single project takes the row. The count is still 11, but
		// item 10 is no longer the showMore entry.
		TestApp.idleUntil(() -> list.getCount() == 11 && !((ExcellentListVo) list.getItemAtPosition(10)).isShowMore());

		// The thread count before the detail opens. The closing check waits for the count to
		// return to this value.
		long threads = volleyThreads();
		tap(list, 0);
		// Built from the started intent with its own controller, so the test can drive it to
		// destroy.
		ActivityController<ExcellentMessageActivity> opened = Robolectric.buildActivity(ExcellentMessageActivity.class,
				shadowOf(show).getNextStartedActivity()).setup();
		ExcellentMessageActivity detail = opened.get();
		assertEquals("优秀项目", text(detail, R.id.tv_public_title_center));
		assertEquals("孙文西路步行街文明引导", text(detail, R.id.excellent_message_name));
		assertEquals("已有2名志愿者报名", text(detail, R.id.excellent_message_title));
		assertTrue(text(detail, R.id.excellent_message_content).startsWith("中山市青年志愿者协会：周末在步行街"));
		// no picture on the server: the progress bar goes and the error picture shows
		View progress = (View) ReflectionHelpers.getField(detail, "progressBar");
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestApp.idleUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(R.drawable.excellent_photo, resId(detail.findViewById(R.id.excellent_message_networkImageView)));
		opened.pause().stop().destroy();
		// The count returning to its earlier value shows the destroyed screen stopped its Volley
		// queue.
		TestApp.idleUntil(() -> volleyThreads() == threads);
	}

	/** Volley's live dispatcher threads: each queue started adds five, until it is stopped. */
	private static long volleyThreads() {
		// Counts every live thread in the JVM, so queues of other screens are included. Tests
		// therefore compare a before and after count, not a fixed number.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	private static int width(ImageView v) {
		// Pixel width of the shown bitmap. The cast fails if the image is not a BitmapDrawable.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/** A tap on a photo slot, then an item of its menu (0 拍照, 1 选择图片): the intent it sends. */
	private static Intent menu(PersonActivity person, View slot, int item) {
		// The slot's click opens an AlertDialog list. Clicking an item fires its handler, which
		// starts an activity for result that the shadow records.
		slot.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		return shadowOf(person).getNextStartedActivityForResult().intent;
	}

	/** The camera's or gallery's part: a 1600x1200 picture in the media store's file for uri. */
	private static void store(Activity a, Uri uri, String format) throws Exception {
		// Looks up the file path the media store gave uri in its DATA column, creates the folder,
		// and writes a blank picture there in the given ImageIO format. The screen then finds a
		// real image to decode.
		try (Cursor c = a.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), format, file);
		}
	}

	/** The user picks a picture that is in the media store. */
	private static void pick(PersonActivity person, View slot, String name, String mime, String format) throws Exception {
		Intent gallery = menu(person, slot, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, mime);
		// The insert creates a new entry whose file store() then writes. Its uri goes back as the
		// gallery result's data.
		Uri uri = person.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		store(person, uri, format);
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void personalDataIsEditedWithAnUploadedPhotoAndSaved() throws Exception {
		TestApp.login("13800000011", "123456");
		MainActivity2 main = tab(3);
		tapSetting(main, 0);
		PersonActivity person = next(PersonActivity.class);
		EditText name = person.findViewById(R.id.personal_name_EditText), skill = person.findViewById(R.id.personal_skill_EditText);
		ImageButton photo = person.findViewById(R.id.personal_myphoto_ImageButton);
		assertEquals("李晓婷", name.getText().toString());
		assertEquals("摄影", skill.getText().toString());
		assertTrue(((RadioButton) person.findViewById(R.id.personal_woman_radio)).isChecked());
		assertEquals(R.drawable.person_upload, resId(photo));
		// The form shows the saved profile and stays read-only until the change button is pressed.
		assertFalse(name.isEnabled());

		person.findViewById(R.id.ib_public_change_btn).performClick();
		name.setText("李");
		person.findViewById(R.id.ib_public_sure_btn).performClick();
		// A one-character name is refused with a toast before anything is sent.
		TestApp.awaitToast("请输入您的真实名字");
		pick(person, photo, "IMG_0001.gif", "image/gif", "gif");
		// A GIF is rejected by its format. The JPEG that follows is shown as a preview at most 200
		// pixels wide, down from its 1600.
		TestApp.awaitToast("格式不正确");
		pick(person, photo, "IMG_0002.jpg", "image/jpeg", "jpg");
		assertTrue(width(photo) <= 200); // the preview, sampled down

		name.setText("李晓晴");
		skill.setText("摄影、后期");
		person.findViewById(R.id.personal_man_radio).performClick();
		// Saving uploads the photo and the profile. The server keeps sex "0" for the man radio and
		// a photo 800 wide, half the 1600 source.
		person.findViewById(R.id.ib_public_sure_btn).performClick();
		TestApp.awaitToast("修改成功");
		JSONObject account = server.account("13800000011");
		assertEquals("李晓晴|0|摄影、后期", account.getString("name") + "|" + account.getString("sex") + "|" + account.getString("skill"));
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.file(account.getString("myPhotoUrl"))));
		assertEquals(800, uploaded.getWidth());
		String saved = person.getSharedPreferences("user", 0).getString("LOGIN_RESULT", "");
		LoginResDto login = JSON.parseObject(saved, new TypeReference<BaseResponseDto<LoginResDto>>() {
		}).getResult().get(0);
		// The login record in the user preferences is rewritten with the new name, sex and photo
		// URL.
		assertEquals("李晓晴|0|" + account.getString("myPhotoUrl"), login.getName() + "|" + login.getSex() + "|" + login.getMyPhotoUrl());

		// opened again, the photo comes from FILE_VIEW
		tapSetting(main, 0);
		ImageButton again = next(PersonActivity.class).findViewById(R.id.personal_myphoto_ImageButton);
		// The reopened screen loads the uploaded photo at its full 800 width.
		TestApp.idleUntil(() -> width(again) == 800);

		// and the showcase's detail shows it, the progress bar hidden once it is in
		TestApp.tabHost(main).setCurrentTab(2);
		// idle() runs the looper so tab 2's fragment is in place before its button is looked up.
		idle();
		main.findViewById(R.id.maintab02_show_ImageButton).performClick();
		ExcellentActivity show = next(ExcellentActivity.class);
		ListView list = show.findViewById(R.id.excellent_ListView);
		TestApp.idleUntil(() -> list.getCount() == 2);
		// the row without a picture, drawn into a recycled row that shows the photo, shows the placeholder
		View recycled = list.getAdapter().getView(1, null, list);
		recycled.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured and laid out at 480 wide so the row's image view has a size and loads its
		// picture.
		recycled.layout(0, 0, 480, recycled.getMeasuredHeight());
		ImageView rowPhoto = recycled.findViewById(R.id.listitem_excellent_imageView);
		// Row 1, the edited volunteer, gets the uploaded photo.
		TestApp.idleUntil(() -> rowPhoto.getDrawable() != null && resId(rowPhoto) != R.drawable.excellent_photo);
		list.getAdapter().getView(0, recycled, list);
		// Reusing that view for row 0, which has no picture, must reset it to the placeholder
		// rather than keep row 1's photo.
		assertEquals(R.drawable.excellent_photo, resId(rowPhoto));
		tap(list, 1);
		ExcellentMessageActivity detail = next(ExcellentMessageActivity.class);
		assertEquals("李晓晴", text(detail, R.id.excellent_message_name));
		View progress = (View) ReflectionHelpers.getField(detail, "progressBar");
		TestApp.idleUntil(() -> progress.getVisibility() == View.GONE);
		Bitmap picture = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.excellent_message_networkImageView)).getDrawable()).getBitmap();
		// For 4:3, width * 3 equals height * 4. For example, 800x600 gives 2400 = 2400.
		assertEquals(picture.getWidth() * 3, picture.getHeight() * 4); // the uploaded 4:3 photo, fitted to the view
	}

	@Test
	public void failedUploadSaysSoAndKeepsTheSavedLogin() throws Exception {
		TestApp.login("13800000011", "123456");
		// Read before the attempt, so it can be compared afterwards.
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("LOGIN_RESULT", "");
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		person.findViewById(R.id.ib_public_change_btn).performClick();
		pick(person, person.findViewById(R.id.personal_myphoto_ImageButton), "IMG_0003.jpg", "image/jpeg", "jpg");
		// Stopped after the pick, so only the upload fails.
		server.stop();
		person.findViewById(R.id.ib_public_sure_btn).performClick();
		TestApp.awaitToast("上传失败，请重试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failure leaves the progress dialog closed and the stored login unchanged.
		assertEquals(saved, person.getSharedPreferences("user", 0).getString("LOGIN_RESULT", ""));
	}

	@Test
	public void cameraPhotoIsShownInItsSlot() throws Exception {
		TestApp.login("13800000011", "123456");
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		person.findViewById(R.id.ib_public_change_btn).performClick();
		ImageButton positive = person.findViewById(R.id.personal_positive_ImageButton);
		Intent camera = menu(person, positive, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Item 0 sends an IMAGE_CAPTURE intent. The test writes the picture to its EXTRA_OUTPUT
		// uri and returns no data, so the screen must read the picture from that uri.
		store(person, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "jpg");
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(width(positive) <= 200);
	}

	@Test
	public void imageScreenShowsItsProgressThenTheErrorPicture() throws Exception {
		// the picture's host is outside this machine: a proxy on a closed loopback port keeps the request here
		int closed;
		// Binding port 0 and then closing the socket yields a local port that nothing listens on,
		// so proxied requests are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(closed));
		try {
			long threads = volleyThreads();
			ActivityController<NetWorkImageViewActivity> opened = Robolectric.buildActivity(NetWorkImageViewActivity.class).setup();
			NetWorkImageViewActivity screen = opened.get();
			View progress = screen.findViewById(R.id.progressBar1111);
			assertEquals(View.VISIBLE, progress.getVisibility());
			// The progress bar shows until the load fails, and then the error picture takes the
			// image view.
			TestApp.idleUntil(() -> progress.getVisibility() == View.GONE);
			assertEquals(R.drawable.person_upload_fail, resId(screen.findViewById(R.id.network_image_view)));
			opened.pause().stop().destroy();
			TestApp.idleUntil(() -> volleyThreads() == threads);
		} finally {
			// Cleared so later tests connect directly again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void crashIsLoggedThenHandedToThePreviousHandler() throws Exception {
		// the host installs its own handler before the application starts (as Android's RuntimeInit does)
		Thread.UncaughtExceptionHandler host = ReflectionHelpers.getField(CrashHandler.getInstance(), "mDefaultHandler");
		Throwable[] handed = new Throwable[1];
		// A recording default handler. The onCreate below installs CrashHandler over it and keeps
		// it as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			RuntimeEnvironment.getApplication().onCreate();
			RuntimeException crash = new IllegalStateException("boom on the main thread");
			Thread main = Thread.currentThread();
			// No handler is set on this thread, so getUncaughtExceptionHandler returns its
			// ThreadGroup. The group passes the exception to the default handler, which is
			// CrashHandler.
			main.getUncaughtExceptionHandler().uncaughtException(main, crash);
			// CrashHandler logged the exception and then handed this same object to the previous
			// handler.
			assertEquals(crash, handed[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(host);
			// Run again with the host handler as the default, so CrashHandler captures it again
			// for later tests.
			RuntimeEnvironment.getApplication().onCreate();
		}
		String logs = "";
		// Every log file in the debug folder is read. One of them must hold the exception line
		// followed by its first frame, which is in this test method.
		for (File log : new File(Constant.SDPATH + Constant.DEBUGPATH).listFiles()) {
			logs += new String(Files.readAllBytes(log.toPath()), "UTF-8");
		}
		assertTrue(logs, logs.contains("IllegalStateException: boom on the main thread\n\tat cn.belnono.jupiter.DiscoveryJobsTest.crash"));
	}
}
