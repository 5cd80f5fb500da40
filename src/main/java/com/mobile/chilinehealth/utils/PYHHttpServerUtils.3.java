package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BBSLoginPost;
import com.mobile.chilinehealth.http.model.BBSLoginReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicPost;
import com.mobile.chilinehealth.http.model.DeletePushMessagePost;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaPost;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyCountReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyListReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyPost;
import com.mobile.chilinehealth.http.model.GetNFCStartModelPost;
import com.mobile.chilinehealth.http.model.GetNFCStartModelReturn;
import com.mobile.chilinehealth.http.model.GetNFCVcardPost;
import com.mobile.chilinehealth.http.model.GetNFCVcardReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicPost;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoPost;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoReturn;
import com.mobile.chilinehealth.http.model.GetVersionUpdatePost;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.http.model.UnBindDevicePost;
import com.mobile.chilinehealth.http.model.UploadCityPost;
import com.mobile.chilinehealth.http.model.UploadClientDeviceInfoPost;
import com.mobile.chilinehealth.http.model.UploadCountryCodePost;
import com.mobile.chilinehealth.http.model.UploadDeviceBatteryPost;
import com.mobile.chilinehealth.http.model.UploadNFCStartModelPost;
import com.mobile.chilinehealth.http.model.UploadNFCVcardPost;
import com.mobile.chilinehealth.http.model.UploadVersionUpdatePost;
import com.mobile.chilinehealth.http.model.UploadWeatherInfoPost;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 和服务器通信的工具类，对请求参数，
 * 返回的数据等进行了封装和返回。（解析后返回到UI层）
 */
public class PYHHttpServerUtils {
	/**
	 * 获取设备镜像版本
	 * 
	 * @param getDeviceImageVersionPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static AppVersionReturn getGetDeviceImageVersion(
			GetDeviceImageVersionPost getDeviceImageVersionPost)
			throws ConnectionException,
			IOException, Exception {
		// Every path here is appended with no leading slash, so BASE_URL must end with "/"; a base
		// ending in "/" plus "api/getimageversion" gives one clean path segment, while a base
		// without it would run the two together.
		String url = HttpConfig.BASE_URL + "api/getimageversion";
		Map<String, String> paramMap = getDeviceImageVersionPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		// The response is read with no null check, so post is relied on to return a result object
		// even when the status is not 200.
		LogUtils.logDebug("***response code=" + response.getCode());

		// Only HTTP 200 is parsed. Any other status returns null rather than throwing, so callers
		// must treat null as a failed request. Exceptions from post or from the parser are not
		// caught here and reach the caller. Every method in this class follows both rules.
		if (response.getCode() == 200)
			return JSONParserFactory
					.parserDeviceImageVersion(response.getValue());
		else
			return null;

	}

	/**
	 * 上传设备电量
	 * 
	 * @param uploadDeviceBatteryPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadDeviceBattery(
			UploadDeviceBatteryPost uploadDeviceBatteryPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploaddevicebattery";

		Map<String, String> paramMap = uploadDeviceBatteryPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}
	
	/**
	 * 获取服务器时间
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetServerTimeReturn getServerTime()
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getservertime";
		Map<String, String> paramMap = new HashMap<String, String>();
		// This request carries no fields. An empty map is passed rather than null, so post always
		// receives a map it can iterate.
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory
					.parserServerTime(response.getValue());
		else
			return null;
	}
	
	/**
	 * The upload methods returning BaseReturn all share parserBaseReturn. A change to that parser
	 * alters the result of every one of them at once.
	 */
	public static BaseReturn getUploadClientDeviceInfo(
			UploadClientDeviceInfoPost uploadClientDeviceInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadclientinfo";

		Map<String, String> paramMap = uploadClientDeviceInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}


	/**
	 * A non-null result only means the server answered 200, not that the device was removed. The
	 * outcome is whatever parserBaseReturn reads from the body.
	 */
	public static BaseReturn getUnBindDevice(
			UnBindDevicePost unBindDevicePost)
			throws ConnectionException, IOException,
			Exception {
		String url = HttpConfig.BASE_URL + "api/removeacountdevice";

		Map<String, String> paramMap = unBindDevicePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}
	
	/**
	 * This sends the same request as getUnBindDevice, but to the tizhicheng path. The BS02 methods
	 * in this class use that path as well.
	 */
	public static BaseReturn getUnBindChengDevice(
			UnBindDevicePost unBindDevicePost)
			throws ConnectionException, IOException,
			Exception {
		String url = HttpConfig.BASE_URL + "api/tizhicheng/removeacountdevice";

		Map<String, String> paramMap = unBindDevicePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}
	
	public static BaseReturn getUploadWeatherInfo(
			UploadWeatherInfoPost uploadWeatherInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadweather";

		Map<String, String> paramMap = uploadWeatherInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * 上传升级信息
	 * 
	 * @param uploadVersionUpdatePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadVersionUpdate(
			UploadVersionUpdatePost uploadVersionUpdatePost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadversionupdate";

		Map<String, String> paramMap = uploadVersionUpdatePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***upload version update--response code="
				+ response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * 体质秤升级
	 * 
	 * @param uploadVersionUpdatePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadBS02VersionUpdate(
			UploadVersionUpdatePost uploadVersionUpdatePost)
			throws ConnectionException,
			IOException, Exception {
		// This shares UploadVersionUpdatePost with getUploadVersionUpdate, so both send identical
		// fields. Only the tizhicheng path and the log text differ.
		String url = HttpConfig.BASE_URL
				+ "api/tizhicheng/uploadversionupdate";

		Map<String, String> paramMap = uploadVersionUpdatePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***upload bs02 version update--response code="
				+ response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * This returns AppVersionReturn like getGetDeviceImageVersion, but it goes through
	 * parserVersionUpdateInfo rather than parserDeviceImageVersion. The two bodies are parsed
	 * differently even though the result type is the same.
	 */
	public static AppVersionReturn getVersionUpdateInfo(
			GetVersionUpdatePost getVersionUpdatePost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getversionupdate";
		Map<String, String> paramMap = getVersionUpdatePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory
					.parserVersionUpdateInfo(response.getValue());
		else
			return null;
	}

	public static GetDeviceInfoReturn getDeviceInfo(
			GetDeviceInfoPost getDeviceInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getdeviceinfo";

		Map<String, String> paramMap = getDeviceInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserDeviceInfo(response.getValue());
		else
			return null;
	}
	
	/**
	 * devicetype is sent as the deviceType field alongside whatever getDeviceInfoPost supplies.
	 * The reply goes through the same parser as getDeviceInfo, so both endpoints must answer in
	 * one shape.
	 */
	public static GetDeviceInfoReturn getDeviceBs02Info(
			GetDeviceInfoPost getDeviceInfoPost,String devicetype)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/tizhicheng/getdeviceinfo";

		Map<String, String> paramMap = getDeviceInfoPost.getPostMap();
		// The deviceType key is written straight into the map that getPostMap returned, with no
		// copy taken here. Because put replaces an existing entry, this value wins over any
		// deviceType the post object already placed in the map.
		paramMap.put("deviceType", devicetype);
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserDeviceInfo(response.getValue());
		else
			return null;
	}

	public static BaseReturn getUploadCity(UploadCityPost uploadCityPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadcity";

		Map<String, String> paramMap = uploadCityPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	public static GetTodayWeatherInfoReturn getTodayWeatherInfo(
			GetTodayWeatherInfoPost getTodayWeatherInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/gettodayweatherbycityname";

		Map<String, String> paramMap = getTodayWeatherInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory
					.parserGetTodayWeatherInfoReturn(response.getValue());
		else
			return null;
	}
	public static BaseReturn getUploadCountryCode(UploadCountryCodePost uploadCountryCodePost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/updatecountry";

		Map<String, String> paramMap = uploadCountryCodePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	public static BaseReturn uploadNFCVcardInfo(UploadNFCVcardPost uploadNFCVcardPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadnfccard";

		Map<String, String> paramMap = uploadNFCVcardPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * This reads back what uploadNFCVcardInfo sends, but through its own parser. If the upload
	 * fields change, the two methods have to be kept in step.
	 */
	public static GetNFCVcardReturn getNFCVcardInfo(GetNFCVcardPost getNFCVcardPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getnfccard";

		Map<String, String> paramMap = getNFCVcardPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserGetNFCVcard(response.getValue());
		else
			return null;
	}

	public static BaseReturn uploadNFCStartModel(UploadNFCStartModelPost uploadNFCStartModelPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadnfcactivate";

		Map<String, String> paramMap = uploadNFCStartModelPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * This is the read side of uploadNFCStartModel, and it returns null on any status other than
	 * 200, the same as the rest of the class.
	 */
	public static GetNFCStartModelReturn getNFCStartModel(GetNFCStartModelPost getNFCStartModelPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getnfcactivate";

		Map<String, String> paramMap = getNFCStartModelPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetNFCStarModel(response.getValue());
		else
			return null;
	}

	public static BBSLoginReturn getBBSLogin(BBSLoginPost bbsLoginPost) throws ConnectionException, IOException, Exception {
		// This call uses BASE_URL_BBS, not BASE_URL. The routing flags are fixed in the query
		// string, and the login fields travel in the POST body from bbsLoginPost. Changing any of
		// those flags means editing this string.
		String url = HttpConfig.BASE_URL_BBS + "api/mobile/index.php?mobile=no&version=1&module=login&loginsubmit=yes&loginfield=auto&submodule=checkpost" ;

		Map<String, String> paramMap = bbsLoginPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserBBSLogin(response.getValue());
		else
			return null;
	}

	/**
	 * Unlike the other paths, this one is mixed case, and it is sent exactly as written.
	 */
	public static GetMessageTextAreaReturn getMessageTextArea(GetMessageTextAreaPost mPost) throws ConnectionException
			, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getMessageTextArea";

		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetMessageTextArea(response.getValue());
		else
			return null;
	}

	public static GetFriendDynamicCommentsReturn getfrienddynamiccommentReturn(GetFriendDynamicCommentPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getfrienddynamiccomment";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetFriendDynamicCommentsReturn(response.getValue());
		else
			return null;
	}

	/**
	 * This shares GetMyReplyPost with getMyReplyCountReturn. The list and the count come from
	 * different endpoints but are built from the same request fields.
	 */
	public static GetMyReplyListReturn getMyReplyListReturn(GetMyReplyPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/myreplydynamiclist";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetMyReplyReturn(response.getValue());
		else
			return null;
	}

	/**
	 * This has its own parser and return type, while getDeleteFriendDynamicReturn gets only the
	 * generic BaseReturn. Callers of the two delete methods read their results differently.
	 */
	public static DeletePushMessageReturn getDeletePushMessageReturn(DeletePushMessagePost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/deletepushmessage";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserDeletePushMessageReturn(response.getValue());
		else
			return null;
	}

	public static GetMyReplyCountReturn getMyReplyCountReturn(GetMyReplyPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/myreplydynamiccount";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetMyReplyCountReturn(response.getValue());
		else
			return null;
	}

	/**
	 * A 200 reply yields only the generic BaseReturn, so whether the dynamic was deleted is left
	 * to the fields parsed from the body.
	 */
	public static BaseReturn getDeleteFriendDynamicReturn(DeleteFriendDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/deletedynamic";

		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	public static GetFriendDynamicReturn getFriendDynamicReturn(GetFriendDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getfrienddynamic";

		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserFriendDynamicReturn(response.getValue());
		else
			return null;
	}

	public static GetReplyDynamicCommentReturn getReplyDynamicCommentReturn(GetReplyDynamicCommentPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/replydynamiccomment";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetReplyDynamicCommentReturn(response.getValue());
		else
			return null;
	}

	/**
	 * This posts to api/replydynamic but uses the same parser and return type as
	 * getReplyDynamicCommentReturn. Both endpoints are therefore read as one response shape, and a
	 * change to either shape affects both methods.
	 */
	public static GetReplyDynamicCommentReturn getReplyDynamicReturn(GetReplyDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/replydynamic";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetReplyDynamicCommentReturn(response.getValue());
		else
			return null;
	}

	public static BaseReturn getPraiseFriendDynamicReturn(PraiseFriendDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/lovefrienddynamic";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

}
