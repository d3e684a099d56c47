/*
 * Shows the user's transactions in a table that a month spinner and a type spinner filter, and
 * opens details for a tapped row. onCreateView wires the views and creates a
 * TransactionsPresenterImpl, handing it this fragment as its TransactionsView. It then applies the
 * saved date sort and requests month index 0. A selection in either spinner becomes a month index
 * and a type index, and filterNow routes them to the matching presenter query, with type 1 as
 * "Invoice" and type 2 as "Pay". A tapped row either opens WebActivity on a gateway page for its
 * URLREF or shows a text dialog built from its fields, and isDialogShown keeps a second tap from
 * opening another.
 */
package ir.obrilin.Home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.codecrafters.tableview.listeners.TableDataClickListener;

import ir.obrilin.BaseFragment;
import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Home.adapter.TransactionsDataAdapter;
import ir.obrilin.Home.presenter.TransactionsPresenterImpl;
import ir.obrilin.Home.table.TransactionsTableView;
import ir.obrilin.Home.view.TransactionsView;
import ir.obrilin.Model.TransactionMoreInfoPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.ViewServiceContract.WebActivity;

import java.util.Arrays;

public class TransactionsFragment extends BaseFragment implements TransactionsView {

    public static TransactionsFragment newInstance() {
        return new TransactionsFragment();
    }

    public TransactionsFragment() {
        // Required empty public constructor
    }


    private View rootView;

    TransactionsPresenterImpl presenter;
    TransactionsTableView tableTransactions;
    Spinner spnrViewMonth;
    Spinner spnrTransaction;
    TextView txtTransactionAfter;
    /**
     * Set before any dialog or page is opened from a row tap and cleared only by a dialog's OK
     * callback; while it is true, row taps are ignored.
     */
    public boolean isDialogShown=false;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transactions, container, false);
        // initViews attaches the spinner listeners, which call presenter; the presenter is created
        // in this same pass, before the spinners are laid out and report their first selection.
        initViews();
        presenter = new TransactionsPresenterImpl();
        presenter.init(this);
        DataUtils dataUtils=new DataUtils(this.getContext());
        // An absent preference gives an empty string.
        presenter.setDateSort(dataUtils.getSharedPreferences().getString("transactionsDateSort",""));
        // Month index 0 with no type, the same request as filterNow(0, 0).
        presenter.getTransactions(getActivity(), 0);
        return rootView;
    }

    /**
     * Handles taps on table rows; any exception, such as getActivity() not being a HomeActivity,
     * is printed and the tap is dropped.
     */
    private class TransactionClickListener implements TableDataClickListener<TransactionPOJO> {
        @Override
        public void onDataClicked(int rowIndex, TransactionPOJO clickedData) {
            try {
                if (!isDialogShown) {
                    // With a URLREF the row opens WebActivity on
                    // transaction_gateway_url?token=<token>&URLREF=<ref>, titled with the
                    // transaction name, and isDialogShown stays true afterwards.
                    if(!TextUtils.isEmpty(clickedData.getURLREF())) {
                        isDialogShown=true;
                        String title=clickedData.getTransaction();
                        String url = ((HomeActivity) getActivity()).dataUtils.getConfigObject().getTransaction_gateway_url()
                                + "?token="+((HomeActivity) getActivity()).dataUtils.getToken()+"&URLREF="+clickedData.getURLREF();
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        getActivity().startActivity(intent);
                    }
                    else {

                        String info = getTransactionInfo(clickedData);
                        TransactionMoreInfoPOJO moreInfoPOJO = clickedData.getMore_Info();

                        if (moreInfoPOJO != null && moreInfoPOJO.getLine_1() != null) {

                            String moreInfo = getMoreInfo(moreInfoPOJO);

                            if (moreInfo != null && moreInfo.trim().length() > 0)
                                info = info + "\n\nMore Info :\n" + moreInfo;
                        }

                        // getTransactionInfo always adds Debit and Credit lines, so a null or
                        // blank info arises only after it caught an exception and no More Info was
                        // added.
                        if (info != null && info.trim().length() > 0) {
                            isDialogShown=true;
                            FuncUtils.showMoreInfoDialog(getActivity(), "Transaction Info!", info, new FuncUtils.OkCommunicator() {
                                @Override
                                public void onOkClicked() {
                                    isDialogShown=false;
                                }
                            });
                        } else {
                            isDialogShown=true;
                            FuncUtils.showNotifyDialog(getActivity(), "Invalid Transaction Details!!", new FuncUtils.OkCommunicator() {
                                @Override
                                public void onOkClicked() {
                                    isDialogShown=false;
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initViews() {
        tableTransactions = rootView.findViewById(R.id.tableTransactions);
        spnrViewMonth = rootView.findViewById(R.id.spnrViewMonth);
        spnrTransaction = rootView.findViewById(R.id.spnrTransaction);
        txtTransactionAfter = rootView.findViewById(R.id.txtTransactionAfter);
        // Added once here; each reload only swaps the data adapter.
        tableTransactions.addDataClickListener(new TransactionClickListener());

        loadMonthSpinner();
        loadTransactionSpinner();
    }

    @Override
    public void loadTransactionsData(TransactionPOJO[] transactionsArray) {
        if (tableTransactions != null) {
            // Each call builds a fresh adapter over the given array, replacing the rows shown
            // before; the null check covers a call before initViews has run.
            TransactionsDataAdapter adapter = new TransactionsDataAdapter(getActivity(),Arrays.asList(transactionsArray));
            tableTransactions.setDataAdapter(adapter);
        }
    }

    /**
     * Joins lines with a newline but never adds a leading one: starting from empty, adding a gives
     * just a, and then adding b gives a, a newline, then b.
     */
    String appendMoreInfo(String strInfo, String nextLine) {
        if (strInfo.length() > 0)
            strInfo = strInfo + "\n" + nextLine;
        else
            strInfo = nextLine;
        return strInfo;
    }

    private String getMoreInfo(TransactionMoreInfoPOJO moreInfo) {
        String info = "";
        try {
            if (moreInfo.getLine_1() != null)
                info = appendMoreInfo(info, moreInfo.getLine_1());
            if (moreInfo.getLine_2() != null)
                info = appendMoreInfo(info, moreInfo.getLine_2());
            if (moreInfo.getLine_3() != null)
                info = appendMoreInfo(info, moreInfo.getLine_3());
            if (moreInfo.getLine_4() != null)
                info = appendMoreInfo(info, moreInfo.getLine_4());
            if (moreInfo.getLine_5() != null)
                info = appendMoreInfo(info, moreInfo.getLine_5());

            if (info.length() > 0)
                return info;
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same joining rule as appendMoreInfo, with each line written as key : value.
     */
    String appendTrxInfo(String strInfo, String key, String value) {
        if (strInfo.length() > 0)
            strInfo = strInfo + "\n" + key + " : " + value;
        else
            strInfo = key + " : " + value;
        return strInfo;
    }

    /**
     * Transaction, Ref and Balance are added only when non-blank, and Date only when the
     * milliseconds value is positive; Debit and Credit are always added as strings, so a run
     * without an exception never returns null.
     */
    private String getTransactionInfo(TransactionPOJO moreInfo) {
        String info = "";
        try {
            if (moreInfo.getTransaction() != null && moreInfo.getTransaction().trim().length() > 0)
                info = appendTrxInfo(info, "Transaction", moreInfo.getTransaction());
            if (moreInfo.getRef() != null && moreInfo.getRef().trim().length() > 0)
                info = appendTrxInfo(info, "Ref", moreInfo.getRef());
            if (moreInfo.getDateMS() > 0) {
                // The milliseconds are first formatted as yyyy-MM-dd, and that string is passed
                // with the same pattern to getDayMarkedDate for display.
                String date = FuncUtils.getDayMarkedDate(FuncUtils.getDateStringFromMS(moreInfo.getDateMS(), "yyyy-MM-dd"),"yyyy-MM-dd");
                info = appendTrxInfo(info, "Date", date);
            }
            info = appendTrxInfo(info, "Debit", "" + moreInfo.getDebit());
            info = appendTrxInfo(info, "Credit", "" + moreInfo.getCredit());
            if (moreInfo.getBalance() != null && moreInfo.getBalance().trim().length() > 0)
                info = appendTrxInfo(info, "Balance", moreInfo.getBalance());

            if (info.length() > 0)
                return info;
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadMonthSpinner() {

        // Positions in this array are the month indexes passed to the presenter, so reordering the
        // month_dropdown resource changes which month each entry requests.
        String[] monthDropDownItems = getResources().getStringArray(R.array.month_dropdown);

        spnrViewMonth.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, monthDropDownItems));
        spnrViewMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is passed as the month index, with the type picked in the
                // other spinner. Positions beyond 4 request nothing.
                if (position == 0)
                    filterNow(0, spnrTransaction.getSelectedItemPosition());
                else if (position == 1)
                    filterNow(1, spnrTransaction.getSelectedItemPosition());
                else if (position == 2)
                    filterNow(2, spnrTransaction.getSelectedItemPosition());
                else if (position == 3)
                    filterNow(3, spnrTransaction.getSelectedItemPosition());
                else if (position == 4)
                    filterNow(4, spnrTransaction.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void loadTransactionSpinner() {
        // Positions here are type indexes: 0 requests all transactions, 1 requests "Invoice", 2
        // requests "Pay", and any other position requests nothing.
        String[] transactionsDropDownItems = getResources().getStringArray(R.array.transaction_dropdown);

        spnrTransaction.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, transactionsDropDownItems));
        spnrTransaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A type change keeps the current month by reading it back from the month spinner.
                filterData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void loadTransactionsFrom(long configDate) {
        // configDate is in milliseconds; it is formatted as yyyy-MM-dd, run through
        // getDayMarkedDate and shown after the Transactions_After label.
        txtTransactionAfter.setText(getString(R.string.Transactions_After) + " " + FuncUtils.getDayMarkedDate(FuncUtils.getDateStringFromMS(configDate, "yyyy-MM-dd"), "yyyy-MM-dd"));
    }

    @Override
    public void filterData(int type) {
        String[] monthDropDownItems = getResources().getStringArray(R.array.month_dropdown);
        String selectedOption = (String) spnrViewMonth.getSelectedItem();
        if (selectedOption.equals(monthDropDownItems[0]))
            filterNow(0, type);
        else if (selectedOption.equals(monthDropDownItems[1]))
            filterNow(1, type);
        else if (selectedOption.equals(monthDropDownItems[2]))
            filterNow(2, type);
        else if (selectedOption.equals(monthDropDownItems[3]))
            filterNow(3, type);
        else if (selectedOption.equals(monthDropDownItems[4]))
            filterNow(4, type);
    }

    /**
     * Date-range form of filterNow, passing both values straight to the presenter with the same
     * type mapping as the month form.
     */
    private void filterNow(long firstDate, long secondDate, int type) {
        if (type == 0)
            presenter.getTransactions(getActivity(), firstDate, secondDate);
        else if (type == 2)
            presenter.getTransactions(getActivity(), firstDate, secondDate, "Pay");
        else if (type == 1)
            presenter.getTransactions(getActivity(), firstDate, secondDate, "Invoice");
    }

    /**
     * Month indexes are passed on unchecked; types outside 0 to 2 make no request, leaving the
     * table as it was.
     */
    private void filterNow(int month, int type) {
        if (type == 0)
            presenter.getTransactions(getActivity(), month);
        else if (type == 2)
            presenter.getTransactions(getActivity(), month, "Pay");
        else if (type == 1)
            presenter.getTransactions(getActivity(), month, "Invoice");
    }
}
