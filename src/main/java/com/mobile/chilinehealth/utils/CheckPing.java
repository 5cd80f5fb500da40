/*
 * Offers two connectivity checks. ping runs the system ping command once against a fixed public
 * host and reports whether it exited with status 0. isNetworkAvailable asks the
 * ConnectivityManager whether any known network is in the connected state.
 */
package com.mobile.chilinehealth.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

public class CheckPing {
	
	public final static boolean ping() {
		
		String result = null;
		
		try {
			String ip = "m.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
			// -c 1 sends one packet and -w 100 caps the whole run at 100 seconds. waitFor then
			// blocks the calling thread until the process exits.
			Process p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + ip);// ping的地址，可以换成任何一种可靠的外网
			
			// ping的状态
			int status = p.waitFor(); 
			if (status == 0) { 
				result = "success"; 
				return true; 
			} 
			else { 
				result = "failed"; 
			}
			
		} catch (IOException e) {
			result = "IOException";
		} catch (InterruptedException e) {
			result = "InterruptedException";
		} finally {
			// Runs on every path, including the early return true, so each outcome is logged once.
			Log.d("----result---", "result = " + result);
		}
		
		return false;
	}
	
	public boolean isNetworkAvailable(Activity activity) 
	{ 
		Context context = activity.getApplicationContext(); 
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager =(ConnectivityManager) 
		context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if (connectivityManager == null)
		{
		return false; 
		} 
		else 
		{ 
			// 获取NetworkInfo对象
			 NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo(); 
			
			 // Returns true at the first network whose state is CONNECTED; a null or empty array
			 // falls through to false.
			 if(networkInfo != null && networkInfo.length >0)
			 {
				 for (int i = 0; i < networkInfo.length; i++)
				 {
					 System.out.println(i + "===状态===" + 
					networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) 
					{
						return true; 
					} 
				} 
			 } 
	} 
		return false; 
	}



}
