package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Login.LoginActivity;
import ir.obrilin.Splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.serve(Host.accounts());
    }

    @Test
    public void freshStartLandsOnLoginThenLoginLandsHome() throws Exception {
        System.out.println("now " + System.currentTimeMillis());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.next(splash);
        assertEquals(LoginActivity.class.getName(), Host.started(splash).getComponent().getClassName());

        Activity login = Host.login(Host.USER, Host.PIN);
        System.out.println("peek " + shadowOf(login).peekNextStartedActivityForResult() + " recv " + stub.ServiceServer.received.size() + " dlg " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog) System.out.println("msg " + shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage());
        Activity payload = Host.next(login);
        Activity home = Host.next(login);
        assertEquals(HomeActivity.class, home.getClass());
    }
}
