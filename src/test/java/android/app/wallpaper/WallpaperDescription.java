// An SDK 36 class that Robolectric 4.18.1 needs.
package android.app.wallpaper;

/**
 * It has no members, so only references to the type itself can resolve.
 */
public class WallpaperDescription {
}
