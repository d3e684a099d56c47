/*
 * Parses a collection calendar from JSON. It first reads a legend that gives the bin IDs for
 * compost, household and recycling, then turns the item array into EventPOJO entries that receive
 * those three IDs. fromJSONObject fills this instance and returns it, or returns null if any step
 * throws.
 */
package ir.obrilin.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarPOJO {

    private int compostBinID;
    private int householdBinID;
    private int recyclingBinID;
    private EventPOJO[] events;

    public EventPOJO[] getEvents() {
        return events;
    }

    public int getHouseholdBinID() {
        return householdBinID;
    }

    public int getCompostBinID() {
        return compostBinID;
    }

    public int getRecyclingBinID() {
        return recyclingBinID;
    }

    public CalendarPOJO fromJSONObject(JSONObject jo) {
        CalendarPOJO calObj = null;

        try {
            // The legend maps bin names to their category IDs
            JSONArray jLegend = jo.getJSONArray("legend");
            for (int j = 0; j < jLegend.length(); j++) {
                JSONObject legendItem = jLegend.getJSONObject(j);
                // Matching is by case-insensitive substring and the first matching branch wins, so
                // a legend name "Compost and Recycling" sets only compostBinID. A bin with no
                // matching entry stays 0.
                if (legendItem.getString("name").toLowerCase().contains("compost")) {
                    compostBinID = legendItem.getInt("Bin");
                }
                else if (legendItem.getString("name").toLowerCase().contains("household")) {
                    householdBinID = legendItem.getInt("Bin");
                }
                else if (legendItem.getString("name").toLowerCase().contains("recycling")) {
                    recyclingBinID = legendItem.getInt("Bin");
                }
            }

            JSONArray ja = jo.getJSONArray("item");
            events = new EventPOJO[ja.length()];
            for (int j = 0; j < ja.length(); j++) {
                JSONObject eItem = ja.getJSONObject(j);
                // The legend loop must run first because each event is built with the bin IDs. A
                // null event leaves events[j] null, so the array can hold gaps.
                EventPOJO event = new EventPOJO().fromJSONObject(eItem, compostBinID, householdBinID, recyclingBinID);
                if (event != null)
                    events[j] = event;
            }
            calObj = this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calObj;
    }
}
