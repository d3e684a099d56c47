/*
 * Parses the home screen's account summary JSON into strings plus three per-bin HomeScreenBinPOJO
 * stats, and rebuilds JSON of the same shape. fromJSONObject reads six top-level strings. It then
 * descends into the first element of "Lift Service Info" to get the starting date and that
 * element's "Stats" array. toJsonString writes these values back with the same nesting.
 */
package ir.obrilin.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeScreenPOJO {

    private String Current_Balance;
    private String Account_Number;
    private String Next_Collection;
    private String Last_Lift_Service;
    private String Service_Type;
    private String Lastest_News;
    private String Starting_Date;

    public String getCurrent_Balance() {
        return Current_Balance;
    }

    public String getAccount_Number() {
        return Account_Number;
    }

    public String getNext_Collection() {
        return Next_Collection;
    }

    public String getLast_Lift_Service() {
        return Last_Lift_Service;
    }

    public String getService_Type() {
        return Service_Type;
    }

    public String getLastest_News() {
        return Lastest_News;
    }

    public String getStarting_Date() {
        return Starting_Date;
    }

    public HomeScreenBinPOJO getCompost() {
        return compost;
    }

    public HomeScreenBinPOJO getHousehold() {
        return household;
    }

    public HomeScreenBinPOJO getRecycling() {
        return recycling;
    }

    /**
     * Each of these may stay null when no Stats entry's name matches its category.
     */
    private HomeScreenBinPOJO compost;
    private HomeScreenBinPOJO household;
    private HomeScreenBinPOJO recycling;

    public HomeScreenPOJO fromJSONObject(JSONObject jsonObject) {
        try {
            Current_Balance = jsonObject.getString("Current Balance");
            Account_Number = jsonObject.getString("Account Number");
            Next_Collection = jsonObject.getString("Next Collection");
            Last_Lift_Service = jsonObject.getString("Last Lift Service");
            Service_Type = jsonObject.getString("Service Type");
            Lastest_News = jsonObject.getString("Lastest News");
            // Only the first element of "Lift Service Info" is read, and any further elements are
            // ignored. The jsonObject parameter is then reused to point at that element.
            JSONArray jsonArray = jsonObject.getJSONArray("Lift Service Info");
            jsonObject = jsonArray.getJSONObject(0);
            Starting_Date = jsonObject.getString("Starting Date");
            jsonArray = jsonObject.getJSONArray("Stats");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // Categories are found by case-insensitive substring, tested compost, then
                // household, then recycling. A name holding none of these is skipped, and a later
                // entry of the same category replaces an earlier one.
                if(jo.getString("name").toLowerCase().contains("compost")){
                    compost = new HomeScreenBinPOJO().fromJSONObject(jo);
                }else if(jo.getString("name").toLowerCase().contains("household")){
                    household = new HomeScreenBinPOJO().fromJSONObject(jo);
                }else if(jo.getString("name").toLowerCase().contains("recycling")){
                    recycling = new HomeScreenBinPOJO().fromJSONObject(jo);
                }
            }
            return this;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Lastest_News is the sixth and last top-level string read, so it is non-null only
            // once all six have parsed. A failure inside the lift service part then still returns
            // this with partial bin data, while any earlier failure returns null.
            if(Lastest_News!=null)//If lastest news are there then return the object
                return this;
        }

        return null;
    }

    /**
     * Convert this object to json string
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Current Balance", Current_Balance);
            jsonObject.put("Account Number", Account_Number);
            jsonObject.put("Next Collection", Next_Collection);
            jsonObject.put("Last Lift Service", Last_Lift_Service);
            jsonObject.put("Service Type", Service_Type);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("Starting Date", Starting_Date);
            JSONArray jsonArray1 = new JSONArray();
            // Stats are written in a fixed order: compost, household, recycling. If any of the
            // three is null the call throws, the exception is caught, and the method returns null.
            JSONObject jsonObjectCompost = new JSONObject(compost.toJsonString());
            JSONObject jsonObjectHousehold = new JSONObject(household.toJsonString());
            JSONObject jsonObjectRecycling = new JSONObject(recycling.toJsonString());
            jsonArray1.put(jsonObjectCompost);
            jsonArray1.put(jsonObjectHousehold);
            jsonArray1.put(jsonObjectRecycling);
            jsonObject1.put("Stats", jsonArray1);
            jsonArray.put(jsonObject1);

            jsonObject.put("Lift Service Info",jsonArray);
            jsonObject.put("Lastest News", Lastest_News);

            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
