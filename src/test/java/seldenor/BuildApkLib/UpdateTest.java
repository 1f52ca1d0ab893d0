/*
 * Checks the app's self-update flow under Robolectric against the stub server. Accepting the offer
 * on the home page must leave the server's release file at apk(), open an install intent for it
 * and log one download for its id. An apk already at that path is installed without a new
 * download. An equal installed version or an unreachable update address must raise no offer and no
 * toast.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class UpdateTest extends AppTestSupport {
	static final String OFFER = "软件升级";

	@After
	public void serverAddress() {
		// The last test points this static address at an unreachable host, so restoring it after
		// each test keeps that change from reaching the tests that run later.
		UpdateUtils.HOME_URL = "https://update.example";
	}

	private static File apk() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/aceapp162218.apk");
	}

	private static long downloads() {
		// The stub server only appends to this log and keeps it between tests and runs, so callers
		// compare against a count taken beforehand rather than a fixed number.
		return StubServer.stored("downloads").stream().filter("aceapp162218"::equals).count();
	}

	/** Opens a page, accepts the update offer and waits for the installer to be opened. */
	private Intent update(BaseAppActivity page) {
		idleUntil(() -> alerts(OFFER) > 0);
		press(alert(OFFER), AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> {
			// Peeking leaves the intent queued while polling, and getNextStartedActivity below
			// then takes it off.
			Intent next = shadowOf(page).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent installer = shadowOf(page).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk()), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		return installer;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		long before = downloads();
		BaseAppActivity page = openPage("home");
		update(page);
		byte[] release = Files.readAllBytes(new File("stubs/server/data/apk/aceapp162218.apk").toPath());
		assertArrayEquals(release, Files.readAllBytes(apk().toPath()));
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notices = shadowOf(nm).getAllNotifications();
		assertEquals(1, notices.size());
		assertEquals("下载完成！", notices.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载进度100%", notices.get(0).extras.getString(Notification.EXTRA_TEXT));
		// The count is written on the stub server's own threads, so the test polls until exactly
		// one new entry for this id appears.
		idleUntil(() -> downloads() == before + 1);
	}

	@Test
	public void anApkAlreadyDownloadedIsInstalledAsItIs() throws Exception {
		launch();
		// It has the release's length, which is the apkSize the stub server reports, but different
		// bytes, so the final comparison shows whether the app fetched the file again.
		byte[] kept = new byte[(int) new File("stubs/server/data/apk/aceapp162218.apk").length()];
		Arrays.fill(kept, (byte) 7);
		// The update folder may not exist yet, so it is created before writing.
		apk().getParentFile().mkdirs();
		Files.write(apk().toPath(), kept);

		update(openPage("home"));
		assertEquals("应用已经下载!", ShadowToast.getTextOfLatestToast());
		// Unchanged bytes mean the kept file went to the installer as it was.
		assertArrayEquals(kept, Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void theSameVersionOrNoServerOffersNothing() {
		launch();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		openPage("home");
		settle();
		assertEquals(0, alerts(OFFER));

		// versionCode goes back to 1 so that the unreachable address alone keeps the offer away.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		UpdateUtils.HOME_URL = "http://unreachable.example";
		openPage("home");
		settle();
		assertEquals(0, alerts(OFFER));
		// A failed version check must pass silently, with no toast.
		assertTrue(ShadowToast.shownToastCount() == 0);
	}
}
