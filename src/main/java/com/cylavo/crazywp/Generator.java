/*
 * Renders a display-sized image from ContextFree with a random variation and, when a bitmap comes
 * back, sets it as the system wallpaper; a failed write is only printed.
 */
package com.cylavo.crazywp;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.Random;

public class Generator {
	public static void randomSetWallpaer(ContextFree contextFree, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Each call uses a new unseeded Random, so the variation differs from call to call.
		Bitmap bitmap = contextFree.render(new Random().nextInt(), dm.widthPixels, dm.heightPixels);
		if(bitmap != null) {	// null once stopped
			try {
				WallpaperManager.getInstance(context).setBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
