package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import ir.obrilin.Utils.AlertPublisher;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.NotificationPublisher;
import ir.obrilin.Utils.PollingReceiver;
import ir.obrilin.Utils.PollingService;
import stub.ServiceServer;

/** The polling alarm, the boot receiver and the polling service it starts. */
@RunWith(RobolectricTestRunner.class)
public class PollingTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /** Accounts whose config polls at the given minutes from now. */
    static JSONObject pollingIn(int... minutes) throws Exception {
        JSONObject accounts = Host.accounts();
        JSONArray polling = new JSONArray();
        // Minutes wrap modulo 60. At minute 58, offsets 0 and 1 give 58 and 59, and an offset of 3
        // would give 1.
        int now = Calendar.getInstance().get(Calendar.MINUTE);
        for (int minute : minutes) polling.put(new JSONObject().put("Time", (now + minute) % 60));
        Host.payload(accounts).getJSONObject("config").put("polling", polling);
        return accounts;
    }

    static AlarmManager alarms() {
        return (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
    }

    /** Fires the polling alarm and runs the service that Android was asked to start. */
    static void firePolling() {
        // Fires the scheduled PollingReceiver alarm through AlertReminderTest's helpers.
        AlertReminderTest.fire(AlertReminderTest.alarm(PollingReceiver.class, 0));
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        // Runs the service's start command with flags 0 and start id 1, the path Android would
        // take.
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
    }

    /**
     * Wraps the IOException in an AssertionError so read can be called inside runUntil's
     * BooleanSupplier, which cannot throw checked exceptions.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeAlarmStartsTheServiceThatDownloadsAppliesAndAcknowledgesOncePerPollingMinute() throws Exception {
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) Thread.sleep(1000); // both fires in one minute
        Host.signIn(pollingIn(0, 1));
        ScheduledAlarm polling = AlertReminderTest.alarm(PollingReceiver.class, 0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, polling.type);
        // The alarm wakes the device every 60 000 ms, so the service can check the time once a
        // minute.
        assertEquals(60_000, polling.interval);
        DataUtils data = DataUtils.getInstance(Host.app());
        // Blanking the home screen data and dating the last download at 1 makes a successful poll
        // visibly rewrite both.
        data.getSharedPreferences().edit().putString("homeScreenJSONObject", "").putLong("lastPayloadDownloadedAt", 1).commit();
        int sent = ServiceServer.received.size();
        firePolling();
        File logFile = new File(Host.app().getFilesDir(), "ObrilinPollingLog.txt");
        // The service writes its progress to this log file in the app's files directory. The
        // acknowledgement line marks the end of a full poll.
        Host.runUntil(() -> logFile.exists() && read(logFile).contains("Payload Acknowledgement Done : "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/GetPayload", ServiceServer.received.get(sent)[0]);
        // The request after GetPayload is the acknowledgement carrying the payload id.
        assertTrue(((Map<String, Object>) ServiceServer.received.get(sent + 1)[1]).containsKey("payload id"));
        assertEquals("45.20", data.getHomeScreenObject().getCurrent_Balance());
        assertTrue(data.getSharedPreferences().getLong("lastPayloadDownloadedAt", 0) > 1);
        String log = read(logFile);
        assertTrue(log, log.startsWith("Polling Initiated : "));

        // A second fire within the same polling minute sends nothing, so the count stays at sent +
        // 2.
        firePolling();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 2, ServiceServer.received.size());
    }

    @Test
    public void bootReArmsPollingAndReschedulesTheAlertAndRemindersNotYetShown() throws Exception {
        Host.signIn(pollingIn(30));
        // Cancels every alarm and its PendingIntent, so any alarm found afterwards was armed by
        // the boot broadcast.
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            alarms().cancel(alarm.operation);
            alarm.operation.cancel();
        }
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AlertReminderTest.alarm(AlertPublisher.class, 0));
        assertNotNull(AlertReminderTest.alarm(NotificationPublisher.class, 20003));
        assertEquals(DataUtils.Action_UpdateAlertAndReminderUI, shadowOf(Host.app()).getBroadcastIntents().get(1).getAction());
        // Counts requests from here, so the assertion below sees only what the next fire sends.
        int sent = ServiceServer.received.size();
        firePolling(); // not a polling minute: the service downloads nothing
        Thread.sleep(500);
        assertEquals(sent, ServiceServer.received.size());

        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) alarms().cancel(alarm.operation);
        // With these ids stored as the most recent ones, the second boot schedules neither the
        // alert alarm nor the reminder alarm.
        DataUtils.getInstance(Host.app()).getSharedPreferences().edit().putInt("recent_alert_id", 7).putInt("recent_reminder_id", 3).commit();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AlertReminderTest.alarm(AlertPublisher.class, 0));
        assertNull(AlertReminderTest.alarm(NotificationPublisher.class, 20003));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theServiceReportsAPayloadWithoutConfigOrPayloadIdAsAFailure() throws Exception {
        Host.serve(Host.accounts());
        DataUtils data = DataUtils.getInstance(Host.app());
        // A stored token stands in for a sign-in, so the service can post its failure report.
        data.getSharedPreferences().edit().putString("loginTokenJSONObject", "{\"token\":\"unknown\"}").commit();
        // Only created, not started, so the test can feed payloads straight into parsePayloadData.
        PollingService service = Robolectric.buildService(PollingService.class).create().get();

        // A payload with neither config nor payload id is reported to /Notify as PayloadFailure,
        // and no config is stored.
        service.parsePayloadData("{\"Home Screen\":{}}");
        Host.runUntil(() -> ServiceServer.received.size() == 1);
        assertEquals("/Notify", ServiceServer.received.get(0)[0]);
        assertEquals("PayloadFailure", ((Map<String, Object>) ServiceServer.received.get(0)[1]).get("event"));
        assertNull(data.getConfigObject());

        JSONObject payload = Host.payload(Host.accounts());
        // The full payload is applied and its account data stored. The second request is also
        // /Notify.
        service.parsePayloadData(payload.toString());
        Host.runUntil(() -> ServiceServer.received.size() == 2);
        assertEquals("/Notify", ServiceServer.received.get(1)[0]);
        assertEquals("Jane Murphy", data.getAccountObject().getName());
    }
}
