/*
 * Robolectric tests that drive the app through broadcasts, alarms and service startup, then check
 * the scheduled alarm, the started service and the shadow wallpaper. Each broadcast is preceded by
 * writing the nightly-update preference and followed by idling the main looper, so receivers have
 * run before any assertion. The service tests reach into the service's task and its ContextFree to
 * wait for the render or to stop it.
 */
package com.cylavo.crazywp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.*;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	/**
	 * The test thread writes it and a background spin loop reads it, so it is volatile to make the
	 * write visible.
	 */
	volatile ContextFree held;

	void send(String action, boolean nightly) {
		// commit writes the flag synchronously, before the broadcast is sent.
		app.getSharedPreferences(app.getString(R.string.pref_file), 0).edit().putBoolean(app.getString(R.string.pref_key_nightly_update), nightly).commit();
		app.sendBroadcast(new Intent(action));
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Bitmap wallpaper() {
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void bootAndClockChangesFollowTheSetting() {
		for(String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_DATE_CHANGED}) {
			long now = System.currentTimeMillis();
			send(action, true);
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			long at = alarm.getTriggerAtMs();
			// The first trigger must fall within one day of now and land on 03:00 local time, so a
			// daily repeat from it keeps that hour.
			assertTrue(at >= now && at <= now + AlarmManager.INTERVAL_DAY);
			assertEquals(3, new Date(at).getHours());
			assertEquals(0, new Date(at).getMinutes());
			send(action, false);
			// Turning the setting off must cancel the alarm, not leave it scheduled.
			assertNull(alarms.getNextScheduledAlarm());
		}
	}

	@Test
	public void nightlyAlarmStartsService() throws Exception {
		send(Intent.ACTION_BOOT_COMPLETED, true);
		// Fires the alarm's PendingIntent as the system would at trigger time.
		alarms.getNextScheduledAlarm().operation.send();
		idle();
		assertEquals(".UpdateWallpaperService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void serviceSetsNewWallpaperAndStops() throws Exception {
		Bitmap last = null;
		for(int i = 0; i < 2; i++) {
			UpdateWallpaperService service = Robolectric.setupService(UpdateWallpaperService.class);
			// Blocks until the background work finishes, and idle then runs whatever it posted to
			// the main looper.
			service.task.get();
			idle();
			assertTrue(shadowOf(service).isStoppedBySelf());
			// sameAs(null) is false, so the first pass only needs a wallpaper to exist and the
			// second needs a different one.
			assertFalse(wallpaper().sameAs(last));
			last = wallpaper();
		}
	}

	@Test
	public void destroyStopsRenderAndSetsNothing() {
		// holds the task until onDestroy stops its renderer
		AsyncTask.execute(() -> {
			while(held == null || !held.stopped);
		});
		// AsyncTask.execute uses the serial executor, so the service's task queues behind the spin
		// loop and cannot render before onDestroy stops it.
		UpdateWallpaperService service = Robolectric.setupService(UpdateWallpaperService.class);
		held = service.task.contextFree;
		service.onDestroy();
		assertTrue(held.stopped);
		// The stopped render returns null, so no wallpaper is ever set.
		assertNull(wallpaper());
	}
}
