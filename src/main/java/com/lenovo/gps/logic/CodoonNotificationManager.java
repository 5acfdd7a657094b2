/*
 * Shows one ongoing notification under a fixed id, which opens the launcher screen when tapped. It
 * later cancels that notification through the NotificationManager saved by showNotification.
 * Calling showNotification again replaces the one shown, because the id is the same.
 */
package com.lenovo.gps.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lenovo.gps.ui.WelcomeActivity;

public class CodoonNotificationManager {
	private final static int notification_id = 19172439;
	private static NotificationManager nm;

	public static void showNotification(Context currentActivity, int icon,
			String tickertext, String title) {
		Notification notification = new Notification(icon, null, System
				.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;
		final Intent pedometerIntent = new Intent(Intent.ACTION_MAIN);
		pedometerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		pedometerIntent.setClass(currentActivity, WelcomeActivity.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(
				currentActivity, 0, pedometerIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// tickertext becomes the notification's title and title becomes its text. The ticker given
		// to the constructor is null.
		notification.setLatestEventInfo(currentActivity, tickertext, title,
				contentIntent);
		nm = (NotificationManager) currentActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notification_id, notification);
	}

	public static void closeNofication() {
		// Before any showNotification, or after either close method, nm is null and both close
		// methods do nothing.
		if (nm != null) {
			nm.cancel(notification_id);
			nm = null;
		}
	}

	public static void closeAll() {
		if (nm != null) {
			nm.cancelAll();
			nm = null;
		}
	}
}
