package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BasePost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ChangePasswordPost;
import com.mobile.chilinehealth.http.model.CoverPost;
import com.mobile.chilinehealth.http.model.CoverReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.FeedbackPost;
import com.mobile.chilinehealth.http.model.GetFriendListPost;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.GetPictureInfoByIdPost;
import com.mobile.chilinehealth.http.model.GetPictureInfoByIdReturn;
import com.mobile.chilinehealth.http.model.GetPictureListByCityPost;
import com.mobile.chilinehealth.http.model.GetPictureListOfUserPost;
import com.mobile.chilinehealth.http.model.GetPictureListOfUserReturn;
import com.mobile.chilinehealth.http.model.GetPictureListReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.LogoutPost;
import com.mobile.chilinehealth.http.model.LovePicturePost;
import com.mobile.chilinehealth.http.model.ManualAddSleepost;
import com.mobile.chilinehealth.http.model.ManualAddSportPost;
import com.mobile.chilinehealth.http.model.RecommendFriendListPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.http.model.RegvalidateemailPost;
import com.mobile.chilinehealth.http.model.SearchFriendListPost;
import com.mobile.chilinehealth.http.model.SearchNearbyFriendListPost;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadAvatarReturn;
import com.mobile.chilinehealth.http.model.UploadBIPost;
import com.mobile.chilinehealth.http.model.UploadFamilyGroupPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps HTTP calls to the server: each request method posts a model to an API endpoint
 * and parses the reply, returning null when the server does not answer with code 200.
 */
public class PYHHttpServerUtils {

    private static final String KEY = "result";
    
	/**
	 * Every request method reads its post model's map before sending anything, so a null argument
	 * throws NullPointerException before any request is made.
	 */
	public static RegisterReturn getRegister(RegisterPost registerPost) throws ConnectionException, IOException, Exception {
		RegisterReturn registerResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/register", registerPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		// Only an exact 200 counts as success. Any other status, including other 2xx codes,
		// returns null without reading the body, so callers must handle a null return as well as
		// the declared exceptions.
		if(result.getCode() == 200) {
			registerResult = JSONParserFactory.parserRegister(result.getValue());
		}
		return registerResult;
	}
	
	public static LoginReturn getLogin(LoginPost loginPost) throws ConnectionException, IOException, Exception {
		LoginReturn loginResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/login", loginPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			loginResult = JSONParserFactory.parserLogin(result.getValue());
		}
		return loginResult;
	}
	
	/**
	 * Posts to loginnew and parses the reply with parserLogin2 rather than parserLogin, so the two
	 * login endpoints may answer in different shapes while both yield a LoginReturn.
	 */
	public static LoginReturn getLoginNew(LoginPost loginPost,SharedPreferencesSettings pref) throws ConnectionException, IOException, Exception {
		LoginReturn loginResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/loginnew", loginPost.getPostMap());
		LogUtils.logDebug("***api/loginnew response code=" + result.getCode()+"response:"+result.getValue());
		if(result.getCode() == 200) {
			loginResult = JSONParserFactory.parserLogin2(result.getValue());
		}
		return loginResult;
	}

	/**
	 * 发送验证邮件
	 */
	public static BaseReturn sendregvalidateemail(RegvalidateemailPost mPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/sendregvalidateemail", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			// This reply has its own parser instead of parserBaseReturn, though the result type is
			// still BaseReturn.
			baseResult = JSONParserFactory.parserregvalidateemail(result.getValue());
		}
		return baseResult;
	}

	public static BaseReturn getLogout(LogoutPost logoutPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/logout", logoutPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}

	public static BaseReturn getUploadBI(UploadBIPost uploadBIPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		// The request goes to the uploadbinew endpoint even though the method name carries no
		// "new".
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadbinew", uploadBIPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}

	public static BaseReturn getChangePassword(ChangePasswordPost changePasswordPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/changepassword", changePasswordPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	public static BaseReturn getFeedback(FeedbackPost feedbackPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/feedback", feedbackPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Uploads the avatar from a file path. The file goes as a multipart upload with two extra form
	 * fields: isRegister, passed through unchanged, and phoneType, always "1" in both overloads.
	 */
	public static UploadAvatarReturn getUploadAvatar(String filePath , String isRegister) throws ConnectionException, IOException, Exception {
		UploadAvatarReturn uploadAvatarResult = null;
		// This logged URL is built separately from the one used for the upload below, so a change
		// to the path has to be made in both places to keep the log accurate.
		LogUtils.logDebug("***url=" + HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid());
		Map<String,String> map=new HashMap<String, String>();
		map.put("isRegister", isRegister);
		map.put("phoneType",  String.valueOf(1));
		// The target path ends in the current user's uid, read from the User singleton at call
		// time, so the uid must already be set before calling.
		HttpResult<String> result = ProxyFactory.getDefaultProxy().upload(HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid(), new File(filePath),map,null);
		LogUtils.logDebug("***upload avatar response code=" + result.getCode());
		if(result.getCode() == 200) {
			// This logs the HttpResult object itself rather than its body string, so what appears
			// depends on HttpResult's toString.
			LogUtils.logDebug("***response str=" + result);
			uploadAvatarResult = JSONParserFactory.parserUploadAvatar(
					result.getValue());
		}
		return uploadAvatarResult;
	}
	
	/**
	 * Same request as the file overload, but the image bytes are sent directly, for an image
	 * already held in memory. The form fields and the uid-based path are identical.
	 */
	public static UploadAvatarReturn getUploadAvatar(byte[] content , String isRegister) throws ConnectionException, IOException, Exception {
		UploadAvatarReturn uploadAvatarResult = null;
		LogUtils.logDebug("***url=" + HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid());
		Map<String,String> map=new HashMap<String, String>();
		map.put("isRegister", isRegister);
		map.put("phoneType",  String.valueOf(1));
		HttpResult<String> result = ProxyFactory.getDefaultProxy().upload(HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid(), content,map,null);
		LogUtils.logDebug("***upload avatar response code=" + result.getCode());
		if(result.getCode() == 200) {
			// The body is read once and reused for both the log line and the parser.
			String str = result.getValue();
			LogUtils.logDebug("***response str=" + str);
			uploadAvatarResult = JSONParserFactory.parserUploadAvatar(str);
		}
		return uploadAvatarResult;
	}
	
	public static BaseReturn getUpdateUserInfo(UpdateUserInfoPost updateUserInfoPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/updateuserinfo", updateUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	public static BaseReturn getUpdateFamilyGroupInfo(UploadFamilyGroupPost uploadFamilyGroupPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadfamilylistgroup", uploadFamilyGroupPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	public static GetUserInfoReturn getUserInfo(GetUserInfoPost getUserInfoPost) throws ConnectionException, IOException, Exception {
		GetUserInfoReturn getUserInfoResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getuserinfo", getUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getUserInfoResult =JSONParserFactory.parserGetUserInfo(result.getValue());
		}
		return getUserInfoResult;
	}
	/**
	 * Uses the same post model and the same parser as getUserInfo; only the endpoint differs. The
	 * reply from getUserinfoWithFloatWeight must therefore keep the shape parserGetUserInfo
	 * expects.
	 */
	public static GetUserInfoReturn getUserInfoNew(GetUserInfoPost getUserInfoPost) throws ConnectionException, IOException, Exception {
		GetUserInfoReturn getUserInfoResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getUserinfoWithFloatWeight", getUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getUserInfoResult =JSONParserFactory.parserGetUserInfo(result.getValue());
		}
		return getUserInfoResult;
	}
	public static CoverReturn getCover(CoverPost coverPost) throws ConnectionException, IOException, Exception {
		CoverReturn coverResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/cover", coverPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			coverResult =JSONParserFactory.parserGetCover(result.getValue());
		}
		return coverResult;
	}
	
	public static GetFriendListReturn getFriendList(GetFriendListPost getFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/friendlist", getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getFriendListResult;
	}
	
	/**
	 * Search, recommend and nearby lookups all reuse parserGetFriendList, so each of these
	 * endpoints has to answer in the same shape as the plain friend list.
	 */
	public static GetFriendListReturn getSearchFriendList(SearchFriendListPost searchFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getSearchFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/searchfriend", searchFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getSearchFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getSearchFriendListResult;
	}
	
	public static GetFriendListReturn getRecommendFriendList(RecommendFriendListPost recommendFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getRecommendFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/recommendfriend", recommendFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getRecommendFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getRecommendFriendListResult;
	}
	
	public static GetFriendListReturn getSearchNearbyFriendList(SearchNearbyFriendListPost searchNearbyFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getSearchNearbyFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/searchnearbyfriend", searchNearbyFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getSearchNearbyFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getSearchNearbyFriendListResult;
	}
	
	public static BaseReturn getAddFriend(AddFriendPost addFriendPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addfriend", addFriendPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	public static BaseReturn getAgreeAddFriend(AgreeAddFriendPost agreeAddFriendPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/agreeaddfriend", agreeAddFriendPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	public static BaseReturn getUploadLocation(UploadLocationPost uploadLocationPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadposition", uploadLocationPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * The by-city list is parsed into GetPictureListReturn, a different type from the per-user
	 * list returned by getGetPictureByUser.
	 */
	public static GetPictureListReturn getGetPictureListByCity(GetPictureListByCityPost getPictureListByCityPost) throws ConnectionException, IOException, Exception {
		GetPictureListReturn getPictureListByCityResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/forumgetpicturebycity", getPictureListByCityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getPictureListByCityResult =JSONParserFactory.parserGetPictureListByCity(result.getValue());
		}
		return getPictureListByCityResult;
	}
	
	public static BaseReturn getLovePicture(LovePicturePost lovePicturePost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/forumlovepicture", lovePicturePost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Parsed with parserGetPictureListByUser into GetPictureListOfUserReturn, not with the by-city
	 * parser.
	 */
	public static GetPictureListOfUserReturn getGetPictureByUser(GetPictureListOfUserPost getPictureListByCityPost) throws ConnectionException, IOException, Exception {
		GetPictureListOfUserReturn getPictureListByUserResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpicturebyuid", getPictureListByCityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getPictureListByUserResult =JSONParserFactory.parserGetPictureListByUser(result.getValue());
		}
		return getPictureListByUserResult;
	}
	
	public static GetPictureInfoByIdReturn getGetPictureInfoById(GetPictureInfoByIdPost getPictureInfoByIdPost) throws ConnectionException, IOException, Exception {
		GetPictureInfoByIdReturn getPictureInfoByIdResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpicturebypictureid", getPictureInfoByIdPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getPictureInfoByIdResult =JSONParserFactory.parserGetPictureInfoById(result.getValue());
		}
		return getPictureInfoByIdResult;
	}
	
	public static BaseReturn getSetDailyTarget(DailyTargetPost dailyTargetPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/setdailytarget", dailyTargetPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	/**
	 * Same model and same parser as getSetDailyTarget; only the endpoint differs
	 * (setdailytargetnew).
	 */
	public static BaseReturn getSetDailyTargetNew(DailyTargetPost dailyTargetPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/setdailytargetnew", dailyTargetPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	/**
	 * Unlike the other calls, this one edits the post map before sending instead of passing it
	 * straight through.
	 */
	public static AppVersionReturn getAppServerVersion(BasePost basePost) throws ConnectionException, IOException, Exception {
		Map<String, String> hashMap = basePost.getPostMap();
		// appType is fixed to "2" here, so callers do not set it on the model. Any appType entry
		// the model itself put in the map is overwritten, since HashMap-style put replaces the
		// existing value for a key.
		hashMap.put("appType", "2");
		AppVersionReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getappversion", hashMap);
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserAppServerVersion(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Sport records are posted to addsportrecord and answered with a plain BaseReturn, like the
	 * sleep variant below.
	 */
	public static BaseReturn getManualAddSport(ManualAddSportPost manualAddSleepPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addsportrecord", manualAddSleepPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	public static BaseReturn getManualAddSleep(ManualAddSleepost manualAddSleepPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addsleeprecord", manualAddSleepPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
}
