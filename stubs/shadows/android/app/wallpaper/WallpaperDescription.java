/*
 * Host stand-in (compiled with the tests only): an empty android.app.wallpaper.WallpaperDescription.
 * That class comes with Android 16, but Robolectric 4.18.1's wallpaper shadow names it in its
 * method signatures, so on SDK 35 the wallpaper service can't start without it. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
