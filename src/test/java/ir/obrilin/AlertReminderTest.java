/*
 * Drives alerts and reminders end to end under Robolectric, starting each test with Host.install.
 * Tests sign in or schedule through AlertUtils and ReminderUtils, inspect the shadow AlarmManager
 * with alarm, deliver alarms with fire and read posted notifications with notification. From a
 * notification's content intent they build AlertActivity or ReminderActivity and check what is
 * stored and what Host records as sent. All times are offsets from the real clock.
 */
package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Model.AlertPOJO;
import ir.obrilin.NotificationAct.AlertActivity;
import ir.obrilin.NotificationAct.ReminderActivity;
import ir.obrilin.Utils.AlertPublisher;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.ExpiryPublisher;
import ir.obrilin.Utils.NotificationPublisher;
import ir.obrilin.Utils.alert.AlertUtils;
import ir.obrilin.Utils.reminder.ReminderUtils;
import stub.ServiceServer;

/** The alerts and reminders section, and the delivery of each. */
@RunWith(RobolectricTestRunner.class)
public class AlertReminderTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given receiver class with
     * the given request code. Null means none is pending, which tests use to assert that nothing
     * was scheduled or that logout cancelled it.
     */
    static ScheduledAlarm alarm(Class<?> receiver, int requestCode) {
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())
                    && shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm;
        }
        return null;
    }

    static void fire(ScheduledAlarm alarm) {
        shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Idling the main looper runs the broadcast and anything it posts, so the assertions see
        // the notification or the refreshed views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Alert and reminder both inside their windows now. */
    static JSONObject current() throws Exception {
        // The edits go through the payload taken from accounts, and accounts is what the caller
        // passes to signIn.
        JSONObject accounts = Host.accounts();
        JSONObject payload = Host.payload(accounts);
        long now = System.currentTimeMillis();
        payload.getJSONObject("alerts").put("date", Host.time(now - 3_600_000));
        JSONArray reminders = payload.getJSONObject("reminders_group").getJSONArray("item");
        reminders.getJSONObject(0).put("notify date", Host.time(now - 3_600_000));
        // Adds a copy of the first reminder with id 4 whose notify time was two hours ago and
        // whose expiry passed a minute ago, so it must not be listed; the first reminder and the
        // alert started an hour ago.
        reminders.put(new JSONObject(reminders.getJSONObject(0).toString()).put("id", 4).put("popup", "Expired")
                .put("notify date", Host.time(now - 7_200_000)).put("Expiry", Host.time(now - 60_000)));
        return accounts;
    }

    @Test
    public void theSectionShowsTheAlertAndTheRemindersInsideTheirWindows() throws Exception {
        HomeActivity home = Host.signIn(current());
        View root = HomeTest.open(home, R.id.nav_alert_reminder).getView();
        assertEquals("Collections are a day late this week.", HomeTest.text(root, R.id.txtAlertContent));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layAlertInfo).getVisibility());
        ViewGroup reminders = (ViewGroup) root.findViewById(R.id.layReminders);
        // Only one child is expected, because the copied reminder with id 4 has expired and is
        // left out.
        assertEquals(1, reminders.getChildCount());
        assertEquals("Your brown bin is collected tomorrow.", ((TextView) reminders.getChildAt(0)).getText().toString());
    }

    @Test
    public void withNothingInsideItsWindowTheSectionSaysSoAndOkGoesBack() throws Exception {
        HomeActivity home = Host.signIn(Host.accounts());
        View root = HomeTest.open(home, R.id.nav_alert_reminder).getView();
        assertEquals(View.GONE, root.findViewById(R.id.layAlertInfo).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layReminders).getVisibility());
        // With the default accounts, neither the alert nor the reminder is inside its window, so a
        // dialog reports it and OK returns to Home.
        assertEquals("No Alert/ Reminder found!", Host.dialogMessage());
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Home", home.getSupportActionBar().getTitle());
    }

    @Test
    public void anAlertIsNotifiedAtItsTimeAndItsScreenRecordsAndReportsIt() throws Exception {
        Host.signIn(Host.accounts());
        // The signed-in alert is read back from the preferences entry that stores it, so its date
        // and expiry can be compared with the alarms.
        AlertPOJO alert = new AlertPOJO().fromJSONObject(new JSONObject(DataUtils.getInstance(Host.app()).getSharedPreferences().getString("alertJSONObject", "")));
        ScheduledAlarm alarm = alarm(AlertPublisher.class, 0);
        // The AlertPublisher alarm with request code 0 fires at the alert's date, and the
        // ExpiryPublisher one at its expiry.
        assertEquals(alert.getDateMS(), alarm.triggerAtTime);
        assertEquals(alert.getExpiryMS(), alarm(ExpiryPublisher.class, 30007).triggerAtTime);

        fire(alarm);
        Notification notification = notification(10007);
        assertEquals("Collections are a day late this week.", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlertActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("notification_id", 0));

        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, open).setup().get();
        assertEquals("Collections are a day late this week.", HomeTest.text(screen, R.id.tvNotificationContent));
        // Opening the screen records the alert as the most recent one; Host.next then posts to
        // /Notify with event alerts and the id as a string.
        assertEquals(7, DataUtils.getInstance(screen).getSharedPreferences().getInt("recent_alert_id", -1));
        Host.next(screen);
        assertEquals("/Notify", Host.lastPath());
        assertEquals("alerts", Host.lastRequest().get("event"));
        assertEquals("7", Host.lastRequest().get("id"));
    }

    @Test
    public void aLaterAlertOrAReminderWithNewTextOpensWithItsOwnExtras() throws Exception {
        JSONObject payload = Host.payload(Host.accounts());
        JSONObject alert = payload.getJSONObject("alerts");
        AlertUtils.getInstance(Host.app()).scheduleAlert(alert);
        fire(alarm(AlertPublisher.class, 0));
        // Scheduling again under the same request code with a new id and text, then firing, must
        // give a content intent with the new extras rather than the first ones; the reminder half
        // checks the same for the text alone.
        AlertUtils.getInstance(Host.app()).scheduleAlert(alert.put("id", 8).put("popup", "Collections are back to normal."));
        fire(alarm(AlertPublisher.class, 0));
        Intent open = shadowOf(notification(10008).contentIntent).getSavedIntent();
        assertEquals(8, open.getIntExtra("notification_id", 0));
        assertEquals("Collections are back to normal.", open.getStringExtra("notification_content"));

        JSONObject reminder = payload.getJSONObject("reminders_group").getJSONArray("item").getJSONObject(0);
        ReminderUtils.getInstance(Host.app()).scheduleReminder(reminder);
        fire(alarm(NotificationPublisher.class, 20003));
        ReminderUtils.getInstance(Host.app()).scheduleReminder(reminder.put("popup", "Your brown bin is collected on Friday."));
        fire(alarm(NotificationPublisher.class, 20003));
        open = shadowOf(notification(20003).contentIntent).getSavedIntent();
        assertEquals("Your brown bin is collected on Friday.", open.getStringExtra("notification_content"));
    }

    @Test
    public void anAlertWhoseTimeHasPassedIsKeptButNotScheduled() throws Exception {
        JSONObject alert = new JSONObject().put("id", 8).put("recurrence", 0).put("mainscreen", 1).put("popup", "Old news")
                .put("date", Host.time(System.currentTimeMillis() - 3_600_000)).put("Expiry", Host.time(System.currentTimeMillis() + 3_600_000));
        // An alert whose date is an hour past is still saved, but it gets neither its publish
        // alarm nor its expiry alarm, even though its expiry is an hour ahead.
        AlertUtils.getInstance(Host.app()).scheduleAlert(alert);
        assertTrue(DataUtils.getInstance(Host.app()).getSharedPreferences().getString("alertJSONObject", "").contains("Old news"));
        assertEquals(null, alarm(AlertPublisher.class, 0));
        assertEquals(null, alarm(ExpiryPublisher.class, 30008));
    }

    @Test
    public void aReminderIsNotifiedAtItsTimeAndItsScreenShowsItFromTheDatabase() throws Exception {
        Host.signIn(Host.accounts());
        ScheduledAlarm alarm = alarm(NotificationPublisher.class, 20003);
        // The default reminder is due about an hour from now; the delta allows 60,000 ms between
        // building the data and this check.
        assertEquals(System.currentTimeMillis() + 3_600_000, alarm.triggerAtTime, 60_000d);
        assertTrue(alarm(ExpiryPublisher.class, 40003).triggerAtTime > alarm.triggerAtTime);

        fire(alarm);
        Notification notification = notification(20003);
        assertEquals("Obrilin Reminder!", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReminderActivity.class.getName(), open.getComponent().getClassName());

        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class, open).setup().get();
        assertEquals("Your brown bin is collected tomorrow.", HomeTest.text(screen, R.id.tvNotificationContent));
        // The reminder screen records the id it showed as the recent reminder, and Next reports it
        // with event reminders.
        assertEquals(3, DataUtils.getInstance(screen).getSharedPreferences().getInt("recent_reminder_id", -1));
        Host.next(screen);
        assertEquals("reminders", Host.lastRequest().get("event"));
        assertEquals("3", Host.lastRequest().get("id"));
    }

    @Test
    public void anExpiryRefreshesTheOpenSection() throws Exception {
        HomeActivity home = Host.signIn(Host.accounts());
        View root = HomeTest.open(home, R.id.nav_alert_reminder).getView();
        assertEquals(View.GONE, root.findViewById(R.id.layAlertInfo).getVisibility());

        long now = System.currentTimeMillis();
        // Writing the alert straight into preferences with commit, which finishes before
        // returning, sets up a current alert without scheduling anything; firing the expiry alarm
        // scheduled at sign-in must then redraw the open section with it.
        DataUtils.getInstance(home).getSharedPreferences().edit().putString("alertJSONObject", new JSONObject()
                .put("id", 9).put("recurrence", 0).put("mainscreen", 1).put("popup", "Now showing")
                .put("date", Host.time(now - 60_000)).put("Expiry", Host.time(now + 3_600_000)).toString()).commit();
        fire(alarm(ExpiryPublisher.class, 40003));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layAlertInfo).getVisibility());
        assertEquals("Now showing", HomeTest.text(root, R.id.txtAlertContent));
    }
}
