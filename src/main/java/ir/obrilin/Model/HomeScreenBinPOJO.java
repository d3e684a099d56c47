/*
 * Holds one bin's stats entry (name, weight text and lift count), parsed from JSON and serialised
 * back with the same keys; HomeScreenPOJO builds one of these for each bin type.
 */
package ir.obrilin.Model;

import org.json.JSONObject;

public class HomeScreenBinPOJO {

    private String name;
    private String Weight;
    private int LiftQty;

    public int getLiftQty() {
        return LiftQty;
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return Weight;
    }

    /**
     * Returns this on success, or null if any key is missing, so callers get null rather than a
     * partly filled object.
     */
    public HomeScreenBinPOJO fromJSONObject(JSONObject jsonObject) {
        try {
            name = jsonObject.getString("name");
            Weight = jsonObject.getString("Weight");
            LiftQty = jsonObject.getInt("LiftQty");
            return this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Convert this object to json string
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("Weight", Weight);
            jsonObject.put("LiftQty", LiftQty);
            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
