package ir.obrilin.Utils.reminder;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Used for scheduling and/or cancelling a set
 * of reminders for the sales representative associated
 * with the client.
 * </p>
 */
public class RemindersUtil
{
    /**
     * Keeps an instance separate from ReminderUtils, bound to the context from the first
     * getInstance call.
     */
    static RemindersUtil currentInstance;
    Context context;

    /**
     * <p>
     * Creates a new instance bound to the given context.
     * </p>
     * @param context current context to this application
     */
    public RemindersUtil(Context context)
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
    public static RemindersUtil getInstance(Context context)
    {
        if(null == currentInstance) { currentInstance = new RemindersUtil(context); } //apply Singleton pattern (only once)
        return currentInstance;
    }//instance


    /**
     * <p>
     *     Schedules a set of reminders for this real time alert.
     * </p>
     * @param json reference to an instance of the JSON Object returned from the server
     */
    public void scheduleReminders(JSONObject json)
    {
        try
        {
            DataUtils utils = DataUtils.getInstance(this.context);
            DbManager dbManager = new DbManager(this.context);

            // Expects an array under "item". A missing key or wrong type throws, and nothing is
            // saved or scheduled.
            JSONArray array = json.getJSONArray("item");
            //***********LOADING INDIVIDUAL REMINDERS
            for(int i = 0; i < array.length(); i++)
            {
                JSONObject o = array.getJSONObject(i);
                // Each item is saved, then scheduled, in array order. An exception stops the loop,
                // and items already processed stay saved and scheduled.
                utils.saveReminder(o, dbManager);
                utils.scheduleReminder(this.context, o);
            }
            //***********LOADING INDIVIDUAL REMINDERS
        }
        catch (Exception ex)
        {
            // Failures are only logged, so a partial batch is not reported to the caller.
            ex.printStackTrace();
        }
    }//schedule reminders

    /**
     * <p>
     *     Cancels the notifications of all stored reminders
     * </p>
     */
    public void cancelReminders()
    {
        DbManager dbManager = new DbManager(this.context);
        try {
            ReminderPOJO existingReminder = new ReminderPOJO();

            // Reads every stored reminder, including ones saved through ReminderUtils. No rows are
            // deleted.
            SQLiteDatabase database = dbManager.getReadableDatabase();
            ReminderPOJO[] existingReminders = existingReminder.retrieveAll(database);

            for(int i = 0; i < existingReminders.length; i++)
            {
                existingReminder = existingReminders[i];
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); //remove the existing notification (if any)
                // Uses the same 20000 + id offset as ReminderUtils, so either class clears
                // notifications posted for reminders from the other.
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
    }//cancel reminders
}
