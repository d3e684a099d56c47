package ir.obrilin.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import ir.obrilin.Model.AlertPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Utils.alert.AlertUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONObject;

/**
 * Restarts the repeating polling alarm if it is not set, and reschedules the saved alert and the
 * stored reminders.
 */
public class BootPollingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DataUtils dataUtils = DataUtils.getInstance(context);
            boolean alarmUp = false;

            DbManager dbManager = new DbManager(context);

            // start the polling alarm if it is not set yet {
            Intent i = new Intent(context, PollingReceiver.class);
            // FLAG_NO_CREATE returns null instead of creating one, so this only tests whether the
            // polling PendingIntent already exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, i,
                    PendingIntent.FLAG_NO_CREATE);
            alarmUp = (pendingIntent != null);

            if (!alarmUp) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Fires first right away, then every 60,000 ms (one minute) of elapsed time,
                // waking the device.
                alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(), 60000L, pendingIntent);
            }
            // }

            // read the alert from the shared preferences and schedule it again
            try {
                // get the alert data {
                String alertString = dataUtils.getSharedPreferences().getString("alertJSONObject", "");
                // An empty or missing alertJSONObject makes this throw, which skips the alert
                // without a log.
                JSONObject data = new JSONObject(alertString);
                AlertPOJO recent_alert = new AlertPOJO().fromJSONObject(data);
                // }

                // schedule the alert only if it has not already been handled {
                if (recent_alert.getId() != dataUtils.getSharedPreferences().getInt("recent_alert_id", -1)) {
                    AlertUtils.getInstance(context).scheduleAlert(data);
                }
                // }
            } catch (Exception ex) {
            }

            // read the reminders from the database and schedule them again
            try {
                // get the reminders data {
                ReminderPOJO[] reminders = new ReminderPOJO().retrieveAll(dbManager.getReadableDatabase());
                // A failure on one reminder is logged, and the loop goes on with the next.
                for (ReminderPOJO reminder : reminders) {
                    try {
                        // if the reminder has not already been initiated and played {
                        if (reminder.getId() != dataUtils.getSharedPreferences().getInt("recent_reminder_id", -1)) {
                            // schedule the reminder again {
                            JSONObject o = new JSONObject(reminder.toJsonString());
                            dataUtils.scheduleReminder(context, o);
                            // }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // }
            } catch (Exception ex) {

            }

            // send broadCast for the ui to update the alerts and reminders
            dataUtils.sendBroadcastForAlertAndReminderUIUpdate(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
