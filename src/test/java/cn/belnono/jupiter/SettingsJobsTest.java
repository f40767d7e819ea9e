/*
 * Tests the settings upgrade row and help row. The server advertises a version and release notes.
 * The app offers an update dialog at start, only while JupiterApplication.hasCheckUpgrade is
 * false, or from settings row 2. Choosing download queues a DownloadManager request, whose id the
 * app keeps in preferences. complete then plays the host: it copies the file into place, marks the
 * download successful, registers the archive's package and signature, and broadcasts completion.
 * The app starts an install intent only when the archive's package and signature match the
 * installed app.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.PreferencesUtils;
import standin.StandInServer;

/** Settings' rows: J18 upgrade (also checked once at start), J19 help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * One certificate is set as the installed app's signature; the other stands for a different
	 * signer.
	 */
	private static final byte[] APP_CERT = "jupiter release key".getBytes(), OTHER_CERT = "someone else".getBytes();

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestApp.server();
		// true keeps the start-up check from running, unless a test clears it before launching.
		JupiterApplication.hasCheckUpgrade = true;
		// as on a device, the public folders lie in the external storage (SDPATH stays the first test's
		// folder, so an archive an earlier test downloaded is removed), and the app is signed
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(Constant.SDPATH));
		new File(Constant.SDPATH, "Download/Juipter_update_1.1.apk").delete();
		// Gives the installed package the signature that downloaded archives are compared against.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("cn.belnono.jupiter")
				.signatures = new Signature[] { new Signature(APP_CERT) };
	}

	/** The update dialog (the latest alert that is not the progress of the check). */
	private static AlertDialog updateDialog() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog, so while the check's progress is the latest dialog
		// this returns null.
		return latest instanceof ProgressDialog ? null : latest;
	}

	private static AlertDialog awaitDialog() {
		// Waits until the update dialog is showing, then checks that its title carries the version
		// name and its message the server's release notes.
		TestApp.idleUntil(() -> updateDialog() != null && updateDialog().isShowing());
		AlertDialog dialog = updateDialog();
		assertEquals("检测到新版本(1.1)", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Settings' 版本 row, then 下载 in the dialog. */
	private static void download(MainActivity2 main) {
		// Tab 3 is settings, and row 2 there is the version row.
		TestApp.tabHost(main).setCurrentTab(3);
		idle();
		tapSetting(main, 2);
		click(awaitDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * The host's part: the download manager fetches the request's address into its destination and
	 * reports success; the package manager reads the archive's package and signature.
	 */
	private static Intent complete(MainActivity2 main, String packageName, byte[] cert) throws Exception {
		// The id the app stored when it queued the download leads to the queued request.
		long id = PreferencesUtils.getLong(main, "downloadId");
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(JupiterApplication.downloadManager).getRequest(id));
		File apk = new File(request.getDestination().getPath());
		apk.getParentFile().mkdirs();
		// Fetches the request's address from the server and writes the bytes to the request's
		// destination, replacing any earlier file.
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = new Signature[] { new Signature(cert) };
		shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		// Returns null when the app started no activity, which is how a refused install shows up.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void newerVersionIsOfferedAtStartAndInSettingsThenDownloadedAndInstalled() throws Exception {
		server.setAppVersion("1", 2, "1.1", "修复已知问题", "APK 1.1".getBytes());
		JupiterApplication.hasCheckUpgrade = false;
		MainActivity2 main = TestApp.launchMain();
		// The dialog appears at start because the flag was cleared. Cancelling it does not stop
		// settings from offering the same version again.
		click(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
		download(main);
		long id = PreferencesUtils.getLong(main, "downloadId");
		DownloadManager.Request request = shadowOf(JupiterApplication.downloadManager).getRequest(id);
		// The download address is the server's file endpoint with the versioned archive path, and
		// the version being fetched is also kept in preferences.
		assertEquals(server.baseUrl() + "/upload/uploadfile/getFile.jhtml?filePath=app/jupiter_1.1.apk",
				shadowOf(request).getUri().toString());
		assertEquals("1.1", PreferencesUtils.getString(main, "downloadVersion"));

		Intent install = complete(main, main.getPackageName(), APP_CERT);
		// The archive lands in the public Download folder under a versioned name. The install
		// intent is a VIEW of its file URI with the package-archive MIME type.
		String apk = Constant.SDPATH + "/Download/Juipter_update_1.1.apk";
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("APK 1.1", new String(Files.readAllBytes(Paths.get(apk))));
	}

	@Test
	public void archiveOfAnotherPackageOrSignatureIsNotInstalled() throws Exception {
		server.setAppVersion("1", 2, "1.1", "修复已知问题", "APK 1.1".getBytes());
		MainActivity2 main = TestApp.launchMain();
		download(main);
		// complete runs twice on the same download id; a foreign signature and a foreign package
		// name each produce no install intent.
		assertNull(complete(main, main.getPackageName(), OTHER_CERT));
		assertNull(complete(main, "cn.example.other", APP_CERT));
	}

	@Test
	public void sameVersionIsLatestInSettingsAndSilentAtStart() {
		server.setAppVersion("1", 1, "1.0", "当前版本", new byte[1]);
		JupiterApplication.hasCheckUpgrade = false;
		// With the current version advertised, nothing is offered at start, the row shows the
		// current version, and tapping it only toasts that the app is up to date.
		MainActivity2 main = tab(3);
		assertEquals("当前版本: V1.0", ((android.widget.TextView) ((ListView) main.findViewById(R.id.maintab04_ListView))
				.getChildAt(2).findViewById(R.id.listitem_public_imageitem_titleTextView)).getText().toString());
		tapSetting(main, 2);
		TestApp.awaitToast("已经是最新版本");
		assertNull(updateDialog());
	}

	@Test
	public void helpShowsTheShippedHelpFile() throws Exception {
		MainActivity2 main = tab(3);
		tapSetting(main, 3);
		FaqActivity faq = next(FaqActivity.class);
		// Help loads the shipped asset page in its WebView.
		assertEquals("file:///android_asset/faq.html", shadowOf((WebView) faq.findViewById(R.id.fac_content_wv)).getLastLoadedUrl());
		String help = new String(faq.getAssets().open("faq.html").readAllBytes(), "UTF-8");
		assertTrue(help.contains("<title>帮助</title>"));
	}
}
