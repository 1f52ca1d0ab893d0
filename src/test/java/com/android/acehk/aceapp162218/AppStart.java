/*
 * Runs the app under AppTestSupport's runner. It starts the stub server, launches main, waits for
 * main to start its first page, and builds that page as its own activity. It then prints the
 * visible view tree with positions and sizes and renders the decor view into a PNG. print walks
 * the tree depth first.
 */
package com.android.acehk.aceapp162218;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import seldenor.BuildApkLib.AppTestSupport;
import stubserver.StubServer;

/**
 * The start command (mvn -q test -Dtest=AppStart): Robolectric, as the host, launches main, lets
 * it open the first page, prints the page's views and saves target/start.png.
 */
@RunWith(AppTestSupport.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// main is never finished: its onDestroy ends the process.
		main launcher = Robolectric.buildActivity(main.class).setup().get();
		// The started intent may appear only after posted work runs, so the main looper is driven
		// until it does.
		AppTestSupport.idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent page = shadowOf(launcher).getNextStartedActivity();
		// The page class comes from the intent's component name, so whichever activity main chose
		// is built.
		Class<? extends Activity> type = Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = AppTestSupport.build(type, page);
		// Runs posted work, such as layout passes, so the views have sizes before they are
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Page " + page.getStringExtra("pagename") + " (" + activity.getClass().getSimpleName() + ")");
		print(root, "  ");

		// Uses the decor view's laid-out size; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "");
		}
		System.out.println(line + " at " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
