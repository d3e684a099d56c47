package ir.obrilin.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.obrilin.NotificationAct.ReminderActivity;

public class NotificationPublisher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			NotificationManager notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);
			DataUtils dataUtils = DataUtils.getInstance(context);
			int nType = intent.getIntExtra(DataUtils.NOTIFICATION_KEY_TYPE, 0);
			String title = intent.getStringExtra(DataUtils.NOTIFICATION_KEY_TITLE);
			String content = intent.getStringExtra(DataUtils.NOTIFICATION_KEY_CONTENT);
			int ref = intent.getIntExtra(DataUtils.NOTIFICATION_KEY_CONTENT_REF_ID, 0);
			// Only alerts and reminders post anything; other types are ignored.
			if (nType == DataUtils.NOTIFICATION_ALERT || nType == DataUtils.NOTIFICATION_REMINDER) {
				Notification notification = dataUtils.getNotification(context, title, content);
				Intent reminderIntent = new Intent(context, ReminderActivity.class);
				reminderIntent.putExtra("notification_title", title);
				reminderIntent.putExtra("notification_content", content);
				int id = 0;
				if (nType == DataUtils.NOTIFICATION_ALERT) {
					// ref carries an offset of 10000 for alerts and 20000 for reminders. Removing
					// it gives the item id; ref 10005 gives id 5.
					id = ref - 10000;
					reminderIntent.putExtra("notification_id", id);
					reminderIntent.putExtra("notification_type", "alerts");
				} else {
					id = ref - 20000;
					reminderIntent.putExtra("notification_id", id);
					reminderIntent.putExtra("notification_type", "reminders");
				}
				reminderIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// ref is the request code, so an alert and a reminder with the same id stay apart, and
				// FLAG_UPDATE_CURRENT gives a matching PendingIntent the latest extras.
				PendingIntent reminderPendingIntent = PendingIntent.getActivity(context, ref, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = reminderPendingIntent;
				// Posting under ref keeps an alert and a reminder with the same id from replacing
				// each other.
				notificationManager.notify(ref, notification);
				dataUtils.sendBroadcastForAlertAndReminderUIUpdate(context);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
