// Stand-in for the Context Free renderer: draws circles from the variation.
package com.cylavo.crazywp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class ContextFree {
	volatile boolean stopped;

	public Bitmap render(int variation, int width, int height) {
		Random r = new Random(variation);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		for(int i = 0; i < 5 && !stopped; i++) {
			paint.setColor(0xff000000 | r.nextInt());
			canvas.drawCircle(r.nextInt(width), r.nextInt(height), width / 4, paint);
		}
		return stopped ? null : bitmap;
	}

	public void stop() {
		stopped = true;
	}

	public void close() {
	}
}
