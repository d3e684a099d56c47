/*
 * Holds configuration values read from a JSON object: a cache lifespan, a polling array kept as a
 * raw JSONArray, and four gateway URL strings. toJsonString writes them back under the same keys.
 */
package ir.obrilin.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigPOJO {
    private long cachelivespan;
    private JSONArray polling;
    private String gateway_primary;
    private String gateway_secondry;
    private String payment_gateway_url;
    private String transaction_gateway_url;

    public long getCachelivespan() {
        return cachelivespan;
    }

    public JSONArray getPolling() {
        return polling;
    }

    public String getGateway_primary() {
        return gateway_primary;
    }

    public String getGateway_secondry() {
        return gateway_secondry;
    }

    public String getPayment_gateway_url() {
        return payment_gateway_url;
    }

    public String getTransaction_gateway_url() {
        return transaction_gateway_url;
    }

    /**
     * Returns this even when a key is missing, so the caller cannot detect a failure from the
     * result. Fields after the failing key keep their previous values, which are 0 or null on a
     * new instance.
     */
    public ConfigPOJO fromJSONObject(JSONObject jo) {
        try {
            cachelivespan = jo.getLong("cachelivespan");
            polling = jo.getJSONArray("polling");
            gateway_primary = jo.getString("gateway_primary");
            gateway_secondry = jo.getString("gateway_secondry");
            payment_gateway_url = jo.getString("payment_gateway_url");
            transaction_gateway_url = jo.getString("transaction_gateway_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    public String toJsonString() {
        try {
            JSONObject jsAlert = new JSONObject();

            jsAlert.put("cachelivespan", cachelivespan);
            // The array is nested as a JSON array rather than a string, so the output can be read
            // back with getJSONArray.
            jsAlert.put("polling", polling);
            jsAlert.put("gateway_primary", gateway_primary);
            jsAlert.put("gateway_secondry", gateway_secondry);
            jsAlert.put("payment_gateway_url", payment_gateway_url);
            jsAlert.put("transaction_gateway_url", transaction_gateway_url);

            return jsAlert.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
