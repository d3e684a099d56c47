/*
 * Holds one account record read from a JSON object whose keys contain spaces, such as "Address Ln
 * 1", and writes it back as a JSON string under the same keys. fromJSONObject fills the fields of
 * the instance it is called on and returns that instance, so a caller writes new
 * AccountPOJO().fromJSONObject(jo) and checks the result for null. toJsonString reads the same
 * fields, so the key names in the two methods must stay identical.
 */
package ir.obrilin.Model;

import org.json.JSONObject;

public class AccountPOJO {

    private int id;
    private String Name;
    private String Address_Ln_1;
    private String Address_Ln_2;
    private String Address_Ln_3;
    private String Address_Ln_4;
    private String Phone;
    private String Mobile;
    private String Email;
    private String Service_Name;
    private String Service_Period;
    private String Service_Type;
    private String Service_Renewal_Date;

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getAddress_Ln_1() {
        return Address_Ln_1;
    }

    public String getAddress_Ln_2() {
        return Address_Ln_2;
    }

    public String getAddress_Ln_3() {
        return Address_Ln_3;
    }

    public String getAddress_Ln_4() {
        return Address_Ln_4;
    }

    public String getPhone() {
        return Phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getEmail() {
        return Email;
    }

    public String getService_Name() {
        return Service_Name;
    }

    public String getService_Period() {
        return Service_Period;
    }

    public String getService_Type() {
        return Service_Type;
    }

    public String getService_Renewal_Date() {
        return Service_Renewal_Date;
    }

    /**
     * Each key is read with a throwing getter. A missing or mistyped key, for example a
     * non-numeric "id", jumps to the catch and the method returns null. Fields read before the
     * failing key keep their new values on this instance.
     */
    public AccountPOJO fromJSONObject(JSONObject jo) {
        AccountPOJO pojo = null;

        try {
            id = jo.getInt("id");
            Name = jo.getString("Name");
            Address_Ln_1 = jo.getString("Address Ln 1");
            Address_Ln_2 = jo.getString("Address Ln 2");
            Address_Ln_3 = jo.getString("Address Ln 3");
            Address_Ln_4 = jo.getString("Address Ln 4");
            Phone = jo.getString("Phone");
            Mobile = jo.getString("Mobile");
            Email = jo.getString("Email");
            Service_Name = jo.getString("Service Name");
            Service_Period = jo.getString("Service Period");
            Service_Type = jo.getString("Service Type");
            Service_Renewal_Date = jo.getString("Service Renewal Date");
            // This line is reached only when every key has parsed, which makes the non-null return
            // the success signal.
            pojo = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }


    /**
     * Builds a fresh JSONObject from the current fields. With org.json, putting a null String
     * removes the key, so an unset field is missing from the result. The method returns null only
     * if building the object throws.
     */
    public String toJsonString() {
        try {
            JSONObject jsAlert = new JSONObject();

            jsAlert.put("id", id);
            jsAlert.put("Name", Name);
            jsAlert.put("Address Ln 1", Address_Ln_1);
            jsAlert.put("Address Ln 2", Address_Ln_2);
            jsAlert.put("Address Ln 3", Address_Ln_3);
            jsAlert.put("Address Ln 4", Address_Ln_4);
            jsAlert.put("Phone", Phone);
            jsAlert.put("Mobile", Mobile);
            jsAlert.put("Email", Email);
            jsAlert.put("Service Name", Service_Name);
            jsAlert.put("Service Period", Service_Period);
            jsAlert.put("Service Type", Service_Type);
            jsAlert.put("Service Renewal Date", Service_Renewal_Date);

            return jsAlert.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
