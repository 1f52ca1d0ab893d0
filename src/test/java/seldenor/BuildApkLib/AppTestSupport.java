/*
 * Base of the app's tests. Every test class runs under Host, and a stub server starts before each
 * test. Helpers launch main and open pages of app.xml by name. They build activities in their
 * manifest orientation and drive the main looper until worker results arrive. Others find shown
 * dialogs and views. pageController calls launch when launcher is still null. Limits are
 * wall-clock time: idleUntil fails after 15 seconds, and settle waits one second.
 */
package seldenor.BuildApkLib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.acehk.aceapp162218.main;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Starts the app as the launcher does, with the stub server behind it. */
@RunWith(AppTestSupport.Host.class)
public abstract class AppTestSupport {
	/**
	 * Robolectric as a device with Apache HTTP: android-all holds a few org.apache.http classes of
	 * Android's own (such as an SSLSocketFactory without HttpClient 4.5's interfaces), so that
	 * package comes whole from HttpClient, listed before android-all in the pom.
	 */
	public static class Host extends RobolectricTestRunner {
		public Host(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Packages the loader does not acquire are loaded by the parent class loader, so
			// org.apache.http resolves to HttpClient on the test class path instead of the copies
			// in android-all.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").build();
		}
	}

	/**
	 * Set by launch and null until then, which pageController checks.
	 */
	protected main launcher;

	@Before
	public void startServer() throws IOException {
		// JUnit runs a superclass @Before before a subclass's own, so the server is up before
		// their launch calls.
		StubServer.start();
	}

	/** Runs the main looper, letting worker threads post to it, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before each pass, so one that already holds returns without
		// running the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each pass advances the looper clock by 100 ms so delayed posts come due; the short
			// sleep gives worker threads time to post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Gives worker threads a second to answer, running what they post. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		// Reuses idleUntil with a time condition, so posted work keeps running for the whole
		// second.
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Launches main and returns the intent it starts once the app is read (never finishes main). */
	protected Intent launch() {
		// setup drives the activity through create, start, resume and visible.
		launcher = Robolectric.buildActivity(main.class).setup().get();
		idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a later follow on launcher sees the next
		// one.
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Opens a page of app.xml by name, as a button naming it does. */
	protected AppPageActivity openPage(String name) {
		return pageController(name).setup().get();
	}

	/** A page of app.xml, not created yet; main is launched first when it has not been. */
	protected ActivityController<AppPageActivity> pageController(String name) {
		if (launcher == null) {
			launch();
		}
		Intent intent = new Intent(launcher, AppPageActivity.class);
		intent.putExtra("pagename", name);
		intent.putExtra("frompagename", "");
		return controller(AppPageActivity.class, intent);
	}

	/** Creates and shows an activity as the device does. */
	public static <T extends Activity> T build(Class<T> type, Intent intent) {
		return controller(type, intent).setup().get();
	}

	/**
	 * An activity in its manifest orientation, as the device gives it (Robolectric leaves the
	 * requested orientation unset).
	 */
	public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		try {
			Context app = RuntimeEnvironment.getApplication();
			// Reads the manifest entry; a class missing from the manifest fails the test.
			ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0);
			// get() returns the activity before onCreate has run, so the orientation is in place
			// before the lifecycle starts.
			controller.get().setRequestedOrientation(info.screenOrientation);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		return controller;
	}

	/** Builds the activity that the given one started last. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The intent is consumed even when it does not match, and null means nothing was started.
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
		}
		return build(type, next);
	}

	/**
	 * The newest shown dialog of a type that passes the test; another one, such as the update
	 * offer that every page's resume may bring, can have come after it.
	 */
	public static <T extends Dialog> T shown(Class<T> type, Predicate<T> test) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from newest to oldest, so the latest match wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (type.isInstance(dialogs.get(i)) && test.test(type.cast(dialogs.get(i)))) {
				return type.cast(dialogs.get(i));
			}
		}
		throw new AssertionError("no such " + type.getSimpleName() + " shown");
	}

	/** The newest shown alert with this title or message. */
	public static AlertDialog alert(String text) {
		// String.valueOf turns a null title or message into "null", so a missing one does not
		// match ordinary text.
		return shown(AlertDialog.class, d -> text.equals(String.valueOf(shadowOf(d).getTitle()))
				|| text.equals(String.valueOf(shadowOf(d).getMessage())));
	}

	/** How many alerts with this title or message were shown. */
	public static int alerts(String text) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
				n++;
			}
		}
		return n;
	}

	/** Presses a button of an alert and lets its handler run. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs whatever the click handler posted, such as the dismissal.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every view of a type under root, in drawing order. */
	public static <T> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself comes first, then its children depth first, so a parent always precedes
		// its descendants.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
