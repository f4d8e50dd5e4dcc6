package com.cylavo.crazywp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;

// this class handles three things:
// 1. boot completed: start nightly alarm
// 2. night time update: start generate & update wallpaper service
// 3. time, date or timezone change: reset the nightly alarm

public class TheReceiver extends BroadcastReceiver {
	final static String ACTION_NIGHT_UPDATE = "com.cylavo.crazywp.NIGHTLY_UPDATE";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if(action.compareTo(ACTION_NIGHT_UPDATE) == 0) {  
			context.startService(new Intent(context, UpdateWallpaperService.class));
		}
		else if(action.compareTo(Intent.ACTION_BOOT_COMPLETED) == 0 || action.compareTo(Intent.ACTION_TIME_CHANGED) == 0 || action.compareTo(Intent.ACTION_TIMEZONE_CHANGED) == 0 || action.compareTo(Intent.ACTION_DATE_CHANGED) == 0) {
			// Clock changes move the wall-clock trigger, so the alarm is re-armed.
			checkState(context);
		}
	}

	public static void checkState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_file), Context.MODE_PRIVATE);

		boolean nightly = sp.getBoolean(context.getString(R.string.pref_key_nightly_update), false);

		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent act2Fire = new Intent(context, TheReceiver.class);
		act2Fire.setAction(ACTION_NIGHT_UPDATE);
		// Same component, action and request code 0 each time, so this PendingIntent matches the
		// one already registered: setRepeating replaces it and cancel removes it.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, act2Fire, 0);

		if(nightly) {
			// set alarm to next 3am
			Date date = new Date();
			long now = date.getTime();
			date.setHours(3);
			date.setMinutes(0);
			date.setSeconds(0);
			long t = date.getTime();
			// If 3am today has passed, fire tomorrow instead: at 22:00, t is 19 hours back, so
			// adding a day gives 3am the next day.
			if(t < now) {
				t += AlarmManager.INTERVAL_DAY;	// 一天之后
			}
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, t, AlarmManager.INTERVAL_DAY, alarmIntent);
		} else {
			alarmMgr.cancel(alarmIntent);
		}
	}
}
