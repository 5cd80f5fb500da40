package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.BBSLoginPost;
import com.mobile.chilinehealth.http.model.BBSLoginReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.PointDouble;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.ModifyOffset;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener ,AMapLocationListener{

	private boolean isFirstgetCityName; //是否是第一次获取城市名称
	
	/**
     * 高德经纬度、经纬度
     */
    public static LatLng mLatLng = new LatLng(0,0);
    
    private int stepLastNum;    //前一点的步数
    public static int stepCurrentNum = 0; //当前步数
    

    //开始跑步前，当前的位置
    public static LatLng beforeStartPoint;
    
    /**
     * 是否是第一个坐标点，考虑是否是第一次启动定位或者是用户再次返回到跑步界面
     */
    private boolean firstPoint;
    private String pointTime;   //坐标时间
    private String pointStartTime;  
    private String pointEndTime;
    
    public static boolean IfOrNotStartStep =false;  //是否开始运动
    
    private String mProvinceName; //获取记录区间的省会名称
    
    public static Queue<PointToServer> mPointQueue;  //坐标点队列，用于上传
    
    private boolean isKilled;   //进程是否被杀死
    
    private LocationManagerProxy myLocationManagerProxy; //高德
    
    private LocationManager locationMgr ;
    private String provider;
    
    private int mGpsStelliteNum ;
    private List<GpsSatellite> numSatelliteList ;  
    
    private int getCityNameTimes;      //获取城市名称次数
    
    public static List<LatLng> points;
    
    PointToServer p ;
        
    public boolean isRemove ;
    
    /**
     * Returns null when the request throws. A failure reading credentials is only printed, and the
     * request is still sent with whatever fields were set.
     */
    public static BBSLoginReturn loginBBS(Context context) {
		BBSLoginPost obj = new BBSLoginPost();
		try{
			obj.setAccount(User.getInstance().getAccount());
			obj.setPassword(User.getInstance().getPassword());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		BBSLoginReturn result=null;
		try{
			result = PYHHttpServerUtils.getBBSLogin(obj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
    }
    
    /**
     * Requests AMap "lbs" fixes every 2000 ms with a 1 m minimum distance. This activity is the
     * listener, so recoveryLocationManagerProxy must run to stop the callbacks.
     */
    public void initMapLocation(){
    	myLocationManagerProxy = LocationManagerProxy.getInstance(this);
    	myLocationManagerProxy.requestLocationData(
    		    "lbs", 2000L, 1, this);
    }
    
    /**
     * 选择最佳的定位提供者
     * 
     */
    private boolean initLocationProvider() {
    	locationMgr = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // Accuracy 1 is ACCURACY_FINE and power 1 is POWER_LOW. getBestProvider with true returns
        // only an enabled provider, so this yields false when none is enabled.
        criteria.setAccuracy(1);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(1);
        provider = locationMgr.getBestProvider(criteria, true);
        return provider != null;
    }
    
    private void GoogleLocation(){
		locationMgr.getLastKnownLocation(provider);
		locationMgr.requestLocationUpdates(provider, 2000L, 1, googlelocationListener);
		// Network updates use 0 ms and 0 m, so every network fix is delivered, unlike the 2000 ms
		// GPS request above.
		locationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
	}
	
	private void disableGoogleLocation() {
	    try {
	        if (null != googlelocationListener && null != locationMgr)
	            locationMgr.removeUpdates(googlelocationListener);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    try {
	        if (null != networkListener && null != locationMgr)
	            locationMgr.removeUpdates(networkListener);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // After this, GoogleLocation and stopNetworkListener need initLocationProvider to run
	    // again, or they dereference null.
	    locationMgr = null;
	}
    
    /**
     * 销毁定位
     */
    public void recoveryLocationManagerProxy() {
        if (myLocationManagerProxy != null) {
        	myLocationManagerProxy.removeUpdates(this);
        	myLocationManagerProxy.destory();
        }
        // Nulling the proxy makes a repeated call a no-op.
        myLocationManagerProxy = null;
    }
    
    
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		try{
    	Log.e("strong", "satellites:"+extras.getInt("satellites"));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
	/**
     * 高德地图 当位置发生变化
     */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		
		if (isFirstgetCityName) {
			//回调获取省会
			getCityNameTimes ++;
			 if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0) {
				 mCityName = aLocation.getCity();
				 mProvinceName = aLocation.getProvince();
				mLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
				
				// The city lookup stops once a non-empty city arrives or on the fourth callback,
				// failed callbacks included. The exit broadcast is suppressed while exercise runs
				// or after isKilled.
				if (getCityNameTimes > 3 || !TextUtils.isEmpty(mCityName)) {
					isFirstgetCityName = false;
					if(!TextUtils.isEmpty(mCityName)){
						System.out.println("打印省会名称： " + aLocation.getProvince()+" "+getCityNameTimes);
						System.out.println("打印城市名称： " + mCityName+" "+getCityNameTimes);
					}else{
						System.out.println("打印城市名称： " +"空 "+getCityNameTimes);
					}
					if(!IfOrNotStartStep && !isKilled){
						sendBroadcast(new Intent(FullScreenActivity.ACTION_EXIT_STEP_GAODE));
					}
				}
			} else {
				System.out.println("打印城市名称： " +"没有获取 "+getCityNameTimes);
				if(getCityNameTimes > 3 ){
					if(!IfOrNotStartStep && !isKilled){
						sendBroadcast(new Intent(FullScreenActivity.ACTION_EXIT_STEP_GAODE));
					}
				}
			} 
		}
		 
		
		 if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0 ){
			
			// The offset conversion runs only when Utils.isZHLocation returns false. Any failure
			// is printed and point handling continues.
			if(!Utils.isZHLocation(MainActivity.this,aLocation.getLatitude(),aLocation.getLongitude())){
	    		PointDouble p = new PointDouble(aLocation.getLongitude(), aLocation.getLatitude());
	    		try {
	        		ModifyOffset m = ModifyOffset.getInstance(this.getResources().openRawResource(R.raw.axisoffset));
	    			m.c2s(p);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
		 }
			if(IfOrNotStartStep){				//如果开始步数运动
				 if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0 ){
					 LogUtils.logDebug("alex", "高德 mainactivity onlocationchanged 方法" );
					 
					 isAccurateLocation(aLocation);
					 	pointTime = String.valueOf(System.currentTimeMillis());
					 if (firstPoint) {
						 try{
							 // The first point needs both coordinates strictly positive. Points
							 // with zero or negative latitude or longitude never start a track.
							 if (aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0) 
							{
								 pointStartTime = pointTime;
								 if (aLocation.getLatitude() != 0 && aLocation.getLongitude() != 0) {
									 points.add(new LatLng(aLocation.getLatitude(),aLocation.getLongitude()));
								}
								 
								 // 精度不够或卫星数不足时丢弃第一个点
								 if(!isAccurateLocation(aLocation) || mGpsStelliteNum <3){
									 points.remove(points.size() - 1);
									 return;
								 }
								 firstPoint = false;
								 LogUtils.logDebug("onlocationchanged first point:", "第一个点： " + aLocation.getLatitude() 
									 + " " + aLocation.getLongitude());
								 AddPointToQueue(aLocation);
								 sendBroadcast(new Intent(FullScreenActivity.STEP_RECEIVER_PREMISSION));
								 // Timestamps are cleared once the first point is accepted, so
								 // later points start from empty strings.
								 pointTime = "";		
								 pointStartTime = "";
								 pointEndTime = "";
							 }
						 }catch(Exception e){
							 e.printStackTrace();
						 }
						
					}else
						{
						try{	
							//判断，如果当前距离太短，则不处理这个点，控制在10米内
								points.add(new LatLng(aLocation.getLatitude(),aLocation.getLongitude()));
								// This needs at least one earlier point. The first-point branch
								// guarantees that by keeping only an accepted first fix.
								LatLng latlngStart = new LatLng(points.get(points.size() - 2).latitude,points.get(points.size() - 2).longitude);
								LatLng latlngEnd = new LatLng(points.get(points.size() - 1).latitude,points.get(points.size() - 1).longitude);
								
								float distance = AMapUtils.calculateLineDistance(latlngStart, latlngEnd);
								LogUtils.logDebug("alex", "Frist Latitude : " +  points.get(points.size() - 1).latitude);
								LogUtils.logDebug("alex", "Frist Longitude : " +  points.get(points.size() - 1).longitude);
								LogUtils.logDebug("alex", "distance : " +  distance);
								/**
								 * 丢弃的点：
								 * 1.距离小于10米或超出5000米
								 * 2.坐标为0
								 * 3.精度不够或卫星数不足
								 * 4.落在已记录点附近且附近点过多
								 */
								
								if (distance < 10.0f || distance > 5000.0f || latlngEnd.latitude == 0 || 
										latlngEnd.longitude == 0 || !isAccurateLocation(aLocation) || mGpsStelliteNum <3 
									|| (PointInOldZone(aLocation,points) && ZoneMaxPoint(aLocation,points,2)) || 
									(MidPointInOldZone(aLocation,points) && ZoneMaxPoint(aLocation,points,2) )) {
									points.remove(points.size() - 1);
									return;
								}else{
									AddPointToQueue(aLocation);
									LogUtils.logDebug("alex", "list size : " +  points.size());
									sendBroadcast(new Intent(FullScreenActivity.STEP_RECEIVER_PREMISSION));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
					}
					 
					 // The early returns on rejection skip this, so stepLastNum changes only for
					 // accepted points or failed first-point attempts.
					 stepLastNum = stepCurrentNum;
				}
				/**
				 * 获取当前的经纬度并发广播显示
				 */
		}else{
			if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0 ){
	     		if(aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0){
	     			// Before exercise starts, each valid positive fix becomes beforeStartPoint and
	     			// is broadcast with extras "mLatitude" and "mLongitude".
	     			beforeStartPoint  = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
	     			Intent PointIntent = new Intent(FullScreenActivity.SEND_START_POINT);
	     		 	Bundle mBundle = new Bundle();
	     		 	mBundle.putDouble("mLatitude", aLocation.getLatitude());
	     		 	mBundle.putDouble("mLongitude", aLocation.getLongitude());
	     		 	PointIntent.putExtras(mBundle);
	     			MainActivity.this.sendBroadcast(PointIntent);
	     		}
	         }
		
		}
        
    }
	
	/*
     * 更新GPS状态
     */
    private String updateGpsStatus(int event, GpsStatus status) {
        String gpsStatusString = "";
        int count = 0; 
        if (null == status) {
            gpsStatusString = "0";
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {//卫星状态发生变化
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> it = status.getSatellites().iterator();
            numSatelliteList.clear();
            // count grows only for satellites used in the fix, so this bound stops the loop once
            // the used count passes getMaxSatellites.
            while (it.hasNext() && count <= maxSatellites) {
            	GpsSatellite tempSatellite = it.next();
                numSatelliteList.add(tempSatellite);
                if(tempSatellite.usedInFix()){
                        count++;
                }
            }
            gpsStatusString = String.valueOf(count);
        } else {
                gpsStatusString = String.valueOf(count);
        }	   
        return gpsStatusString;
    }
    
    
    /**
     * 判断精度是否符合标准
     */
    public boolean isAccurateLocation(AMapLocation aLocation){
    	// Any fix with non-positive latitude or longitude counts as inaccurate, whatever its
    	// accuracy.
    	if(!(aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0)){
    		return false;
    	}
    	// The provider must be non-null or this throws. GPS needs accuracy under 31 m, and every
    	// other provider under 91 m. For example, 30.5 m passes for GPS, and 90 m passes for
    	// network.
    	if(aLocation.getProvider().equals("gps")){
    		LogUtils.logDebug("alex", "GPS精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 31f ){
        		return true;
        	}
    	}else{
    		LogUtils.logDebug("alex", "Wifi精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 91f ){
        		return true;
        	}
    	}
    	return false;
    }
    
    public boolean isAccurateLocation(Location aLocation){
    	if(!(aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0)){
    		return false;
    	}
    	if(aLocation.getProvider().equals("gps")){
    		LogUtils.logDebug("alex", "GPS精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 31f ){
        		return true;
        	}
    	}else{
    		LogUtils.logDebug("alex", "Wifi精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 91f ){
        		return true;
        	}
    	}
    	return false;
    }
    
    public void initPointQueue(){
    	 mPointQueue = new LinkedList< PointToServer >();
    }
    private void AddPointToQueue(AMapLocation aLocation){
    	p= new PointToServer();
    	p.setmLatitude(aLocation.getLatitude());
    	p.setmLongitude(aLocation.getLongitude());
    	// initPointQueue must have run before the first accepted point. The queue keeps only
    	// latitude and longitude, and p is overwritten on every call.
    	mPointQueue.add(p);
    }
    private void AddPointToQueue(Location aLocation){
    	p= new PointToServer();
    	p.setmLatitude(aLocation.getLatitude());
    	p.setmLongitude(aLocation.getLongitude());
    	mPointQueue.add(p);
    }
    
    private boolean PointInOldZone(AMapLocation aLocation,List<LatLng> points){
    	   int count = 0;
    	   // Starts at size-2 to skip the candidate just appended. At most 5 earlier points are
    	   // checked against a 20 m radius.
    	   for(int i = points.size() - 2 ; i >= 0; i -- ,count ++){
    		   if(count < 5){
    			   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
        		   float distance = AMapUtils.calculateLineDistance(currPoint, points.get(i));
        		   if(distance < 20){
        			   LogUtils.logDebug("alex", "PointInOldZone方法返回true");
        			   return true;
        		   }
    		   }else{
    			   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
    			   return false;
    		   }
    		   
    	   }
    	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
    	   return false;
    }
    
    private boolean PointInOldZone(Location aLocation,List<LatLng> points){
 	   int count = 0;
 	   for(int i = points.size() - 2 ; i >= 0; i -- ,count ++){
 		   if(count < 5){
 			   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
     		   float distance = AMapUtils.calculateLineDistance(currPoint, points.get(i));
     		   if(distance < 20  ){
     			   LogUtils.logDebug("alex", "PointInOldZone方法返回true");
     			   return true;
     		   }
 		   }else{
 			  LogUtils.logDebug("alex", "PointInOldZone方法返回false");
 			   return false;
 		   }
 		   
 	   }
 	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
 	   return false;
    }
    
    private boolean MidPointInOldZone(AMapLocation aLocation,List<LatLng> points){
  	   int count = 0;
  	   // Walks back over up to 5 consecutive pairs, starting with the candidate and its
  	   // predecessor. Each pair's midpoint gets a radius of half the pair's length, capped at 40
  	   // m. A 60 m segment gives 30 m, and a 100 m segment gives 40.
  	   for(int i = points.size() - 1 ; i >=1 ; i -- ,count ++){
  		  if(count < 5){
  			double fLatitude = points.get(i).latitude;
    		   double fLongitude = points.get(i).longitude;
    		   double sLatitude = points.get(i - 1).latitude;
    		   double sLongitude = points.get(i - 1).longitude;
    		   
    		   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
    		   LatLng midPoint = new LatLng((fLatitude + sLatitude)/2, (fLongitude + sLongitude)/2);
    		   LogUtils.logDebug("alex", "midPoint Latitude:" + midPoint.latitude);
    		   LogUtils.logDebug("alex", "midPoint Longitude:" + midPoint.longitude);
    		   float distance = AMapUtils.calculateLineDistance(currPoint, midPoint);
    		   float radiusDistance = AMapUtils.calculateLineDistance(points.get(i), points.get(i - 1));
    		   
    		   radiusDistance = radiusDistance / 2;
    		   if(radiusDistance > 40){
    			   radiusDistance = 40;
    		   }
    		   if(distance < radiusDistance){
    			   LogUtils.logDebug("alex", "MidPointInOldZone方法返回true");
    			   return true;
    		   }
  		  }else{
  			   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
			   return false;
  		  }
  	   }
  	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
  	   return false;
     }
    private boolean MidPointInOldZone(Location aLocation,List<LatLng> points){
    	   int count = 0;
    	   for(int i = points.size() - 1 ; i >=1 ; i -- ,count ++){
    		  if(count < 5){
    			double fLatitude = points.get(i).latitude;
      		   double fLongitude = points.get(i).longitude;
      		   double sLatitude = points.get(i - 1).latitude;
      		   double sLongitude = points.get(i - 1).longitude;
      		   
      		   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
      		   LatLng midPoint = new LatLng((fLatitude + sLatitude)/2, (fLongitude + sLongitude)/2);
      		   LogUtils.logDebug("alex", "midPoint Latitude:" + midPoint.latitude);
      		   LogUtils.logDebug("alex", "midPoint Longitude:" + midPoint.longitude);
      		   float distance = AMapUtils.calculateLineDistance(currPoint, midPoint);
      		   float radiusDistance = AMapUtils.calculateLineDistance(points.get(i), points.get(i - 1));
      		   
      		   radiusDistance = radiusDistance / 2;
      		   if(radiusDistance > 40){
      			   radiusDistance = 40;
      		   }
      		   if(distance < radiusDistance){
      			 LogUtils.logDebug("alex", "MidPointInOldZone方法返回true");
    			   return true;
      		   }
    		  }else{
    			   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
  			   return false;
    		  }
    	   }
    	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
    	   return false;
       }
    private boolean ZoneMaxPoint(AMapLocation aLocation,List<LatLng> points,int MaxPoint){
 	  	   int maxPointNum = 0;
 	  	   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
 	  	   int count = 0;
 	  	   // Looks at up to 6 accepted points before the candidate and counts those within 20 m.
 	  	   // It returns true only when the count exceeds MaxPoint. With MaxPoint 2, at least 3 of
 	  	   // the last 6 must be close.
 	  	   for(int i = points.size() - 2; i >= 0;i--){
 	  		 if(count < 6){
 	  			 LatLng completePoint = points.get(i);
   	  		   float distance = AMapUtils.calculateLineDistance(currPoint, completePoint);
   	  		   if(distance < 20){
   	  			   maxPointNum ++;
   	  		   }
 	  		 }else{
 			   break;
 		     }
   		   
 	  		count ++;
     	   }
 	  	   
 	     if(maxPointNum <= MaxPoint){
 	    	 LogUtils.logDebug("alex", "ZoneMaxPoint方法返回false" + maxPointNum);
 	    	 return false;
 		 }else{
 			LogUtils.logDebug("alex", "ZoneMaxPoint方法返回true:" + maxPointNum);
 			return true;
 		 }
	}
    private boolean ZoneMaxPoint(Location aLocation,List<LatLng> points,int MaxPoint){
  	  	   int maxPointNum = 0;
  	  	   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
  	  	   int count = 0;
  	  	   for(int i = points.size() - 2; i >= 0;i--){
  	  		 if(count < 6){
  	  			 LatLng completePoint = points.get(i);
    	  		   float distance = AMapUtils.calculateLineDistance(currPoint, completePoint);
    	  		   if(distance < 20){
    	  			   maxPointNum ++;
    	  		   }
  	  		 }else{
  			   break;
  		     }
    		   
  	  		count ++;
      	   }
  	  	   
  	     if(maxPointNum <= MaxPoint){
  	    	 LogUtils.logDebug("alex", "ZoneMaxPoint方法返回false" + maxPointNum);
  	    	 return false;
  		 }else{
  			LogUtils.logDebug("alex", "ZoneMaxPoint方法返回true:" + maxPointNum);
  			return true;
  		 }
 }
    
	public static String mCityName; //获取记录区间的城市名称
	
	LocationListener networkListener;
	
	LocationListener googlelocationListener;
	
	 /**
	  * Requires locationMgr to be non-null. isRemove records that network updates were stopped.
	  */
	 public void stopNetworkListener(){
	    	locationMgr.removeUpdates(networkListener);	//停止google定位
	    	isRemove = true;
	 }
	 
	 /**
	  * A null current best always loses. A fix over two minutes newer wins and one over two
	  * minutes older loses, regardless of accuracy.
	  */
	 protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		   final int TWO_MINUTES = 1000 * 60 * 2;

		    if  (currentBestLocation ==  null ) {
		         // A new location is always better than no location
		        return  true ;
		   }else{
		   
		   long timeDelta = location.getTime() - currentBestLocation.getTime();
		   boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		   boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		   boolean isNewer = timeDelta > 0 ;

		   // If it's been more than two minutes since the current location, use the
		   // new location
		   // because the user has likely moved
		   if  (isSignificantlyNewer){
		         return  true ;
		         // If the new location is more than two minutes older, it must be worse
		    } else  if  (isSignificantlyOlder) {
		         return  false ;
		   }

		   // Check whether the new location fix is more or less accurate
		   int accuracyDelta = ( int ) (location.getAccuracy() - currentBestLocation.getAccuracy());
		   boolean isLessAccurate = accuracyDelta >  0 ;
		   boolean isMoreAccurate = accuracyDelta <  0 ;
		   // Example: a newer fix 150 m worse from the same provider passes the last branch. At
		   // 250 m worse it fails every branch.
		   boolean isSignificantlyLessAccurate = accuracyDelta >  200 ;

		   // Check if the old and new location are from the same provider
		   boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
		  
		   // Determine location quality using a combination of timeliness and accuracy
		   if  (isMoreAccurate){
		          return  true ;
		         } else  if  (isNewer && !isLessAccurate) {
		          return  true ;
		         } else  if  (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
		          return  true ;
		   }
		         }
		       return  false ;
		}
	 
	 /** Checks whether two providers are the same */
	 private boolean isSameProvider(String provider1, String provider2) {
		// Null-safe comparison: two null providers count as the same.
		if (provider1 == null ) {
		    return provider2 == null ;
	   }
	  return provider1.equals(provider2);
	 }
    
}
