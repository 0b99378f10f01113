/*
 * Tests the soundboard, which is reached from the home screen's sb_button. A tap plays a button's
 * sound through the board's service, which keeps one MediaPlayer in its private mp field; starting
 * a new sound releases the old player. The options menu offers stop only while a sound plays, and
 * it can also play the default ringtone, exit, or reach the shared link and About items. A long
 * tap offers to set the sound as the ringtone or the notification sound. Ok copies the raw sound
 * under the external storage directory, registers it with MediaProvider, and points the chosen
 * system setting at the new row.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.qwapi.adclient.android.view.QWAdView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TwilightActivityTest
{
	private TwilightActivity board;
	/**
	 * The menu is created once in startBoardFromHome. Later onPrepareOptionsMenu calls add or
	 * remove the stop item on that same menu.
	 */
	private Menu menu;

	@Before
	public void startBoardFromHome()
	{
		Launch.prepareDevice();
		Activity home = Launch.home(Launch.launch());
		home.findViewById(R.id.sb_button).performClick();
		board = (TwilightActivity) Launch.next(home);
		menu = new RoboMenu(board);
		board.onCreateOptionsMenu(menu);
	}

	// A dense screen, where pixels and scaled units differ.
	@Test
	@Config(qualifiers = "xhdpi")
	public void boardHoldsThirtyLabelledButtonsThreeToARowUnderTheAd()
	{
		LinearLayout layout = board.findViewById(R.id.boardLayout);
		assertTrue(layout.getChildAt(0) instanceof QWAdView);
		TableLayout table = board.findViewById(R.id.myTableLayout);
		// Thirty buttons at three per row make 10 rows.
		assertEquals(10, table.getChildCount());
		for (int i = 0; i < 30; i++)
		{
			// Button i sits in row i / 3 and column i % 3, so button 17 is in row 5, column 2.
			Button button = (Button) ((TableRow) table.getChildAt(i / 3)).getChildAt(i % 3);
			// A button's id is its index, which is why findViewById(4) and findViewById(17) reach
			// buttons directly.
			assertEquals(i, button.getId());
			// The label is read as snd0 + i, so the snd strings must have consecutive resource
			// ids.
			assertEquals(board.getString(R.string.snd0 + i), button.getText().toString());
			// The text size must match the dimension in pixels to within half a pixel. At xhdpi,
			// pixels and scaled units differ, so a size applied in the wrong unit fails here.
			assertEquals(board.getResources().getDimension(R.dimen.btn_font_size), button.getTextSize(), 0.5f);
		}
	}

	@Test
	public void tapPlaysThatButtonsSoundAndOnlyOneSoundPlays() throws Exception
	{
		board.findViewById(4).performClick();
		MediaPlayer first = player();
		assertEquals(R.raw.snd4, shadowOf(first).getSourceResId());
		assertTrue(first.isPlaying());

		board.findViewById(17).performClick();
		MediaPlayer second = player();
		assertNotSame(first, second);
		// The first player is released, reaching END, once the second sound starts, so two sounds
		// never play together.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(R.raw.snd17, shadowOf(second).getSourceResId());
		assertTrue(second.isPlaying());
	}

	@Test
	public void stopSoundIsOfferedOnlyWhileASoundPlays()
	{
		board.onPrepareOptionsMenu(menu);
		// With no sound playing, preparing the menu leaves out the stop item.
		assertNull(menu.findItem(AppConstants.MENU_STOP_PLAYING));

		board.findViewById(4).performClick();
		board.onPrepareOptionsMenu(menu);
		// Selecting stop leaves the service reporting that nothing is playing.
		board.onOptionsItemSelected(menu.findItem(AppConstants.MENU_STOP_PLAYING));
		assertFalse(board.mBoardService.getIsAudioPlaying());

		board.onPrepareOptionsMenu(menu);
		assertNull(menu.findItem(AppConstants.MENU_STOP_PLAYING));
	}

	@Test
	public void menuPlaysTheDefaultRingtoneOpensTheLinksAndShowsAbout()
	{
		List<DataSource> played = new ArrayList<DataSource>();
		// Replaces the media info provider from prepareDevice with one that also records each
		// source it is asked about. Exactly one source, the default ringtone URI, must then be
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> { played.add(source); return new ShadowMediaPlayer.MediaInfo(1000, 0); });
		board.onOptionsItemSelected(menu.findItem(AppConstants.MENU_PLAY_RINGTONE));
		assertEquals(Arrays.asList(DataSource.toDataSource(board, Settings.System.DEFAULT_RINGTONE_URI)), played);

		ChooserTest.checkLinksAndAbout(board);
	}

	@Test
	public void okSetsTheSoundAsRingtoneAndCancelDoesNothing() throws Exception
	{
		board.findViewById(4).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(board.getString(R.string.dialog_set_as), shadowOf(dialog).getTitle().toString());
		// Cancel closes the dialog without copying anything, so the ringtone copy must not exist.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		File copy = new File(Environment.getExternalStorageDirectory(), "apps/Twilight/ringtones/snd4.mp3");
		assertFalse(copy.exists());

		board.findViewById(4).performLongClick();
		// Ok is pressed on the dialog object obtained from the first long tap.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertSetAs(R.raw.snd4, copy, Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND,
				R.string.dialog_ringtone_success);
	}

	@Test
	public void notificationChoiceGoesUnderNotifications() throws Exception
	{
		board.findViewById(7).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 picks notification; the dialog opens with ringtone chosen.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The copy goes under notifications, only the notification setting is set, and the
		// ringtone setting stays null.
		assertSetAs(R.raw.snd7, new File(Environment.getExternalStorageDirectory(), "apps/Twilight/notifications/snd7.mp3"),
				Settings.System.NOTIFICATION_SOUND, Settings.System.RINGTONE, R.string.dialog_notification_success);

		// Another button's dialog shows ringtone chosen, and Ok sets it as the ringtone.
		board.findViewById(4).performLongClick();
		// Ok is pressed without picking an item, so ringtone, the initial choice, is used again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "apps/Twilight/ringtones/snd4.mp3").exists());
	}

	@Test
	public void exitReleasesThePlayerAndFinishes() throws Exception
	{
		board.findViewById(4).performClick();
		MediaPlayer player = player();
		board.onOptionsItemSelected(menu.findItem(AppConstants.MENU_EXIT));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(board.isFinishing());
	}

	@Test
	public void destroyReleasesThePlayer() throws Exception
	{
		// A separate board is built directly, without going through the home screen, so that its
		// controller can drive destroy.
		ActivityController<TwilightActivity> controller = Robolectric.buildActivity(TwilightActivity.class).setup();
		board = controller.get();
		board.findViewById(4).performClick();
		MediaPlayer player = player();
		// Destroying the activity releases the player, leaving it in END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	// The copy holds the sound byte for byte, and the settings value names the row that the app
	// inserted, which hands out the copy.
	private void assertSetAs(int sound, File copy, String setting, String other, int toast) throws Exception
	{
		// Idling first lets the posted copy and settings work finish before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
		byte[] bytes = read(board.getResources().openRawResource(sound));
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		ContentResolver resolver = board.getContentResolver();
		// The setting holds a content URI for the row that the app inserted into MediaProvider.
		Uri uri = Uri.parse(Settings.System.getString(resolver, setting));
		// MediaProvider answers the type from the row's MIME_TYPE column.
		assertEquals("audio/mpeg", resolver.getType(uri));
		// The stream comes from MediaProvider.openFile, which opens the file named in the row's
		// DATA column, so it must hold the same bytes as the copy.
		assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
		// Only the chosen setting is written; the other one must stay null.
		assertNull(Settings.System.getString(resolver, other));
		assertEquals(board.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private MediaPlayer player() throws Exception
	{
		// The service's player is private, so it is read by reflection. Renaming the field mp
		// breaks every test that calls player().
		Field field = SoundBoardService.class.getDeclaredField("mp");
		field.setAccessible(true);
		return (MediaPlayer) field.get(board.mBoardService);
	}

	private static byte[] read(InputStream in) throws Exception
	{
		// try-with-resources closes the stream even when reading it fails.
		try (InputStream stream = in)
		{
			return stream.readAllBytes();
		}
	}
}
