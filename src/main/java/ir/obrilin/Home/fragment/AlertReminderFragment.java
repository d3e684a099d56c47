/*
 * Shows the current alert and the reminders that are active right now. The alert is read as JSON
 * from shared preferences and the reminders from the local database. Each section, a title plus
 * its content, is shown only when an item's window contains the current time (start ≤ now <
 * expiry); otherwise it is hidden. When both sections end up hidden and the caller asks for it, a
 * non-cancellable dialog reports that nothing was found, and its OK button triggers a back press.
 */
package ir.obrilin.Home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.obrilin.BaseFragment;
import ir.obrilin.Model.AlertPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONObject;

public class AlertReminderFragment extends BaseFragment {

    View rootView;
    LinearLayout layReminders;

    public static AlertReminderFragment newInstance() {
        return new AlertReminderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alert_reminder_single, container, false);
        setUpViews(true);
        return rootView;
    }

    /**
     * Public, and it re-reads both sources each time, so it can be called again to refresh.
     * Passing false skips the empty-result dialog. It requires rootView, so it only works after
     * onCreateView.
     */
    public void setUpViews(boolean shouldShowNoDataDialogIfEmpty) {

        layReminders = rootView.findViewById(R.id.layReminders);

        DataUtils dataUtils = DataUtils.getInstance(getActivity());
        DbManager dbManager = new DbManager(getContext());

        //added alert individually
        try {
            // With no stored alert the default is an empty string; new JSONObject("") throws a
            // JSONException, which lands in the catch below and hides the alert section.
            String alertJSONObject = dataUtils.getSharedPreferences().getString("alertJSONObject", "");
            AlertPOJO alertPOJO = new AlertPOJO().fromJSONObject(new JSONObject(alertJSONObject));
            // The alert is hidden when it is null, has an id of zero or less, or has empty popup
            // text, before its time window is even checked.
            if( alertPOJO == null || alertPOJO.get_id() <= 0 || TextUtils.isEmpty(alertPOJO.getPopup()) ){
                rootView.findViewById(R.id.tvAlertTitle).setVisibility(View.GONE);
                rootView.findViewById(R.id.layAlertInfo).setVisibility(View.GONE);
            } else if( canAddAlertView(alertPOJO) ){
                ((TextView)rootView.findViewById(R.id.txtAlertContent)).setText(alertPOJO.getPopup());
                rootView.findViewById(R.id.tvAlertTitle).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layAlertInfo).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tvAlertTitle).setVisibility(View.GONE);
                rootView.findViewById(R.id.layAlertInfo).setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
            rootView.findViewById(R.id.tvAlertTitle).setVisibility(View.GONE);
            rootView.findViewById(R.id.layAlertInfo).setVisibility(View.GONE);
        }

        try{
            ReminderPOJO[] reminderPOJOs = new ReminderPOJO().retrieveAll(dbManager.getReadableDatabase());
            if( reminderPOJOs.length > 0 ){

                // Clearing first stops repeated calls from stacking duplicate reminder rows.
                layReminders.removeAllViews();
                for( ReminderPOJO pojo : reminderPOJOs ){
                    if( canAddReminderView(pojo) ) {
                        // The row is inflated against layReminders for its layout params but not
                        // attached, because addView attaches it below.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_reminder, layReminders, false);
                        ((TextView) view.findViewById(R.id.txtReminderContent)).setText(pojo.getPopup());
                        layReminders.addView(view);
                    }
                }

                // The child count is taken after the time filter, so stored reminders that are all
                // outside their window still hide the section.
                if( layReminders.getChildCount() > 0 ){
                    rootView.findViewById(R.id.tvReminderTitle).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.layReminders).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tvReminderTitle).setVisibility(View.GONE);
                    rootView.findViewById(R.id.layReminders).setVisibility(View.GONE);
                }

            } else {
                rootView.findViewById(R.id.tvReminderTitle).setVisibility(View.GONE);
                rootView.findViewById(R.id.layReminders).setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
            rootView.findViewById(R.id.tvReminderTitle).setVisibility(View.GONE);
            rootView.findViewById(R.id.layReminders).setVisibility(View.GONE);
        }

        // The check relies on the visibility set above; both sections are GONE whenever each
        // source was empty, filtered out or failed.
        if( shouldShowNoDataDialogIfEmpty && rootView.findViewById(R.id.layReminders).getVisibility() == View.GONE && rootView.findViewById(R.id.layAlertInfo).getVisibility() == View.GONE ){
            FuncUtils.showNotifyDialogNonCancellable(getActivity(), "No Alert/ Reminder found!", new FuncUtils.OkCommunicator() {
                @Override
                public void onOkClicked() {
                    getActivity().onBackPressed();
                }
            });
        }

    }

    /**
     * The window is half-open. For example, with notify 1000 and expiry 2000, now = 1000 shows the
     * reminder and now = 2000 hides it. Any exception counts as not showable.
     */
    private boolean canAddReminderView(ReminderPOJO pojo){
        try{

            long notifyDateMS = pojo.getNotifyDateMS();
            long expiryMS = pojo.getExpiryMS();
            long now = System.currentTimeMillis();

            if( now >= notifyDateMS && now < expiryMS ){
                return true;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same half-open window as reminders, but the alert's start time comes from
     * getDateMS.
     */
    private boolean canAddAlertView(AlertPOJO pojo){
        try{

            long notifyDateMS = pojo.getDateMS();
            long expiryMS = pojo.getExpiryMS();
            long now = System.currentTimeMillis();

            if( now >= notifyDateMS && now < expiryMS ){
                return true;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
