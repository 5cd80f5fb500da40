/*
 * Static server addresses and forum ids for two regions across release, development and test
 * environments. BASE_URL, FID and TYPE_ID start on the first region's production values. The
 * chooseUrlFromEnv methods map Env's current setting to a base URL.
 */
package com.mobile.chilinehealth;

public class HttpConfig {
	public static  String BASE_URL_TW = "http://www.prod-tw.example/";// 台湾正式环境
	public static  String BASE_URL_ZH = "http://www.prod-cn.example/";// 中国正式环境
	public static  String BASE_URL_TW_TEST = "http://test-tw.example/";// 台湾测试环境
	public static  String BASE_URL_ZH_TEST = "http://test-cn.example/";// 中国测试环境
	public static  String BASE_URL_TW_DEV = "http://dev-tw.example/";// 台湾开发环境
	public static  String BASE_URL_ZH_DEV = "http://dev-cn.example/";// 中国开发环境

	

	/**
	 * The URLs below are concatenated once, when the class initializes, so assigning BASE_URL
	 * later does not change them unless they are reassigned as well.
	 */
	public static  String BASE_URL = BASE_URL_TW;

	public static  String BASE_URL_BBS = BASE_URL + "bbs/";
	public static  String BASE_URL_WEB_HOME =HttpConfig.BASE_URL+"index";
	public static  String BASE_URL_WEB_REGISTER =HttpConfig.BASE_URL+"register";
	public static  String BASE_URL_BBS_HOME =BASE_URL_BBS+"index.php";
	
	public static  String BASE_URL_INVITE_FRIEND = HttpConfig.BASE_URL +"invitefriend/new_20";
	public static  String BASE_URL_INVITE_FRIEND_SHARE = HttpConfig.BASE_URL +"getnewfriend";
	/**
	 * Unlike its neighbours, this holds only a relative path with no base URL.
	 */
	public static  String BASE_URL_APP_PROTOTAL = "footer/protocolHelper_new";
	public static  String FID_TW = "41";
	public static  String FID_CN = "42";
	public static  String TYPE_ID_TW = "32";
	public static  String TYPE_ID_CN = "20";
	public static  String FID = FID_TW;
	public static  String TYPE_ID = TYPE_ID_TW;
	
	public static final String SENDER_ID = "YOUR_SENDER_ID"; // push
	/**新手指南横屏 豎屏版本號*/
	public static final int OPERATION_GUIDE_VERSION = 3;
	
	/**
	 * Returns the production, development or test URL for Env's setting; any value that is neither
	 * release nor develop, e.g. after setEnv(5), gets the test URL.
	 */
	public static String chooseUrlFromEnvZH(){
		String url = BASE_URL_ZH;
		 // 判断当前环境...
	     if (Env.isRelease())
	     {
	    	 url = BASE_URL_ZH;
	     }
	     else if (Env.isDevelop ())
	     {
	     	url = BASE_URL_ZH_DEV;
	     	
	     }
	     else
	     {
	    	 url = BASE_URL_ZH_TEST;
	     }
		return url;
		
	}
	
	/**
	 * Same mapping as chooseUrlFromEnvZH, using the other region's URLs.
	 */
	public static String chooseUrlFromEnvTW(){
		String url = BASE_URL_TW;
		 // 判断当前环境...
	     if (Env.isRelease())
	     {
	    	 url = BASE_URL_TW;
	     }
	     else if (Env.isDevelop ())
	     {
	     	url = BASE_URL_TW_DEV;
	     	
	     }
	     else
	     {
	    	 url = BASE_URL_TW_TEST;
	     }
		return url;
		
	}
	
}
