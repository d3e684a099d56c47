/*
 * Shows one enquiry: when the request was made, its text and, when there is one, the reply, below
 * the user's current balance. onCreate reads the balance from the cached home-screen object in
 * DataUtils and sets up the toolbar with an up arrow that leads to onBackPressed. It then parses
 * the JSON string passed in the launching intent under the key "enquiry" and fills the views.
 * Leaving the screen always goes through BaseActivity.finishMyActivity with false.
 */
package ir.obrilin.Enquiry;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ir.obrilin.BaseActivity;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;

import org.json.JSONObject;

public class EnquiryViewActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enquiry_view);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtCurrentBalance = findViewById(R.id.txtCurrentBalance);
        // The balance line needs getHomeScreenObject to return a non-null object, and it runs
        // outside the try below, so a failure here is not caught.
        HomeScreenPOJO homeScreenPOJO = DataUtils.getInstance(this).getHomeScreenObject();
        txtCurrentBalance.setText(getString(R.string.current_balance)+" "+homeScreenPOJO.getCurrent_Balance());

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



        // A missing or malformed "enquiry" extra, or any other failure below, is only printed.
        // Views not filled by then keep their layout defaults.
        try{

            String enquiryDetails = getIntent().getStringExtra("enquiry");

            EnquiryPOJO pojo = new EnquiryPOJO();
            // The object returned by fromJSONObject is the one read below; the instance created
            // just above only serves to make the call.
            pojo = pojo.fromJSONObject(new JSONObject(enquiryDetails));


            ((TextView)findViewById(R.id.txtReqDate)).setText(FuncUtils.getDayMarkedDateWithTime(FuncUtils.getDateStringFromMS(pojo.getDateMS(),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm"));
            ((TextView)findViewById(R.id.txtRequest)).setText(pojo.getMessage_to_agent());

            // A reply counts only when it has some non-whitespace text. A null or blank reply
            // hides the whole response block.
            if(pojo.getMessage_response() != null && pojo.getMessage_response().trim().length()>0){
                findViewById(R.id.layResponse).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.txtResponseDate)).setText(FuncUtils.getDayMarkedDateWithTime(FuncUtils.getDateStringFromMS(pojo.getDateMS(),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm"));
                String response = pojo.getMessage_response();
                ((TextView)findViewById(R.id.txtResponse)).setText(response);
            }else{
                findViewById(R.id.layResponse).setVisibility(View.GONE);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(getString(R.string.Enquiry));
    }

    /**
     * Both the system back key and the toolbar arrow end here.
     */
    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }




}
