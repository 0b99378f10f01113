/*
 * Tests the home screen that the splash hands on to. They cover the alert chosen from the external
 * storage state, the ad laid along the bottom, the two buttons that open the board and the
 * gallery, and the options menu. Each test starts the app through Launch, which idles the main
 * looper past the splash's 1.5 s and then starts the activity the splash asked for. Tests that
 * need a mounted card call Launch.prepareDevice first. checkLinksAndAbout is shared with the
 * gallery and board tests, which reach the same menu items.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.qwapi.adclient.android.view.QWAdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest
{
	@Test
	public void withoutSdCardItAlertsAndBackDismisses()
	{
		// The host starts with external storage removed.
		Activity home = Launch.home(Launch.launch());
		// With no card mounted, the alert carrying no_sdcard is the latest alert shown.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.no_sdcard), shadowOf(alert).getMessage().toString());

		// Back is given to the dialog itself, so it closes the alert but must not finish the home
		// activity behind it.
		alert.onBackPressed();
		assertFalse(alert.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void readOnlyAndSharedCardsGetTheirOwnAlertAsWell()
	{
		// States and messages are paired by index: read-only goes with sdcard_readonly, shared
		// with sdcard_shared.
		String[] states = { Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_SHARED };
		int[] messages = { R.string.sdcard_readonly, R.string.sdcard_shared };
		for (int i = 0; i < states.length; i++)
		{
			// The state is set before the launch so that the home screen sees it when it starts.
			ShadowEnvironment.setExternalStorageState(states[i]);
			Activity home = Launch.home(Launch.launch());
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// These states show two alerts: the state's own one second to last, then no_sdcard
			// last. For example, read-only gives sdcard_readonly followed by no_sdcard.
			assertEquals(home.getString(messages[i]), message(shown.get(shown.size() - 2)));
			assertEquals(home.getString(R.string.no_sdcard), message(shown.get(shown.size() - 1)));
		}
	}

	@Test
	public void withSdCardItShowsTheAdAndItsButtonsOpenBoardAndGallery()
	{
		Launch.prepareDevice();
		Activity home = Launch.home(Launch.launch());
		// A mounted card shows no alert at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AbsoluteLayout layout = home.findViewById(R.id.mainLayout);
		View ad = layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(ad instanceof QWAdView);
		int height = home.getWindowManager().getDefaultDisplay().getHeight();
		// The ad sits 48 below the bottom of the display, so on a display 800 high its y is 752.
		assertEquals(height - 48, ((AbsoluteLayout.LayoutParams) ad.getLayoutParams()).y);

		home.findViewById(R.id.sb_button).performClick();
		// getNextStartedActivity removes the intent it returns, so the second click's intent is
		// read fresh rather than the first one again.
		assertEquals(TwilightActivity.class, Launch.next(home).getClass());
		home.findViewById(R.id.wp_button).performClick();
		assertEquals(TemplateChooserActivity.class, Launch.next(home).getClass());
	}

	@Test
	public void menuOpensTheLinksAndShowsAbout()
	{
		Launch.prepareDevice();
		checkLinksAndAbout(Launch.home(Launch.launch()));
	}

	/** Buy DVD and More apps open their links; About names the app and the manifest's version. */
	static void checkLinksAndAbout(Activity activity)
	{
		// RoboMenu keeps the items that onCreateOptionsMenu adds, so findItem can look them up by
		// their AppConstants ids.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		activity.onOptionsItemSelected(menu.findItem(AppConstants.MENU_BUY_DVD));
		Intent dvd = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dvd.getAction());
		assertEquals(activity.getString(R.string.amazon_dvd_link), dvd.getDataString());

		activity.onOptionsItemSelected(menu.findItem(AppConstants.MENU_MORE_APPS));
		Intent apps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		assertEquals(activity.getString(R.string.publisher_market_url), apps.getDataString());

		activity.onOptionsItemSelected(menu.findItem(AppConstants.MENU_ABOUT));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Twilight Soundboard v1.0", shadowOf(about).getTitle().toString());
		assertEquals(activity.getString(R.string.app_about), shadowOf(about).getMessage().toString());
	}

	/**
	 * Casts each dialog to AlertDialog, so a shown dialog of any other kind fails here with
	 * ClassCastException.
	 */
	private static String message(Dialog dialog)
	{
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}
}
