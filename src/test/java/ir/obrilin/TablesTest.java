package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;
import ir.obrilin.Enquiry.EnquiryViewActivity;
import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Payload.PayloadDownloadActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.ViewServiceContract.WebActivity;
import stub.ServiceServer;

/** The lift history, transactions and account support tables. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    HomeActivity home;
    String answeredDate;

    /** The answered enquiry 12 days old, a second one 60 days old. */
    @Before
    public void setUp() throws Exception {
        Host.install();
        JSONObject accounts = Host.accounts();
        long now = System.currentTimeMillis(), day = 86_400_000L;
        JSONArray enquiries = Host.payload(accounts).getJSONObject("support history").getJSONArray("item");
        answeredDate = Host.time(now - 12 * day);
        enquiries.getJSONObject(0).put("date", answeredDate);
        enquiries.put(new JSONObject(enquiries.getJSONObject(0).toString()).put("id", 40)
                .put("Enquiry Type", "Billing question").put("date", Host.time(now - 60 * day)));
        home = Host.signIn(accounts);
    }

    static ViewGroup rows(View table) {
        return (ViewGroup) ((ScrollView) ((ViewGroup) table).getChildAt(1)).getChildAt(0);
    }

    static String cell(View table, int row, int column) {
        View cell = ((ViewGroup) rows(table).getChildAt(row)).getChildAt(column);
        while (!(cell instanceof TextView)) cell = ((ViewGroup) cell).getChildAt(0);
        return ((TextView) cell).getText().toString();
    }

    static List<String> column(View table, int column) {
        List<String> cells = new ArrayList<>();
        for (int r = 0; r < rows(table).getChildCount(); r++) cells.add(cell(table, r, column));
        return cells;
    }

    static void tapHeader(View table, int column) {
        ((ViewGroup) ((ViewGroup) table).getChildAt(0)).getChildAt(column).performClick();
    }

    static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void liftHistoryFiltersByPeriodSortsChartsAndShowsARowsDetails() throws Exception {
        View root = HomeTest.open(home, R.id.nav_lift_history).getView();
        View table = root.findViewById(R.id.tableLiftHistory);
        assertEquals(List.of("15/12/2026", "08/12/2026"), column(table, 0));
        assertEquals(List.of("HouseHold", "Compost"), column(table, 2));
        assertEquals("Compost (9KG)", HomeTest.text(root, R.id.txtCompostIndicator));
        assertEquals("Household Waste (22KG)", HomeTest.text(root, R.id.txtHouseholdIndicator));
        assertEquals("Recycling Bin (0KG)", HomeTest.text(root, R.id.txtRecyclingIndicator));
        Field slices = PieView.class.getDeclaredField("slices"), percent = PieHelper.class.getDeclaredField("percent");
        slices.setAccessible(true);
        percent.setAccessible(true);
        List<PieHelper> pie = (List<PieHelper>) slices.get(root.findViewById(R.id.rootPieLiftHistory));
        assertEquals(100f * 9 / 31, percent.getFloat(pie.get(0)), 0.01);
        assertEquals(100f * 22 / 31, percent.getFloat(pie.get(1)), 0.01);

        select(root, R.id.spnrViewMonth, 1);
        assertEquals(List.of("15/12/2026", "08/12/2026", "20/11/2026"), column(table, 0));
        assertEquals("Recycling Bin (14.5KG)", HomeTest.text(root, R.id.txtRecyclingIndicator));

        tapHeader(table, 0);
        assertEquals(List.of("20/11/2026", "08/12/2026", "15/12/2026"), column(table, 0));
        tapHeader(table, 0);
        assertEquals(List.of("15/12/2026", "08/12/2026", "20/11/2026"), column(table, 0));
        tapHeader(table, 3);
        assertEquals(List.of("22", "14.5", "9"), column(table, 3));

        rows(table).getChildAt(0).performClick();
        String details = Host.dialogMessage();
        assertTrue(details, details.contains("Bin Type : Household\nVehicle Reg. : 26-D-1234"));
        assertTrue(details, details.contains("Weight : 22"));
    }

    @Test
    public void transactionsFilterByPeriodAndTypeAndOpenDetailsOrTheGatewayPage() throws Exception {
        View root = HomeTest.open(home, R.id.nav_transactions).getView();
        View table = root.findViewById(R.id.tableTransactions);
        assertEquals(List.of("Invoice"), column(table, 0));
        select(root, R.id.spnrViewMonth, 1);
        assertEquals(List.of("Invoice", "Pay"), column(table, 0));
        select(root, R.id.spnrTransaction, 2);
        assertEquals(List.of("Pay"), column(table, 0));
        select(root, R.id.spnrViewMonth, 0);
        assertEquals(List.of(), column(table, 0));
        select(root, R.id.spnrViewMonth, 1);
        assertEquals(List.of("Pay"), column(table, 0));
        select(root, R.id.spnrTransaction, 1);
        assertEquals(List.of("Invoice"), column(table, 0));
        select(root, R.id.spnrTransaction, 0);
        assertEquals(List.of("Invoice", "Pay"), column(table, 0));

        rows(table).getChildAt(0).performClick();
        assertTrue(Host.dialogMessage().startsWith("Transaction : Invoice\nRef : INV-1001\nDate : 1st December 2026\nDebit : 45\nCredit : 0\nBalance : 45.20\n\nMore Info :\nDecember service charge\nLifts: 4"));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        rows(table).getChildAt(1).performClick();
        Intent page = Host.started(home);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Pay", page.getStringExtra("title"));
        assertEquals("https://gateway.service.example/Transaction?token=" + DataUtils.getInstance(home).getToken() + "&URLREF=PAY-2001",
                page.getStringExtra("url"));
    }

    @Test
    public void aRestoredTransactionsSectionOpensTheGatewayPageAgainAfterReturning() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeTest.open(controller.get(), R.id.nav_transactions);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity restored = controller.get();
        View root = restored.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        select(root, R.id.spnrViewMonth, 1);
        View payRow = rows(root.findViewById(R.id.tableTransactions)).getChildAt(1);
        payRow.performClick();
        assertEquals(WebActivity.class.getName(), Host.started(restored).getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        payRow.performClick();
        assertEquals(WebActivity.class.getName(), Host.started(restored).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountSupportSendsATicketReloadsAndListsIt() throws Exception {
        View root = HomeTest.open(home, R.id.nav_account_support).getView();
        View table = root.findViewById(R.id.tableEnquiry);
        assertEquals(List.of("Missed collection"), column(table, 0));
        select(root, R.id.spnrViewMonth, 1);
        assertEquals(List.of("Missed collection", "Billing question"), column(table, 0));
        int sent = ServiceServer.received.size();
        root.findViewById(R.id.laySubmitEnquiry).performClick();
        Thread.sleep(200);
        assertEquals(sent, ServiceServer.received.size());

        ((EditText) root.findViewById(R.id.etSupportMessage)).setText("My bin lid is broken.");
        assertEquals("21", HomeTest.text(root, R.id.tvCount));
        select(root, R.id.spnrSupport, 2);
        root.findViewById(R.id.laySubmitEnquiry).performClick();
        Host.runUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Map<String, Object> ticket = (Map<String, Object>) ServiceServer.received.get(sent)[1];
        assertEquals("/SupportTicket", ServiceServer.received.get(sent)[0]);
        assertEquals("Damaged bin", ticket.get("Option"));
        assertEquals("My bin lid is broken.", ticket.get("Message"));
        assertEquals(42L, ticket.get("ticketid"));
        assertEquals("Thank you. Your enquiry was received as ticket 42.", ShadowToast.getTextOfLatestToast());

        assertEquals(PayloadDownloadActivity.class, Host.next(home).getClass());
        assertEquals(List.of("Damaged bin", "Missed collection"), column(table, 0));
        assertEquals("", HomeTest.text(root, R.id.etSupportMessage));

        ((EditText) root.findViewById(R.id.etSupportMessage)).setText("Still broken.");
        root.findViewById(R.id.laySubmitEnquiry).performClick();
        Host.runUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(43L, Host.lastRequest().get("ticketid"));
    }

    @Test
    public void anAnsweredEnquiryOpensWithItsRequestAndResponse() throws Exception {
        View root = HomeTest.open(home, R.id.nav_account_support).getView();
        rows(root.findViewById(R.id.tableEnquiry)).findViewById(R.id.layViewEnquiry).performClick();
        EnquiryViewActivity enquiry = Host.next(home);
        assertEquals("My bin was not emptied on Monday.", HomeTest.text(enquiry, R.id.txtRequest));
        assertEquals(FuncUtils.getDayMarkedDateWithTime(answeredDate, "yyyy-MM-dd HH:mm"), HomeTest.text(enquiry, R.id.txtReqDate));
        assertEquals("We collected it on Tuesday.", HomeTest.text(enquiry, R.id.txtResponse));
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.layResponse).getVisibility());
        assertEquals("Current balance: 45.20", HomeTest.text(enquiry, R.id.txtCurrentBalance));
    }
}
