/*
 * Checks the home screen after Host.signIn, with every test starting from Host.install. open
 * drives the drawer by menu id and returns the fragment placed in R.id.frame, and the text helpers
 * and title read what is displayed. A test that needs other data edits the accounts JSON before
 * signing in, then asserts texts, visibilities and the intents read back through Host.started.
 * Alarm checks reuse the lookup in AlertReminderTest.
 */
package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Home.fragment.AccountSupportFragment;
import ir.obrilin.Home.fragment.AlertReminderFragment;
import ir.obrilin.Home.fragment.CollectionCalendarFragment;
import ir.obrilin.Home.fragment.HomeFragment;
import ir.obrilin.Home.fragment.LiftHistoryFragment;
import ir.obrilin.Home.fragment.MyAccountFragment;
import ir.obrilin.Home.fragment.PayBillFragment;
import ir.obrilin.Home.fragment.TransactionsFragment;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.AlertPublisher;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.ExpiryPublisher;
import ir.obrilin.ViewServiceContract.ViewServiceContractActivity;
import ir.obrilin.ViewServiceContract.WebActivity;

/** The drawer, its sections and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by each test that signs in; title reads the toolbar from it.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    static Fragment open(HomeActivity home, int menuId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        // Idling lets the fragment transaction started by the menu action commit before the frame
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String title() {
        return home.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void drawerOpensEachSectionUnderItsTitleAndBackWalksTheVisitedOnes() throws Exception {
        home = Host.signIn(Host.accounts());
        assertEquals("Current balance: 45.20", text(home, R.id.txtCurrentBalance));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        int[] items = {R.id.nav_home, R.id.nav_my_account, R.id.nav_collection_calendar, R.id.nav_lift_history,
                R.id.nav_transactions, R.id.nav_pay_a_bill, R.id.nav_account_support, R.id.nav_alert_reminder};
        Class<?>[] sections = {HomeFragment.class, MyAccountFragment.class, CollectionCalendarFragment.class,
                LiftHistoryFragment.class, TransactionsFragment.class, PayBillFragment.class,
                AccountSupportFragment.class, AlertReminderFragment.class};
        String[] titles = home.getResources().getStringArray(R.array.nav_item_toolbar_titles);
        // Sections are opened from last to first, so each one replaces a different section, and
        // every title comes from the titles array at the same index as its menu item.
        for (int i = items.length - 1; i >= 0; i--) {
            assertEquals(sections[i], open(home, items[i]).getClass());
            assertEquals(titles[i], title());
        }

        open(home, R.id.nav_lift_history);
        open(home, R.id.nav_transactions);
        // After the loop Home is on screen; after opening two more sections, two backs walk back
        // to lift history and then to Home, and only a back on Home finishes the activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[3], title());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LiftHistoryFragment);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[0], title());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksAndOnlyYesWipesAndReturnsToSplash() throws Exception {
        home = Host.signIn(Host.accounts());
        DataUtils data = DataUtils.getInstance(home);

        open(home, R.id.nav_logout);
        // Declining must leave the token, the activity and the alert alarm made at sign-in
        // untouched.
        Host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNotEquals("", data.getToken());
        assertFalse(home.isFinishing());
        assertNotEquals(null, AlertReminderTest.alarm(AlertPublisher.class, 0));

        open(home, R.id.nav_logout);
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Idle so that work posted by the positive button runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", data.getToken());
        assertEquals(null, data.getHomeScreenObject());
        assertEquals(SplashActivity.class.getName(), Host.started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(null, AlertReminderTest.alarm(AlertPublisher.class, 0));
        assertEquals(null, AlertReminderTest.alarm(ExpiryPublisher.class, 30007));
    }

    @Test
    public void homeSectionShowsTheAccountAndItsPayloadButtonsOpenPages() throws Exception {
        home = Host.signIn(Host.accounts());
        View root = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals("100200", text(root, R.id.txtAccountNumber_2));
        assertEquals("Domestic", text(root, R.id.txtServiceType_1));
        assertEquals("Compost (120) - Lifts (10)", text(root, R.id.txtCompostWaste));
        assertEquals("Household Waste (340) - Lifts (24)", text(root, R.id.txtHouseholdWaste));
        assertEquals("2026-12-22", text(root, R.id.txtNextCollection_1));
        assertEquals("Lift service from 2026-01-01", text(root, R.id.txtListServiceFrom));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layLatestNews).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layPayloadVersion2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layPayloadVersion1).getVisibility());

        // The first child of the reminders container must be a TextView holding the first
        // reminder, centred.
        TextView reminder = (TextView) ((ViewGroup) root.findViewById(R.id.layCollectionReminders)).getChildAt(0);
        assertEquals("Please leave your bins out by 7am.", reminder.getText().toString());
        assertEquals(Gravity.CENTER, reminder.getGravity());

        ((ViewGroup) root.findViewById(R.id.layHomeButtons)).getChildAt(0).performClick();
        // The first home button opens WebActivity with the button's link and label as the url and
        // title extras.
        Intent page = Host.started(home);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://gateway.service.example/Guide", page.getStringExtra("url"));
        assertEquals("Collection guide", page.getStringExtra("title"));

        root.findViewById(R.id.layViewService_1).performClick();
        assertEquals(ViewServiceContractActivity.class.getName(), Host.started(home).getComponent().getClassName());
    }

    @Test
    public void homeSectionWithoutDatesOrPayloadSectionsShowsNAAndTheFirstVersion() throws Exception {
        JSONObject accounts = Host.accounts();
        JSONObject payload = Host.payload(accounts);
        // The text null, a single space and an empty string each count as no value, so the dates
        // show NA and the news block is hidden.
        payload.getJSONObject("Home Screen").put("Next Collection", "null").put("Last Lift Service", " ").put("Lastest News", "");
        // With no home buttons and no reminders, the first payload layout is used instead of the
        // second.
        payload.getJSONObject("HomeButtons").put("item", new org.json.JSONArray());
        payload.getJSONObject("CollectionReminders").put("item", new org.json.JSONArray());
        home = Host.signIn(accounts);
        View root = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals("NA", text(root, R.id.txtNextCollection_1));
        assertEquals("NA", text(root, R.id.txtLastLiftService_1));
        assertEquals(View.GONE, root.findViewById(R.id.layLatestNews).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layPayloadVersion1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layPayloadVersion2).getVisibility());
    }

    @Test
    public void myAccountShowsTheStoredAccount() throws Exception {
        home = Host.signIn(Host.accounts());
        View root = open(home, R.id.nav_my_account).getView();
        assertEquals("100200", text(root, R.id.txtAccountNumber_1));
        assertEquals("Jane Murphy", text(root, R.id.txtAccountName));
        assertEquals("12 Oak Road, Rathmines, Dublin 6", text(root, R.id.txtAddress));
        assertEquals("01 555 0101", text(root, R.id.txtLandline));
        assertEquals("087 555 0102", text(root, R.id.txtMobile));
        assertEquals("jane.murphy@example.com", text(root, R.id.txtEmail));
        assertEquals("Three-bin service", text(root, R.id.txtServiceName));
        assertEquals("12 months", text(root, R.id.txtServicePeriod));
        // The stored renewal date is shown as a long date with an ordinal day.
        assertEquals("31st January 2027", text(root, R.id.txtServiceRenewal));
    }

    @Test
    public void myAccountWithoutAddressLinesShowsUnknown() throws Exception {
        JSONObject accounts = Host.accounts();
        JSONObject account = Host.payload(accounts).getJSONObject("account info");
        // Odd lines get an empty string and even lines a single space, so both empty and blank
        // lines must count as missing.
        for (int i = 1; i <= 4; i++) account.put("Address Ln " + i, i % 2 == 0 ? " " : "");
        home = Host.signIn(accounts);
        assertEquals("Unknown", text(open(home, R.id.nav_my_account).getView(), R.id.txtAddress));
    }

    @Test
    public void calendarMarksEachEventDateWithTheIconOfItsMix() throws Exception {
        home = Host.signIn(Host.accounts());
        Fragment calendar = open(home, R.id.nav_collection_calendar);
        // A second idle lets the calendar's own child fragment finish its setup before its
        // backgrounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        CaldroidFragment caldroid = (CaldroidFragment) calendar.getChildFragmentManager().findFragmentById(R.id.calendar1);
        assertEquals(2, caldroid.getBackgroundForDateTimeMap().size());
        java.util.Map<String, Integer> icons = new java.util.HashMap<>();
        // Each marked date is keyed by its day and mapped to the drawable resource it was created
        // from, so both the dates and their icons are checked.
        for (java.util.Map.Entry<hirondelle.date4j.DateTime, android.graphics.drawable.Drawable> e : caldroid.getBackgroundForDateTimeMap().entrySet()) {
            icons.put(e.getKey().format("YYYY-MM-DD"), shadowOf(e.getValue()).getCreatedFromResId());
        }
        assertEquals(Integer.valueOf(R.drawable.bin_1_1_0), icons.get("2026-12-22"));
        assertEquals(Integer.valueOf(R.drawable.bin_0_0_1), icons.get("2026-12-29"));
    }

    @Test
    public void payBillLoadsThePaymentPageWithTheTokenAndTheGatewayApi() throws Exception {
        home = Host.signIn(Host.accounts());
        PayBillFragment pay = (PayBillFragment) open(home, R.id.nav_pay_a_bill);
        String token = DataUtils.getInstance(home).getToken();
        // The payment URL carries the signed-in token and the API address as query parameters.
        assertEquals("https://gateway.service.example/Payment?token=" + token + "&gatewayapi=https://api01.service.example",
                shadowOf(pay.web).getLastLoadedUrl());

        WebViewClient client = shadowOf(pay.web).getWebViewClient();
        // A hand-made error that reports a host lookup failure, as the client would get when
        // offline.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // An error for a sub-resource such as an image leaves the page visible; only a main-frame
        // error hides it and shows the no-internet message.
        client.onReceivedError(pay.web, request(false), error);
        assertEquals(View.VISIBLE, pay.getView().findViewById(R.id.layWeb).getVisibility());
        client.onReceivedError(pay.web, request(true), error);
        assertEquals(View.GONE, pay.getView().findViewById(R.id.layWeb).getVisibility());
        assertEquals(home.getString(R.string.err_no_internet), text(pay.getView(), R.id.tvErr));
    }

    /** A request of the page itself, or of one of its images or scripts. */
    static WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy answers isForMainFrame with the flag and every other method with a Uri:
        // the page's own for the main frame, an image's otherwise. A method returning any other
        // type would fail with a ClassCastException.
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame
                        : Uri.parse(mainFrame ? "https://gateway.service.example/Payment" : "https://gateway.service.example/logo.png"));
    }

    @Test
    public void webPageShowsTheUrlUnderTheCallersTitle() throws Exception {
        // Built directly with its extras, without signing in.
        Intent intent = new Intent(Host.app(), WebActivity.class).putExtra("url", "https://gateway.service.example/Guide").putExtra("title", "Guide");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Guide", web.getSupportActionBar().getTitle());
        assertEquals("https://gateway.service.example/Guide", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Back goes through finishMyActivity(false), which finishes the page.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void serviceContractShowsTheStoredServiceDetails() throws Exception {
        Host.signIn(Host.accounts());
        // Signing in first stores the account that the contract screen reads; the screen is built
        // without extras.
        ViewServiceContractActivity contract = Robolectric.buildActivity(ViewServiceContractActivity.class).setup().get();
        assertEquals("Three-bin service", text(contract, R.id.txtServiceName));
        assertEquals("Domestic", text(contract, R.id.txtServiceType_1));
        assertEquals("12 months", text(contract, R.id.txtServicePeriod));
        assertEquals("31st January 2027", text(contract, R.id.txtServiceRenewal));
    }

    /**
     * Same lookup as the View overload, through the activity's own findViewById.
     */
    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
