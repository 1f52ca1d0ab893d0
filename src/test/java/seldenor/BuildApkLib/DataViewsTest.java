/*
 * Checks data-backed views against the stub server. It covers an RSS list with its item links,
 * charset handling and an unreachable feed, and XsAirline's flight query with its date picker and
 * error cases. It also covers XsRunThread's error path and XsWeatherReport's lines and day list.
 * The default time zone is set to Asia/Shanghai before each test, so times format the same on any
 * machine, and restored afterwards. row reads a list row by asking the adapter for a fresh view,
 * and count treats a missing adapter as empty.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import xs.RSS.XsRSSView;
import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;
import xs.View.XsAirline;
import xs.View.XsWeatherReport;

public class DataViewsTest extends AppTestSupport {
	private TimeZone zone;

	@Before
	public void inChina() {
		// The default zone is JVM-wide, so it is saved here for restoreZone; otherwise it would
		// leak into later tests.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		launch();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static List<TextView> row(ListView list, int position) {
		// A null recycled view makes the adapter build a new row, whose TextViews come back in
		// drawing order.
		return views(list.getAdapter().getView(position, null, list), TextView.class);
	}

	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list that has had no answer yet has no adapter, which counts as zero rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static XsRSSView feed(Activity activity, String url) {
		XsRSSView rss = new XsRSSView(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(rss.getRssListView());
		rss.setRssUrl(url);
		rss.ShowRss();
		return rss;
	}

	@Test
	public void rssListsTheFeedAndOpensItsLinks() {
		BaseAppActivity page = openPage("rss");
		// The page built from app.xml keeps its RSS views in rssViewList.
		ListView list = page.rssViewList.get(0).getRssListView();
		idleUntil(() -> count(list) > 0);
		assertEquals(2, count(list));
		assertEquals("新版本发布", row(list, 0).get(0).getText().toString());
		// Publication times appear as yyyy-MM-dd HH:mm:ss in the zone set by inChina.
		assertEquals("2026-12-14 08:30:00", row(list, 0).get(1).getText().toString());
		assertEquals("2026-12-15 18:05:09", row(list, 1).get(1).getText().toString());

		// Clicking row 1 must start WebBrowser with that item's link as the url extra.
		list.performItemClick(row(list, 1).get(0), 1, 1);
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.buildserver.example/ace/news.html?id=2", browser.getStringExtra("url"));

		// the charset named in the XML declaration is used, in either quotes
		ListView gbk = feed(page, "http://www.buildserver.example/ace/news-gbk.xml").getRssListView();
		idleUntil(() -> count(gbk) > 0);
		assertEquals("国标编码的标题", row(gbk, 0).get(0).getText().toString());

		ListView unreachable = feed(page, "http://unreachable.example/news.xml").getRssListView();
		// No rows ever arrive for an unreachable feed, so a fixed wait replaces a condition.
		settle();
		assertEquals(0, count(unreachable));
		// A failed load must not close the page.
		assertFalse(page.isFinishing());
	}

	@Test
	public void flightsAreQueriedAndListed() {
		BaseAppActivity page = openPage("airline");
		XsAirline airline = page.airlineList.get(0);
		List<Spinner> cities = views(airline, Spinner.class);
		assertEquals(5, cities.get(0).getAdapter().getCount());
		assertEquals("北京", cities.get(0).getSelectedItem());
		assertEquals("上海", cities.get(1).getSelectedItem());

		// PEK to SHA on Wednesday 2026-12-16
		ListView list = views(airline, ListView.class).get(0);
		// Opening the page queries the preset route at once, with no click.
		idleUntil(() -> count(list) == 2);
		assertEquals("CA1501", row(list, 0).get(0).getText().toString());
		assertEquals("MU5102", row(list, 1).get(0).getText().toString());

		// Canton to Beijing on Monday 2026-12-21
		cities.get(0).setSelection(2);
		cities.get(1).setSelection(0);
		// Idling delivers the spinners' posted selection callbacks before the date is picked.
		shadowOf(Looper.getMainLooper()).idle();
		Button date = views(airline, Button.class).get(0);
		date.performClick();
		AlertDialog picker = alert(MultiLanguage.txt_SelectLeaveDate());
		// DatePicker months count from 0, so month 11 is the twelfth month.
		views(picker.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2026, 11, 21);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2026-12-21", date.getText().toString());
		ImageButton search = views(airline, ImageButton.class).get(0);
		search.performClick();
		idleUntil(() -> count(list) == 1);
		assertEquals("CZ3101", row(list, 0).get(0).getText().toString());

		// no date: nothing is sent
		cities.get(1).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// With the date text cleared no query is sent, so the earlier row stays.
		date.setText("");
		search.performClick();
		settle();
		assertEquals("CZ3101", row(list, 0).get(0).getText().toString());

		// OK takes the date the picker shows
		date.performClick();
		picker = alert(MultiLanguage.txt_SelectLeaveDate());
		DatePicker shown = views(picker.getWindow().getDecorView(), DatePicker.class).get(0);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		// The expected text is built from the picker's fields without padding, so a month or day
		// below 10 would appear as one digit.
		assertEquals(shown.getYear() + "-" + (shown.getMonth() + 1) + "-" + shown.getDayOfMonth(), date.getText().toString());
		search.performClick();
		// The query for the picker's preset date yields no rows.
		idleUntil(() -> count(list) == 0);

		// a flight without a code is refused, and the list shows it
		airline.CheckAirline("CAN", "PEK", "2026-12-21");
		idleUntil(() -> count(list) == 1);
		airline.CheckAirline("CAN", "SZX", "2026-12-21");
		// A reply with a flight lacking a code raises one source-data-error alert.
		idleUntil(() -> alerts(MultiLanguage.txt_SourceDataError()) == 1);
		settle();
		// Both the adapter count and the ListView count must be zero, so the old rows are gone,
		// not merely left in place.
		assertEquals(0, count(list));
		assertEquals(0, list.getCount());
	}

	@Test
	public void aFailingTaskReportsItsErrorAndNoResult() {
		List<Object> told = new ArrayList<Object>();
		// The task starts when it is constructed; no start call follows.
		new XsRunThread(new IXsRunThread() {
			public void OnBeforeExecute() {
			}

			public Bundle OnExecute(Bundle bData, int nThreadID) {
				throw new IllegalStateException("no reply");
			}

			public void OnAfterExecute() {
			}

			public void OnDone(int nThreadID, Bundle bdRet) {
				told.add(bdRet);
			}

			public void OnError(Exception ex) {
				told.add(ex.getMessage());
			}
		}, new Bundle(), 1);
		idleUntil(() -> told.size() > 0);
		// Waits after the first callback so that a late OnDone would still be recorded.
		settle();
		// Only OnError's message may arrive; a failed task gives no OnDone.
		assertEquals(List.of("no reply"), told);
	}

	@Test
	public void weatherFillsTodayAndTheDays() {
		// A plain Activity hosts the weather view, so no page logic from app.xml runs.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XsWeatherReport weather = new XsWeatherReport(activity);
		activity.setContentView(weather);
		// Collected once, in drawing order: date line, today's weather, air quality, then
		// clothing.
		List<TextView> lines = views(weather, TextView.class);
		ListView days = views(weather, ListView.class).get(0);

		weather.RefreshWeather("北京");
		idleUntil(() -> count(days) > 0);
		assertEquals("北京   2026年12月15日", lines.get(0).getText().toString());
		assertEquals("今日天气：晴，-6℃~3℃，北风3级", lines.get(1).getText().toString());
		assertEquals("空气质量：良", lines.get(2).getText().toString());
		assertEquals("穿衣指数：寒冷，建议着厚羽绒服", lines.get(3).getText().toString());
		assertEquals(3, count(days));
		List<TextView> day = row(days, 2);
		assertEquals("12月17日 小雨转多云", day.get(0).getText().toString());
		assertEquals("-2℃/5℃", day.get(1).getText().toString());
		assertEquals("东风2级", day.get(2).getText().toString());

		weather.RefreshWeather("火星");
		// An unknown city leaves the last report in place.
		settle();
		assertEquals("北京   2026年12月15日", lines.get(0).getText().toString());
		assertEquals(3, count(days));

		// a reply without today's fields is refused, and the list shows that it holds no days
		weather.RefreshWeather("拉萨");
		idleUntil(() -> count(days) == 0);
		assertEquals(0, days.getCount());
		assertEquals("北京   2026年12月15日", lines.get(0).getText().toString());

		// a day without all its fields is left out
		weather.RefreshWeather("哈尔滨");
		// Days missing fields are dropped, leaving only one.
		idleUntil(() -> count(days) == 1);
		assertEquals("12月15日 小雪", row(days, 0).get(0).getText().toString());

		// an empty field keeps the fields after it in their places
		weather.RefreshWeather("广州");
		idleUntil(() -> lines.get(0).getText().toString().startsWith("广州"));
		// An empty air-quality field leaves its line blank while clothing stays on the fourth
		// line.
		assertEquals("", lines.get(2).getText().toString());
		assertEquals("穿衣指数：较舒适", lines.get(3).getText().toString());
		assertEquals("15℃/24℃", row(days, 0).get(1).getText().toString());
	}
}
