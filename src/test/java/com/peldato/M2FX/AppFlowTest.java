/*
 * Follows the start of the app. The Login splash hands over after a delay, to the agreement page
 * on a fresh install or to MainActivity once the "firstopen_app" preference "version" is false.
 * The agreement page loads a locale-specific asset and either records consent and opens the
 * account list or just closes.
 */
package com.peldato.M2FX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ctdok.M2E.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
	/**
	 * Saved so restoreLocale can undo loadedPage's change to the JVM-wide default locale, which
	 * would otherwise carry into later tests.
	 */
	private final Locale startLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(startLocale);
	}

	private Intent launchAfterSplash() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Idling 2900 ms starts nothing and 100 ms more starts the next screen, so the hand-off
		// falls after 2900 ms and by 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(login).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void launchGoesToAgreementFirstAndToMainLater() {
		assertEquals(ReadLinkActivity.class.getName(), launchAfterSplash().getComponent().getClassName());
		// Writing "version" false stands for an earlier agreement; the next launch then skips the
		// page.
		RuntimeEnvironment.getApplication().getSharedPreferences("firstopen_app", Context.MODE_PRIVATE)
				.edit().putBoolean("version", false).commit();
		assertEquals(MainActivity.class.getName(), launchAfterSplash().getComponent().getClassName());
	}

	private String loadedPage(Locale locale) {
		// Set before the activity is built so its onCreate sees this locale.
		Locale.setDefault(locale);
		ReadLinkActivity page = Robolectric.buildActivity(ReadLinkActivity.class).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.pdf_view)).getLastLoadedUrl();
	}

	@Test
	public void agreementPageFollowsTheLocale() {
		assertEquals("file:///android_asset/private-en.html", loadedPage(Locale.US));
		assertEquals("file:///android_asset/private-zh.html", loadedPage(Locale.CHINA));
	}

	@Test
	public void agreeStoresTheChoiceAndOpensTheAccountList() {
		ReadLinkActivity page = Robolectric.buildActivity(ReadLinkActivity.class).setup().get();
		page.findViewById(R.id.agree).performClick();
		assertFalse(page.getSharedPreferences("firstopen_app", Context.MODE_PRIVATE).getBoolean("version", true));
		assertEquals(add_acount.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void disagreeOnlyFinishes() {
		ReadLinkActivity page = Robolectric.buildActivity(ReadLinkActivity.class).setup().get();
		page.findViewById(R.id.disagree).performClick();
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
		// The choice is left unset or true, the state in which the launch test expects the
		// agreement page first.
		assertTrue(page.getSharedPreferences("firstopen_app", Context.MODE_PRIVATE).getBoolean("version", true));
	}
}
