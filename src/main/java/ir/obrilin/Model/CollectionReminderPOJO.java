/*
 * Carries a reminder's text and its alignment, read from and written to JSON under the keys "text"
 * and "text align".
 */
package ir.obrilin.Model;

import org.json.JSONObject;

public class CollectionReminderPOJO {
    private String text;
    private String textAlign;

    public String getText() {
        return text;
    }

    public String getTextAlign() {
        return textAlign;
    }

    /**
     * Returns nothing, so a failed parse shows only as a printed stack trace. text may be set
     * while textAlign keeps its old value.
     */
    public void fromJSONObject(JSONObject jo) {
        try {
            text = jo.getString("text");
            textAlign = jo.getString("text align");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String toJsonString() {
        try {
            JSONObject jsAlert = new JSONObject();

            jsAlert.put("text", text);
            jsAlert.put("text align", textAlign);

            return jsAlert.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
