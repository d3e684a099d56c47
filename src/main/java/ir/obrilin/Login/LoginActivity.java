/*
 * Shows the login form and exchanges a username and PIN for a token. Clicking login validates both
 * fields, then posts them to the token endpoint along with the app version, OS and installation
 * id. On an ok response it stores any returned gateway settings and the raw token response in
 * shared preferences, then starts the payload download screen for a result. Only a RESULT_OK reply
 * opens the home screen and finishes this activity. Fail and account-lock responses show the
 * server's message instead.
 */
package ir.obrilin.Login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ir.obrilin.BaseActivity;
import ir.obrilin.ForgotPin.ForgotPinActivity;
import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Payload.PayloadDownloadActivity;
import ir.obrilin.R;
import ir.obrilin.Utils.AsyncTaskPost;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.ErrorReport;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.Installation;
import ir.obrilin.Utils.widgets.PasswordEditText;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Kept as a field only so it can be installed as the support action bar. The title is set
     * through the action bar afterwards.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitle();
        // Hides both the up arrow and the home icon, so the toolbar shows only the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        final PasswordEditText etPassword = findViewById(R.id.etPin);

        etPassword.togglePasswordIconVisibility();

        try {
            findViewById(R.id.layForogotPin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoForgotPinPage();
                }
            });

            findViewById(R.id.layLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The installed version name is read at click time and sent with the
                        // credentials. The package lookup can throw, which the surrounding catch
                        // handles.
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String versionName = pInfo.versionName;
                        ErrorReport errorReport = new ErrorReport(LoginActivity.this);
                        final String username, password;
                        // checkText returns the field's text and is given the matching input
                        // layout and error message. checkError then decides whether the request is
                        // sent at all.
                        username = errorReport.checkText(findViewById(R.id.etUserName)
                                , findViewById(R.id.tilUserName), true, getString(R.string.err_user_name));
                        password = errorReport.checkText(findViewById(R.id.etPin)
                                , findViewById(R.id.tilPin), true, getString(R.string.err_pin));
                        if (errorReport.checkError()) {
                            // The progress dialog opened here is dismissed in the success
                            // callback, in the failure callback, or in the catch below if building
                            // the request throws.
                            showProgressDialog();
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", username);
                            jsonObject.put("pin", password);
                            jsonObject.put("app version", versionName);
                            jsonObject.put("OS", "Android");
                            jsonObject.put("app uid", Installation.id(LoginActivity.this));
                            AsyncTaskPost asyncTaskPost = new AsyncTaskPost(LoginActivity.this, jsonObject.toString(), new AsyncTaskPost.PostDataDownloadListener() {
                                @Override
                                public void dataDownloadedSuccessfully(String data) {
                                    try {
                                        // Dismissed first, so the dialog closes even when parsing
                                        // the reply throws or the response key is missing.
                                        dismissProgressDialog();
                                        JSONObject jsonData = new JSONObject(data);
                                        if (jsonData.has("response")) {
                                            // The response value is lower-cased before comparing,
                                            // so OK and ok both count. Any value other than ok,
                                            // fail or accountlock is ignored without feedback.
                                            if (jsonData.getString("response").toLowerCase().equals("ok")) {
                                                DataUtils dataUtils = DataUtils.getInstance(LoginActivity.this);

                                                // Each optional gateway key sits in its own try
                                                // block, so a bad or absent value skips only that
                                                // key and the login still proceeds.
                                                try {
                                                    if(jsonData.has("payment_gateway_url"))
                                                        dataUtils.getSharedPreferences().edit().putString("payment_gateway_url", jsonData.getString("payment_gateway_url")).apply();
                                                } catch (Exception ex) {}

                                                try {
                                                    if(jsonData.has("gateway_primary"))
                                                        dataUtils.getSharedPreferences().edit().putString("gateway_primary", jsonData.getString("gateway_primary")).apply();
                                                } catch (Exception ex) {}

                                                try {
                                                    if(jsonData.has("gateway_secondry"))
                                                        dataUtils.getSharedPreferences().edit().putString("gateway_secondry", jsonData.getString("gateway_secondry")).apply();
                                                } catch (Exception ex) {}

                                                // The whole raw response string is stored, not just
                                                // a token field. Unlike apply above, commit writes
                                                // it synchronously before the payload download
                                                // starts.
                                                dataUtils.getSharedPreferences().edit()
                                                        .putString("loginTokenJSONObject", data).commit();

                                                startProgress();
                                            } else if (jsonData.getString("response").toLowerCase().equals("fail")) {
                                                // Fail and account lock are handled identically,
                                                // each showing the server-supplied text_to_user
                                                // message.
                                                FuncUtils.showNotifyDialog(LoginActivity.this, jsonData.getString("text_to_user"), null);
                                            } else if (jsonData.getString("response").toLowerCase().equals("accountlock")) {
                                                FuncUtils.showNotifyDialog(LoginActivity.this, jsonData.getString("text_to_user"), null);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void dataDownloadFailed() {
                                    // A failed request only closes the dialog. The user gets no
                                    // message, and the login listener stays in place for another
                                    // tap.
                                    dismissProgressDialog();
                                }
                            }, DataUtils.CALL_TYPE_AUTH, 0);
                            // The listener and the auth call type are bound when the task is
                            // built; execute supplies only the endpoint path.
                            asyncTaskPost.execute("/GetToken");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dismissProgressDialog();
                    }
                }
            });


        }catch (Exception ex){
            ex.printStackTrace();
            dismissProgressDialog();
        }
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(getString(R.string.LoginTitle));
    }

    private void startProgress() {
        Intent intent = new Intent(this, PayloadDownloadActivity.class);
        intent.putExtra("load_type", false);
        intent.putExtra("should_show_dialog", true);

        startActivityForResult(intent, DataUtils.INTENT_DOWNLOAD_PAYLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode == DataUtils.INTENT_DOWNLOAD_PAYLOAD) {
            if (resultCode == RESULT_OK) {
                gotoLandingPage();
            } else {
                // gotoLoginPage has an empty body, so a download that returns anything but
                // RESULT_OK leaves the user on this login screen.
                gotoLoginPage();
            }
        }
    }

    public void gotoLoginPage() {
    }

    /**
     * Finishing after starting HomeActivity removes the login screen from the back stack.
     */
    public void gotoLandingPage() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the home route, this activity is not finished, so leaving the forgot-PIN screen
     * returns here.
     */
    public void gotoForgotPinPage() {
        Intent intent = new Intent(this, ForgotPinActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }
}
