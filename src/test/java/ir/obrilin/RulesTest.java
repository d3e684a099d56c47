package ir.obrilin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Comparator;

import ir.obrilin.Home.comparator.EnquiryComparators;
import ir.obrilin.Home.comparator.TransactionComparators;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Payload.presenter.PayloadDownloadPresenterImpl;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

/** The rules the app rests on that no screen shows whole: dates, comparators, ids, URLs, lifespan. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void dayMarkedDatesTakeTheirOrdinalAndABadDateGivesNA() {
        String[] expected = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "31st"};
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31};
        for (int i = 0; i < days.length; i++) {
            assertEquals(expected[i] + " January 2027", FuncUtils.getDayMarkedDate(String.format("2027-01-%02d", days[i]), "yyyy-MM-dd"));
        }
        assertEquals("2nd March 2027 14:05", FuncUtils.getDayMarkedDateWithTime("2027-03-02 14:05", "yyyy-MM-dd HH:mm"));
        assertEquals("NA", FuncUtils.getDayMarkedDate("someday", "yyyy-MM-dd"));
        assertEquals("NA", FuncUtils.getDayMarkedDateWithTime("", "yyyy-MM-dd"));
        assertEquals(System.currentTimeMillis(), FuncUtils.getMSfromDate("someday", "yyyy-MM-dd"), 1000d);
    }

    @Test
    public void periodsStartAtMidnightOnTheFirstOfTheirMonth() {
        int[] monthsBack = {0, 3, 6, 9, 12};
        for (int period = 0; period < monthsBack.length; period++) {
            Calendar expected = Calendar.getInstance();
            expected.set(Calendar.DAY_OF_MONTH, 1);
            expected.set(Calendar.HOUR_OF_DAY, 0);
            expected.set(Calendar.MINUTE, 0);
            expected.set(Calendar.SECOND, 0);
            expected.set(Calendar.MILLISECOND, 0);
            expected.add(Calendar.MONTH, -monthsBack[period]);
            assertEquals("period " + period, expected.getTimeInMillis(), FuncUtils.getStartDate(period));
        }
        assertEquals(System.currentTimeMillis(), FuncUtils.getStartDate(5), 1000d);
    }

    static <T> int sign(Comparator<T> comparator, T a, T b) {
        return Integer.signum(comparator.compare(a, b));
    }

    @Test
    public void textColumnsAndBalancesSortDescendingAndOtherNumbersAndDatesAscending() throws Exception {
        TransactionPOJO nine = transaction("9", 5, "2026-12-01 09:00"), hundred = transaction("100", 40, "2026-11-01 09:00");
        assertEquals(1, sign(TransactionComparators.getTransactionBalanceComparator(), nine, hundred));
        assertEquals(1, sign(TransactionComparators.getTransactionAmountComparator(), hundred, nine));
        assertEquals(1, sign(TransactionComparators.getTransactionDateComparator(), nine, hundred));
        assertEquals(0, sign(TransactionComparators.getTransactionDateComparator(), nine, nine));

        EnquiryPOJO open = enquiry(1, "Open", "2026-12-01 09:00"), closed = enquiry(2, "Closed", "2026-12-02 09:00");
        assertEquals(-1, sign(EnquiryComparators.getEnquiryStatusComparator(), open, closed));
        assertEquals(-1, sign(EnquiryComparators.getEnquiryDateComparator(), open, closed));
    }

    static TransactionPOJO transaction(String balance, long amount, String date) throws Exception {
        TransactionPOJO pojo = new TransactionPOJO();
        pojo.fromJSONObject(new JSONObject().put("id", 1).put("FilterLevel", 0).put("Transaction", "Pay").put("Ref", "R")
                .put("Balance", balance).put("date", date).put("Debit", 0).put("Credit", amount).put("Amount", amount).put("URLREF", ""));
        return pojo;
    }

    @Test
    public void aTransactionKeepsItsMoreInfoAmountAndUrlrefThroughItsJson() throws Exception {
        TransactionPOJO original = new TransactionPOJO(), copy = new TransactionPOJO();
        original.fromJSONObject(Host.payload(Host.accounts()).getJSONObject("transactions").getJSONArray("item").getJSONObject(0).put("URLREF", "INV-1001"));
        copy.fromJSONObject(new JSONObject(original.toJsonString()));
        assertEquals("December service charge", copy.getMore_Info().getLine_1());
        assertEquals(45, copy.getAmount());
        assertEquals("INV-1001", copy.getURLREF());
    }

    static EnquiryPOJO enquiry(int id, String status, String date) throws Exception {
        return new EnquiryPOJO().fromJSONObject(new JSONObject().put("id", id).put("FilterLevel", 0).put("Enquiry Type", "General")
                .put("Current Status", status).put("Message to agent", "m").put("Message response", "").put("date", date));
    }

    @Test
    public void theTicketIdFollowsTheHighestStoredEnquiryOrStartsAtOne() throws Exception {
        DbManager db = new DbManager(Host.app());
        assertEquals(1, db.getTicketID());
        db.synchroniseEnquiries(new EnquiryPOJO[]{enquiry(57, "Open", "2026-12-02 09:00"), enquiry(41, "Closed", "2026-11-02 09:00")});
        assertEquals(58, db.getTicketID());
    }

    @Test
    public void apiUrlsComeFromTheConfigThenTheLoginReplyThenTheDefaults() throws Exception {
        DataUtils data = DataUtils.getInstance(Host.app());
        assertArrayEquals(new String[]{"https://api01.service.example", "https://api02.service.example"}, data.getOtherBaseURLs());
        data.getSharedPreferences().edit().putString("gateway_primary", "https://a.service.example").commit();
        assertEquals("https://a.service.example", data.getOtherBaseURLs()[0]);
        data.getSharedPreferences().edit().putString(data.KEY_CONFIG, new JSONObject().put("cachelivespan", 60)
                .put("polling", new org.json.JSONArray()).put("gateway_primary", " https://c.service.example ")
                .put("gateway_secondry", "").put("payment_gateway_url", "").put("transaction_gateway_url", "").toString()).commit();
        assertArrayEquals(new String[]{"https://c.service.example", "https://api02.service.example"}, data.getOtherBaseURLs());
    }

    @Test
    public void theCacheExpiresOnlyAfterMoreMinutesThanItsLifespan() throws Exception {
        DataUtils data = DataUtils.getInstance(Host.app());
        PayloadDownloadPresenterImpl presenter = new PayloadDownloadPresenterImpl();
        assertFalse(presenter.isCacheLifeSpanExpired(Host.app()));
        data.getSharedPreferences().edit().putString(data.KEY_CONFIG, Host.payload(Host.accounts()).getJSONObject("config").toString())
                .putLong(data.KEY_LAST_PAYLOAD_MS, System.currentTimeMillis() - 1440 * 60_000L - 30_000).commit();
        assertFalse(presenter.isCacheLifeSpanExpired(Host.app()));
        data.getSharedPreferences().edit().putLong(data.KEY_LAST_PAYLOAD_MS, System.currentTimeMillis() - 1441 * 60_000L - 30_000).commit();
        assertTrue(presenter.isCacheLifeSpanExpired(Host.app()));
    }
}
