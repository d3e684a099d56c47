/*
 * Locks the screen to portrait, then requests each missing permission from a fixed list one at a
 * time, resuming from the permission result callback. When none are missing, it opens the payload
 * download activity for a result. RESULT_OK opens the home activity; any other result wipes the
 * local database and shared preferences and opens the login activity. currentIndex carries the
 * walk's position from one request to the next.
 */
package ir.obrilin.Splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import ir.obrilin.BaseActivity;
import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Login.LoginActivity;
import ir.obrilin.Payload.PayloadDownloadActivity;
import ir.obrilin.R;
import ir.obrilin.Splash.view.SplashView;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.data.DbManager;

public class SplashActivity extends BaseActivity implements SplashView {

    Context context = this;
    DataUtils dataUtils;
    DbManager dbManager;
    /**
     * Index of the next entry in permissions to check. It only grows, so each entry is checked at
     * most once for each activity instance.
     */
    int currentIndex = 0;
    String[] permissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED};

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        dataUtils = DataUtils.getInstance(this);
        dbManager = new DbManager(this);
        checkPermissions();
    }

    /**
     * check the permissions
     */
    private void checkPermissions() {
        try {
            for (int i = currentIndex; i < permissions.length; i++) {
                // The index advances before the check, so the next call resumes after the
                // permission just requested instead of asking for it again. For example, if the
                // first two permissions are granted and the third is missing, the index stops at 3
                // and the grant callback starts from there.
                currentIndex++;
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permissions[i]);
                    return;
                }
            }
            startProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request the permission
     *
     * @param permission permission
     */
    private void requestPermission(String permission) {
        ActivityCompat.requestPermissions(this,
                new String[]{permission},
                101);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 101 is the request code that requestPermission uses. Only a grant of the single
        // requested permission continues the walk.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }
        }
    }

    /**
     * start the progress
     */
    private void startProgress() {
        Intent intent = new Intent(this, PayloadDownloadActivity.class);
        intent.putExtra("load_type", false);
        intent.putExtra("should_show_dialog", false);
        startActivityForResult(intent, DataUtils.INTENT_DOWNLOAD_PAYLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // DataUtils.INTENT_DOWNLOAD_PAYLOAD matches the request code in startProgress, so this
        // branch handles the payload download result.
        if (requestCode == DataUtils.INTENT_DOWNLOAD_PAYLOAD) {
            if (resultCode == RESULT_OK) {
                gotoLandingPage();
            } else {
                gotoLoginPage();
            }
        }
    }

    /**
     * go to the login page
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public void gotoLoginPage() {

        DbManager dbManager = new DbManager(SplashActivity.this);
        dbManager.wipeOffData(SplashActivity.this);

        // clear the shared preferences and reset the login token and the payload download time
        DataUtils dataUtils = DataUtils.getInstance(this);
        // clear() removes every stored key, and the two puts after it then store an empty login
        // token and a zero download time explicitly. Each commit writes synchronously, so these
        // values are saved before the login activity starts.
        dataUtils.getSharedPreferences().edit().clear().commit();
        dataUtils.getSharedPreferences().edit().putString("loginTokenJSONObject", "").commit();
        dataUtils.getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0).commit();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // finish() takes the splash off the back stack, so going back from the next screen does
        // not return here.
        finish();
    }

    @Override
    public void gotoLandingPage() {
        Intent intent = new Intent(context, HomeActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }
}
