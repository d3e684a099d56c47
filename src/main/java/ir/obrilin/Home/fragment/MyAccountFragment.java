/*
 * Shows account details. onCreateView binds ten text views, creates a MyAccountPresenterImpl bound
 * to this fragment and asks it for content, which arrives through loadAccountContent. That method
 * takes the account number from the HomeScreenPOJO and every other field from the AccountPOJO, and
 * it formats the renewal date. It also joins up to four address lines into one comma-separated
 * string, and shows "Unknown" when no line has content.
 */
package ir.obrilin.Home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.obrilin.BaseFragment;
import ir.obrilin.Home.presenter.MyAccountPresenterImpl;
import ir.obrilin.Home.view.MyAccountView;
import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.FuncUtils;

public class MyAccountFragment extends BaseFragment implements MyAccountView {

    TextView txtAccountNumber;
    TextView txtAccountName;
    TextView txtAddress;
    TextView txtServiceType;
    TextView txtLandline;
    TextView txtMobile;
    TextView txtEmail;
    TextView txtServiceName;
    TextView txtServicePeriod;
    TextView txtServiceRenewal;

    MyAccountPresenterImpl presenter;
    private View rootView;

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);

        // Views are bound before the presenter is asked for content, so its callback finds the
        // fields set.
        initViews();
        presenter = new MyAccountPresenterImpl();
        presenter.init(this);

        presenter.getMyAccountContent(getActivity());


        return rootView;
    }


    private void initViews() {
        txtAccountNumber = rootView.findViewById(R.id.txtAccountNumber_1);
        txtAccountName = rootView.findViewById(R.id.txtAccountName);
        txtAddress = rootView.findViewById(R.id.txtAddress);
        txtServiceType = rootView.findViewById(R.id.txtServiceType_1);
        txtLandline = rootView.findViewById(R.id.txtLandline);
        txtMobile = rootView.findViewById(R.id.txtMobile);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtServiceName = rootView.findViewById(R.id.txtServiceName);
        txtServicePeriod = rootView.findViewById(R.id.txtServicePeriod);
        txtServiceRenewal = rootView.findViewById(R.id.txtServiceRenewal);
    }

    @Override
    public void loadAccountContent(AccountPOJO accountPOJO, HomeScreenPOJO homeScreenPOJO) {
        txtAccountNumber.setText(homeScreenPOJO.getAccount_Number());
        txtAccountName.setText(accountPOJO.getName());

        txtServiceType.setText(accountPOJO.getService_Type());
        txtLandline.setText(accountPOJO.getPhone());
        txtMobile.setText(accountPOJO.getMobile());
        txtEmail.setText(accountPOJO.getEmail());

        txtServiceName.setText(accountPOJO.getService_Name());
        txtServicePeriod.setText(accountPOJO.getService_Period());
        txtServiceType.setText(accountPOJO.getService_Type());

        // The renewal date goes to getDayMarkedDate with the yyyy-MM-dd pattern, so it is expected
        // in that form.
        txtServiceRenewal.setText(FuncUtils.getDayMarkedDate(accountPOJO.getService_Renewal_Date(), "yyyy-MM-dd"));

        // Load the address
        String address = getAddress(accountPOJO);
        // A null or blank result from getAddress, which means no line had content, shows as
        // "Unknown".
        txtAddress.setText(address == null || address.trim().length() <= 0 ? "Unknown" : address);

    }

    /**
     * Adds the comma separator only after the first piece: "A" then "C" gives "A, C".
     */
    String appendAddress(String address, String token) {
        if (address.length() > 0)
            return address + ", " + token;
        else
            return token;
    }

    /**
     * Lines are taken in order 1 to 4, and null or blank ones are skipped, so "A", "  ", "C" and
     * null give "A, C"; kept lines are appended untrimmed, and null is returned when nothing was
     * added.
     */
    private String getAddress(AccountPOJO accountPOJO) {
        String result = "";
        try {
            if (accountPOJO.getAddress_Ln_1() != null && accountPOJO.getAddress_Ln_1().trim().length() > 0)
                result = appendAddress(result, accountPOJO.getAddress_Ln_1());
            if (accountPOJO.getAddress_Ln_2() != null && accountPOJO.getAddress_Ln_2().trim().length() > 0)
                result = appendAddress(result, accountPOJO.getAddress_Ln_2());
            if (accountPOJO.getAddress_Ln_3() != null && accountPOJO.getAddress_Ln_3().trim().length() > 0)
                result = appendAddress(result, accountPOJO.getAddress_Ln_3());
            if (accountPOJO.getAddress_Ln_4() != null && accountPOJO.getAddress_Ln_4().trim().length() > 0)
                result = appendAddress(result, accountPOJO.getAddress_Ln_4());
            if (result.length() > 0)
                return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }
}
