package ir.obrilin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Login.LoginActivity;
import ir.obrilin.Payload.PayloadDownloadActivity;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.DataUtils;

/** The launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void freshStartRunsTheDownloadThenWipesAndOpensLogin() throws Exception {
        Host.serve(Host.accounts());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PayloadDownloadActivity.class, Host.next(splash).getClass());
        assertEquals(LoginActivity.class.getName(), Host.started(splash).getComponent().getClassName());
        DataUtils data = DataUtils.getInstance(splash);
        assertEquals("", data.getSharedPreferences().getString("loginTokenJSONObject", null));
        assertEquals(0, data.getSharedPreferences().getLong("lastPayloadDownloadedAt", -1));
    }

    @Test
    public void startWithASessionDownloadsAgainAndOpensHome() throws Exception {
        Host.signIn(Host.accounts());
        int sent = stub.ServiceServer.received.size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.next(splash);
        assertEquals("/GetPayload", stub.ServiceServer.received.get(sent)[0]);
        assertEquals(HomeActivity.class.getName(), Host.started(splash).getComponent().getClassName());
    }

    @Test
    public void permissionsAreAskedOneAtATimeAndADenialStopsThere() throws Exception {
        String[] all = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        shadowOf(Host.app()).denyPermissions(all);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(new String[]{all[0]}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        shadowOf(Host.app()).grantPermissions(all[0]);
        splash.onRequestPermissionsResult(101, new String[]{all[0]}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{all[1]}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        splash.onRequestPermissionsResult(101, new String[]{all[1]}, new int[]{PackageManager.PERMISSION_DENIED});
        for (android.content.Intent intent; (intent = Host.started(splash)) != null; ) assertNull(intent.getComponent());
    }
}
