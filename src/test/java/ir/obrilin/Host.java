package ir.obrilin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Login.LoginActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.alert.AlertUtils;
import ir.obrilin.Utils.reminder.ReminderUtils;
import ir.obrilin.Utils.reminder.RemindersUtil;
import stub.ServiceServer;

/**
 * Plays Android's part in the tests: installs the app (fresh singletons, granted permissions),
 * runs the server stand-in, starts the activities the app asks for and hands their results back.
 */
public final class Host {
    public static final String USER = "100200", PIN = "1234";

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh install: the app's singletons forget the last test's context, the permissions are granted. */
    public static void install() throws Exception {
        for (Class<?> type : new Class<?>[]{DataUtils.class, FuncUtils.class, AlertUtils.class, ReminderUtils.class, RemindersUtil.class}) {
            Field field = type.getDeclaredField("currentInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    /** The stand-in's accounts, with the alert and the reminder inside their windows around now. */
    public static JSONObject accounts() throws Exception {
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/server/accounts.json")));
        JSONObject payload = payload(data);
        long now = System.currentTimeMillis();
        JSONObject alert = payload.getJSONObject("alerts");
        alert.put("date", time(now + 60_000 * 60)).put("Expiry", time(now + 60_000 * 60 * 24));
        JSONObject reminder = payload.getJSONObject("reminders_group").getJSONArray("item").getJSONObject(0);
        reminder.put("date", time(now)).put("notify date", time(now + 60_000 * 60)).put("Expiry", time(now + 60_000 * 60 * 24));
        return data;
    }

    public static String time(long ms) {
        return FuncUtils.getDateStringFromMS(ms, "yyyy-MM-dd HH:mm");
    }

    public static JSONObject payload(JSONObject accounts) throws Exception {
        return accounts.getJSONArray("accounts").getJSONObject(0).getJSONObject("payload");
    }

    public static void serve(JSONObject accounts) throws Exception {
        Path file = Files.createTempFile("accounts", ".json");
        Files.writeString(file, accounts.toString());
        ServiceServer.start(file);
    }

    /** The path of the last request the stand-in received. */
    public static Object lastPath() {
        return ServiceServer.received.get(ServiceServer.received.size() - 1)[0];
    }

    /** The body of the last request the stand-in received. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lastRequest() {
        return (Map<String, Object>) ServiceServer.received.get(ServiceServer.received.size() - 1)[1];
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    public static void runUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Starts the activity that caller asked for last; one asked for a result runs until it
     * finishes, and its result goes back to the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("nothing started by " + caller);
        Intent intent = started.intent;
        T child = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        if (started.requestCode >= 0) {
            while (!child.isFinishing()) {
                runUntil(() -> child.isFinishing() || shadowOf(child).peekNextStartedActivityForResult() != null);
                if (!child.isFinishing()) next(child);
            }
            shadowOf(caller).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return child;
    }

    /** The intent of the activity that caller started last, taken off Android's list. */
    public static Intent started(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** Types the user name and PIN into the login screen, taps Login and waits for the answer. */
    public static LoginActivity login(String user, String pin) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPin)).setText(pin);
        while (started(login) != null) ; // screens an earlier flow left asked for
        int sent = ServiceServer.received.size();
        login.findViewById(R.id.layLogin).performClick();
        runUntil(() -> ServiceServer.received.size() > sent && dialogMessage() != null
                || shadowOf(login).peekNextStartedActivityForResult() != null);
        return login;
    }

    /** Serves accounts, logs in and downloads the payload, as the login screen does; returns Home. */
    public static HomeActivity signIn(JSONObject accounts) throws Exception {
        serve(accounts);
        LoginActivity login = login(USER, PIN);
        next(login);
        HomeActivity home = next(login);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps a button of the dialog on screen. */
    public static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }
}
