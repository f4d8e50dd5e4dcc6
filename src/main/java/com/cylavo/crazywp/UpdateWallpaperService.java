/*
 * Generates and sets a wallpaper once, on a background AsyncTask started when the service is
 * created, then stops the service when that pass ends. If the service is destroyed first, the
 * ContextFree is stopped and closed, and the main thread waits until the background pass signals
 * it has finished.
 */
package com.cylavo.crazywp;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

public class UpdateWallpaperService extends Service {
	Task task;

	@Override
	public void onCreate() {
		super.onCreate();
		task = new Task();
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		task.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	class Task extends AsyncTask<Void, Integer, Boolean> {
		ContextFree contextFree = new ContextFree();

		boolean stopped;

		public void stop() {
			// Reading stopped under the same lock that doInBackground holds to set it means this
			// wait cannot miss the notify; once the pass has ended, stop returns without touching
			// contextFree.
			synchronized(this) {
				if(!stopped) {
					contextFree.stop();
					contextFree.close();
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// stopSelf leads to onDestroy, where stop then finds stopped already true and returns
			// at once.
			UpdateWallpaperService.this.stopSelf();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Generator.randomSetWallpaer(contextFree, UpdateWallpaperService.this);

			// mark stop status and wake up the thread waiting in stop()
			synchronized(this) {
				stopped = true;
				this.notify();
			}
			return null;
		}
	}
}
