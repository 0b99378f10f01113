/*
 * Holds the constants shared across the app: a log tag, options-menu item ids, resource URI and
 * folder strings, a file count, ad-network keys and a wallpaper code. Chooser uses the tag for
 * logging, the menu ids as its option item ids, and the two ad keys when building its banner.
 */
package com.Torsadex.Apps.TwilightSoundboard;

public class AppConstants {
	
	// Debug TAG
	public static final String TAG = "com.Torsadex.Apps.TwilightSoundboard";
	
	// Menu Constants
	public static final int MENU_EXIT = 1;
	/**
	 * Each menu id must stay distinct, because Chooser's onOptionsItemSelected switches on them
	 * and duplicate case labels would not compile.
	 */
	public static final int MENU_ABOUT = 2;
	public static final int MENU_STOP_PLAYING = 3;
	public static final int MENU_BUY_DVD = 4;
	public static final int MENU_MORE_APPS = 5;
	public static final int MENU_PLAY_RINGTONE = 6;
	
	// Raw resources path
	public static final String RESOURCE_PATH = "android.resource://com.Torsadex.Apps.TwilightSoundboard/";
	public static final String RINGTONE_PATH = "ringtones/";
	public static final String NOTIFICATION_PATH = "notifications/";
	public static final String MEDIA_ARTIST = "Twilight";
	public static final int NUMBER_OF_FILES = 29;
	
	// Parent path on the sdcard
	public static final String PARENT_PATH = "/apps/Twilight/";
	
	// QuattroWireless Constants
	public static final String QUATTRO_APP_ID = "YOUR_QUATTRO_APP_ID";
	public static final String QUATTRO_SID = "YOUR_QUATTRO_SID";
	
	// Wallpaper Constants
	public static final int SET_AS_WALLPAPER = 0;
}
