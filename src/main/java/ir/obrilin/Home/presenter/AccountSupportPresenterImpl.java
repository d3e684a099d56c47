/*
 * Implements the support screen's presenter. After init stores the view, getEnquiries reads
 * enquiries from the local database in the order set by dateSort and hands them to the view.
 * postEnquiry sends a new ticket to the server and reacts to its reply, and viewEnquiry opens a
 * detail screen. The view field is null until init runs. Most errors are caught and printed rather
 * than passed to the caller.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ir.obrilin.BaseActivity;
import ir.obrilin.Enquiry.EnquiryViewActivity;
import ir.obrilin.Home.view.AccountSupportView;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.R;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.AsyncTaskPost;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONObject;

public class AccountSupportPresenterImpl implements AccountSupportPresenter {
    private AccountSupportView view;
    /**
     * Sort order copied onto each enquiry query. It stays null until setDateSort is called, and
     * the model receives it as it is.
     */
    private String dateSort;
    /**
     * Path given to AsyncTaskPost.execute when posting a ticket.
     */
    String url_to_send_enquiry = "/SupportTicket";

    @Override
    public void init(AccountSupportView view) {
        this.view = view;
    }

    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }

    @Override
    public void getEnquiries(Context context, long fromDateInMs, long toDateInMs) {
        // Loads the stored enquiries dated inside the range, both ends included, in dateSort order.
        // Any failure is only printed, and the view keeps what it had.
        try {
            DbManager manager = new DbManager(context);
            EnquiryPOJO enquiryObject = new EnquiryPOJO();
            enquiryObject.setDateSort(dateSort);
            EnquiryPOJO[] all = enquiryObject.retrieveSpecificInfo(manager.getReadableDatabase(), fromDateInMs, toDateInMs);
            view.loadEnquiries(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postEnquiry(final Context context, final String Option, final String Message, final BaseActivity baseActivity) {
        try {
            // Without a network nothing is built or sent, and only the err_internet_connection
            // dialog is shown.
            if (FuncUtils.isNetworkAvailable(context)) {

                //Create the data to send
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Option", Option);
                jsonObject.put("Message", Message);
                jsonObject.put("token", DataUtils.getInstance(context).getToken());
                // The creation time comes from the device clock at the moment of sending,
                // formatted as year-month-day hour:minute.
                jsonObject.put("DateCreated", FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                jsonObject.put("ticketid", new DbManager(context).getTicketID());
                // The dialog opens only after the JSON is fully built. Each listener path below
                // dismisses it.
                baseActivity.showProgressDialog();

                // The post runs asynchronously with the JSON text as its body and CALL_TYPE_OTHERS
                // as its call type. Its callbacks run later, which is why context, baseActivity
                // and the other parameters are final.
                new AsyncTaskPost(context, jsonObject.toString(), new AsyncTaskPost.PostDataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String result) {
                        try {
                            // The reply must be JSON with a 'response' text, which is shown as a
                            // toast on every parsed reply, and a 'success' field. A missing key or
                            // unparsable text falls into the catch below and shows parse_failed.
                            JSONObject resultObject = new JSONObject(result);

                            Toast.makeText(context, resultObject.getString("response"), Toast.LENGTH_SHORT).show();
                            // Success means the 'success' text contains '1' anywhere, so both '1'
                            // and '10' pass. The view is then asked to reload its payload data.
                            if (resultObject.getString("success").contains("1")) {
                                baseActivity.dismissProgressDialog();

                                //Reload the payload data.
                                view.getPayloadData();
                            } else if (resultObject.has("Error")) {
                                // Reached only for a non-success reply that carries an Error key.
                                // Only the text 'token session expired', matched
                                // case-insensitively, wipes the database and preferences. Any
                                // other error goes straight to the splash redirect.
                                if (resultObject.getString("Error").toLowerCase().equals("token session expired")) {
                                    DbManager manager = new DbManager(baseActivity);
                                    manager.wipeOffData(baseActivity);

                                    DataUtils dataUtils = DataUtils.getInstance(baseActivity);
                                    // After the whole preferences file is cleared, two keys are
                                    // written back explicitly, each with its own apply: the login
                                    // token JSON as empty text and lastPayloadDownloadedAt as 0.
                                    dataUtils.getSharedPreferences().edit().clear().apply();
                                    dataUtils.getSharedPreferences().edit().putString("loginTokenJSONObject", "").apply();
                                    dataUtils.getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0).apply();
                                }
                                baseActivity.dismissProgressDialog();

                                Intent intent = new Intent(context, SplashActivity.class);
                                // CLEAR_TOP together with finish() on the current activity returns
                                // the user to SplashActivity. This happens for every Error reply,
                                // not just an expired token.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                baseActivity.startActivity(intent);
                                baseActivity.finish();
                            } else {
                                // A failed reply without an Error key only closes the dialog, so
                                // the toast above is the user's only feedback.
                                baseActivity.dismissProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            baseActivity.dismissProgressDialog();
                            FuncUtils.showNotifyDialog(context, context.getString(R.string.parse_failed), null);
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        // Called when the post itself fails rather than returning a reply.
                        baseActivity.dismissProgressDialog();
                        FuncUtils.showNotifyDialog(context, context.getString(R.string.connection_failed), null);
                    }
                }, DataUtils.CALL_TYPE_OTHERS, 0).execute(url_to_send_enquiry);

            } else {
                FuncUtils.showNotifyDialog(context, context.getString(R.string.err_internet_connection), null);
            }
        } catch (Exception e) {
            // Catches failures while building the request or starting the task. Errors inside the
            // callbacks are handled within the listener.
            e.printStackTrace();
        }
    }

    @Override
    public void viewEnquiry(Context context, EnquiryPOJO enquiryPOJO) {
        try {
            // The enquiry reaches EnquiryViewActivity as its JSON string under the 'enquiry'
            // extra, so the receiver must parse it back. A null enquiryPOJO fails here and is only
            // printed.
            Intent intent = new Intent(context, EnquiryViewActivity.class);
            intent.putExtra("enquiry", enquiryPOJO.toJsonString());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
