/*
 * Checks the app's advertising. It covers banner placement chosen through AppSp.setAdBanner, with
 * click reports stored by the stub server. It covers the interstitial dialog's impression and
 * click counts, and the ad settings on the App object from Global.getApp(). Each test first
 * launches main so that the settings are read. Banners are found by type, and the ad dialog by a
 * TextView reading 广告.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galribex.AdViewStream;
import com.galribex.core.model.Ration;
import com.galribex.screen.AdReportManager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class AdsTest extends AppTestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void settingsRead() {
		// After launch, openPage reuses the launcher as the context of its intents.
		launch();
	}

	/**
	 * Every AdViewStream under the page's decor view in drawing order; the tests use the first.
	 */
	private static List<AdViewStream> banners(BaseAppActivity page) {
		return views(page.getWindow().getDecorView(), AdViewStream.class);
	}

	private static int gravity(AdViewStream banner) {
		// Assumes the banner's parent gives it FrameLayout params; any other kind would throw
		// ClassCastException.
		return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
	}

	private static boolean isAd(Dialog dialog) {
		for (TextView text : views(dialog.getWindow().getDecorView(), TextView.class)) {
			// Only an exact match of the whole text counts.
			if (text.getText().toString().equals("广告")) {
				return true;
			}
		}
		return false;
	}

	private static int clicksLogged() {
		// Number of lines the stub server has stored under "clicks".
		return StubServer.stored("clicks").size();
	}

	@Test
	public void bannerSitsWhereTheSettingSaysAndCountsClicks() throws Exception {
		// With no setting the banner sits at the top; 1 moves it to the bottom and 0 removes it.
		// Each openPage builds a fresh page, so the setting is read again.
		assertEquals(Gravity.TOP | Gravity.CENTER, gravity(banners(openPage("home")).get(0)));
		AppSp.setAdBanner(app, 1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, gravity(banners(openPage("home")).get(0)));
		AppSp.setAdBanner(app, 0);
		assertEquals(0, banners(openPage("home")).size());

		AppSp.setAdBanner(app, 2);
		// Counted before the click, so the new line is found at index logged even when earlier
		// tests left lines.
		int logged = clicksLogged();
		banners(openPage("home")).get(0).performClick();
		assertEquals(1, AppSp.getClickCount(app));
		// The report appears only after posted work runs, so wait for exactly one more line.
		idleUntil(() -> clicksLogged() == logged + 1);
		String line = StubServer.stored("clicks").get(logged);
		assertTrue(line, line.startsWith("stats.example "));
		// The stored line is a prefix, a space and a form body, so it is split at the first space
		// only and the body is decoded.
		Map<String, String> click = StubServer.form(line.split(" ", 2)[1]);
		assertEquals("aceapp162218", click.get("appId"));
		assertEquals("SDK20140521ACE", click.get("adPlaformId"));
		// The click time must have the shape yyyy-MM-dd HH:mm:ss.
		assertTrue(click.get("clickTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void interstitialIsShownOnceAndReportsClicks() {
		// Type 5 with the app's SDK key selects the counters that AdReportManager keeps for this
		// ad.
		Ration ration = new Ration();
		ration.type = 5;
		ration.key = AppSp.getSdkKey(app);
		// Baselines, so the test checks an increase of one whatever ran before.
		int impressions = AdReportManager.impressions(ration), clicks = AdReportManager.clicks(ration);

		AppSp.setAdInstl(app, 1);
		openPage("home");
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(AdsTest::isAd));
		// Exactly one ad dialog may be shown even after repeated idle passes.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(AdsTest::isAd).count());
		assertEquals(impressions + 1, AdReportManager.impressions(ration));

		Dialog ad = shown(Dialog.class, AdsTest::isAd);
		// Clicking every TextView, the label included, must still add just one click.
		for (TextView text : views(ad.getWindow().getDecorView(), TextView.class)) {
			text.performClick();
		}
		assertEquals(clicks + 1, AdReportManager.clicks(ration));
	}

	@Test
	public void adSettingsAreReadWhenTheAppCarriesAds() {
		App appInfo = Global.getApp();
		// The settings below exist only when the app carries ads.
		assertTrue(appInfo.isHasAd());
		Advertising ad = appInfo.getAd();
		assertEquals("aceapp162218", ad.getAppGuid());
		assertEquals("image", ad.getAdtype());
		assertEquals("示例广告", ad.getContent());
		assertEquals("http://www.buildserver.example/ace/news.html", ad.getUrl());
		assertEquals(50, ad.getHeight());
		assertEquals(1, ad.getPosition());
		assertEquals("ACE广告", ad.getAdname());
		assertEquals("AD001", ad.getAdId());
		assertEquals("banner", ad.getAdstyle());
		assertEquals(5, ad.getShowtime());
		List<TimeRange> times = ad.getTimeRanges();
		assertEquals(2, times.size());
		assertEquals(1, times.get(0).getOrder());
		assertEquals("08:00", times.get(0).getBegin());
		assertEquals("12:00", times.get(0).getEnd());
		assertEquals(2, times.get(1).getOrder());
		assertEquals("14:00", times.get(1).getBegin());
		assertEquals("22:00", times.get(1).getEnd());
	}
}
