/*
 * Hosts the signed-in main screen: a navigation drawer that swaps one fragment at a time into the
 * frame, a balance line from the cached home-screen data, and a history of visited drawer indexes.
 * A drawer tap sets navCurrentIndex and CURRENT_TAG and records the index in navItemIndexList. It
 * then calls loadHomeFragment, which checks the menu item, sets the title and posts a fragment
 * swap unless a fragment with that tag is already attached. Back walks navItemIndexList in
 * reverse. onResume starts a repeating one-minute polling alarm if none exists and listens for
 * alert updates until onPause; logout wipes stored data and returns to the splash screen.
 */
package ir.obrilin.Home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ir.obrilin.BaseActivity;
import ir.obrilin.Home.fragment.AccountSupportFragment;
import ir.obrilin.Home.fragment.AlertReminderFragment;
import ir.obrilin.Home.fragment.CollectionCalendarFragment;
import ir.obrilin.Home.fragment.HomeFragment;
import ir.obrilin.Home.fragment.LiftHistoryFragment;
import ir.obrilin.Home.fragment.MyAccountFragment;
import ir.obrilin.Home.fragment.PayBillFragment;
import ir.obrilin.Home.fragment.TransactionsFragment;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.R;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.PollingReceiver;
import ir.obrilin.Utils.data.DbManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class HomeActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * HomeActivity.TAG_HOME is a compile-time constant, so this starts as "home" even though it is
     * declared further down. Because the field is static, its value is shared by every instance
     * and outlives a recreated activity within the process. It must be set before each
     * loadHomeFragment call, since both the attached-fragment check and the replace tag read it.
     */
    public static String CURRENT_TAG = HomeActivity.TAG_HOME;

    // toolbar titles respected to selected nav menu item
    private String[] toolbarTitles;

    private boolean shouldLoadHomeFragOnBackPress = true;
    /**
     * This handler is created in onCreate on the main thread, so posted fragment swaps run there,
     * after loadHomeFragment has already asked the drawer to close.
     */
    private Handler mHandler;

    private DrawerLayout drawer;
    private NavigationView navigationView;

    // tags used to attach the fragments
    private static final String TAG_HOME = "home";
    private static final String TAG_MY_ACCOUNT = "my_account";
    private static final String TAG_COLLECTION_CALENDAR = "collection_calendar";
    private static final String TAG_LIFT_HISTORY = "lift_history";
    private static final String TAG_TRANSACTIONS = "transactions";
    private static final String TAG_PAY_A_BILL = "pay_a_bill";
    private static final String TAG_ALERT_REMINDER = "alert_reminder";
    private static final String TAG_ACCOUNT_SUPPORT = "account_support";
    private static final String TAG_LOGOUT = "logout";

    /**
     * The same index is used for the menu item position, toolbarTitles, getHomeFragment and
     * getCurrentTag, so all four must agree for each value 0 to 7.
     */
    public int navCurrentIndex = 0;
    /**
     * Holds the visited indexes, oldest first, with each index at most once, because
     * updateNavigationList only appends an index that is absent. Example: 0,1,3 followed by
     * selecting 1 leaves 0,1.
     */
    public ArrayList<Integer> navItemIndexList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mHandler = new Handler();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // initializing navigation menu
        toolbarTitles = getResources().getStringArray(R.array.nav_item_toolbar_titles);

        // This call needs drawer, navigationView and the toolbar action bar, so it must come after
        // they are set above.
        setUpNavigationView();

        TextView txtCurrentBalance = findViewById(R.id.txtCurrentBalance);
        HomeScreenPOJO homeScreenPOJO = dataUtils.getHomeScreenObject();
        // The cached home-screen object must be non-null here, as it is read without a check.
        txtCurrentBalance.setText(getString(R.string.current_balance)+" "+homeScreenPOJO.getCurrent_Balance());

        // Only a fresh start seeds the history with Home. After recreation the list stays empty
        // and the fragment manager's restored fragment is left in place, kept in its field.
        if (savedInstanceState == null) {
            navCurrentIndex = 0;
            navItemIndexList.add(navCurrentIndex);
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        } else {
            // findFragmentByTag gives null when that tab was not among the restored fragments, and
            // the null checks in onResume and the receiver allow for that.
            transactionsFragment = (TransactionsFragment) getSupportFragmentManager().findFragmentByTag(TAG_TRANSACTIONS);
            alertReminderFragment = (AlertReminderFragment) getSupportFragmentManager().findFragmentByTag(TAG_ALERT_REMINDER);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(transactionsFragment != null){
            transactionsFragment.isDialogShown = false;
        }

        try {
            Intent alarmIntent = new Intent(this, PollingReceiver.class);
            // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent
            // exists. The alarm is therefore scheduled only when none is pending for this intent
            // and request code 0, not on every resume.
            boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                    alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);

            if (!alarmUp) {
                PendingIntent pendingIntentPolling = PendingIntent.getBroadcast(this, 0,
                        alarmIntent, 0);

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Repeats every 1000 * 60 = 60,000 ms on the elapsed-realtime clock, waking the
                // device and firing first right away. From API 19 on, repeating alarms are
                // inexact, so the interval is approximate.
                alarmManager.setRepeating(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(),
                        1000 * 60,
                        pendingIntentPolling
                );
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            IntentFilter filter = new IntentFilter();
            filter.addAction(DataUtils.Action_UpdateAlertAndReminderUI);
            // Registered here and unregistered in onPause, so alert updates reach the screen only
            // while it is in front. The try in onPause absorbs the exception unregisterReceiver
            // throws for a receiver that was never registered.
            registerReceiver(receiver, filter);
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            if(alertReminderFragment != null){
                // Refreshes once on resume, because broadcasts sent while the screen was paused
                // were not received.
                alertReminderFragment.setUpViews(false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        try {
            unregisterReceiver(receiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any broadcast matching the filter built in onResume refreshes the alert fragment with
     * setUpViews(false), if that fragment exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(alertReminderFragment != null){
                    alertReminderFragment.setUpViews(false);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private boolean isPollingRequired(Context context,int interval){
        try{
            JSONArray jsonArrayMain = DataUtils.getInstance(context).getConfigObject().getPolling();
            for(int i=0;i<jsonArrayMain.length();i++){
                if(jsonArrayMain.getJSONObject(i).getInt("Time") == interval){
                    return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * Loads respective fragment
     */
    private void loadHomeFragment() {
        // selecting appropriate nav menu item
        selectNavMenu();

        // set toolbar title
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        // The swap runs later on the main loop, after closeDrawers and invalidateOptionsMenu
        // below. getHomeFragment reads navCurrentIndex at that later moment, not at the time of
        // posting.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getHomeFragment();
                changeFragment(fragment);
            }
        };

        if (mPendingRunnable != null) {
            mHandler.post(mPendingRunnable);
        }

        drawer.closeDrawers();

        invalidateOptionsMenu();
    }

    /**
     * Replaces whatever is in the frame, tagging the new fragment with the current CURRENT_TAG.
     * The tag must already be set for loadHomeFragment's lookup to match. commitAllowingStateLoss
     * lets the commit proceed even after state has been saved, at the cost that the change may not
     * survive a restore.
     */
    public void changeFragment(Fragment fragment) {
        FragmentTransaction xt = getSupportFragmentManager().beginTransaction();
        xt.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        xt.replace(R.id.frame, fragment, CURRENT_TAG);
        xt.commitAllowingStateLoss();
    }

    TransactionsFragment transactionsFragment;
    /**
     * Both stay null until their tab is first created or restored, which is why every use checks
     * for null.
     */
    AlertReminderFragment alertReminderFragment;

    /**
     * Case numbers must match getCurrentTag and the menu order. Cases 4 and 7 also keep the
     * instance for onResume and the receiver, as onCreate does for a restored one.
     */
    private Fragment getHomeFragment() {
        // Any index outside 0 to 7 falls back to a new HomeFragment.
        switch (navCurrentIndex) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return MyAccountFragment.newInstance();
            case 2:
                return CollectionCalendarFragment.newInstance();
            case 3:
                return LiftHistoryFragment.newInstance();
            case 4:
                transactionsFragment = TransactionsFragment.newInstance();
                return transactionsFragment;
            case 5:
                return PayBillFragment.newInstance();
            case 6:
                return AccountSupportFragment.newInstance();
            case 7:
                alertReminderFragment = AlertReminderFragment.newInstance();
                return alertReminderFragment;
            default:
                return HomeFragment.newInstance();
        }
    }

    private void setToolbarTitle() {
        // toolbarTitles needs an entry for every index reached here, or this throws
        // ArrayIndexOutOfBoundsException.
        getSupportActionBar().setTitle(toolbarTitles[navCurrentIndex]);
    }

    private void selectNavMenu() {
        // getItem works by position, not by id, so the menu's item order must match the indexes
        // set in onNavigationItemSelected.
        navigationView.getMenu().getItem(navCurrentIndex).setChecked(true);
    }

    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each case sets the index, records it in the history and then sets the tag, all
                // before loadHomeFragment runs below.
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        navCurrentIndex = 0;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_HOME;
                        break;
                    case R.id.nav_my_account:
                        navCurrentIndex = 1;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_MY_ACCOUNT;
                        break;
                    case R.id.nav_collection_calendar:
                        navCurrentIndex = 2;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_COLLECTION_CALENDAR;
                        break;
                    case R.id.nav_lift_history:
                        navCurrentIndex = 3;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_LIFT_HISTORY;
                        break;
                    case R.id.nav_transactions:
                        navCurrentIndex = 4;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_TRANSACTIONS;
                        break;
                    case R.id.nav_pay_a_bill:
                        navCurrentIndex = 5;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_PAY_A_BILL;
                        break;
                    case R.id.nav_account_support:
                        navCurrentIndex = 6;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_ACCOUNT_SUPPORT;
                        break;
                    case R.id.nav_alert_reminder:
                        navCurrentIndex = 7;
                        updateNavigationList(navCurrentIndex);
                        CURRENT_TAG = TAG_ALERT_REMINDER;
                        break;
                    case R.id.nav_logout:
                        // Logout returns false before any loading code runs, so the item is not
                        // shown as selected and the current fragment stays. Stored data is cleared
                        // only when Yes is chosen.
                        drawer.closeDrawers();
                        FuncUtils.showYesOrNoDialog(HomeActivity.this, getString(R.string.logout_popup_title), getString(R.string.logout_message), new FuncUtils.YesOrNoCommunicator() {
                            @Override
                            public void onYesClicked() {

                                DataUtils dataUtils = DataUtils.getInstance(HomeActivity.this);
                                // Wipes the database through DbManager and clears every
                                // preference. It then writes the listed keys back as empty strings
                                // and sets lastPayloadDownloadedAt to 0.
                                new DbManager(HomeActivity.this).wipeOffData(HomeActivity.this);
                                dataUtils.getSharedPreferences().edit().clear().apply();
                                dataUtils.getSharedPreferences().edit().putString("loginTokenJSONObject", "").apply();
                                dataUtils.getSharedPreferences().edit().putString("homeButtonsJSONObject", "").apply();
                                dataUtils.getSharedPreferences().edit().putString("collectionRemindersJSONObject", "").apply();
                                dataUtils.getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0).apply();

                                // The splash screen starts and this activity finishes, so back
                                // does not return to it.
                                Intent intent = new Intent(HomeActivity.this, SplashActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onNoClicked() {

                            }
                        });
                        return false;
                    default:
                        // An unknown id falls back to index 0, but CURRENT_TAG keeps its previous
                        // value.
                        navCurrentIndex = 0;
                        updateNavigationList(navCurrentIndex);
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                // Runs with the index and tag set by the case above. If a fragment with that tag
                // is already attached, the drawer just closes.
                loadHomeFragment();

                return true;
            }
        });


        // Links the toolbar's hamburger icon to the drawer. Both overrides only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank

                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    private void updateNavigationList(int index) {
        // contains and indexOf box index to an Integer and compare by value. remove(i) takes a
        // primitive int, so it removes by position. Example: history 0,2,5,3 and index 5 gives
        // existingIndex 2, and the loop removes position 3, leaving 0,2,5. Index 4 instead gives
        // 0,2,5,3,4. Counting down from the end keeps the lower positions valid while removing.
        try {
            // drop every entry after an existing index, otherwise append it
            if (navItemIndexList.contains(index)) {
                int existingIndex = navItemIndexList.indexOf(index);
                for (int i = navItemIndexList.size() - 1; i > existingIndex; i--) {
                    navItemIndexList.remove(i);
                }
            } else {
                navItemIndexList.add(index);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }else{
            try{
                // A single entry means the user is at the start of the history, so the activity
                // finishes.
                if(navItemIndexList.size() == 1){
                    finishMyActivity(true);
                }else{
                    // Drops the top entry and shows the one under it again. Example: 0,3,5 becomes
                    // 0,3, so index 3 and its tag are loaded.
                    navItemIndexList.remove(navItemIndexList.size()-1);
                    if(navItemIndexList.size()>0){
                        navCurrentIndex = navItemIndexList.get(navItemIndexList.size()-1);
                        // The tag is derived from the index because the history stores only
                        // indexes.
                        CURRENT_TAG = getCurrentTag(navCurrentIndex);
                        loadHomeFragment();
                    }else{
                        finishMyActivity(true);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // An empty history, as after recreation, makes remove(-1) throw, and this catch
                // then finishes the activity.
                finishMyActivity(true);
            }
        }
    }

    /**
     * Maps an index back to the tag that onNavigationItemSelected sets for it. Values outside 0 to
     * 7 give the Home tag.
     */
    private String getCurrentTag(int pos) {
        switch (pos) {
            case 0:
                return TAG_HOME;
            case 1:
                return TAG_MY_ACCOUNT;
            case 2:
                return TAG_COLLECTION_CALENDAR;
            case 3:
                return TAG_LIFT_HISTORY;
            case 4:
                return TAG_TRANSACTIONS;
            case 5:
                return TAG_PAY_A_BILL;
            case 6:
                return TAG_ACCOUNT_SUPPORT;
            case 7:
                return TAG_ALERT_REMINDER;
            default:
                return TAG_HOME;
        }
    }


}
