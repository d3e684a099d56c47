/*
 * Lets a user ask for a PIN reset by entering an account number and an email or mobile value.
 * onCreate sets up the toolbar with an up arrow and wires the resend control. On a tap,
 * ErrorReport checks both fields, and only when checkError returns true does a progress dialog
 * open and a JSON body with "username" and "email" get posted to /ResetPin through AsyncTaskPost.
 * The server's "response" text is then shown in a notify dialog.
 */
package ir.obrilin.ForgotPin;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ir.obrilin.BaseActivity;
import ir.obrilin.R;
import ir.obrilin.Utils.AsyncTaskPost;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.ErrorReport;
import ir.obrilin.Utils.FuncUtils;

import org.json.JSONObject;

public class ForgotPinActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_pin);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // set toolbar
        setToolbarTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Wiring sits in a try, so a missing layResendPIN view only prints a stack trace instead
        // of ending onCreate.
        try{

            findViewById(R.id.layResendPIN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        ErrorReport report = new ErrorReport(ForgotPinActivity.this);
                        // Each field goes through checkText with its input view, its wrapping
                        // layout, true and an error message. Both calls run before checkError
                        // decides, and the request is sent only when checkError returns true.
                        String Account_No = report.checkText(findViewById(R.id.etAccountNumber),findViewById(R.id.tilAccountNumber),true,getString(R.string.err_account_number));
                        String Email = report.checkText(findViewById(R.id.etEmail),findViewById(R.id.tilEmail),true,getString(R.string.err_email_mobile));
                        if(report.checkError()){
                            // The dialog opened here is closed in both listener callbacks below,
                            // whichever way the post ends.
                            showProgressDialog();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username",Account_No);
                            jsonObject.put("email",Email);

                            // The JSON body is passed to the constructor as a string, together
                            // with DataUtils.CALL_TYPE_AUTH and 0. The endpoint path comes later,
                            // through execute.
                            AsyncTaskPost asyncTaskPost = new AsyncTaskPost(ForgotPinActivity.this, jsonObject.toString(), new AsyncTaskPost.PostDataDownloadListener() {
                                @Override
                                public void dataDownloadedSuccessfully(String data) {
                                    dismissProgressDialog();
                                    try{
                                        JSONObject jsonObject = new JSONObject(data);
                                        // getString throws when "response" is missing, and the
                                        // catch tells the user the reply could not be read; the
                                        // progress dialog is already closed by then.
                                        String response = jsonObject.getString("response");
                                        FuncUtils.showNotifyDialog(ForgotPinActivity.this,response,null);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                        FuncUtils.showNotifyDialog(ForgotPinActivity.this,getString(R.string.parse_failed),null);
                                    }
                                }

                                @Override
                                public void dataDownloadFailed() {
                                    // A failed post only closes the progress dialog. No message is
                                    // shown from here.
                                    dismissProgressDialog();
                                }
                            }, DataUtils.CALL_TYPE_AUTH,0);
                            asyncTaskPost.execute("/ResetPin");
                        }

                    }catch(Exception e){
                        // Exceptions from the field checks or from building the JSON body are
                        // printed, and no request is sent.
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(getString(R.string.ForgotPinTitle));
    }

    /**
     * Both the system back key and the toolbar arrow end here, finishing through BaseActivity with
     * false.
     */
    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }


}
