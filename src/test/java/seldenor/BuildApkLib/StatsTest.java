/*
 * Verifies the usage statistics: a report sent when a page pauses, rows kept in the local database
 * when the server cannot be reached, the upload of kept rows by SolsaliaService when connectivity
 * changes, and the city name derived from the last known location. StubServer stores each request
 * it receives under "reports" as host, path and form body separated by spaces; reports() filters
 * those lines and parses the body. Geocoder is shadowed so that a location resolves to a locality
 * without a network. Reporting runs off the main thread, so the tests wait with idleUntil and
 * settle before they assert.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import solsalia.com.cn.service.SolsaliaService;
import solsalia.com.cn.service.statistic.StatsBean;
import solsalia.com.cn.service.statistic.StatsPayType;
import solsalia.com.cn.service.statistic.StatsReportLocal;
import solsalia.com.cn.service.statistic.db.DBOperation;
import solsalia.com.cn.service.utils.LocationGet;
import stubserver.StubServer;

@Config(shadows = StatsTest.GeocoderService.class)
public class StatsTest extends AppTestSupport {

	/** The device's geocoding service: Beijing's locality for a location in Beijing. */
	@Implements(Geocoder.class)
	public static class GeocoderService {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			if (Math.abs(latitude - 39.9) < 0.5 && Math.abs(longitude - 116.4) < 0.5) {
				Address address = new Address(Locale.CHINA);
				address.setLocality("北京市");
				found.add(address);
			}
			return found;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final DBOperation db = new DBOperation(app);

	private static List<Map<String, String>> reports(String host, String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (String line : StubServer.stored("reports")) {
			// The limit of 3 keeps any spaces in the form body inside the third part.
			String[] parts = line.split(" ", 3);
			if (parts[0].equals(host) && parts[1].equals(path)) {
				found.add(StubServer.form(parts[2]));
			}
		}
		return found;
	}

	private static int count(String host, String path) {
		return reports(host, path).size();
	}

	private int firstUse() {
		// "used" reads as 1 while it is unset; it becomes 0 once the first report has been sent.
		return app.getSharedPreferences("service_config", Context.MODE_PRIVATE).getInt("used", 1);
	}

	/**
	 * Builds a kept login/logout row; an empty device id is used later for a row that is never
	 * uploaded.
	 */
	private static StatsBean row(String deviceId) {
		StatsBean row = new StatsBean();
		row.setDeviceId(deviceId);
		row.setAppId("aceapp162218");
		row.setLoginTime("2026-12-15 08:00:00");
		row.setLogoutTime("2026-12-15 08:30:00");
		return row;
	}

	private static void connect(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the active network and then broadcasts CONNECTIVITY_ACTION, so that registered
		// receivers such as the service's react to it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
				true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void pausingAPageReportsItsUseOrKeepsTheReport() throws Exception {
		String host = "channel.report.example", path = "/ace/channelReport.action";
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("861234567890123");
		// Counting first keeps the indexes below correct even when earlier reports are already
		// stored.
		int before = count(host, path);
		pageController("home").setup().pause();
		// Pausing a home page sends one report, and the wait also covers the first-use flag being
		// cleared.
		idleUntil(() -> count(host, path) == before + 1 && firstUse() == 0);
		Map<String, String> report = reports(host, path).get(before);
		assertEquals("861234567890123", report.get("DeviceId"));
		assertEquals("aceapp162218", report.get("appId"));
		assertEquals("ACE应用", URLDecoder.decode(report.get("appName"), "UTF-8"));
		assertEquals("1.01", report.get("appVer"));
		assertEquals("ACE001", report.get("channelId"));
		assertEquals("320×470", report.get("screenSize"));
		assertEquals("0", report.get("NetworkType"));
		// firActive is "1" only on the first report; the next one carries "0".
		assertEquals("1", report.get("firActive"));
		assertTrue(report.get("loginTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(report.get("logoutTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A report that was sent leaves no row behind in login_out.
		assertEquals(0, db.queryCount("login_out"));

		// no phone id: ACE and 12 generated characters, kept for the next reports
		shadowOf(phone).setDeviceId(null);
		pageController("home").setup().pause();
		idleUntil(() -> count(host, path) == before + 2);
		String generated = reports(host, path).get(before + 1).get("DeviceId");
		assertTrue(generated, generated.matches("ACE[0-9a-z]{12}"));
		assertEquals(generated, app.getSharedPreferences("service_config", 0).getString("deviceId", ""));
		assertEquals("0", reports(host, path).get(before + 1).get("firActive"));

		// With the server stopped, the report cannot be sent and is kept as a row instead; the
		// finally block restarts the server so the other tests can reach it.
		StubServer.stop();
		try {
			pageController("home").setup().pause();
			idleUntil(() -> db.queryCount("login_out") == 1);
			StatsBean kept = db.query(0, "login_out").get(0);
			assertEquals(generated, kept.getDeviceId());
			assertEquals("ACE001", kept.getChannelId());

			BaseAppActivity page = openPage("home");
			// A payment report that cannot be sent is kept in pay_info with its channel, amount,
			// order id and a non-empty pay time.
			page.sir.appPayReport(StatsPayType.ALI_PAY_CHANNEL, 6.5f, "ORDER-1");
			idleUntil(() -> db.queryCount("pay_info") == 1);
			StatsBean pay = db.query(0, "pay_info").get(0);
			assertEquals(StatsPayType.ALI_PAY_CHANNEL, pay.getPaychannel());
			assertEquals(6.5f, pay.getCost(), 0);
			assertEquals("ORDER-1", pay.getOrderId());
			assertTrue(pay.getPayTime().length() > 0);
			assertEquals("ACE001", pay.getChannelId());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void theServiceUploadsStoredReportsOnANewConnection() throws Exception {
		String host = "channel.stats-host.example", path = "/ace/channelReport.action";
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location beijing = new Location(LocationManager.GPS_PROVIDER);
		beijing.setLatitude(39.91);
		beijing.setLongitude(116.39);
		beijing.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);

		db.insert(row("ACE000000000001"), "login_out");
		// Of the two kept rows, only the one with a device id is uploaded; the empty one stays in
		// the table.
		db.insert(row(""), "login_out");
		Cursor stored = db.queryTest2(0, "login_out");
		assertEquals(2, stored.getCount());
		stored.close();
		int before = count(host, path);
		// Creating the service registers it for connectivity changes.
		Robolectric.buildService(SolsaliaService.class).create();

		connect(ConnectivityManager.TYPE_WIFI, 0);
		idleUntil(() -> db.queryCount("login_out") == 1);
		assertEquals(before + 1, count(host, path));
		Map<String, String> sent = reports(host, path).get(before);
		assertEquals("ACE000000000001", sent.get("DeviceId"));
		// locinfo is the locality that the shadowed geocoder returns for the GPS location set
		// above.
		assertEquals("北京市", sent.get("locinfo"));
		assertEquals("1", sent.get("NetworkType"));
		assertEquals("WIFI", sent.get("NetworkName"));
		assertEquals("", db.query(0, "login_out").get(0).getDeviceId());

		// the same network type again: nothing is sent
		db.insert(row("ACE000000000002"), "login_out");
		// A second connection of the same type triggers no upload, and settle lets background work
		// finish before the count is checked.
		connect(ConnectivityManager.TYPE_WIFI, 0);
		settle();
		assertEquals(2, db.queryCount("login_out"));

		// while another upload runs, nothing is sent
		app.getSharedPreferences("service_config", 0).edit().putInt("OperationStatus", 1).commit();
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		settle();
		assertEquals(2, db.queryCount("login_out"));

		app.getSharedPreferences("service_config", 0).edit().putInt("OperationStatus", 0).commit();
		// With the status back at 0, the change from mobile to WIFI uploads the waiting row.
		connect(ConnectivityManager.TYPE_WIFI, 0);
		idleUntil(() -> db.queryCount("login_out") == 1);
		assertEquals("ACE000000000002", reports(host, path).get(before + 1).get("DeviceId"));

		// uploads started together send each row once
		db.insert(row("ACE000000000003"), "login_out");
		for (int i = 0; i < 5; i++) {
			// Five uploads run at once, yet the single new row is sent only once, which brings the
			// total to before + 3.
			new StatsReportLocal(app).report();
		}
		idleUntil(() -> db.queryCount("login_out") == 1);
		settle();
		assertEquals(before + 3, count(host, path));
	}

	@Test
	public void theCityIsTheLastKnownLocationsLocality() {
		// With no known location, the city name is an empty string.
		assertEquals("", LocationGet.getCityName(app));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.95);
		fix.setLongitude(116.3);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The network provider's last location lies within 0.5 degrees of the shadow's centre, so
		// it resolves to that locality.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertEquals("北京市", LocationGet.getCityName(app));
	}
}
