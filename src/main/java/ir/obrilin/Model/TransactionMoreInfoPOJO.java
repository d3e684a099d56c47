package ir.obrilin.Model;

import org.json.JSONObject;

public class TransactionMoreInfoPOJO {
    
    private String Line_1;
    private String Line_2;
    private String Line_3;
    private String Line_4;
    private String Line_5;
    
    public String getLine_1 ()
    {
        return Line_1;
    }
    
    
    public String getLine_2 ()
    {
        return Line_2;
    }
    
   
    public String getLine_3 ()
    {
        return Line_3;
    }
    
    
    public String getLine_4 ()
    {
        return Line_4;
    }
    
    
    public String getLine_5 ()
    {
        return Line_5;
    }
    
    
    /**
     * Returns this when all five keys are present. Otherwise it prints the error and returns null,
     * so callers get null, not a partly filled object.
     */
    public TransactionMoreInfoPOJO fromJSONObject(JSONObject object){
        try {
          
            this.Line_1=object.getString("Line 1");
            this.Line_2=object.getString("Line 2");
            this.Line_3=object.getString("Line 3");
            this.Line_4=object.getString("Line 4");
            this.Line_5=object.getString("Line 5");
            return this;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * A null line is dropped by put, so the JSON lacks that key and reading it back yields null.
     */
    public String toJsonString() {
        try {
            JSONObject object=new JSONObject();
            object.put("Line 1", this.Line_1);
            object.put("Line 2", this.Line_2);
            object.put("Line 3", this.Line_3);
            object.put("Line 4", this.Line_4);
            object.put("Line 5", this.Line_5);
            return object.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
