/*
 * Runs the support screen, where the user picks a category and types a message to submit an
 * enquiry, above a table of earlier enquiries for a chosen period. onCreateView inflates the
 * layout and wires the views and spinners, then creates the presenter and hands it this fragment
 * as its view. It passes the saved date-sort preference and requests the last month of enquiries.
 * loadEnquiries fills the table from whatever array it receives, and row clicks are passed back to
 * the presenter. getPayloadData starts a download screen; if that screen does not return OK, all
 * local data is wiped and the app restarts at the splash screen.
 */
package ir.obrilin.Home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ir.obrilin.BaseActivity;
import ir.obrilin.BaseFragment;
import ir.obrilin.Home.adapter.EnquiryDataAdapter;
import ir.obrilin.Home.presenter.AccountSupportPresenterImpl;
import ir.obrilin.Home.table.EnquiryTableView;
import ir.obrilin.Home.view.AccountSupportView;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Payload.PayloadDownloadActivity;
import ir.obrilin.R;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

import java.util.Arrays;

public class AccountSupportFragment extends BaseFragment implements AccountSupportView, EnquiryDataAdapter.EnquiryCommunicator {

    /**
     * Inflated once in onCreateView; initViews and every later findViewById depend on it being set
     * first.
     */
    private View rootView;
    Spinner spnrViewMonth, spnrSupport;
    EditText etSupportMessage;
    TextView tvCount;
    EnquiryTableView tableEnquiry;

    /**
     * Created fresh on each onCreateView; the spinner listener, submit and row clicks all call it,
     * so it must be initialised before those can fire.
     */
    AccountSupportPresenterImpl presenter;

    public static AccountSupportFragment newInstance(){
        return new AccountSupportFragment();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_support, container, false);
        initViews();
        // Assigned before onCreateView returns, so the month-spinner listener registered in
        // initViews finds a presenter when it runs.
        presenter = new AccountSupportPresenterImpl();
        presenter.init(this);
        DataUtils dataUtils = new DataUtils(getContext());
        SharedPreferences sharedPreferences = dataUtils.getSharedPreferences();
        // An empty string is passed when no sort order has been saved yet.
        presenter.setDateSort(sharedPreferences.getString("supportHistoryDateSort", ""));
        // The range runs from one month ago to now, both in epoch milliseconds, the same range as
        // spinner position 0.
        presenter.getEnquiries(getActivity(), FuncUtils.getDateMsBefore1Month(), System.currentTimeMillis());
        return rootView;
    }

    private void initViews(){
        tableEnquiry = rootView.findViewById(R.id.tableEnquiry);
        spnrViewMonth = rootView.findViewById(R.id.spnrViewMonth);
        spnrSupport = rootView.findViewById(R.id.spnrSupport);
        etSupportMessage = rootView.findViewById(R.id.etSupportMessage);
        tvCount = rootView.findViewById(R.id.tvCount);

        // Keeps tvCount showing the current length of the message; if that fails, the count falls
        // back to "0".
        etSupportMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    tvCount.setText(s.length() + "");
                } catch (Exception e){
                    e.printStackTrace();
                    tvCount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        rootView.findViewById(R.id.laySubmitEnquiry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEnquiry();
            }
        });

        loadMonthSpinner();
        loadSupportSpinner();
    }

    @Override
    public void loadEnquiries(EnquiryPOJO[] data) {
        // The table exists only after onCreateView, so results arriving earlier are dropped. On
        // each load the message is cleared and the category resets to the first entry.
        if( tableEnquiry != null ){
            etSupportMessage.setText("");
            spnrSupport.setSelection(0);

            // data must be non-null, since Arrays.asList on a null array throws and nothing here
            // catches it.
            EnquiryDataAdapter dataAdapter = new EnquiryDataAdapter(getActivity(), Arrays.asList(data), this);
            tableEnquiry.setDataAdapter(dataAdapter);
        }
    }
    
    @Override
    public void loadMonthSpinner() {
        String[] months = getResources().getStringArray(R.array.month_dropdown);
        spnrViewMonth.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, months));
        spnrViewMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of R.array.month_dropdown; any position other than 0
                // to 2 sends no request.
                if( position == 0 ){//1 month
                    presenter.getEnquiries(getActivity(), FuncUtils.getDateMsBefore1Month(), System.currentTimeMillis());
                } else if( position == 1 ){//3 months
                    presenter.getEnquiries(getActivity(), FuncUtils.getDateMsBefore3Months(), System.currentTimeMillis());
                } else if( position == 2 ){//6 months
                    presenter.getEnquiries(getActivity(), FuncUtils.getDateMsBefore6Months(), System.currentTimeMillis());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }
    
    @Override
    public void loadSupportSpinner() {
        String[] items = getResources().getStringArray(R.array.support_dropdown);
        spnrSupport.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, items));
    }

    @Override
    public void submitEnquiry() {
        try{
            // The adapter holds the Strings from R.array.support_dropdown, so the cast holds.
            String category = (String)spnrSupport.getSelectedItem();
            String message = etSupportMessage.getText().toString();
            // An empty category or message sends nothing and shows no feedback. A failed cast of
            // the host to BaseActivity is caught below and only logged.
            if( !TextUtils.isEmpty(category) && !TextUtils.isEmpty(message) ) {
                presenter.postEnquiry(getActivity(), category, message, (BaseActivity)getActivity());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClickView(EnquiryPOJO pojo) {
        // Callback from EnquiryDataAdapter when an enquiry row is clicked.
        presenter.viewEnquiry(getActivity(), pojo);
    }

    @Override
    public void getPayloadData(){
        Intent intent = new Intent(getActivity(), PayloadDownloadActivity.class);
        intent.putExtra("load_type", true);
        intent.putExtra("should_show_dialog", false);
        // The request code lets onActivityResult pick out this result among others.
        startActivityForResult(intent, DataUtils.INTENT_DOWNLOAD_PAYLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == DataUtils.INTENT_DOWNLOAD_PAYLOAD ){
            // Any result other than RESULT_OK, including the user backing out, takes the logout
            // path.
            if( resultCode == Activity.RESULT_OK ){
                presenter.getEnquiries(getActivity(), FuncUtils.getDateMsBefore1Month(), System.currentTimeMillis());
            } else {
                gotoLoginPage();
            }
            return;
        }
    }

    /**
     * The order is: wipe the database, clear all preferences, then write a blank login token and a
     * zero download time. Finally it opens the splash screen and finishes the host, so Back cannot
     * return to the logged-in screens.
     */
    private void gotoLoginPage(){
        DataUtils dataUtils = DataUtils.getInstance(getActivity());

        //wipeoff database before downloading data
        DbManager dbManager = new DbManager(getActivity());
        dbManager.wipeOffData(getActivity());

        //clear all data from sharedpreference
        dataUtils.getSharedPreferences().edit().clear().commit();

        //Clear login token
        dataUtils.getSharedPreferences().edit().putString("loginTokenJSONObject", "").commit();

        //set last payload downloaded time as zero
        dataUtils.getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0L).commit();

        Intent intent = new Intent(getActivity(), SplashActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

}
