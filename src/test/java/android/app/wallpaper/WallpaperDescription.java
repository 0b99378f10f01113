package android.app.wallpaper;

/**
 * Empty on purpose. Robolectric 4.18.1's ShadowWallpaperManager refers to this class, which
 * Android 15's classes (android-all) lack; without it, setting a wallpaper throws
 * NoClassDefFoundError under the host. Test class path only: the start runs there too.
 */
public class WallpaperDescription
{
}
