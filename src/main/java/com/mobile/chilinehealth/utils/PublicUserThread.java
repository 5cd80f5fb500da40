/*
 * Background threads that each fetch one piece of data for the current user and store it in
 * application-wide state instead of returning it. Each run builds a request carrying User's uid,
 * calls the matching PYHHttpServerUtils method, and writes the result only when the reply's status
 * is the text true. Errors are printed and dropped, so callers get no signal of failure and read
 * MyApplication, GPSAdsInfo or InventFriendInfo afterwards.
 */
package com.mobile.chilinehealth.utils;

import android.content.Context;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetGPSAdPost;
import com.mobile.chilinehealth.http.model.GetGPSAdReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.model.GPSAdsInfo;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;

/**
 * 获取公共信息的线程
 */
public class PublicUserThread {
	/**
	 * Ad type codes sent to the server and used to pick the GPSAdsInfo slot; they are compared by
	 * value with equals.
	 */
	public final static String WALK_MODE="0";//RUN 1 BIKE 2
	public final static String RUN_MODE="1";
	public final static String BIKE_MODE="2";
	
	public static class GetMaiKeShiInfoThread extends Thread{

		@Override
		public void run() {
			super.run();
			try{
				GetActivityLinkPost getActivityLinkPost=new GetActivityLinkPost();
				getActivityLinkPost.setUid(User.getInstance().getUid());
				GetActivityLinkReturn getActivityLinkReturn=PYHHttpServerUtils.getActivityLinkReturn(getActivityLinkPost);
				if (getActivityLinkReturn!=null&&"true".equals(getActivityLinkReturn.getResult().getStatus())) {
					// Both static fields change together only on success; otherwise they keep
					// their earlier values.
					MyApplication.MaiKeShiURL=getActivityLinkReturn.getResult().getLink();
					MyApplication.isMaiKeShiGoing=getActivityLinkReturn.getResult().getIfshow();
				} 
			}catch(ResponseException e){
				e.printStackTrace();
			}catch(ConnectionException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static class GetAdThread extends Thread{
		private String type;
		private Context context;
		
		public GetAdThread(String type,Context context) {
			this.type=type;
			this.context=context;
		}
		
		@Override
		public void run() {
			super.run();
			try{
				// When no network is reported the request is skipped and the thread ends without a
				// trace.
				boolean isAvailable=Utils.getNetWorkStatus(context);
				if(true == isAvailable){
					try {
						GetGPSAdPost mPost=new GetGPSAdPost();
						mPost.setUid(User.getInstance().getUid());
						mPost.setType(type);
						GetGPSAdReturn mReturn=PYHHttpServerUtils.getGPSAdReturn(mPost);
						if (mReturn!=null) {
							// A type other than the three mode codes is still sent, but its result
							// is not stored anywhere.
							if("true".equals(mReturn.getResult().getStatus())){
							if(type.equals(WALK_MODE)){
								GPSAdsInfo gpsadsinfo=GPSAdsInfo.getInstance();
								gpsadsinfo.setWalkInfo(mReturn.getResult());
							}else if(type.equals(RUN_MODE)){
								GPSAdsInfo gpsadsinfo=GPSAdsInfo.getInstance();
								gpsadsinfo.setRunInfo(mReturn.getResult());
							}else if(type.equals(BIKE_MODE)){
								GPSAdsInfo gpsadsinfo=GPSAdsInfo.getInstance();
								gpsadsinfo.setBikeInfo(mReturn.getResult());
							}	
							}else{
								if(type.equals(WALK_MODE)||type.equals(RUN_MODE)){
								}else if(type.equals(BIKE_MODE)){
								}	
							}
						}
					} catch (ResponseException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
				
			}catch(Exception e){
				// Catches failures from the network check itself.
				e.printStackTrace();
			}
			
		}
	}

	public static class GetInviteInfoThread extends Thread{
		@Override
		public void run() {
			super.run();
			try{
				GetInviteInfoPost getInviteInfoPost=new GetInviteInfoPost();
				getInviteInfoPost.setUid(User.getInstance().getUid());
				GetInviteInfoReturn getInviteInfoReturn=PYHHttpServerUtils.getInviteInfoReturn(getInviteInfoPost);
				// A reply without a result throws here and is caught as a generic Exception,
				// leaving the singleton unchanged.
				if (getInviteInfoReturn!=null&&"true".equals(getInviteInfoReturn.getResult().getStatus())) {
					InventFriendInfo inventFriendInfo=InventFriendInfo.getInstance();
					// Stores the whole reply object, not only its result, in the singleton.
					inventFriendInfo.setGetInviteInfoReturn(getInviteInfoReturn);
				} 
			}catch(ResponseException e){
				e.printStackTrace();
			}catch(ConnectionException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
}
