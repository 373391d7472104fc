package android.app.wallpaper;

/** An SDK 36 class that Robolectric 4.18.1's wallpaper shadow names. */
public final class WallpaperDescription {
}
