package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AdvertisementReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteTeamMemberPost;
import com.mobile.chilinehealth.http.model.EditClubGroupPost;
import com.mobile.chilinehealth.http.model.GetGPSAdPost;
import com.mobile.chilinehealth.http.model.GetGPSAdReturn;
import com.mobile.chilinehealth.http.model.GetGPSheartBindAdPost;
import com.mobile.chilinehealth.http.model.GetGPSheartBindAdReturn;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoNewReturn;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoReturn;
import com.mobile.chilinehealth.http.model.GetHealthOtherDataPost;
import com.mobile.chilinehealth.http.model.GetHealthOtherDataReturn;
import com.mobile.chilinehealth.http.model.GetHealthSleepDataPost;
import com.mobile.chilinehealth.http.model.GetHealthSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetHealthSportDataDetailPost;
import com.mobile.chilinehealth.http.model.GetHealthSportDataDetailReturn;
import com.mobile.chilinehealth.http.model.GetHealthSportDataPost;
import com.mobile.chilinehealth.http.model.GetHealthSportDataReturn;
import com.mobile.chilinehealth.http.model.GetRunIdPost;
import com.mobile.chilinehealth.http.model.GetRunIdReturn;
import com.mobile.chilinehealth.http.model.GetTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberReturn;
import com.mobile.chilinehealth.http.model.GetTeamRankPost;
import com.mobile.chilinehealth.http.model.GetTeamRankReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetWeChatStatusPost;
import com.mobile.chilinehealth.http.model.GetWeChatStatusReturn;
import com.mobile.chilinehealth.http.model.HeartRateDataReturn;
import com.mobile.chilinehealth.http.model.HeartRateReturn;
import com.mobile.chilinehealth.http.model.HeartRateSwitchReturn;
import com.mobile.chilinehealth.http.model.QuitClubTeamPost;
import com.mobile.chilinehealth.http.model.SetTeamSuperviorPost;
import com.mobile.chilinehealth.http.model.TableLapDataReturn;
import com.mobile.chilinehealth.http.model.TableLapReturn;
import com.mobile.chilinehealth.http.model.UpLoadHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthMainInfoReturn;
import com.mobile.chilinehealth.http.model.UpLoadHealthSleepDataPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthSleepDataReturn;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataPost;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataReturn;
import com.mobile.chilinehealth.http.model.UploadHealthSportDataPost;
import com.mobile.chilinehealth.http.model.UploadHealthSportDataReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.GetUserDeviceInfoPost;
import com.mobile.chilinehealth.model.GetUserDeviceInfoReturn;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers that post requests to the server and parse the replies into
 * model objects.
 */
public class PYHHttpServerUtils {
	//上传心率数据
	public static HeartRateReturn uploadHeartRateReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// A ConnectionException or other exception from the post is not caught here and propagates
		// to the caller. Only a non-200 code turns into a null result.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadheartdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		// Stays null unless the code is exactly 200. Any other code, including other 2xx codes,
		// returns null without reading the body.
		HeartRateReturn mHeartRateReturn = null;
		
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// The whole body is logged before parsing, so it appears in debug output even when
			// parsing then fails.
			LogUtils.logDebug("***response json=" + mHttpResult.getValue());
			mHeartRateReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					HeartRateReturn.class);
		}
		// Null means the server answered with something other than 200, so callers must check for
		// it.
		return mHeartRateReturn;
	}
	//获取心率数据
	public static HeartRateDataReturn getHeartRateDataReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// Same contract as uploadHeartRateReturn, except that the body is not logged.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getheartdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		HeartRateDataReturn mHeartRateDataReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mHeartRateDataReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					HeartRateDataReturn.class);
		}
		return mHeartRateDataReturn;
	}
	
	//上传心率开关
	public static HeartRateSwitchReturn setSwitchHeartRate(
			Map<String, String> mPostMap)  {
		// Unlike most methods here, every exception from the post or the parse is caught and
		// logged. The caller gets null for a non-200 code and for a network or parse failure
		// alike, and cannot tell them apart.
		try {
			HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
					HttpConfig.BASE_URL + "api/uploadheartSetting", mPostMap);

			// 返回码
			LogUtils.logDebug("***response code=" + mHttpResult.getCode());

			// 返回码为200则正常返回
			if (mHttpResult.getCode() == 200) {
				// Returning from inside the try keeps a parse failure inside the catch, so it
				// still ends as null rather than an exception.
				return JsonUtil.parseJson(mHttpResult.getValue(),
						HeartRateSwitchReturn.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage(), e);
		}
		// Reached for any code other than 200 and after any caught exception.
		return null;
	}
	//获取心率开关
	public static HeartRateSwitchReturn getSwitchHeartRate(
			Map<String, String> mPostMap) {
		// Same error contract as setSwitchHeartRate: nothing is thrown, and every failure comes
		// back as null.
		try {
			HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
					HttpConfig.BASE_URL + "api/getheartSetting", mPostMap);

			// 返回码
			LogUtils.logDebug("***response code=" + mHttpResult.getCode());

			// 返回码为200则正常返回
			if (mHttpResult.getCode() == 200) {
				return JsonUtil.parseJson(mHttpResult.getValue(),
						HeartRateSwitchReturn.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage(), e);
		}
		return null;
	}
	

	/**
	 * 获取首页广告
	 */
	public static AdvertisementReturn getHomeAdvertiseReturn(GetUnreadPushMessagePost mPost)
			throws ConnectionException, Exception {
		// mPost must not be null, because its getPostMap() supplies the form fields sent with the
		// request.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHomeAd", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());
		AdvertisementReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// This reply is parsed by JSONParserFactory instead of JsonUtil. Its field mapping is
			// defined there, so changing AdvertisementReturn alone may not change what gets filled
			// in.
			mReturn = JSONParserFactory.parserAdvertisementReturn(mHttpResult
					.getValue());
		}
		return mReturn;
	}
	
	/**
	 * 获取GPS心率绑定广告
	 */
	public static GetGPSheartBindAdReturn getGPSheartBindAdReturn(GetGPSheartBindAdPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getGPSheartbindAd", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetGPSheartBindAdReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetGPSheartBindAdReturn.class);
		}
		return mReturn;
	}
	
	
	
	/**
	 * 获取主界面健康信息
	 */
	public static GetHealthMainInfoReturn getHealthMainInfo(Map<String, String>  params)
			throws ConnectionException, IOException, Exception {
		// Posts to the same endpoint as getHealthMainInfoReturn but takes a raw map and maps the
		// reply to GetHealthMainInfoReturn. If the endpoint or its reply changes, both methods and
		// both model classes are affected.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthmaininfo", params);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthMainInfoReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthMainInfoReturn.class);
		}
		return mReturn;
	}

	
		
	/**
	 * 获取GPS广告
	 */
	public static GetGPSAdReturn getGPSAdReturn(GetGPSAdPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getGPSAd", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetGPSAdReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetGPSAdReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取主界面数据
	 */
	public static GetHealthMainInfoNewReturn getHealthMainInfoReturn(GetHealthMainInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		// Same endpoint as getHealthMainInfo, but the reply is parsed into
		// GetHealthMainInfoNewReturn and the fields come from the post object.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthmaininfo", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthMainInfoNewReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthMainInfoNewReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传健康信息
	 */
	public static UpLoadHealthMainInfoReturn upLoadHealthMainInfoReturn(UpLoadHealthMainInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthmaininfo", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UpLoadHealthMainInfoReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UpLoadHealthMainInfoReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传运动数据
	 */
	public static UploadHealthSportDataReturn uploadHealthSportDataReturn(UploadHealthSportDataPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthSportdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UploadHealthSportDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UploadHealthSportDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传健康睡眠数据
	 */
	public static UpLoadHealthSleepDataReturn upLoadHealthSleepDataReturn(UpLoadHealthSleepDataPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthSleepdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UpLoadHealthSleepDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UpLoadHealthSleepDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传健康其他数据
	 */
	public static UploadHealthOtherDataReturn uploadHealthOtherDataReturn(UploadHealthOtherDataPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthOtherdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UploadHealthOtherDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UploadHealthOtherDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取运动数据
	 */
	public static GetHealthSportDataReturn getHealthSportDataReturn(GetHealthSportDataPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthSportdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthSportDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthSportDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取运动详细数据
	 */
	public static GetHealthSportDataDetailReturn getHealthSportDataDetailReturn(GetHealthSportDataDetailPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthSportdatadetail", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthSportDataDetailReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthSportDataDetailReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取睡眠数据
	 */
	public static GetHealthSleepDataReturn getHealthSleepDataReturn(GetHealthSleepDataPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthSleepdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthSleepDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthSleepDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取其他健康数据
	 */
	public static GetHealthOtherDataReturn getHealthOtherDataReturn(GetHealthOtherDataPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthOtherdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthOtherDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthOtherDataReturn.class);
		}
		return mReturn;
	}
	
	
	/**
	 * GPS运动上传表格数据
	 */
	public static TableLapReturn uploadTableLapReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// Follows the same contract as uploadHeartRateReturn: exceptions propagate, and a non-200
		// code gives null.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadtablelapdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		TableLapReturn mTableLapReturn = null;
		
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// As in the heart rate upload, the body is logged before parsing, so it shows up even
			// when parsing fails.
			LogUtils.logDebug("***response json=" + mHttpResult.getValue());
			mTableLapReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					TableLapReturn.class);
		}
		return mTableLapReturn;
	}
	//获取表格数据
	public static TableLapDataReturn getTableLapDataReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// No body logging here, so a parse failure leaves only the response code in the debug
		// output.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/gettablelapdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		TableLapDataReturn mTableLapDataReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mTableLapDataReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					TableLapDataReturn.class);
		}
		return mTableLapDataReturn;
	}
	
	
	/**
	 * 获取用户设备
	 */
	public static GetUserDeviceInfoReturn getUserDeviceInfoReturn(GetUserDeviceInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getuserdeviceinfo", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetUserDeviceInfoReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetUserDeviceInfoReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取微信信息
	 */
	public static GetWeChatStatusReturn getWeChatStatusReturn(GetWeChatStatusPost mPost)
			throws ConnectionException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getwechatstatus", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetWeChatStatusReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetWeChatStatusReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取runid
	 */
	public static GetRunIdReturn getRunIdReturn(GetRunIdPost mPost)
			throws ConnectionException, Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getRunid", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetRunIdReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetRunIdReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取team列表
	 */
	public static GetTeamMemberReturn getTeamMemberList(GetTeamMemberPost getTeamMemberPost)
			throws ConnectionException, IOException,Exception {
		// The path must match what the server expects exactly. Only the "result" part of the reply
		// is used below.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getTeamMemerList",getTeamMemberPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetTeamMemberReturn getTeamMemberReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// The reply body must be a JSON object with an object under "result", and only that
			// inner object is mapped to GetTeamMemberReturn. If the body is not a JSON object, or
			// "result" is missing or not an object, org.json throws JSONException. That exception
			// reaches the caller instead of becoming null.
			getTeamMemberReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					GetTeamMemberReturn.class);
		}
		return getTeamMemberReturn;
	}
	
	/**
	 * 获取team排名列表
	 */
	public static GetTeamRankReturn getTeamRankMemberList(GetTeamRankPost getTeamRankPost)
			throws ConnectionException, IOException,Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getTeamMemerRankList",getTeamRankPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetTeamRankReturn getTeamMemberReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// As with the member list, only the "result" object is mapped. A missing or non-object
			// "result" throws JSONException out of this method.
			getTeamMemberReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					GetTeamRankReturn.class);
		}
		return getTeamMemberReturn;
	}
	/**
	 * 退出社群
	 */
	public static BaseReturn quitClubTeam(QuitClubTeamPost quitClubTeamPost)
			throws ConnectionException, IOException,Exception {
		// A successful HTTP 200 only means the reply arrived. Whether the server accepted the
		// request has to be read from the returned BaseReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/quitClubTeam",quitClubTeamPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// Only the "result" object is mapped, so fields at the top level of the reply never
			// reach the returned BaseReturn. A 200 reply without "result" throws instead of
			// returning null.
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	/**
	 * 删除团队成员
	 */
	public static BaseReturn deleteTeamMember(DeleteTeamMemberPost deleteTeamMemberPost)
			throws ConnectionException, IOException,Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/deleteTeamMember",deleteTeamMemberPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// Unwraps "result" the same way as quitClubTeam, and a reply without it throws
			// JSONException.
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	/**
	 * 设置队长
	 */
	public static BaseReturn setTeamSupervior(SetTeamSuperviorPost setTeamSuperviorPost)
			throws ConnectionException, IOException,Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/setSupervior",setTeamSuperviorPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// Same "result" unwrapping as the other team calls. A JSONException on a missing or
			// non-object "result" escapes to the caller.
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	/**
	 * 修改团队名称
	 */
	public static BaseReturn updateTeamName(EditClubGroupPost updateTeamNamePost)
			throws ConnectionException, IOException,Exception {
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/updateTeamName",updateTeamNamePost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			// Same "result" unwrapping as the other team calls. A 200 reply without "result"
			// throws rather than returning null.
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	
}
