package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.FunnyRankListPost;
import com.mobile.chilinehealth.http.model.FunnyRankListReturn;
import com.mobile.chilinehealth.http.model.GetAllLiteUserInfoPost;
import com.mobile.chilinehealth.http.model.GetAllLiteUserInfoReturn;
import com.mobile.chilinehealth.http.model.GetFriendGroupReturn;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.GetHeroListPost;
import com.mobile.chilinehealth.http.model.GetHeroListReturn;
import com.mobile.chilinehealth.http.model.GetLastTimestampPost;
import com.mobile.chilinehealth.http.model.GetLastTimestampReturn;
import com.mobile.chilinehealth.http.model.GetMainUserPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataReturn;
import com.mobile.chilinehealth.http.model.GetOneTrendTypePost;
import com.mobile.chilinehealth.http.model.GetRunFriendListPost;
import com.mobile.chilinehealth.http.model.GetRunFriendListReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetTwoTrendTypePost;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.MyGroupPost;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordPost;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UpdateAllLiteUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadEmergencyContactPost;
import com.mobile.chilinehealth.http.model.UploadLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadManualData;
import com.mobile.chilinehealth.http.model.UploadMyFriendGroupPost;
import com.mobile.chilinehealth.http.model.UploadRatingPost;
import com.mobile.chilinehealth.http.model.UploadRunFriendListPost;
import com.mobile.chilinehealth.http.model.UploadRunFriendListReturn;
import com.mobile.chilinehealth.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.model.EmergencyContactReturn;
import com.mobile.chilinehealth.model.ScreenRolltitlesReturn;
import com.mobile.chilinehealth.model.ScreenShowTypeReturn;
import java.io.IOException;

/**
 * Static helpers that post requests to the server and parse the responses
 * for screen settings, friends, rankings, trends and user or measurement data.
 */
public class PYHHttpServerUtils {

	/**
	 * Every method here follows one pattern: post the model's getPostMap() to HttpConfig.BASE_URL
	 * plus a fixed path, log the status, and parse the body only on 200. Any other status returns
	 * null without reading the body, so callers must check for null. Errors thrown by post() reach
	 * the caller unchanged. A null argument throws NullPointerException before any request is
	 * made.
	 */
	public static BaseReturn getUploadScreenLightupShowType(
			UploadScreenLightupShowTypePost uploadScreenLightupShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadgesturetype",
				uploadScreenLightupShowTypePost.getPostMap());
		// This is logged before the status check, so non-200 responses also leave a line in the
		// debug log.
		LogUtils.logDebug("***upload screen lightup show Type--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * The same GetSportModeShowTypePost model is used for the rolling titles, the emergency
	 * contact and the screen show type. Only the endpoint and the parser differ.
	 */
	public static ScreenRolltitlesReturn getScreenRolltitles(
			GetSportModeShowTypePost getSportModeShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrollingshowtype",
				getSportModeShowTypePost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserScreenRolltitlesReturn(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * This reads the contact with the screen-setting request model. The upload counterpart is
	 * getUploadEmergancyContact, which uses its own UploadEmergencyContactPost.
	 */
	public static EmergencyContactReturn getEmergencyContact(
			GetSportModeShowTypePost getSportModeShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getemergency",
				getSportModeShowTypePost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserEmergencyContactReturn(httpResult
					.getValue());
		}
		return null;
	}

	public static BaseReturn getUploadEmergancyContact(
			UploadEmergencyContactPost uploadEmergencyContactPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploademergency",
				uploadEmergencyContactPost.getPostMap());
		LogUtils.logDebug("***upload emergency Contact--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * This is the read side of getUploadScreenShowType. Both post to the "showtype" endpoints but
	 * use different request models.
	 */
	public static ScreenShowTypeReturn getScreenShowType(
			GetSportModeShowTypePost getSportModeShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getshowtype",
				getSportModeShowTypePost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserGetScreenShowTypeReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * This shares UploadScreenShowTypePost with getUploadScreenRollTitlesShowType. The endpoint
	 * alone decides whether the plain or the rolling show type is updated.
	 */
	public static BaseReturn getUploadScreenShowType(
			UploadScreenShowTypePost uploadScreenShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory
				.getDefaultProxy()
				.post(HttpConfig.BASE_URL + "api/uploadshowtype",
						uploadScreenShowTypePost.getPostMap());
		LogUtils.logDebug("***upload screen show Type--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * This uses the same request model as getUploadScreenShowType but posts to
	 * "uploadrollingshowtype". Choose the method by target, not by model.
	 */
	public static BaseReturn getUploadScreenRollTitlesShowType(
			UploadScreenShowTypePost uploadScreenShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadrollingshowtype",
				uploadScreenShowTypePost.getPostMap());
		LogUtils.logDebug("***upload screen rolling show Type--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	public static BaseReturn getUploadLostphoneSetting(
			UploadLostPhoneSettingPost uploadScreenShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadavoidphone",
				uploadScreenShowTypePost.getPostMap());
		LogUtils.logDebug("***upload advoid device--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	public static OneWeekBestRecordReturn oneWeekBestRecordReturn(
			OneWeekBestRecordPost mPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/oneweekbestrecord",
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserOneWeekBestRecordReturn(httpResult
					.getValue());
		}
		return null;
	}

	public static GetHeroListReturn GetHeroList(GetHeroListPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/herolist",
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetHeroListReturn(httpResult
					.getValue());
		}
		return null;
	}

	public static GetRunFriendListReturn GetRunFriendList(
			GetRunFriendListPost mPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrunfriendlist",
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetRunFriendListReturn(httpResult
					.getValue());
		}
		return null;
	}

	public static BaseReturn getUploadMyFriendGroup(
			UploadMyFriendGroupPost getFriendListPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/updatefriendlistgroup",
				getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * This shares MyGroupPost with getMyGroupList. Here "friendlistwithgroup" is parsed into
	 * GetFriendGroupReturn.
	 */
	public static GetFriendGroupReturn getMyFriendGroupList(
			MyGroupPost getFriendListPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/friendlistwithgroup",
				getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetFriendGroupList(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * This shares MyGroupPost with getMyFriendGroupList. Here "friendlistgroup" is parsed into
	 * GetFriendListReturn instead.
	 */
	public static GetFriendListReturn getMyGroupList(
			MyGroupPost getFriendListPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/friendlistgroup",
				getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetFriendList(httpResult.getValue());
		}
		return null;
	}

	public static FunnyRankListReturn getFunnyRankList(
			FunnyRankListPost funnyRankListPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/funnyranklist",
				funnyRankListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserFunnyRankList(httpResult.getValue());
		}
		return null;
	}

	/**
	 * The upload result is parsed into UploadRunFriendListReturn rather than BaseReturn, so the
	 * response carries more than a plain status.
	 */
	public static UploadRunFriendListReturn getUploadRunFriendList(
			UploadRunFriendListPost uploadRunFriendListPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadrunfriendlist",
				uploadRunFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserUploadRunFriendListReturn(httpResult.getValue());
		}
		return null;
	}

	public static CollectFriendDynamicReturn getCollectFriendDynamic(
			CollectFriendDynamicPost collectFriendDynamicPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/collectfrienddynamic",
				collectFriendDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserCollectFriendDynamicReturn(httpResult.getValue());
		}
		return null;
	}

	public static BaseReturn getUploadRating(UploadRatingPost uploadRatingPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadappraise",
				uploadRatingPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * mTrendOption is not added to the request. It goes only to the parser, so the post model
	 * itself decides which trend the server returns.
	 */
	public static GetTrendDataReturn getOneGetTrendData(
			GetOneTrendTypePost getOneTrendDataPost, int mTrendOption)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getonetrenddata",
				getOneTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetTrendData(httpResult.getValue(),
					mTrendOption);
		}
		return null;
	}

	/**
	 * This returns the raw response body as a String, not a parsed model, unlike
	 * getOneGetTrendData. The caller does its own parsing, and gets null for any status other than
	 * 200.
	 */
	public static String getOneTrendWeekData(
			GetOneTrendTypePost getTrendDataPost, int mTrendOption)
			throws ConnectionException, IOException, Exception {
		// The path is sent exactly as written, mixed case included. URL paths are case-sensitive,
		// so keep "getonetrendWeekdata" as it is.
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getonetrendWeekdata",
				getTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return httpResult.getValue();
		}
		return null;
	}

	/**
	 * mTrendType0 and mTrendType1 are not sent. They are passed to the parser in this order, so
	 * keep the argument order consistent with the request.
	 */
	public static GetTrendDataReturn getTwoTrendData(
			GetTwoTrendTypePost getTrendDataPost, int mTrendType0,
			int mTrendType1) throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/gettwotrenddata",
				getTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetTrendData(httpResult.getValue(),
					mTrendType0, mTrendType1);
		}
		return null;
	}

	/**
	 * Like getOneTrendWeekData, this hands back the unparsed body, or null when the status is not
	 * 200.
	 */
	public static String getTwoTrendWeekData(
			GetTwoTrendTypePost getTrendDataPost, int mTrendType0,
			int mTrendType1) throws ConnectionException, IOException, Exception {
		// The mixed-case path "gettwotrendWeekdata" must stay exactly as written to reach the same
		// endpoint.
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/gettwotrendWeekdata",
				getTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return httpResult.getValue();
		}
		return null;
	}

	public static GetUserInfoReturn getUserListInfo(
			GetUserInfoPost getUserInfoPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getliteuserinfo",
				getUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetUserInfo(httpResult.getValue());
		}
		return null;
	}

	public static BaseReturn getSetMainUser(
			GetMainUserPost setMainUserPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/setmainaccount",
				setMainUserPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * The path "getAllLiteUserinfo" is mixed case and must stay exactly as written. The same holds
	 * for "updateAllLiteUserinfo" below.
	 */
	public static GetAllLiteUserInfoReturn getAllLiteUserInfo(
			GetAllLiteUserInfoPost getAllLiteUserInfoPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getAllLiteUserinfo",
				getAllLiteUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserAllLiteUserInfo(httpResult.getValue());
		}
		return null;
	}
	
	public static BaseReturn getUpdateAllLiteUserInfo(
			UpdateAllLiteUserInfoPost updateAllLiteUserInfoPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/updateAllLiteUserinfo",
				updateAllLiteUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * The manual data goes to "updateManualMeasureData". Only a 200 response is parsed into a
	 * BaseReturn, and anything else gives null.
	 */
	public static BaseReturn getUploadMamualDataToServer(
			UploadManualData uploadManualData)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/updateManualMeasureData",
				uploadManualData.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}
	
	public static GetLastTimestampReturn getGetLastTimestamp(
			GetLastTimestampPost getLastTimestampPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getlasttimestamp",
				getLastTimestampPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetLastTimestamp(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * Sync payloads use SyncSportAndSleepToServerPost and post to "syncdatatoserver". The result
	 * is parsed as a plain BaseReturn.
	 */
	public static BaseReturn getSyncChengToServer(
			SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/syncdatatoserver",
				syncSportAndSleepToServerPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * The path "getMesturedata" is sent exactly as written. Changing its spelling or case would
	 * address a different URL.
	 */
	public static GetMeasureDataReturn getGetMeasureData(GetMeasureDataPost getMeasureDataPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getMesturedata",
				getMeasureDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetMeasureData(httpResult.getValue());
		}
		return null;
	}
}
