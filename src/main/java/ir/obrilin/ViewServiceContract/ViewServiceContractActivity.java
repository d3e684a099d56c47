/*
 * Fills the contract labels from the account object held by dataUtils; with no stored account, the
 * labels keep their layout text. The up arrow and back both go through finishMyActivity(false),
 * which dismisses any progress dialog and finishes only this screen.
 */
package ir.obrilin.ViewServiceContract;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ir.obrilin.BaseActivity;
import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.FuncUtils;

/**
 * Shows the service contract of the stored account: service name, type, period and renewal date.
 */
public class ViewServiceContractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come first, because the base onCreate sets dataUtils, which is read below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_service_contract);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.view_service));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AccountPOJO accountPOJO = dataUtils.getAccountObject();
        // The renewal date is handed to FuncUtils with the yyyy-MM-dd pattern and is shown as a
        // long date with an ordinal day.
        if (accountPOJO != null) {
            ((TextView) findViewById(R.id.txtServiceName)).setText(accountPOJO.getService_Name());
            ((TextView) findViewById(R.id.txtServiceType_1)).setText(accountPOJO.getService_Type());
            ((TextView) findViewById(R.id.txtServicePeriod)).setText(accountPOJO.getService_Period());
            ((TextView) findViewById(R.id.txtServiceRenewal)).setText(FuncUtils.getDayMarkedDate(accountPOJO.getService_Renewal_Date(), "yyyy-MM-dd"));
        }
    }

    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }
}
