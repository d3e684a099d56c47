package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Home.fragment.PayBillFragment;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.EventPOJO;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Notify.NotifyActivity;
import ir.obrilin.Payload.PayloadDownloadActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.data.DbManager;
import stub.ServiceServer;

/** The payload download and the notify screen, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayloadTest {

    @Before
    public void setUp() throws Exception {
        // Serving is left to each test, since several edit the accounts before serving them.
        Host.install();
    }

    static SharedPreferences prefs() {
        return DataUtils.getInstance(Host.app()).getSharedPreferences();
    }

    /**
     * Opens a new DbManager on every call and returns a readable database for counting rows.
     */
    static SQLiteDatabase db() {
        return new DbManager(Host.app()).getReadableDatabase();
    }

    /** Runs the download screen until it finishes, asks for another screen or shows a dialog. */
    static PayloadDownloadActivity download(boolean loadType) throws Exception {
        // The tests pass true to force a download and false to let the activity decide from the
        // cache age and the time since the last download.
        Intent intent = new Intent(Host.app(), PayloadDownloadActivity.class).putExtra("load_type", loadType);
        PayloadDownloadActivity activity = Robolectric.buildActivity(PayloadDownloadActivity.class, intent).setup().get();
        // Stops at whichever exit the activity takes: finishing, starting another screen, or
        // showing a dialog.
        Host.runUntil(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivityForResult() != null
                || Host.dialogMessage() != null);
        return activity;
    }

    @Test
    public void downloadStoresEverySectionAndAcknowledgesThePayload() throws Exception {
        Host.serve(Host.accounts());
        // Host.next on the login screen returns the download activity it started, already finished
        // with its result.
        Activity payload = Host.next(Host.login(Host.USER, Host.PIN));
        assertEquals(Activity.RESULT_OK, shadowOf(payload).getResultCode());
        assertTrue(shadowOf(payload).getResultIntent().getBooleanExtra("payload_result", false));

        DataUtils data = DataUtils.getInstance(payload);
        // The cache life of 1440 minutes is one day. A later test makes the cache expire by dating
        // the last download 1441 minutes back.
        assertEquals(1440, data.getConfigObject().getCachelivespan());
        assertEquals("Collection guide", data.getHomeButtons().get(0).getLabelName());
        assertEquals("C", data.getCollectionReminders().get(0).getTextAlign());
        assertEquals("45.20", data.getHomeScreenObject().getCurrent_Balance());
        assertEquals("Jane Murphy", data.getAccountObject().getName());
        assertEquals("DESC", prefs().getString("binHistoryDateSort", null));
        assertTrue(prefs().getString("alertJSONObject", "").contains("Collections are a day late"));
        // Each table's count matches the number of items in the served accounts file.
        assertEquals(2, new TransactionPOJO().retrieveAll(db()).length);
        assertEquals(3, new LiftPOJO().retrieveAll(db()).length);
        assertEquals(1, new EnquiryPOJO().retrieveAll(db()).length);
        assertEquals(2, new EventPOJO().retrieveAll(db()).length);
        assertEquals(1, new ReminderPOJO().retrieveAll(db()).length);
        assertTrue(prefs().getLong("lastPayloadDownloadedAt", 0) > 0);

        // The acknowledgement is the last request and carries payload id "1" back to GetPayload.
        Map<String, Object> ack = Host.lastRequest();
        assertEquals("/GetPayload", Host.lastPath());
        assertEquals("1", ack.get("payload id"));
    }

    @Test
    public void anEmptySectionIsKeptOnMergeAndClearedOnReload() throws Exception {
        // The first sign-in fills the tables, including 3 rows from bin history.
        Host.signIn(Host.accounts());
        JSONObject accounts = Host.accounts();
        JSONObject payload = Host.payload(accounts);
        // Bin history feeds the LiftPOJO table, as the counts below show. Emptying its items tests
        // how an empty section is handled.
        payload.getJSONObject("bin history").put("item", new JSONArray());
        // Under merge, the empty section leaves the 3 stored rows in place.
        payload.getJSONObject("config").put("Operation", "merge");
        Host.serve(accounts);
        Host.next(Host.login(Host.USER, Host.PIN));
        assertEquals(3, new LiftPOJO().retrieveAll(db()).length);

        // Under Reload, the empty section clears its table to 0. Transactions, whose section is
        // unchanged, keep their 2 rows.
        payload.getJSONObject("config").put("Operation", "Reload");
        Host.serve(accounts);
        Host.next(Host.login(Host.USER, Host.PIN));
        assertEquals(0, new LiftPOJO().retrieveAll(db()).length);
        assertEquals(2, new TransactionPOJO().retrieveAll(db()).length);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPayloadWithoutConfigOnAFreshInstallIsReportedAsAFailure() throws Exception {
        JSONObject accounts = Host.accounts();
        // Without config on a fresh install, the download must be rejected.
        Host.payload(accounts).remove("config");
        Host.serve(accounts);
        PayloadDownloadActivity payload = (PayloadDownloadActivity) Host.next(Host.login(Host.USER, Host.PIN));

        // The failure report is request 2, after the token request and the payload request.
        Map<String, Object> report = (Map<String, Object>) ServiceServer.received.get(2)[1];
        assertEquals("/Notify", ServiceServer.received.get(2)[0]);
        assertEquals("PayloadFailure", report.get("event"));
        assertEquals("Invalid Payload Data!", report.get("text"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payload).getResultCode());
        // Nothing from the rejected payload is stored.
        assertNull(DataUtils.getInstance(payload).getHomeScreenObject());
        assertEquals(0, new LiftPOJO().retrieveAll(db()).length);
    }

    @Test
    public void anExpiredSessionWipesTheData() throws Exception {
        // Serving again after sign-in leaves the app holding the earlier token. The test expects
        // the download to treat this as an expired session and wipe everything.
        Host.signIn(Host.accounts());
        Host.serve(Host.accounts());
        PayloadDownloadActivity payload = download(true);
        assertTrue(payload.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payload).getResultCode());
        assertEquals("", DataUtils.getInstance(payload).getToken());
        assertNull(DataUtils.getInstance(payload).getConfigObject());
        assertEquals(0, new TransactionPOJO().retrieveAll(db()).length);
        assertEquals(0, new ReminderPOJO().retrieveAll(db()).length);
    }

    @Test
    public void anExpiredCacheAsksToLogInAgainUnlessTheDownloadIsForced() throws Exception {
        Host.signIn(Host.accounts());
        int sent = ServiceServer.received.size();
        // 1441 minutes back is one minute past the 1440-minute cache life.
        prefs().edit().putLong("lastPayloadDownloadedAt", System.currentTimeMillis() - 1441 * 60_000L).commit();
        PayloadDownloadActivity payload = download(false);
        assertEquals("Application could not download data, Application may be out-dated. Please login again to make sure you have the updated data.", Host.dialogMessage());
        // With the cache expired and no forced download, no request is sent.
        assertEquals(sent, ServiceServer.received.size());
        // Confirming the first dialog leads to a second one. Confirming that finishes the activity
        // with RESULT_OK.
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.dialogMessage(), Host.dialogMessage().startsWith("Looks like there are no updates available."));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(payload).getResultCode());

        payload = download(true);
        assertEquals("/GetPayload", ServiceServer.received.get(sent)[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(payload).getResultCode());
    }

    @Test
    public void withoutConfigADownloadWaitsThirtyMinutesSinceTheLastOne() throws Exception {
        Host.serve(Host.accounts());
        // With a token stored but no config, only the time since the last download matters. At 29
        // minutes the activity finishes without a request; at 31 it downloads, so the wait is
        // thirty minutes.
        prefs().edit().putString("loginTokenJSONObject", "{\"token\":\"unknown\"}")
                .putLong("lastPayloadDownloadedAt", System.currentTimeMillis() - 29 * 60_000L).commit();
        PayloadDownloadActivity payload = download(false);
        assertTrue(payload.isFinishing());
        assertTrue(ServiceServer.received.isEmpty());

        prefs().edit().putString("loginTokenJSONObject", "{\"token\":\"unknown\"}")
                .putLong("lastPayloadDownloadedAt", System.currentTimeMillis() - 31 * 60_000L).commit();
        download(false);
        assertEquals("/GetPayload", ServiceServer.received.get(0)[0]);
    }

    @Test
    public void aFailingPrimaryApiFallsBackToTheSecondaryWhichPayBillThenUses() throws Exception {
        JSONObject accounts = Host.accounts();
        // The primary gateway is pointed at a port the test expects to fail. After sign-in, api_1
        // reads 0 and api_2 reads 1.
        Host.payload(accounts).getJSONObject("config").put("gateway_primary", "https://api01.service.example:8443");
        HomeActivity home = Host.signIn(accounts);
        assertEquals(0, prefs().getInt("api_1", -1));
        assertEquals(1, prefs().getInt("api_2", -1));
        PayBillFragment pay = (PayBillFragment) HomeTest.open(home, R.id.nav_pay_a_bill);
        // Pay bill appends the secondary gateway, the one stored as gateway_secondry at login, to
        // the page it loads.
        assertTrue(shadowOf(pay.web).getLastLoadedUrl().endsWith("&gatewayapi=https://api02.service.example"));
    }

    @Test
    public void notifyPostsItsRequestAndReturnsPositive() throws Exception {
        Host.signIn(Host.accounts());
        // NotifyActivity takes its whole request as a JSON string extra holding the token, event
        // and text.
        String request = new JSONObject().put("token", DataUtils.getInstance(Host.app()).getToken()).put("event", "alerts").put("text", "hello").toString();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, new Intent(Host.app(), NotifyActivity.class).putExtra("request_json", request)).setup().get();
        Host.runUntil(notify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notify).getResultCode());
        assertTrue(shadowOf(notify).getResultIntent().getBooleanExtra("notify_result", false));
        assertEquals("/Notify", Host.lastPath());
        assertEquals("hello", Host.lastRequest().get("text"));
    }

    @Test
    public void notifyWithAnExpiredSessionWipesAndReturnsNegative() throws Exception {
        Host.signIn(Host.accounts());
        Host.serve(Host.accounts());
        // Serving again puts the stored token in the same expired state as in
        // anExpiredSessionWipesTheData.
        String request = new JSONObject().put("token", DataUtils.getInstance(Host.app()).getToken()).put("event", "alerts").toString();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, new Intent(Host.app(), NotifyActivity.class).putExtra("request_json", request)).setup().get();
        Host.runUntil(notify::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(notify).getResultCode());
        // The default of true means a false here proves the extra was set to false.
        assertFalse(shadowOf(notify).getResultIntent().getBooleanExtra("notify_result", true));
        assertEquals("", DataUtils.getInstance(notify).getToken());
        assertEquals(0, new LiftPOJO().retrieveAll(db()).length);
    }
}
