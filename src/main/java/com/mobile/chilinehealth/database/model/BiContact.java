/*
 * Holds one row of the birecord table as strings and turns it into the JSON object sent for that
 * row, which keeps only a code and the execute time.
 */
package com.mobile.chilinehealth.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BiContact {
    
    //private variables
    private Integer _id;
    private String time_stamp;
    //stores the division number
    private String division; 
    //stores the page variable
    private String visit_page;
    //stores the time the page was running
    private String exe_time;
       
    // Empty constructor
    public BiContact(){
         
    }
                
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
    // getting ID
    public int getID(){
        // _id is a boxed Integer, so calling this before setID, for example on the empty contact
        // BiRecord.getFirstRow returns for an empty table, throws NullPointerException on
        // unboxing.
        return this._id;
    }
     
    // setting time-stamp
    public void setTimeStamp(String time_stamp){
        this.time_stamp = time_stamp;
    }
     
    // getting time_stamp
    public String getTimeStamp( ){
        return this.time_stamp;
    }
    
    public void setDivision(String division){
        this.division = division;
    }
    
    public void setVisitPage(String visit_page){
        this.visit_page = visit_page;
    }
    
    public void setExeTime(String exe_time){
        this.exe_time = exe_time;
    }
    
    @Override
	public String toString() {
		// Null fields print as "null", so an empty contact shows as [null,null,null,null,null].
		return "[" + _id + "," + time_stamp +","+ division +","+ visit_page + "," + exe_time + "]";
	}
    
    public JSONObject getJSONObject(){
    	JSONObject jObj = new JSONObject();
    	try {
	    	// The code is "1" followed by division and page, so division "01" and page "05" give
	    	// "10105"; a null part is appended as the text "null".
	    	jObj.put("code", "1" + division + visit_page);
	    	jObj.put("executetime", exe_time);       
        } catch (JSONException e) {
            // Wrapping in an unchecked exception lets callers skip a try block.
            throw new RuntimeException(e);
        }
    	return jObj;
    }
 
    
}
