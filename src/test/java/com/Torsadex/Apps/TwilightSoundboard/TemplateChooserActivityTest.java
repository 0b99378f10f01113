/*
 * Tests the wallpaper gallery, which is reached from the home screen's wp_button. It checks the
 * eight thumbnails and the ad below them. Tapping a thumbnail asks whether to set it as the
 * wallpaper. Yes shows a progress dialog, sets the matching full-size image on a background
 * thread, and waits for the wallpaper-changed broadcast to close the progress and show a toast. No
 * sets nothing.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.qwapi.adclient.android.view.QWAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateChooserActivityTest
{
	/**
	 * Both fields are set afresh by startGalleryFromHome before each test.
	 */
	private TemplateChooserActivity gallery;
	private GridView grid;

	@Before
	public void startGalleryFromHome()
	{
		Launch.prepareDevice();
		Activity home = Launch.home(Launch.launch());
		home.findViewById(R.id.wp_button).performClick();
		gallery = (TemplateChooserActivity) Launch.next(home);
		grid = gallery.findViewById(R.id.myGrid);
	}

	@Test
	public void galleryShowsTheEightThumbnailsAboveTheAd()
	{
		int[] thumbnails = { R.drawable.wp1_tn, R.drawable.wp2_tn, R.drawable.wp3_tn, R.drawable.wp4_tn,
				R.drawable.wp5_tn, R.drawable.wp6_tn, R.drawable.wp7_tn, R.drawable.wp8_tn };
		// All eight thumbnails are laid out as children of the grid.
		assertEquals(thumbnails.length, grid.getChildCount());
		for (int i = 0; i < thumbnails.length; i++)
		{
			ImageView view = (ImageView) grid.getChildAt(i);
			// Position i shows thumbnail i + 1, so position 0 shows wp1_tn and position 7 shows
			// wp8_tn.
			assertEquals(thumbnails[i], shadowOf(view.getDrawable()).getCreatedFromResId());
		}
		AbsoluteLayout layout = gallery.findViewById(R.id.templateLayout);
		QWAdView ad = (QWAdView) layout.getChildAt(layout.getChildCount() - 1);
		// The ad is the layout's last child, placed at y 432 on the test screen.
		assertEquals(432, ((AbsoluteLayout.LayoutParams) ad.getLayoutParams()).y);
	}

	@Test
	public void yesSetsTheFullSizeWallpaperAndItsBroadcastClosesTheProgress() throws Exception
	{
		// Position 2 is the third thumbnail, so the full-size image expected later is wp3.
		AlertDialog question = tap(2);
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the click posted, which puts up the progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The full-size image is decoded and set on a thread of its own.
		Bitmap wallpaper = null;
		// The wallpaper is polled at most 250 times, 20 ms apart, which gives the background
		// thread up to 5 s. The loop stops as soon as a bitmap appears.
		for (int i = 0; i < 250 && wallpaper == null; i++)
		{
			Thread.sleep(20);
			wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		}
		assertEquals(R.drawable.wp3, shadowOf(wallpaper).getCreatedFromResId());

		// The test sends the broadcast itself. Idling then lets the activity's receiver close the
		// progress and show the wallpaper_set toast.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(gallery.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSetsNoWallpaper()
	{
		AlertDialog question = tap(5);
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(question.isShowing());
		// No opens no further dialog: the question is still the latest one shown.
		assertSame(question, ShadowDialog.getLatestDialog());
		// No wallpaper bitmap has been recorded at all.
		assertNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void menuOpensTheLinksAndShowsAbout()
	{
		ChooserTest.checkLinksAndAbout(gallery);
	}

	private AlertDialog tap(int position)
	{
		// The position doubles as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// The title confirms that the dialog is the set-as-wallpaper question before a test
		// presses its buttons.
		assertEquals(gallery.getString(R.string.dialog_set_as_wallpaper), shadowOf(question).getTitle().toString());
		return question;
	}
}
