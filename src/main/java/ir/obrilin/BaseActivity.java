package ir.obrilin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.obrilin.Utils.DataUtils;

/**
 * Activity base: holds the shared DataUtils and one modal progress dialog per activity.
 */
public class BaseActivity extends AppCompatActivity {

    public DataUtils dataUtils;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataUtils = DataUtils.getInstance(this);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        if (!isFinishing()) progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Closes this screen; with closeApp, the whole task is closed.
     */
    public void finishMyActivity(boolean closeApp) {
        dismissProgressDialog();
        if (closeApp) finishAffinity();
        else finish();
    }
}
