/*
 * Callbacks a support screen offers for spinners, submitting enquiries and listing enquiries.
 */
package ir.obrilin.Home.view;

import ir.obrilin.Model.EnquiryPOJO;

public interface AccountSupportView {
    void loadSupportSpinner();
    void loadMonthSpinner();
    void submitEnquiry();

    void loadEnquiries(EnquiryPOJO[] enquiryPOJOs);
    void getPayloadData();
}
