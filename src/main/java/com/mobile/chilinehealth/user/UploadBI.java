/*
 * Collects locally stored usage-tracking rows and uploads them to the server in one request, then
 * removes them from the local table once the server accepts them. biUploadWork checks network
 * status and calls uploadBiDataToServer. That method first deletes rows older than the lifetime
 * limit, then reads the rest and serializes them under a "bidata" key. It sends them on a worker
 * thread together with user and device fields. After a successful response, the worker posts a
 * message to a main-thread handler, which deletes rows using the static lastestID recorded before
 * sending.
 */
package com.mobile.chilinehealth.user;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiContact;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadBIPost;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadBI {

	/**
	 * Filled from the logged-in user on each upload and replaced by "0" when that is empty, so the
	 * request always carries a uid.
	 */
	public String uid;
    
	/**
	 * Page codes are zero-padded three-digit strings, from "000" up to "083".
	 */
	public static final  String NoPage="000";
	public static final  String MainPage="001";//main page
	public static final  String PersonalInfoPage="002";//person information
	public static final  String SpeedPage="003";
	public static final  String FriendPage="004";//friend page
	public static final  String SportInfoPage="005";
	public static final  String SleepInfoPage="006";//sleep page
	public static final  String TrendPage="007";// trend page
	public static final  String MsgListPage="008";//message list page
	public static final  String AddFriendPage="009";//add friend page
	public static final  String FriendDynamicPage="010";//friend dynamic page
	public static final  String SplashPage="011";//splash screen  page
	public static final  String Page12="012";
	public static final  String Page13="013";
	public static final  String Page14="014";
	public static final  String Page15="015";
	public static final  String Page16="016";
	public static final  String Page17="017";
	public static final  String Page18="018";
	public static final  String Page19="019";
	public static final  String Page20="020";
	public static final  String Page21="021";
	public static final  String Page22="022";
	public static final  String Page23="023";
	public static final  String Page24="024";
	public static final  String Page25="025";
	public static final  String Page26="026";
	public static final  String Page27="027";
	public static final  String Page28="028";
	public static final  String Page29="029";
	public static final  String Page30="030";
	public static final  String Page31="031";
	public static final  String Page32="032";
	public static final  String Page33="033";
	public static final  String Page34="034";
	
	public static final  String Page35="035";
	public static final  String Page36="036";
	public static final  String Page37="037";
	public static final  String Page38="038";
	public static final  String Page39="039";
	public static final  String Page40="040";
	public static final  String Page41="041";
	public static final  String Page42="042";
	
	public static final  String Page43="043";
	public static final  String Page44="044";
	public static final  String Page45="045";
	public static final  String Page46="046";
	public static final  String Page47="047";
	public static final  String Page48="048";
	public static final  String Page49="049";
	public static final  String Page50="050";
	public static final  String Page51="051";
    public static final  String Page52="052";
    public static final  String Page53="053";
    public static final  String Page54="054";
    public static final  String Page55="055";
    public static final  String Page56="056";
    public static final  String Page57="057";
    public static final	 String Page58="058";
    public static final  String Page59="059";
    public static final  String Page60="060";
    public static final  String Page61="061";
    public static final  String Page62="062";
    public static final  String Page63="063";
    public static final  String Page64="064";
    public static final  String Page65="065";
    public static final  String Page66="066";
    public static final  String Page67="067";
    public static final  String Page68="068";
    public static final  String Page69="069";
    public static final  String Page70="070";
    public static final  String Page71="071";
    public static final  String Page72="072";
    public static final  String Page73="073";
    public static final  String Page74="074";
    public static final  String Page75="075";
    public static final  String Page76="076";
    public static final  String Page77="077";
    public static final  String Page78="078";
    public static final  String Page79="079";
    public static final  String Page80="080";
    public static final  String Page81="081";
    public static final  String Page82="082";
    public static final  String Page83="083";
	
	
    /**
     * Count-type codes are two-digit strings, unlike the three-digit page codes above.
     */
    public static final  String StartCount="01";//start counting
	public static final  String VisitCount="02";//visit counting
	public static final  String ActiveCount="00";//active counting
	
	
	
	
	/**
	 * Holds the ID of the last row included in the most recent upload. It is set before the worker
	 * thread starts and read later by the handler when the delete runs.
	 */
	private static int lastestID; 
	private static String deviceId;
	private static String osVersion = "";
	private static String bleVersion = "";
	private static String executeTime = "";
	/**
	 * Sent unchanged as the app type on every upload.
	 */
	private static String appType = "0";
	private static String appVersion = "";
	
	/**
	 * Measured in seconds and compared against a row's age, which is computed in milliseconds and
	 * then divided by 1000.
	 */
	private static Long definedLifeTime = 864000L; //240h=864000s
	private static String biData = "";
	private static String pageId = "";
	private static String deviceSerialNumber = "";
	
	
	/**
	 * Kept so the main-thread handler can open the table after the worker thread has finished.
	 */
	private Context context_passed;

	private static final int DELETE_UPLOADED_BI_DATA = 0;
	
	/**
	 * Bound to the main looper, so the delete runs on the UI thread whichever thread posts the
	 * message. It reads the static lastestID when it runs; the id also passed as msg.obj is not
	 * read here.
	 */
	private Handler mHanlder = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg){
        	switch(msg.what){
        	case DELETE_UPLOADED_BI_DATA:

        		BiRecord dbBi = new BiRecord(context_passed);
        		dbBi.deleteRowsB4Id(lastestID);
        		break;
        	}
		}
	};
	
    public void uploadBiDataToServer(final Context context){
	try {
	  	 context_passed = context;
	     // Purging first keeps expired rows out of the payload built below.
	     deleteOvertimeData(context);
	  	 BiRecord dbBi = new BiRecord(context);
	  	 
  	     ArrayList<BiContact> bicontact = dbBi.getAllContacts();
         if (bicontact.isEmpty() || bicontact == null)
	     {
	    	 return;
	     }else{
	    	 
	      // Records the ID of the last row read, so the later delete is bounded by what this
	      // upload sent rather than by what the table holds when the handler runs.
	      lastestID = bicontact.get(bicontact.size()-1).getID();
	      
	      JSONArray biJsArray = new JSONArray();
	      for (int i = 0; i < bicontact.size(); i++){
	    	  biJsArray.put(bicontact.get(i).getJSONObject()); 
		  }
	      
	      // For two stored rows the result looks like {"bidata":[{...},{...}]}, with each element
	      // taken from BiContact.getJSONObject().
	      Map<String, JSONArray> map = new HashMap<String, JSONArray>(); 
		  map.put("bidata", biJsArray); 
		  JSONObject jsonObjectJacky = new JSONObject(map);  
		  biData = jsonObjectJacky.toString();
		  
		  osVersion = User.getInstance().getRingDevice().getOsVersion();
		  bleVersion = User.getInstance().getRingDevice().getBleVersion();
		  uid = User.getInstance().getUid();
		  // The return value replaces deviceId; getDeviceId may also set deviceId itself along the
		  // way.
		  deviceId = getDeviceId(context);
		  appVersion = Utils.getAPKVersionName(context);
		  if(TextUtils.isEmpty(uid)){
			  uid = "0";
		  }
		  
		  // The HTTP call runs off the calling thread, because Android does not allow network
		  // access on the main thread.
		  Thread uploadBIjson = new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	try {
		        		UploadBIPost uploadBIPost = new UploadBIPost();
		        		uploadBIPost.setUid(uid);
		        		uploadBIPost.setDeviceID(deviceId);
		        		uploadBIPost.setOsVersion(osVersion);
		        		uploadBIPost.setBleVersion(bleVersion);
		        		uploadBIPost.setAppType(appType);
		        		uploadBIPost.setAppVersion(appVersion);
		        		// The serialized "bidata" JSON string travels in the page-id field of the
		        		// request.
		        		uploadBIPost.setPageId(biData);
			             
		        		BaseReturn baseReturn = PYHHttpServerUtils.getUploadBI(uploadBIPost);
			             // Rows are deleted only when the status is the string "true". On any
			             // other outcome they stay in the table for the next upload, limited by
			             // the 240-hour purge.
			             if (baseReturn != null && "true".equals(baseReturn.getStatus()))
					    	 {
					    		 //delete the uploaded data in the db
					    		 mHanlder.obtainMessage(DELETE_UPLOADED_BI_DATA,lastestID).sendToTarget();
					    		 LogUtils.logDebug("***BI stack upload success***");
					    	 }else{
					    		 // Code "0145" only adds an extra log line. It is handled the same
					    		 // way as any other failure.
					    		 if(baseReturn != null && "0145".equals(baseReturn.getCode())){
					    			 LogUtils.logDebug("***BI upload error:0145!!");
					    			 
					    		 }
					    		 LogUtils.logDebug("***BI upload  error!!");
					    	 }
			             
			    	} catch (Exception e) {
						e.printStackTrace();
					}
		      
		        }
		    });
		  uploadBIjson.start();
		    
	     }
	  	 
	} catch (Exception e) {
		e.printStackTrace();
	} 
  }
  

     
      /**
       * Returns the Wi-Fi MAC address without colons and in upper case, for example
       * "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". If no MAC is available or the lookup throws,
       * it falls back to Build.SERIAL and also stores that in the static deviceId.
       */
      private String getDeviceId(Context context){
    	  String macAddress = "";
    	  try {
  	  	    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  	  	    WifiInfo info = wifi.getConnectionInfo();
  	  	    macAddress = info.getMacAddress();
  	  		if(macAddress != null)
  	  			macAddress = macAddress.replace(":", "").toUpperCase();
  	  		else
  	  		{
  	  			  deviceId = Build.SERIAL;
  	  			  macAddress = deviceId;
  	  		}
		    } catch (Exception e) {
		        e.printStackTrace();
		        deviceId = Build.SERIAL;
		        macAddress = deviceId;
		    }
  	    
  	    return macAddress;
  	  }
      
      

      /**
       * Deletes rows from the front of the table while each one is older than definedLifeTime, and
       * stops at the first row that is young enough. A row 11 days old is 950400 seconds old,
       * which exceeds 864000, so it is deleted. Only the current first row is checked on each
       * pass, so rows behind a fresh first row are kept whatever their age.
       */
      public void deleteOvertimeData(Context context){
    	  try {
    		  BiRecord dbBi = new BiRecord(context);
    		  
            while (dbBi.biTableNotEmpty())
            {
	      		  BiContact bicontact = dbBi.getFirstRow();
	      		  String timeStamp = bicontact.getTimeStamp();
	      		  // The timestamp must be a numeric string of epoch milliseconds. A non-numeric
	      		  // value throws, and the catch below ends the purge.
	      		  Long lifeTime = ( System.currentTimeMillis() - Long.valueOf(timeStamp) )/1000;
	      		  if(lifeTime<=definedLifeTime)
	      		  {
	      			  break;
	      		  }else{
	      			  dbBi.deleteFirstRow();
	      			  
	      		  }
            }
    		  
		} catch (Exception e) {
			e.printStackTrace();
		}
    	  
      }
      
      
 /**
  * Entry point that starts an upload only when Utils reports a network connection; otherwise it
  * only logs. Rows are never read or deleted when offline.
  */
 public void biUploadWork(final Context context){
	 try {
	    if (Utils.getNetWorkStatus(context)==true)     
	    {     
	    	uploadBiDataToServer(context);
	    }
	    else
	    {   
	    	LogUtils.logDebug("BI","###BI data upload blocked due to the network status.###");
	    }
	} catch (Exception e) {
		e.printStackTrace();
	}
    	 
     }
	
}
