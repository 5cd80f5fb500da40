package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CaringFamilyControlSyncPost;
import com.mobile.chilinehealth.http.model.CoverPromotePost;
import com.mobile.chilinehealth.http.model.CoverPromoteReturn;
import com.mobile.chilinehealth.http.model.DeleteCommentPost;
import com.mobile.chilinehealth.http.model.DeleteCommentReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.DeleteRunCommentPost;
import com.mobile.chilinehealth.http.model.DeleteRunCommentReturn;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoPost;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoReturn;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.GetClubMemberListReturn;
import com.mobile.chilinehealth.http.model.GetClubVerificationCodePost;
import com.mobile.chilinehealth.http.model.GetFamilyGroupReturn;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramPost;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoPost;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFPost;
import com.mobile.chilinehealth.http.model.GetLRFPresentInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRaceAwardInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRunPayProcessReturn;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.GetRunCertificatePost;
import com.mobile.chilinehealth.http.model.GetRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetRunReportPost;
import com.mobile.chilinehealth.http.model.GetRunReportReturn;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.JoinClubByCodePost;
import com.mobile.chilinehealth.http.model.JoinClubByCodeReturn;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.ManageFamilyGroupPost;
import com.mobile.chilinehealth.http.model.NewSyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.SetepClubInfoPost;
import com.mobile.chilinehealth.http.model.ShareRunDetailToBBSPost;
import com.mobile.chilinehealth.http.model.ThirdLoginPost;
import com.mobile.chilinehealth.http.model.UpdateFamilyListGroupPost;
import com.mobile.chilinehealth.http.model.UploadCompanyRunPost;
import com.mobile.chilinehealth.http.model.UploadCompanyRunReturn;
import com.mobile.chilinehealth.http.model.UploadFactoryResetPost;
import com.mobile.chilinehealth.http.model.UploadLostDeviceSettingPost;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import java.io.IOException;

/*
 * Static helpers that post a request object to an API endpoint, log the
 * response code, and parse the body when the code is 200.
 */
public class PYHHttpServerUtils {
	/******************************************************************************
	 * 查询关联用户list
	 * @param getFamilyListPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ******************************************************************************/
	public static GetFamilyListReturn getFamilyList(
			GetFamilyListPost getFamilyListPost) throws ConnectionException,
			IOException, Exception {

		HttpResult<String> response;
		// This stays null unless the code is exactly 200. A null from this method means a non-200
		// reply, or whatever the parser yields for that body.
		GetFamilyListReturn returns = null;

		// Neither the post nor the parse is wrapped in a try. Any exception either throws reaches
		// the caller, while a reply that is not 200 comes back as null. Callers have to handle
		// both outcomes, and every method below follows the same pattern.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/familylist",
				getFamilyListPost.getPostMap());

		// The code is logged before the check, so rejected codes also show up in the debug log.
		LogUtils.logDebug("***response code=" + response.getCode());
		// Only 200 is accepted. Codes such as 201, 204 or a redirect leave the body unread and the
		// result null.
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetFamilyList(response
					.getValue());
		}

		return returns;
	}

	/*******************************************************************************
	 * 查询关联用户分组信息
	 * @param getFamilyListPost
	 * @return
	 * @throws ConnectionException
	 * @throws Exception
	 *******************************************************************************/
	public static GetFamilyGroupReturn getFamilyGroup(
			GetFamilyListPost getFamilyListPost) throws ConnectionException,
			Exception {

		HttpResult<String> response;
		GetFamilyGroupReturn returns = null;

		// This takes the same GetFamilyListPost as getFamilyList, so both endpoints receive the
		// same parameter map. A field added for one is sent to the other as well.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/familygroup",
				getFamilyListPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory
					.parseGetFamilyGroupReturn(response.getValue());
		}

		return returns;
	}

	/****************************************************************************************
	 * 获取prun报告
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ****************************************************************************************/
	public static GetRunReportReturn GetRunReport(GetRunReportPost mPost)
			throws ConnectionException, IOException, Exception {

		HttpResult<String> response;
		GetRunReportReturn returns = null;

		// Paths are appended to the base URL with no leading slash, so HttpConfig.BASE_URL has to
		// end with "/". For example, a base of "host/" plus "api/getrunreport" gives
		// "host/api/getrunreport".
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrunreport",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			// The reply is read by parserGetRunReport into a GetRunReportReturn.
			returns = JSONParserFactory.parserGetRunReport(response.getValue());
		}

		return returns;
	}

	/***********************************************************************************************
	 * 同意添加关联关系
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************************************************/
	public static AgreeaddFamilyReturn AgreeaddFamily(
			AgreeaddFamilyPost mPost) throws ConnectionException, IOException,
			Exception {

		HttpResult<String> response;
		AgreeaddFamilyReturn returns = null;

		// The endpoint is "agreeaddfamily". Its parser is also used by managerFamilyGroup and
		// UpdateFamilyListGroup.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/agreeaddfamily",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserAgreeaddFamily(response.getValue());
		}

		return returns;
	}

	/*************************************************************************************************
	 * 管理用户分组
	 * @param manageFamilyGroupPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************************************************/
	public static BaseReturn managerFamilyGroup(ManageFamilyGroupPost manageFamilyGroupPost)
			throws ConnectionException, IOException, Exception {

		HttpResult<String> response;
		BaseReturn returns = null;

		// The endpoint is "managefamilygroup".
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/managefamilygroup",
				manageFamilyGroupPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			// This reply is parsed with parserAgreeaddFamily, not parserBaseReturn, and the result
			// is stored in a BaseReturn. That parser's return type therefore has to stay
			// assignable to BaseReturn.
			returns = JSONParserFactory
					.parserAgreeaddFamily(response.getValue());
		}

		return returns;
	}

	/********************************************************************************************
	 * 移动关联用户分组
	 * @param updateFamilyListGroupPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************************************************/
	public static BaseReturn UpdateFamilyListGroup(
			UpdateFamilyListGroupPost updateFamilyListGroupPost)
			throws ConnectionException, IOException, Exception {

		HttpResult<String> response;
		BaseReturn returns = null;

		// The endpoint is "updatefamilylistgroup".
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/updatefamilylistgroup",
				updateFamilyListGroupPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			// parserAgreeaddFamily is shared with AgreeaddFamily and managerFamilyGroup. A change
			// to that parser changes the result of all three calls.
			returns = JSONParserFactory.parserAgreeaddFamily(response
					.getValue());
		}

		return returns;
	}

	/********************************************************************************************
	 * 远程控制
	 * @param caringFamilyControlSyncPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ********************************************************************************************/
	public static BaseReturn caringFamilyControlSync(
			CaringFamilyControlSyncPost caringFamilyControlSyncPost)
			throws ConnectionException, IOException, Exception {

		HttpResult<String> response;
		BaseReturn returns = null;

		// The method name and the path differ: this call posts to "api/remotecontrol".
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/remotecontrol",
				caringFamilyControlSyncPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			// Only a BaseReturn is parsed from the reply, so the caller receives whatever fields
			// that type carries.
			returns = JSONParserFactory.parserBaseReturn(response
					.getValue());
		}

		return returns;
	}

	/*****************************************************************************************
	 * 生成健康报告
	 * @param getFamilyHealthGramPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 * *****************************************************************************************/
	public static GetFamilyHealthGramReturn healthReport(
			GetFamilyHealthGramPost getFamilyHealthGramPost)
			throws ConnectionException, IOException, Exception {

		HttpResult<String> response;
		GetFamilyHealthGramReturn returns = null;

		// This posts to "api/healthreport" and returns GetFamilyHealthGramReturn. It is a separate
		// call from getHealthReportInfo, which uses another endpoint and another result type.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/healthreport",
				getFamilyHealthGramPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserHealthReport(response
					.getValue());
		}

		return returns;
	}

	/**********************************************************************************
	 * 跑步证书
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 **********************************************************************************/
	public static GetRunCertificateReturn getRunCertificate(
			GetRunCertificatePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetRunCertificateReturn returns = null;

		// The endpoint is "getruncertificate". The reply is read by parserRunCertificateReturn.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getruncertificate",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserRunCertificateReturn(response
					.getValue());
		}

		return returns;
	}
	
	/*****************************************************************************************************
	 * 删除评论
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************************************************/
	public static DeleteCommentReturn getDeleteComment(
			DeleteCommentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		DeleteCommentReturn returns = null;

		// The path spelling "deleterunpersenalcomment" is part of the request. Changing it changes
		// which endpoint is called.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/deleterunpersenalcomment",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserDeleteCommentReturn(response
					.getValue());
		}

		return returns;
	}
	
	/***********************************************************
	 * 根据设备ID获取绑定的用户信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ************************************************************/
	public static GetBondedUserReturn getBondedUserInfo(GetBondedUserPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetBondedUserReturn returns = null;

		// This path has an extra "tizhicheng/" segment and mixed case, unlike the flat lowercase
		// paths elsewhere. It is sent exactly as written.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getBondedUserByDeviceId",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetBondedUserInfo(response
					.getValue());
		}

		return returns;
	}
	
	/****************************************************************************************************
	 * 分享详情到论坛
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************************************************/
	public static BaseReturn shareRunDetailToBBS(ShareRunDetailToBBSPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		BaseReturn returns = null;

		// Unlike every other method here, this posts to HttpConfig.BASE_URL_BBS, not
		// HttpConfig.BASE_URL. The fixed query string is part of the URL, and the post map
		// supplies only the body fields. A change to any of those query parameters changes every
		// share request.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL_BBS + "api/mobile/index.php?mobile=no&version=1&module=newthread&topicsubmit=yes&ianc=yes&allownoticeauthor=2&mobiletype=2",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			// The forum's 200 body goes through the same parserBaseReturn as the main API's plain
			// replies, so it has to fit that shape.
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	
	/*********************************************************************************************************
	 * 删除好友动态评论
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ********************************************************************************************************/
	public static BaseReturn getDeleteFrindDyanmicCommentReturn(DeleteFriendDynamicCommentPost mPost) throws ConnectionException, IOException, Exception {
			HttpResult<String> response;
			BaseReturn returns = null;

			// This is a third comment-deletion call, posting to "api/deletedynamicalcomment" and
			// yielding only a BaseReturn.
			response = ProxyFactory.getDefaultProxy().post(
					HttpConfig.BASE_URL + "api/deletedynamicalcomment",
					mPost.getPostMap());

			LogUtils.logDebug("***response code=" + response.getCode());
			if (response.getCode() == 200) {
				returns = JSONParserFactory.parserBaseReturn(response
						.getValue());
			}

			return returns;
		}

	/**************************************************************************************************************
	 * 跑步详情页面中删除评论的方法
	 * @param descriptionPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 **************************************************************************************************************/
	public static DeleteRunCommentReturn deleteRunComment(DeleteRunCommentPost descriptionPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		DeleteRunCommentReturn returns = null;
		
		// This is separate from getDeleteComment. It posts to "api/deleteruncomment" and is parsed
		// by JSONParserFactory.DeleteRunComment into a DeleteRunCommentReturn.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/deleteruncomment",
				descriptionPost.getPostMap());
		
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.DeleteRunComment(response
					.getValue());
		}
		
		return returns;
	}

	/*******************************************************************************
	 * 上传设备恢复出厂设置
	 * @param post
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************************************/
	public static BaseReturn getUploadFactoryReset(UploadFactoryResetPost post)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		BaseReturn returns = null;

		// The path is "recoverdevicesetting" although the method describes a factory reset.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/recoverdevicesetting",
				post.getPostMap());

		// Unlike the other methods, this log line names the call, so factory-reset codes can be
		// told apart in the debug output.
		LogUtils.logDebug("***upload factory reset --response code="
				+ response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	/***************************************************************************
	 * 同步运动和睡眠数据到服务器
	 * @param newSyncSportAndSleepToServerPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ****************************************************************************/
	public static BaseReturn getNewLiteSyncSportAndSleepToServer(
			NewSyncSportAndSleepToServerPost newSyncSportAndSleepToServerPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		BaseReturn returns = null;

		// The endpoint is "syncdatatoservernew". The reply is parsed only as a BaseReturn.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/syncdatatoservernew",
				newSyncSportAndSleepToServerPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	
	/*******************************************************************************************************
	 * 获取活动封面方法
	 * @param coverPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************************************************************/
	public static CoverPromoteReturn getCoverPromote(CoverPromotePost coverPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		CoverPromoteReturn returns = null;
		
		// The endpoint is "getappcoverpage". The reply is read by parserGetCoverPromote into a
		// CoverPromoteReturn.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getappcoverpage",
				coverPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetCoverPromote(response.getValue());
		}

		return returns;
	}
	
	/********************************************************************************************************
	 * 获取防丢器的设置
	 * @param getLostPhoneSettingPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ********************************************************************************************************/
	public static LostphoneSettingReturn getLostdeviceSetting(GetLostPhoneSettingPost getLostPhoneSettingPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		LostphoneSettingReturn returns = null;

		// This pairs with uploadLostdeviceSetting ("getavoiddevice" and "uploadavoiddevice"). The
		// read result is LostphoneSettingReturn from the model package, not http.model.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getavoiddevice",
				getLostPhoneSettingPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLostPhoneSettingReturn(response
					.getValue());
		}

		return returns;
	}
	/*******************************************************************
	 * 上传防丢器的设置
	 * @param uploadLostPhoneSettingPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************************/
	public static BaseReturn uploadLostdeviceSetting(UploadLostDeviceSettingPost uploadLostPhoneSettingPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		BaseReturn returns = null;

		// This is the upload half of the pair. Only a BaseReturn comes back, with no copy of the
		// stored setting.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadavoiddevice",
				uploadLostPhoneSettingPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		//处理结果是解析完成后的结果
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response
					.getValue());
		}

		return returns;
	}
	/*******************************************************
	 * 第三方登录
	 * @param mThirdLoginPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************/
	public static LoginReturn getThirdLogin(ThirdLoginPost mThirdLoginPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		LoginReturn returns = null;

		// The path "api/thirdLogin" is mixed case and is sent as written.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/thirdLogin",
				mThirdLoginPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			// The third-party login reply is read by parserLogin2 into a LoginReturn.
			returns = JSONParserFactory.parserLogin2(response
					.getValue());
		}

		return returns;
	}	
	
	/***************************************************
	 * 从服务器获取奖品发放的信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************/
	public static GetLRFPresentInfoReturn getLRFPresentInfo(GetLRFPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetLRFPresentInfoReturn returns = null;

		// getLRFPresentInfo, getLRFJoin and getRaceAwardInfo all take a GetLRFPost. Only the
		// endpoint and the parser differ, so the same post object can drive any of the three.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getpresentinfo",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLRFPresentInfo(response
					.getValue());
		}

		return returns;
	}
	
	/********************************************************
	 * 报名部分操作
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************/
	public static GetLRFRunPayProcessReturn getLRFJoin(GetLRFPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetLRFRunPayProcessReturn returns = null;

		// The endpoint is "getrunpayprocess" even though the method is named getLRFJoin. The reply
		// is read by parserLRFRunPayProcess.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrunpayprocess",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLRFRunPayProcess(response
					.getValue());
		}

		return returns;
	}
	
	/*******************************************
	 * 获取比赛奖励发放信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************/
	public static GetLRFRaceAwardInfoReturn getRaceAwardInfo(GetLRFPost mPost) 
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetLRFRaceAwardInfoReturn returns = null;

		// This is the third call built on GetLRFPost. Its reply is read by parserLRFRaceAwardInfo.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getraceawardinfo",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLRFRaceAwardInfo(response
					.getValue());
		}

		return returns;
	}
	/***********************************************************
	 * 获取自动跑步信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************/
	public static GetAutoRunInfoReturn getAutoRunInfo(GetAutoRunInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetAutoRunInfoReturn returns = null;
		// The endpoint is "getautoruninfo". The reply is read by parserGetAutoRunInfo.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getautoruninfo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetAutoRunInfo(response.getValue());
		}

		return returns;
	}
	/***********************************************************
	 * 上传公司跑步数据
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************/
	public static UploadCompanyRunReturn uploadCompanyRun(UploadCompanyRunPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		UploadCompanyRunReturn returns = null;
		// The endpoint is "uploadcompanyrun". Unlike most uploads here, the reply has its own
		// type, read by parserUploadCompanyRun.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadcompanyrun", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserUploadCompanyRun(response.getValue());
		}

		return returns;
	}
	/**************************************************************
	 * 获取健康报告信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************/
	public static GetHealthReportInfoReturn getHealthReportInfo(GetHealthReportInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetHealthReportInfoReturn returns = null;
		// The path "api/getHealthReportInfo" is mixed case and is sent as written.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthReportInfo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetHealthReportInfo(response.getValue());
		}

		return returns;
	}
	/*****************************************************************
	 * 获取俱乐部验证码
	 * @param clubVerificationCodePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *****************************************************************/
	public static GetVerificationReturn getClubVerificationcode(GetClubVerificationCodePost clubVerificationCodePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetVerificationReturn returns = null;
		// The club code reply is read by parserVerificationThread into a GetVerificationReturn.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getclubverificationcode", clubVerificationCodePost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserVerificationThread(response.getValue());
		}

		return returns;
	}
	/**********************************************************
	 * 设置俱乐部信息
	 * @param clubInfoPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 **********************************************************/
	public static BaseReturn setepClubinfo(SetepClubInfoPost clubInfoPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		BaseReturn returns = null;
		// The endpoint is "setepclubinfo". Only a BaseReturn is parsed from the reply.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/setepclubinfo", clubInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	/***********************************************************************************
	 * 获取俱乐部申请列表
	 * @param clubMemberListPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ************************************************************************************/
	public static GetClubMemberListReturn getClubrRquestlist(GetClubMemberListPost clubMemberListPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		GetClubMemberListReturn returns = null;
		// The endpoint is "getclubrequestlist", but the result type is GetClubMemberListReturn,
		// produced by parserClubrRquestlist.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getclubrequestlist", clubMemberListPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserClubrRquestlist(response.getValue());
		}
		return returns;
	}
	/****************************************************
	 * 通过验证码加入俱乐部
	 * @param clubByCodePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ****************************************************/
	public static JoinClubByCodeReturn joinClubByCode(JoinClubByCodePost clubByCodePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> response;
		JoinClubByCodeReturn returns = null;
		// The endpoint is "joinclubbycode". The reply is read by parserJoinClubByCode into a
		// JoinClubByCodeReturn.
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/joinclubbycode", clubByCodePost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserJoinClubByCode(response.getValue());
		}

		return returns;
	}
}
