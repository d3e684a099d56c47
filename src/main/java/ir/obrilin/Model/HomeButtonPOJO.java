/*
 * Holds one home-screen button as a label and a URL, read from JSON and written back under the
 * same two keys.
 */
package ir.obrilin.Model;

import org.json.JSONObject;

public class HomeButtonPOJO {

    private String LabelName;
    private String URL;
    
    public String getLabelName() {
        return LabelName;
    }

    public String getURL() {
        return URL;
    }

    /**
     * Returns nothing. On a missing key it prints the stack trace and may leave LabelName set
     * while URL stays null.
     */
    public void fromJSONObject(JSONObject jsonObject) {
        try {
            LabelName = jsonObject.getString("LabelName");
            URL = jsonObject.getString("URL");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Convert this object to json string
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LabelName", LabelName);
            jsonObject.put("URL", URL);
            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
