package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetAddRunReturn;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentPost;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentReturn;
import com.mobile.chilinehealth.http.model.GetPasswordByPhonePost;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListPost;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunAddPost;
import com.mobile.chilinehealth.http.model.GetRunAwardPost;
import com.mobile.chilinehealth.http.model.GetRunAwardReturn;
import com.mobile.chilinehealth.http.model.GetRunCommentListPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chilinehealth.http.model.GetRunDetailDataPost;
import com.mobile.chilinehealth.http.model.GetRunDetailDataReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.GetVerificationCodeForEmailPost;
import com.mobile.chilinehealth.http.model.GetVerificationCodeForPhonePost;
import com.mobile.chilinehealth.http.model.GetVerificationPost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.PraiseCountPost;
import com.mobile.chilinehealth.http.model.PraiseCountReturn;
import com.mobile.chilinehealth.http.model.PraiseListPost;
import com.mobile.chilinehealth.http.model.PraiseListReturn;
import com.mobile.chilinehealth.http.model.ReadDynamicCommentPost;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentPost;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentReturn;
import com.mobile.chilinehealth.http.model.ReplyRunCommentPost;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
import com.mobile.chilinehealth.http.model.RunListVersionTwoPost;
import com.mobile.chilinehealth.http.model.RunListVersionTwoReturn;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoPost;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoReturn;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoReturn;
import com.mobile.chilinehealth.http.model.UploadScreenLightPost;
import com.mobile.chilinehealth.http.model.UploadSleepModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.VerifyEmailBindPhonePost;
import com.mobile.chilinehealth.http.model.VerifyPhoneBindEmaiPost;
import com.mobile.chilinehealth.http.model.VerifyRunUserPost;
import com.mobile.chilinehealth.http.model.VerifyRunUserReturn;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.model.ScreenLightReturn;
import com.mobile.chilinehealth.model.ScreenLightupShowTypesReturn;
import com.mobile.chilinehealth.model.SleepModeShowTypesReturn;
import com.mobile.chilinehealth.model.SportModeShowTypesReturn;
import java.io.IOException;

// HTTP helper methods: each posts a request to a server endpoint and parses the
// response when the status code is 200, otherwise returns null.
public class PYHHttpServerUtils {

	
    /**
     * Every method below follows this pattern. A null mPost throws NullPointerException at
     * getPostMap() before any request is sent. Nothing here catches anything, so exceptions from
     * the proxy or the parser reach the caller unchanged.
     */
    public static BaseReturn getReadDynamicCommentReturn(ReadDynamicCommentPost mPost) throws ConnectionException, IOException, Exception {
		// The path is appended to BASE_URL with no separator, so BASE_URL has to end with a slash
		// for "api/readdynamiccomment" to land beneath it.
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/readdynamiccomment", mPost.getPostMap());
		// Only the status code is logged, never the response body.
		LogUtils.logDebug("***response code=" + result.getCode());
		// Only exactly 200 is parsed. Any other status, including other 2xx codes such as 204,
		// yields null, so callers have to check for null as well as handling the declared
		// exceptions.
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Shares parserVerificationThread with getCertificateForEmail and getCertificateForPhone, so a
	 * change to that parser affects all three verification replies.
	 */
	public static GetVerificationReturn getVerification(GetVerificationPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getverificationcode", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Returns BaseReturn but goes through its own parser, getPasswordByPhone, rather than
	 * parserBaseReturn like the other BaseReturn methods in this class.
	 */
	public static BaseReturn getPasswordByPhone(GetPasswordByPhonePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpasswordbyphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getPasswordByPhone(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * The share content is parsed by getOneStepShareContent in JSONParserFactory, which has the
	 * same name as this method.
	 */
	public static GetOneStepShareContentReturn getOneStepShareContent(GetOneStepShareContentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getonestepsharecontent", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getOneStepShareContent(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Answered with parserBaseReturn, so the caller gets a BaseReturn and nothing specific to this
	 * endpoint.
	 */
	public static BaseReturn verifyemailbindphone(VerifyEmailBindPhonePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/verifyemailbindphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static BaseReturn verifyphonebindemail(VerifyPhoneBindEmaiPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/verifyphonebindemail", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static GetVerificationReturn getCertificateForEmail(GetVerificationCodeForEmailPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getverificationcodeforphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static GetVerificationReturn getCertificateForPhone(GetVerificationCodeForPhonePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getverificationcodeforemail", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static VerifyRunUserReturn getVerifyRunUser(VerifyRunUserPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/verifyrunuser", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetVerifyRunUser(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static SetepRunInfoReturn getSetepRunInfo(SetepRunInfoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/setepruninfo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserSetepRunInfo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Paired with getSearchRunVersionTwo. Each posts to its own "versiontwo" path and uses its own
	 * parser.
	 */
	public static RunListVersionTwoReturn getRunListVersionTwo(RunListVersionTwoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/runlistversiontwo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserRunListVersionTwo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static SearchRunVersionTwoReturn getSearchRunVersionTwo(SearchRunVersionTwoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/searchrunversiontwo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserSearchRunVersionTwo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static GetRunDescriptionVersionTwoReturn getGetRunDescriptionVersionTwo(GetRunDescriptionVersionTwoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getrundescriptionversiontwo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetRunDescriptionVersionTwo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * The endpoint path is "api/getrundata", which differs from the method name. Trace the server
	 * call by path, not by name.
	 */
	public static GetRunDetailDataReturn getGetRunDetailData(GetRunDetailDataPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getrundata", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetRunDetailData(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Takes a GetRunAddPost and posts to "api/addrun". The reply is parsed by getAddRun, which has
	 * the same name as this method but lives in JSONParserFactory.
	 */
	public static GetAddRunReturn getAddRun(GetRunAddPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addrun", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getAddRun(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * The list reply is parsed by getRunCommentList in JSONParserFactory, which has the same name
	 * as this method.
	 */
	public static GetRunCommentListReturn getRunCommentList(GetRunCommentListPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getruncommentlist", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getRunCommentList(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static ReplyRunCommentReturn getReplyRunComment(ReplyRunCommentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/replyruncomment", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserReplyRunComment(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Reads the praise list. praiseCount below hits a separate path, so the list and the count
	 * come from two requests.
	 */
	public static PraiseListReturn praiseListReturn(PraiseListPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/praiselist", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserPraiseListReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	public static PraiseCountReturn praiseCount(PraiseCountPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/praisecount", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserPraiseCount(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Posts to "api/replypersonalcomment". The reply type comes from parserReplyPersonalComment,
	 * not from the run-comment parser used by getReplyRunComment.
	 */
	public static ReplyPersonalCommentReturn replyPersonalCommentReturn(ReplyPersonalCommentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/replypersonalcomment", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserReplyPersonalComment(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Personal comments use "api/getpersonalcommentlist", separate from the run comment list at
	 * "api/getruncommentlist".
	 */
	public static GetPersonalCommentListReturn getPersonalCommentListReturn(GetPersonalCommentListPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpersonalcommentlist", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetPersonalCommentListReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Posts to "api/getawardqualify", whose path differs from the method name. The reply is parsed
	 * by parserGetRunAwardReturn.
	 */
	public static GetRunAwardReturn getRunAwardReturnpost(GetRunAwardPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getawardqualify", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetRunAwardReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Logs with its own label, so this upload's status can be told apart from the calls that all
	 * log the plain "***response code=" prefix.
	 */
	public static BaseReturn getUploadSportModeShowType(UploadSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadsporttype", mPost.getPostMap());
		LogUtils.logDebug("***upload sport mode show Type--response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * GetSportModeShowTypePost is also the request for getSleepModeShowType, getScreenLight and
	 * getScreenLightup. Any change to its getPostMap() therefore changes what all four endpoints
	 * receive.
	 */
	public static SportModeShowTypesReturn getSportModeShowType(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getsporttype", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetSportModeShowTypeReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Reuses the sport-mode request type. Only the path and the parser differ from
	 * getSportModeShowType.
	 */
	public static SleepModeShowTypesReturn getSleepModeShowType(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getsleeptype", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetSleepModeShowTypeReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Like the sport upload, this has its own log label and answers with a BaseReturn from
	 * parserBaseReturn.
	 */
	public static BaseReturn getUploadSleepModeShowType(UploadSleepModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadsleeptype", mPost.getPostMap());
		LogUtils.logDebug("***upload sleep mode show Type--response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Third user of the sport-mode request type. Its reply goes through parserScreenLightReturn,
	 * not the show-type parsers.
	 */
	public static ScreenLightReturn getScreenLight(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getscreenlight", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserScreenLightReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Upload counterpart of getScreenLight. It has its own log label, and its reply is only a
	 * BaseReturn.
	 */
	public static BaseReturn getUploadScreenLight(UploadScreenLightPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadscreenlight", mPost.getPostMap());
		LogUtils.logDebug("***getUploadScreenLight--response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Fourth user of the sport-mode request type. The path is "api/getgesturetype", while the
	 * method and return type speak of screen light-up.
	 */
	public static ScreenLightupShowTypesReturn getScreenLightup(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getgesturetype", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserScreenLightupReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Posts to "api/getavoidphone", whose path differs from the method name. The reply is parsed
	 * by parserLostPhoneSettingReturn.
	 */
	public static LostphoneSettingReturn getLostphoneSetting(GetLostPhoneSettingPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getavoidphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserLostPhoneSettingReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
}
