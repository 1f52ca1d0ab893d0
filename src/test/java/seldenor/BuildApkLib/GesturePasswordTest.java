/*
 * Drives the gesture-lock screens end to end under Robolectric: the settings page that stores a
 * protection password and clears the gesture, the screen that records a drawn gesture, the gesture
 * login that opens the first page or counts failures, and the forgotten-gesture dialog. Every test
 * shares state through the "PWD" preferences, which the helpers seed and the assertions read back.
 * draw feeds one finger stroke to the pad view, and answer fills and confirms whichever dialog
 * holds a given field. login() seeds a gesture before calling launch(), because only a stored
 * gesture makes start-up route to LoginActivity.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.acehk.aceapp162218.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GesturePasswordTest extends AppTestSupport {

	/**
	 * Opens the private preferences file that holds the gesture ("password", "setpassword") and
	 * the protection password ("land_password").
	 */
	private static SharedPreferences pwd() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PWD", 0);
	}

	/** Drags a finger across the pad through the given points (0 to 8, row by row). */
	private static void draw(View pad, int... points) {
		// The pad is treated as a square 3x3 grid, so one cell side comes from the width alone;
		// with width 300 and point 5, cell is 100, column 2 and row 1, so the touch lands at x
		// 250, y 150, the centre of that cell.
		float cell = pad.getWidth() / 3f;
		for (int i = 0; i < points.length; i++) {
			// Only the first point presses down and the rest are moves, so the whole sequence
			// reaches the pad as one stroke.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (points[i] % 3 + 0.5f) * cell, y = (points[i] / 3 + 0.5f) * cell;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
			if (i == points.length - 1) {
				// The pad only ends and checks the stroke on ACTION_UP, so it is sent at the last
				// point.
				pad.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Runs work the pad posted to the main thread, such as handling its result, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the dialog's field and presses one of its words. */
	private static void answer(int field, String text, int button) {
		// Picks the visible dialog that contains the field, so the same helper serves both the
		// protection-password dialog and the forgotten-gesture dialog.
		Dialog dialog = shown(Dialog.class, d -> d.findViewById(field) != null);
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(button).performClick();
	}

	/** Starts the app with a gesture set: main opens the gesture login. */
	private LoginActivity login() {
		// Gesture points 0, 1, 2, 5 are stored as the digits in drawing order, and the flag marks
		// a gesture as set.
		pwd().edit().putString("password", "0125").putBoolean("setpassword", true).commit();
		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return build(LoginActivity.class, next);
	}

	@Test
	public void settingsSaveAndCloseTheProtectionPassword() {
		BaseAppActivity page = openPage("home");
		// Menu item 1 on the first page is the one that opens the password settings.
		shadowOf(page).clickMenuItem(1);
		PasswordActivity settings = follow(page, PasswordActivity.class);
		TextView land = (TextView) settings.findViewById(R.id.land_password);

		land.performClick();
		// An empty password is refused with a toast, and nothing is written.
		answer(R.id.land_text, "", R.id.sure);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", pwd().getString("land_password", ""));

		answer(R.id.land_text, "2468", R.id.sure);
		assertEquals("2468", pwd().getString("land_password", ""));
		// Once a protection password exists, the label changes to the wording for changing it.
		assertEquals("修改保护密码", land.getText().toString());

		// A gesture is seeded here so that closing has something to clear.
		pwd().edit().putString("password", "0125").putBoolean("setpassword", true).commit();
		settings.findViewById(R.id.close_password).performClick();
		assertEquals("", pwd().getString("password", "x"));
		assertFalse(pwd().getBoolean("setpassword", true));
		assertEquals("", pwd().getString("land_password", "x"));
		// set_password is a static TextView on PasswordActivity, so its text can be read after the
		// page that updated it.
		assertEquals("设置手势密码", PasswordActivity.set_password.getText().toString());
	}

	@Test
	public void aDrawnGestureIsSaved() {
		PasswordActivity settings = build(PasswordActivity.class, new Intent());
		settings.findViewById(R.id.set_password).performClick();
		SetPasswordActivity set = follow(settings, SetPasswordActivity.class);

		// Saving before anything is drawn only prompts, leaves the preferences untouched and keeps
		// the screen open.
		set.findViewById(R.id.btn_Save).performClick();
		assertEquals("请先绘制手势密码", ((TextView) set.findViewById(R.id.set_tv)).getText().toString());
		assertFalse(pwd().contains("password"));
		assertFalse(set.isFinishing());

		draw(set.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);
		set.findViewById(R.id.btn_Save).performClick();
		// Points 0, 1, 2, 5, 8 are stored as their digits in drawing order.
		assertEquals("01258", pwd().getString("password", ""));
		assertTrue(pwd().getBoolean("setpassword", false));
		assertEquals("修改手势密码", PasswordActivity.set_password.getText().toString());
		assertTrue(set.isFinishing());
	}

	@Test
	public void gestureLoginOpensTheFirstPageOrCountsFailures() {
		LoginActivity login = login();
		View pad = login.findViewById(R.id.mLocusPassWordView);
		TextView tv = (TextView) login.findViewById(R.id.login_tv);

		// Matches the seeded gesture, so the home page opens and the login screen finishes.
		draw(pad, 0, 1, 2, 5);
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(AppPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("home", page.getStringExtra("pagename"));
		assertTrue(login.isFinishing());

		login = login();
		pad = login.findViewById(R.id.mLocusPassWordView);
		tv = (TextView) login.findViewById(R.id.login_tv);
		draw(pad, 0, 3, 6);
		assertEquals("密码错误,请重新绘制", tv.getText().toString());
		draw(pad, 0, 1, 2);
		// These are the same points as the stored gesture in another order, so this still fails
		// and is the third failure, which raises the alert.
		draw(pad, 2, 1, 0, 5);
		assertEquals(1, alerts("密码识别错误超过3次！"));
		// The login screen stays open until the alert is confirmed.
		assertFalse(login.isFinishing());
		press(alert("密码识别错误超过3次！"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aForgottenGestureNeedsTheProtectionPassword() {
		LoginActivity login = login();
		login.findViewById(R.id.forget).performClick();
		// While no protection password is stored, any answer only shows a toast.
		answer(R.id.edit_text, "2468", R.id.yes);
		assertEquals("您还没有设置保护密码,请先设置", ShadowToast.getTextOfLatestToast());

		pwd().edit().putString("land_password", "2468").commit();
		login.findViewById(R.id.forget).performClick();
		// A wrong protection password shows a toast and keeps the login screen open.
		answer(R.id.edit_text, "1357", R.id.yes);
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.forget).performClick();
		answer(R.id.edit_text, "2468", R.id.yes);
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals("home", page.getStringExtra("pagename"));
		assertTrue(login.isFinishing());
	}
}
