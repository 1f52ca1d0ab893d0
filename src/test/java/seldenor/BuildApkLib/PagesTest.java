/*
 * Covers the pages the app builds from its XML layout: scaling absolute positions to the screen,
 * navigation by buttons, swipes and Back, the exit confirmation, the web page with its menu bar,
 * the separate browser activity, web search and the options menu. A page is an AppPageActivity
 * named by its "pagename" extra, and a move to another page is seen as the next started intent
 * together with the current page finishing. The helpers find buttons by their label, parse
 * one-element XML snippets for the page's Parse methods, and press buttons on the alert dialogs.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.acehk.aceapp162218.R;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import xs.View.XsSearchEditText;
import xs.View.XsWebSearch;

public class PagesTest extends AppTestSupport {

	/**
	 * Throws instead of returning null, so a missing label fails the test at the lookup itself.
	 */
	private static Button button(BaseAppActivity page, String text) {
		for (Button b : page.buttonList) {
			if (b.getText().toString().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Page navigation in this app starts a new AppPageActivity carrying "pagename" and finishes
	 * the current page; the intent is returned for further checks.
	 */
	private static Intent assertOpened(BaseAppActivity from, String pageName) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(AppPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(pageName, next.getStringExtra("pagename"));
		assertTrue(from.isFinishing());
		return next;
	}

	private static void back(BaseAppActivity page) {
		// Calls onKeyDown directly, then idles the main looper so that posted work such as a
		// dialog exists before the assertions.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Produces the DOM element form that the page's Parse methods take.
	 */
	private static Node element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement();
	}

	private static AlertDialog exitDialog(String title) {
		AlertDialog dialog = alert(title);
		// Requires the dialog to be on screen, not merely created.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void firstPageIsDrawnScaledToTheScreen() throws Exception {
		BaseAppActivity home = openPage("home");
		// app.xml is laid out for 480x800; the screen is 320x470: x by 2/3, y by 0.59
		TextView title = home.labelList.get(0);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		assertEquals(26, lp.x);
		assertEquals(64, lp.y);
		assertEquals(266, lp.width);
		assertEquals(35, lp.height);
		assertEquals("欢迎使用", title.getText().toString());
		assertEquals("请选择栏目", home.labelList.get(1).getText().toString());

		TextView phone = home.textList.get(0);
		assertEquals("输入电话号码", phone.getHint().toString());
		// Only the class bits are compared, because the input type can also carry variation flags.
		assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType() & InputType.TYPE_MASK_CLASS);
		// a password field is a masked text field
		home.ParseTextView(element("<text inputtype=\"1\"/>"));
		TextView password = home.textList.get(1);
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(home.imageList.get(0).getDrawable() != null);

		lp = (AbsoluteLayout.LayoutParams) button(home, "退出").getLayoutParams();
		assertEquals(26, lp.x);
		assertEquals(407, lp.y);
		assertEquals(266, lp.width);
		assertEquals(41, lp.height);
		assertEquals(7, home.buttonList.size());
	}

	@Test
	public void buttonsSwipesAndBackNavigate() {
		BaseAppActivity home = openPage("home");
		// An unknown page name neither starts an activity nor finishes the current page.
		home.OpenActivity("nowhere");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());

		button(home, "关于").performClick();
		Intent next = assertOpened(home, "about");
		// "frompagename" records where the page was opened from, and Back on the new page returns
		// there.
		assertEquals("home", next.getStringExtra("frompagename"));

		// Back on a later page reopens the page before it
		BaseAppActivity about = build(AppPageActivity.class, next);
		back(about);
		assertOpened(about, "home");

		// finger moving left opens the page's left page, moving right its right page
		home = openPage("home");
		// The finger moves from x 300 to x 100 with negative horizontal velocity, which is a
		// leftward fling.
		home.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0), -1000, 0);
		assertOpened(home, "about");
		home = openPage("home");
		home.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300, 200, 0), 1000, 0);
		assertOpened(home, "web");
	}

	@Test
	public void endAndBackOnTheFirstPageAskBeforeQuitting() {
		BaseAppActivity home = openPage("home");
		button(home, "退出").performClick();
		AlertDialog dialog = exitDialog("真的要退出吗？");
		// The negative button closes the dialog and keeps the page.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		button(home, "退出").performClick();
		press(exitDialog("真的要退出吗？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());

		home = openPage("home");
		back(home);
		// Back on the first page opens no page and shows the exit question instead.
		assertNull(shadowOf(home).getNextStartedActivity());
		press(exitDialog(MultiLanguage.txt_ExitSystem()), AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void webPageLoadsItsUrlAndTheMenuDrivesIt() {
		BaseAppActivity page = openPage("web");
		WebView web = page.webList.get(0);
		String start = "http://www.buildserver.example/ace/news.html";
		assertEquals(start, shadowOf(web).getLastLoadedUrl());

		// the user follows two links
		shadowOf(web).pushEntryToHistory(start);
		shadowOf(web).pushEntryToHistory(start + "?id=1");
		shadowOf(web).pushEntryToHistory(start + "?id=2");
		page.findViewById(R.id.previous_layout).performClick();
		assertEquals(start + "?id=1", web.getUrl());
		page.findViewById(R.id.next_layout).performClick();
		assertEquals(start + "?id=2", web.getUrl());
		page.findViewById(R.id.refresh_layout).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// The home item returns to the URL the page loaded first.
		page.findViewById(R.id.home_layout).performClick();
		assertEquals(start, web.getUrl());

		View items = page.findViewById(R.id.function_layout);
		// The hide/show item toggles the function bar between INVISIBLE and VISIBLE.
		page.findViewById(R.id.hide_show_layout).performClick();
		assertEquals(View.INVISIBLE, items.getVisibility());
		page.findViewById(R.id.hide_show_layout).performClick();
		assertEquals(View.VISIBLE, items.getVisibility());

		// Back walks the web history first, then asks to quit
		shadowOf(web).pushEntryToHistory(start + "?id=3");
		back(page);
		assertEquals(start, web.getUrl());
		// At the start URL there is no history left to go back through, so this Back shows the
		// exit dialog.
		back(page);
		press(exitDialog(MultiLanguage.txt_ExitSystem()), AlertDialog.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());

		// a mail, phone or map link goes to the app for it, and the page stays
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

		page = openPage("web");
		// The out item leads to the same exit question as Back.
		page.findViewById(R.id.out_layout).performClick();
		press(exitDialog(MultiLanguage.txt_ExitSystem()), AlertDialog.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());
	}

	@Test
	public void inAppBrowserLoadsTheUrlAndItsBarWorks() {
		String url = "http://www.buildserver.example/ace/news.html?id=1";
		Intent intent = new Intent().putExtra("url", url);
		// WebBrowser loads the URL from the "url" extra when it is created.
		WebBrowser browser = build(WebBrowser.class, intent);
		assertEquals(url, shadowOf(browser.webview).getLastLoadedUrl());

		shadowOf(browser.webview).pushEntryToHistory(url);
		shadowOf(browser.webview).pushEntryToHistory(url + "&page=2");
		browser.buttonPrior.performClick();
		assertEquals(url, browser.webview.getUrl());
		browser.buttonForward.performClick();
		assertEquals(url + "&page=2", browser.webview.getUrl());
		browser.buttonRefresh.performClick();
		assertEquals(1, shadowOf(browser.webview).getReloadInvocations());
		// The back button finishes the browser instead of moving through web history.
		browser.buttonBack.performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void searchSendsTheKeywordsToTheEngine() {
		BaseAppActivity page = openPage("search");
		// The search widget is found by its type inside the page's absolute layout.
		XsWebSearch search = views(page.abslayout, XsWebSearch.class).get(0);
		XsSearchEditText keywords = views(search, XsSearchEditText.class).get(0);
		assertEquals("天气", keywords.getText().toString());
		assertEquals(MultiLanguage.txt_InputSearchKeyWords(), keywords.getHint().toString());

		keywords.setText("北京 天气");
		views(search, ImageButton.class).get(0).performClick();
		// The keywords are URL-encoded as UTF-8 into the q parameter; each Chinese character
		// becomes percent-encoded bytes and the space becomes '+'.
		assertEquals("https://www.bing.com/search?q=%E5%8C%97%E4%BA%AC+%E5%A4%A9%E6%B0%94",
				shadowOf(views(search, WebView.class).get(0)).getLastLoadedUrl());
	}

	@Test
	public void optionsMenuExitFinishesThePage() {
		BaseAppActivity page = openPage("about");
		// Options menu item 0 finishes the page.
		shadowOf(page).clickMenuItem(0);
		assertTrue(page.isFinishing());
	}
}
