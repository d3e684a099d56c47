/*
 * Receives a broadcast describing an alert or a reminder, builds a notification from its title and
 * content, and attaches a pending intent that opens AlertActivity with the item's type and id. The
 * notification and its pending intent both use the reference id from the extras, so a later
 * broadcast with the same id replaces the earlier notification. After notifying, it asks DataUtils
 * to broadcast a UI update. Any other type value does nothing.
 */
package ir.obrilin.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.obrilin.NotificationAct.AlertActivity;

/**
 * Class which receives the broadcast of an alert or a reminder and shows its notification
 */

public class AlertPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            DataUtils dataUtils = DataUtils.getInstance(context);

            // read the data related to notification {
            int type = intent.getIntExtra(DataUtils.NOTIFICATION_KEY_TYPE, 0);
            String title = intent.getStringExtra(DataUtils.NOTIFICATION_KEY_TITLE);
            String desc = intent.getStringExtra(DataUtils.NOTIFICATION_KEY_CONTENT);
            int reminderId = intent.getIntExtra(DataUtils.NOTIFICATION_KEY_CONTENT_REF_ID, 0);
            // }

            if (type == DataUtils.NOTIFICATION_ALERT || type == DataUtils.NOTIFICATION_REMINDER) {
                // construct the notification {
                Notification notification = dataUtils.getNotification(context, title, desc);
                Intent intentLaunchActivity = new Intent(context, AlertActivity.class);
                intentLaunchActivity.putExtra("notification_title", title);
                intentLaunchActivity.putExtra("notification_content", desc);

                // tell the activity which alert or reminder the notification belongs to {
                if (type == DataUtils.NOTIFICATION_ALERT) {
                    // The subtracted offset depends on the type: 10000 for alerts and 20000 for
                    // reminders. So reference 10005 gives alert 5, and 20005 gives reminder 5.
                    intentLaunchActivity.putExtra("notification_id", reminderId - 10000);
                    intentLaunchActivity.putExtra("notification_type", "alerts");
                } else {
                    intentLaunchActivity.putExtra("notification_id", reminderId - 20000);
                    intentLaunchActivity.putExtra("notification_type", "reminders");
                }
                // }

                intentLaunchActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // One PendingIntent per notification id, its extras replaced by the latest.
                PendingIntent localPendingIntent = PendingIntent.getActivity(context, reminderId, intentLaunchActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                // Tapping the notification fires this intent. With SINGLE_TOP and CLEAR_TOP, an
                // AlertActivity already on top is reused rather than stacked again.
                notification.contentIntent = localPendingIntent;

                // }
                // issue notification {
                notifManager.notify(reminderId, notification);
                // }

                dataUtils.sendBroadcastForAlertAndReminderUIUpdate(context);
            }
        } catch (Exception ex) {
            // Any exception is only logged, and the remaining steps, including the UI update
            // broadcast, are skipped.
            ex.printStackTrace();
        }
    }
}
