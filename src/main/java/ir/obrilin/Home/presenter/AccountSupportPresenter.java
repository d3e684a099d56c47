/*
 * Declares the support screen's presenter contract. It is bound to an AccountSupportView, loads
 * enquiries for a millisecond date range, posts a new enquiry and opens one for viewing.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseActivity;
import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.AccountSupportView;
import ir.obrilin.Model.EnquiryPOJO;

public interface AccountSupportPresenter extends BaseFragmentPresenter<AccountSupportView> {
    void getEnquiries(Context context, long fromDateInMs, long toDateInMs);

    void postEnquiry(Context context, String Option, String Message, BaseActivity activity);

    void viewEnquiry(Context context, EnquiryPOJO enquiryPOJO);
}
