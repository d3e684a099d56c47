/*
 * Shows the home screen. On creation it binds its views, hands itself to a HomePresenterImpl and
 * asks it for home content, and the presenter answers through loadHomeContent. That method fills
 * the account, service, waste and date fields from a HomeScreenPOJO. It then rebuilds two dynamic
 * sections, collection reminder labels and link buttons, from lists held by the hosting
 * HomeActivity's dataUtils. Which of two payload layouts is visible depends on whether either
 * section ended up with any child.
 */
package ir.obrilin.Home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.obrilin.BaseFragment;
import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Home.presenter.HomePresenterImpl;
import ir.obrilin.Home.view.HomeView;
import ir.obrilin.Model.CollectionReminderPOJO;
import ir.obrilin.Model.HomeButtonPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.R;
import ir.obrilin.ViewServiceContract.ViewServiceContractActivity;
import ir.obrilin.ViewServiceContract.WebActivity;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements HomeView {

    TextView txtAccountNumber;
    TextView txtAccountNumber_2;
    TextView txtNextCollection;
    TextView txtLastLiftService;
    TextView txtServiceType;
    TextView txtCompostWaste;
    TextView txtHouseholdWaste;
    TextView txtRecyclingWaste;
    TextView txtLatestNews;
    TextView txtListServiceFrom;
    View layLatestNews;
    View layServiceType;
    View layPayloadVersion1;
    View layPayloadVersion2;
    LinearLayout layCollectionReminders;
    LinearLayout layHomeButtons;

    HomePresenterImpl presenter;

    private View rootView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Views are bound before the presenter is created and asked for content, so a call back
        // into loadHomeContent finds its fields set, whether that call comes at once or later.
        initViews();
        presenter = new HomePresenterImpl();
        presenter.init(this);

        presenter.getHomeContent(getActivity());

        return rootView;
    }

    private void initViews() {

        txtAccountNumber = rootView.findViewById(R.id.txtAccountNumber_1);
        txtAccountNumber_2 = rootView.findViewById(R.id.txtAccountNumber_2);
        txtNextCollection = rootView.findViewById(R.id.txtNextCollection_1);
        txtLastLiftService = rootView.findViewById(R.id.txtLastLiftService_1);
        txtServiceType = rootView.findViewById(R.id.txtServiceType_1);
        txtCompostWaste = rootView.findViewById(R.id.txtCompostWaste);
        txtHouseholdWaste = rootView.findViewById(R.id.txtHouseholdWaste);
        txtRecyclingWaste = rootView.findViewById(R.id.txtRecyclingWaste);
        txtLatestNews = rootView.findViewById(R.id.txtLatestNews);
        txtListServiceFrom = rootView.findViewById(R.id.txtListServiceFrom);
        layLatestNews = rootView.findViewById(R.id.layLatestNews);
        layServiceType = rootView.findViewById(R.id.layServiceType_1);
        layPayloadVersion1 = rootView.findViewById(R.id.layPayloadVersion1);
        layPayloadVersion2 = rootView.findViewById(R.id.layPayloadVersion2);
        layCollectionReminders = rootView.findViewById(R.id.layCollectionReminders);
        layHomeButtons = rootView.findViewById(R.id.layHomeButtons);


        // If starting the activity throws, for example when getActivity() is null after detaching,
        // the stack trace is printed and the tap does nothing.
        rootView.findViewById(R.id.layViewService_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(getActivity(), ViewServiceContractActivity.class);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadHomeContent(HomeScreenPOJO homeScreenPOJO) {
        // The whole method runs in one try block, so an exception at any step, such as a null
        // compost, household or recycling object, stops the remaining updates and leaves later
        // views as they were.
        try {
            txtAccountNumber.setText(homeScreenPOJO.getAccount_Number());
            txtAccountNumber_2.setText(homeScreenPOJO.getAccount_Number());

            // TextUtils.isEmpty treats null and "" alike, so a missing service type hides the
            // whole service-type row instead of showing an empty label.
            if (!TextUtils.isEmpty(homeScreenPOJO.getService_Type())) {
                txtServiceType.setText(homeScreenPOJO.getService_Type());
                layServiceType.setVisibility(View.VISIBLE);
            } else {
                layServiceType.setVisibility(View.GONE);
            }

            // Each waste line is the label, the weight in brackets, then the lift count; a weight
            // of 12 with 3 lifts appends " (12) - Lifts (3)" to the Compost string.
            txtCompostWaste.setText(getString(R.string.Compost) + " (" + homeScreenPOJO.getCompost().getWeight() + ") - Lifts (" + homeScreenPOJO.getCompost().getLiftQty() + ")");
            txtHouseholdWaste.setText(getString(R.string.Household_Waste) + " (" + homeScreenPOJO.getHousehold().getWeight() + ") - Lifts (" + homeScreenPOJO.getHousehold().getLiftQty() + ")");
            txtRecyclingWaste.setText(getString(R.string.Recycling_Bin) + " (" + homeScreenPOJO.getRecycling().getWeight() + ") - Lifts (" + homeScreenPOJO.getRecycling().getLiftQty() + ")");
            txtLatestNews.setText(homeScreenPOJO.getLastest_News());
            txtListServiceFrom.setText(getString(R.string.Lift_Service_from) + " " + getDateText(homeScreenPOJO.getStarting_Date()));
            txtNextCollection.setText(getDateText(homeScreenPOJO.getNext_Collection()));
            txtLastLiftService.setText(getDateText(homeScreenPOJO.getLast_Lift_Service()));

            // The news row uses the same test as getDateText: null, blank or any case of "null"
            // hides it, although its text was already set above.
            if (homeScreenPOJO.getLastest_News() != null && homeScreenPOJO.getLastest_News().trim().length() > 0 && !homeScreenPOJO.getLastest_News().toLowerCase().equals("null"))
                layLatestNews.setVisibility(View.VISIBLE);
            else
                layLatestNews.setVisibility(View.GONE);

            // Dynamical Payload Sections.
            ArrayList<CollectionReminderPOJO> collectionReminders = ((HomeActivity) getActivity()).dataUtils.getCollectionReminders();
            // The cast requires this fragment to sit in a HomeActivity; any other host throws
            // inside the try, and the dynamic sections are not built.
            ArrayList<HomeButtonPOJO> homeButtons = ((HomeActivity) getActivity()).dataUtils.getHomeButtons();

            // Clearing first makes each call rebuild both sections rather than add to what an
            // earlier call left.
            layHomeButtons.removeAllViews();
            layCollectionReminders.removeAllViews();


            // Each reminder row is inflated with attachToRoot false and is added only if it has
            // text, so an entry with empty text is dropped and never counts as a child.
            for (CollectionReminderPOJO collectionReminderPOJO : collectionReminders) {
                View rootViewTV = LayoutInflater.from(getContext()).inflate(R.layout.view_tv, layCollectionReminders, false);
                TextView tvLabelName = rootViewTV.findViewById(R.id.tvLabelName);

                if (!TextUtils.isEmpty(collectionReminderPOJO.getText())) {

                    tvLabelName.setText(collectionReminderPOJO.getText().trim());

                    if (!TextUtils.isEmpty(collectionReminderPOJO.getTextAlign())) {

                        // Alignment letters are compared upper-cased: "c" gives CENTER, "r" gives
                        // RIGHT and any other letter gives LEFT; an empty alignment leaves the
                        // gravity from the row layout untouched.
                        if (collectionReminderPOJO.getTextAlign().toUpperCase().equals("L"))
                            tvLabelName.setGravity(Gravity.LEFT);
                        else if (collectionReminderPOJO.getTextAlign().toUpperCase().equals("R"))
                            tvLabelName.setGravity(Gravity.RIGHT);
                        else if (collectionReminderPOJO.getTextAlign().toUpperCase().equals("C"))
                            tvLabelName.setGravity(Gravity.CENTER);
                        else
                            tvLabelName.setGravity(Gravity.LEFT);
                    }

                    // Add the new view
                    layCollectionReminders.addView(rootViewTV);
                }
            }


            // Buttons follow the same pattern: one without a label is not added, whatever its URL.
            for (HomeButtonPOJO homeButtonPOJO : homeButtons) {

                View rootViewButton = LayoutInflater.from(getContext()).inflate(R.layout.view_btn, layHomeButtons, false);
                Button btnHomeAction = rootViewButton.findViewById(R.id.btnHomeAction);

                if (!TextUtils.isEmpty(homeButtonPOJO.getLabelName())) {
                    btnHomeAction.setText(homeButtonPOJO.getLabelName().trim());

                    // The tag is never null, so getTag().toString() in the click handler works; an
                    // empty tag makes the tap a no-op.
                    if (!TextUtils.isEmpty(homeButtonPOJO.getURL()))
                        btnHomeAction.setTag(homeButtonPOJO.getURL());
                    else
                        btnHomeAction.setTag("");

                    btnHomeAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = v.getTag().toString();

                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(getActivity(), WebActivity.class);
                                    intent.putExtra("url", url);
                                    // The page title is the tapped button's own trimmed label,
                                    // read from the view rather than from the POJO.
                                    intent.putExtra("title", ((Button) v).getText().toString().trim());
                                    getActivity().startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // Add the new view
                    layHomeButtons.addView(rootViewButton);
                }
            }

            // Decide which payload version should be shown
            if (layCollectionReminders.getChildCount() == 0 && layHomeButtons.getChildCount() == 0) {
                // Version 1 shows only when both sections are empty after filtering; three
                // reminders with blank text and no buttons still give version 1, while one
                // labelled button switches to version 2.
                layPayloadVersion1.setVisibility(View.VISIBLE);
                layPayloadVersion2.setVisibility(View.GONE);
            } else {
                layPayloadVersion2.setVisibility(View.VISIBLE);
                layPayloadVersion1.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the date unchanged and untrimmed when it is non-null, not blank and not any case of
     * "null"; for "   " or "NULL" it returns "NA".
     */
    private String getDateText(String date) {
        try {
            if (date != null && date.trim().length() > 0 && !date.toLowerCase().equals("null"))
                return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NA";
    }
}
