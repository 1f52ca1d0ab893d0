/*
 * Runs the app's start-up once through launch() and checks everything it does: the SDK key and ad
 * settings stored in AppSp, a config.xml with its version written to the files directory, the
 * statistics service started, and the "home" page opened as the first page.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import solsalia.com.cn.service.SolsaliaService;

public class StartTest extends AppTestSupport {

	@Test
	public void mainReadsSettingsStartsServiceAndOpensFirstPage() throws Exception {
		Intent page = launch();
		Application app = RuntimeEnvironment.getApplication();

		assertEquals("SDK20140521ACE", AppSp.getSdkKey(app));
		assertEquals(2, AppSp.getAdBanner(app));
		assertEquals(0, AppSp.getAdInstl(app));

		String config = new String(Files.readAllBytes(new File(app.getFilesDir(), "config.xml").toPath()), "UTF-8");
		assertTrue(config, config.contains("<ver>1.00</ver>"));

		Intent service = shadowOf(app).getNextStartedService();
		// Resolving through the package manager makes the check hold whether the service intent
		// names its class or uses an action.
		ResolveInfo resolved = app.getPackageManager().resolveService(service, 0);
		assertEquals(SolsaliaService.class.getName(), resolved.serviceInfo.name);

		assertEquals(AppPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("home", page.getStringExtra("pagename"));
	}
}
