package ir.obrilin.Utils.reminder;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONObject;

/**
 * <p>
 * Used for scheduling and/or cancelling a set
 * of reminders for the sales representative associated
 * with the client.
 * </p>
 */
public class ReminderUtils
{
    /**
     * Holds the only instance, bound to the context from the first getInstance call.
     */
    static ReminderUtils currentInstance;
    Context context;

    /**
     * <p>
     * Creates a new instance bound to the given context.
     * </p>
     * @param context current context to this application
     */
    public ReminderUtils(Context context)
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
    public static ReminderUtils getInstance(Context context)
    {
        if(null == currentInstance) { currentInstance = new ReminderUtils(context); } //apply Singleton pattern (only once)
        return currentInstance;
    }//instance


    /**
     * <p>
     *     Schedules a reminder for this real time alert.
     * </p>
     * @param json reference to an instance of the JSON Object returned from the server
     */
    public void scheduleReminder(JSONObject json)
    {
        try
        {
            DataUtils utils = DataUtils.getInstance(this.context);
            // A new helper is built for each call.
            DbManager dbManager = new DbManager(this.context);
            // The reminder is saved before it is scheduled. If saving throws, no alarm is set.
            utils.saveReminder(json, dbManager);
            utils.scheduleReminder(this.context, json);
        }
        catch (Exception ex)
        {
            // Failures are only logged. Callers get no signal that nothing was scheduled.
            ex.printStackTrace();
        }
    }//schedule reminder

    /**
     * <p>
     *     Cancels the notifications of all stored reminders
     * </p>
     */
    public void cancelReminder()
    {
        DbManager dbManager = new DbManager(this.context);
        try {
            ReminderPOJO existingReminder = new ReminderPOJO();

            // Reads every stored reminder. Rows are not removed here.
            SQLiteDatabase database = dbManager.getReadableDatabase();
            ReminderPOJO[] existingReminders = existingReminder.retrieveAll(database);

            for(int i = 0; i < existingReminders.length; i++)
            {
                existingReminder = existingReminders[i];
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); //remove the existing notification (if any)
                // Reminder notifications use 20000 + id. For id 3 this cancels 20003. Only the
                // shown notification is removed.
                notificationManager.cancel(20000 + existingReminder.getId());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            dbManager.close();
        }
    }//cancel reminder
}
