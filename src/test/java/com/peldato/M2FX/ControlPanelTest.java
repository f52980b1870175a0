/*
 * Drives MainActivity, the control panel, for the unit named by the "title" preference, seeding
 * rows with AccountsTest's addUnit and reading them back with rows(). Controls are pressed with
 * touch events, and images are compared by the drawable resource they came from. Each command
 * waits for its dialog to be confirmed before an SMS intent is started. The tests cover no current
 * unit, saved flags on open, each control's command, a unit with no row, and saving the flags on
 * leaving.
 */
package com.peldato.M2FX;

import static com.peldato.M2FX.AccountsTest.addUnit;
import static com.peldato.M2FX.AccountsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctdok.M2E.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
	/**
	 * Order matters: index i lines up with digits[i] and images[i] in
	 * eachControlSendsItsCommandAfterConfirmation, so control 0 sends "1" and control 4 sends "6".
	 */
	private static final int[] CONTROLS = { R.id.left_top, R.id.left_bottom, R.id.left_right, R.id.swtich_close, R.id.swtich_open };

	private static MainActivity openPanel(String currentName) {
		// Written before the activity is built so the name is in place when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("title", 0).edit().putString("name", currentName).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A touch that goes down and up inside the control. */
	private static void tap(MainActivity panel, int id) {
		View view = panel.findViewById(id);
		// Down then up at (10, 10), 50 ms apart and both inside the view, so it sees a whole press
		// released within its bounds.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static int image(MainActivity panel, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so images
		// compare against R.drawable ids.
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the dialog's positive button, whose click reaches the listener through the main looper. */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without this idle the listener has not run and no SMS intent exists yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String head(MainActivity panel) {
		return ((TextView) panel.findViewById(R.id.wolfguard_main_head_tv)).getText().toString();
	}

	@Test
	public void withNoUnitEachControlOnlyAsksForOne() {
		MainActivity panel = openPanel("");
		assertEquals(panel.getString(R.string.wolfguard_head), head(panel));
		for (int id : CONTROLS) {
			// Reset each time so the latest toast belongs to this control's tap.
			ShadowToast.reset();
			tap(panel, id);
			assertEquals(panel.getString(R.string.alarmmode), ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void storedFlagsRedrawTheImages() {
		// Home stores arm "false" and switch "true", so left_bottom and swtich_close draw pressed
		// and left_top normal; Shop's "none" flags leave all three normal.
		addUnit("Home", "5550001", "1234", "false", "true");
		addUnit("Shop", "5550002", "4321", "none", "none");
		MainActivity home = openPanel("Home");
		assertEquals("Home", head(home));
		assertEquals(R.drawable.left_bottom_press, image(home, R.id.left_bottom));
		assertEquals(R.drawable.left_top_normal, image(home, R.id.left_top));
		assertEquals(R.drawable.swtich_close_press, image(home, R.id.swtich_close));

		MainActivity shop = openPanel("Shop");
		assertEquals(R.drawable.left_bottom_normal, image(shop, R.id.left_bottom));
		assertEquals(R.drawable.left_top_normal, image(shop, R.id.left_top));
		assertEquals(R.drawable.swtich_close_normal, image(shop, R.id.swtich_close));
	}

	@Test
	public void eachControlSendsItsCommandAfterConfirmation() {
		addUnit("Home", "5550001", "1234", "none", "none");
		MainActivity panel = openPanel("Home");
		String[] digits = { "1", "2", "3", "5", "6" };
		// Images carry over between taps: left_bottom, pressed by control 1, stays pressed through
		// left_right, swtich_close and swtich_open, and swtich_open returns swtich_close to
		// normal.
		int[][] images = { // left_top, left_bottom and swtich_close after each control
				{ R.drawable.left_top_press, R.drawable.left_bottom_normal, R.drawable.swtich_close_normal },
				{ R.drawable.left_top_normal, R.drawable.left_bottom_press, R.drawable.swtich_close_normal },
				{ R.drawable.left_top_normal, R.drawable.left_bottom_press, R.drawable.swtich_close_normal },
				{ R.drawable.left_top_normal, R.drawable.left_bottom_press, R.drawable.swtich_close_press },
				{ R.drawable.left_top_normal, R.drawable.left_bottom_press, R.drawable.swtich_close_normal } };
		for (int i = 0; i < CONTROLS.length; i++) {
			tap(panel, CONTROLS[i]);
			assertEquals(images[i][0], image(panel, R.id.left_top));
			assertEquals(images[i][1], image(panel, R.id.left_bottom));
			assertEquals(images[i][2], image(panel, R.id.swtich_close));
			// Nothing is sent before confirmation.
			assertNull(shadowOf(panel).peekNextStartedActivity());

			confirm();
			Intent sms = shadowOf(panel).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto:5550001", sms.getDataString());
			// The body is the password then the control's digit; for swtich_close, index 3, that
			// is "1234" + "5" = "12345", sent to smsto:5550001.
			assertEquals("1234" + digits[i], sms.getStringExtra("sms_body"));
		}
	}

	@Test
	public void aUnitWithNoPhoneOnlyToasts() {
		// No row is named "Gone", so after confirming there is no phone to send to and only the
		// empty_phone toast appears.
		MainActivity panel = openPanel("Gone");
		tap(panel, R.id.left_top);
		confirm();
		assertEquals(panel.getString(R.string.empty_phone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(panel).getNextStartedActivity());
	}

	@Test
	public void hostButtonSavesTheFlagsAndOpensTheList() {
		addUnit("Home", "5550001", "1234", "none", "none");
		MainActivity panel = openPanel("Home");
		tap(panel, R.id.left_top);
		tap(panel, R.id.swtich_close);
		panel.findViewById(R.id.wolfguard_host_bt).performClick();
		// left_top stored arm "true" and swtich_close stored switch "true".
		assertEquals(Arrays.asList("Home 5550001 1234 true true"), rows());
		Intent intent = shadowOf(panel).getNextStartedActivity();
		assertEquals(add_acount.class.getName(), intent.getComponent().getClassName());
		assertEquals("Home", intent.getStringExtra("name"));
		assertTrue(panel.isFinishing());
	}

	@Test
	public void doubleBackSavesTheFlagsAndExits() {
		addUnit("Home", "5550001", "1234", "none", "none");
		MainActivity panel = openPanel("Home");
		tap(panel, R.id.left_bottom);
		tap(panel, R.id.swtich_open);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		panel.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(panel.getString(R.string.main_back), ShadowToast.getTextOfLatestToast());
		assertFalse(panel.isFinishing());
		// The first back press only toasts; the flags are not yet written.
		assertEquals(Arrays.asList("Home 5550001 1234 none none"), rows());

		// Turns System.exit into a SecurityException so the test JVM keeps running; the empty
		// checkPermission lets every other check through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			panel.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second back press ends the process");
		} catch (SecurityException exit) {
			// Status 0 is the exit code the second back press uses.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(panel.isFinishing());
		// left_bottom and swtich_open were saved as "false" and "false" before the exit call.
		assertEquals(Arrays.asList("Home 5550001 1234 false false"), rows());
	}
}
