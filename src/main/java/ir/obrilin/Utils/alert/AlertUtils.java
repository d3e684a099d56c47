package ir.obrilin.Utils.alert;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ir.obrilin.Model.AlertPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.AlertPublisher;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.ExpiryPublisher;

import org.json.JSONObject;

/**
 * <p>
 * Used for scheduling a notification announcement (alert)
 * for the user associated with the client.
 * </p>
 */
public class AlertUtils
{
    /**
     * Holds the only instance; it keeps whichever context was passed on the first getInstance
     * call.
     */
    static AlertUtils currentInstance;
    Context context;

    /**
     * <p>
     * This is used for identifying the flag for inherent alert.
     * </p>
     */
    public static final String ALERT_ID = "alert-notification-id";

    /**
     * <p>
     * This is used for identifying the flag for inherent alert.
     * </p>
     */
    public static final String ALERT = "alert";

    /**
     * <p>
     * Creates a new instance bound to the given context.
     * </p>
     * @param context current context to this application
     */
    public AlertUtils(Context context)
    {
        this.context = context;
    }

    /**
     * <p>
     * Used for instance creation of this class (for a Singleton pattern).
     * This is only instantiated once upon calling.
     * </p>
     * @param context current context to this application
     * @return the instance of Utility class (not a new one)
     */
    public static AlertUtils getInstance(Context context)
    {
        // Later calls return the existing instance and ignore their context argument, so the first
        // caller's context is used for the rest of the process.
        if(null == currentInstance) { currentInstance = new AlertUtils(context); } //apply Singleton pattern (only once)
        return currentInstance;
    }//instance


    /**
     * <p>
     *     Schedules an alert for this real time alert.
     * </p>
     * @param json reference to an instance of the JSON Object returned from the server
     */
    public void scheduleAlert(JSONObject json)
    {
        try
        {
            DataUtils utils = DataUtils.getInstance(this.context);

            //************UPDATING SHARED PREFERENCES
            AlertPOJO pojo = new AlertPOJO();
            // The result of fromJSONObject replaces the empty instance, which only serves to make
            // the call.
            pojo = pojo.fromJSONObject(json);
            String strJSON = pojo.toJsonString();

            // A null or blank serialisation skips both the preference write and all alarm
            // scheduling.
            if(null != strJSON && strJSON.trim().length() > 0)
            {
                SharedPreferences.Editor editor = utils.getSharedPreferences().edit();
                // Stored before canSetAlert is checked, so an alert that cannot be scheduled is
                // still saved and later found by cancelAlert.
                editor.putString("alertJSONObject", strJSON).apply(); //update the shared preferences
                //************UPDATING SHARED PREFERENCES


                //************UPDATING ALARMS
                if(utils.canSetAlert(pojo))
                {
                    //**********REMOVING EXISTING NOTIFICATIONS
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); //remove the existing notification (if any)
                    // Alert notifications use 10000 + id, reminders 20000 + id and expiry 30000 +
                    // id, so the kinds never share an ID while ids stay below 10000. For id 7 this
                    // cancels 10007.
                    notificationManager.cancel(10000 + pojo.getId());
                    //**********REMOVING EXISTING NOTIFICATIONS


                    //******SCHEDULING NEW ALERT******
                    Intent notificationIntent = new Intent(this.context, AlertPublisher.class);
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_TYPE, DataUtils.NOTIFICATION_ALERT);
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_TITLE, this.context.getString(R.string.app_name) + " Alert!");
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_CONTENT, pojo.getPopup());
                    // Passes the same 10000 + id value that was cancelled above.
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_CONTENT_REF_ID, 10000 + pojo.getId());
                    // Request code 0 with FLAG_UPDATE_CURRENT yields one shared PendingIntent.
                    // Scheduling another alert overwrites its extras, and set() then replaces the
                    // earlier alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
                    // The trigger time is wall-clock epoch milliseconds. RTC_WAKEUP wakes the
                    // device when it fires.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, pojo.getDateMS(), pendingIntent);
                    //******SCHEDULING NEW ALERT******


                    //*****SCHEDULING NEW EXPIRATION ALERT*********
                    notificationManager.cancel(30000 + pojo.getId()); //suppress an existing notification (if any)

                    Intent notificationExpiryIntent = new Intent(this.context, ExpiryPublisher.class);
                    // Request code 30000 + id gives each alert id its own expiry alarm.
                    // Rescheduling the same id replaces only that alarm.
                    PendingIntent pendingExpiryIntent = PendingIntent.getBroadcast(context, 30000 + pojo.getId(), notificationExpiryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmExpiryManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
                    alarmExpiryManager.set(AlarmManager.RTC_WAKEUP, pojo.getExpiryMS(), pendingExpiryIntent);
                    //*****SCHEDULING NEW EXPIRATION ALERT*********
                }//can set alert
                //************UPDATING  ALARMS
            }//update shared preferences with new Alert
        }
        catch (Exception ex)
        {
            // Any failure is only logged, including a parse error or a missing system service. The
            // preference may already have been written at that point.
            ex.printStackTrace();
        }
    }//schedule alert

    /**
     * <p>
     *     Cancels the existing alert
     * </p>
     */
    public void cancelAlert()
    {
        try {
            DataUtils utils = DataUtils.getInstance(this.context);
            AlertPOJO existingReminder = new AlertPOJO();
            existingReminder = existingReminder.fromJSONObject(new JSONObject(utils.getSharedPreferences().getString("alertJSONObject", "")));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); //remove the existing notification (if any)
            notificationManager.cancel(10000 + existingReminder.getId());
            // The alert and expiry alarms that scheduleAlert set are cancelled by the same request
            // codes.
            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(this.context, AlertPublisher.class), 0));
            alarmManager.cancel(PendingIntent.getBroadcast(context, 30000 + existingReminder.getId(), new Intent(this.context, ExpiryPublisher.class), 0));
            // Reached only when the stored JSON parsed. An empty stored string makes new
            // JSONObject throw first.
            utils.getSharedPreferences().edit().putString("alertJSONObject", "").apply(); //update the shared preferences
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }//cancel alert
}
