package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.DeleteClubMemberPost;
import com.mobile.chilinehealth.http.model.DeleteCollectListPost;
import com.mobile.chilinehealth.http.model.EditClubGroupPost;
import com.mobile.chilinehealth.http.model.GetActivityCommentPost;
import com.mobile.chilinehealth.http.model.GetActivityCommentReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailPost;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityPost;
import com.mobile.chilinehealth.http.model.GetClubActivityReturn;
import com.mobile.chilinehealth.http.model.GetClubConversationListPost;
import com.mobile.chilinehealth.http.model.GetClubConversationListReturn;
import com.mobile.chilinehealth.http.model.GetClubDescriptionPost;
import com.mobile.chilinehealth.http.model.GetClubDescriptionReturn;
import com.mobile.chilinehealth.http.model.GetClubDynamicPost;
import com.mobile.chilinehealth.http.model.GetClubMemberGroupReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.GetClubMessagePost;
import com.mobile.chilinehealth.http.model.GetClubMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubRankListReturn;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoPost;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportListPost;
import com.mobile.chilinehealth.http.model.GetHealthReportListReturn;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.http.model.GetclubinfoReturn;
import com.mobile.chilinehealth.http.model.JoinClubByRequestPost;
import com.mobile.chilinehealth.http.model.MarkNewConversationPost;
import com.mobile.chilinehealth.http.model.PostActivityPost;
import com.mobile.chilinehealth.http.model.QuitClubPost;
import com.mobile.chilinehealth.http.model.ReplyActivityCommentPost;
import com.mobile.chilinehealth.http.model.ReplyConversationPost;
import com.mobile.chilinehealth.http.model.UpdateClubGroupPost;
import com.mobile.chilinehealth.http.model.UpdateClubInfoPost;
import com.mobile.chilinehealth.http.model.WeiXinInfoReturn;
import com.mobile.chilinehealth.http.model.WeiXinReurn;
import com.mobile.chilinehealth.model.GroupSelectedInfo;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Static wrappers for the club, health-report and conversation endpoints under
 * HttpConfig.BASE_URL, plus two WeChat OAuth calls. Each method posts the request model's
 * parameter map, logs the status code and parses the body only on HTTP 200. Any other status
 * returns null, while connection and I/O failures are thrown, so callers must handle both the null
 * and the exceptions.
 */
public class PYHHttpServerUtils {

	/**
	 * The whole body goes to JSONParserFactory.parserBaseReturn. Every BaseReturn call in this
	 * class follows this pattern except updateClubGroup.
	 */
	public static BaseReturn joinCluBbyRequest(
			JoinClubByRequestPost joinClubByRequestPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/joinclubbyrequest";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				joinClubByRequestPost.getPostMap());
		// Logged before the status check, so failed calls also leave their code in the debug log.
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		// Any status other than 200 leaves ret null, and a non-200 body is never read.
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	public static BaseReturn quitClub(QuitClubPost quitClubPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/quitclub";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				quitClubPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Maps the "result" object into GetClubMemberGroupReturn instead of going through
	 * JSONParserFactory. A 200 reply without that key throws rather than returning null.
	 */
	public static GetClubMemberGroupReturn getClubMemberList(
			GetClubMemberListPost muPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubmemberlistNew";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				muPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubMemberGroupReturn ret = null;
		if (result.getCode() == 200) {
			// Only the "result" object of the body is mapped. org.json's getJSONObject throws
			// JSONException when that key is missing or is not an object, so a 200 reply without
			// it ends in an exception rather than a null return.
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GetClubMemberGroupReturn.class);
		}
		return ret;
	}

	/**
	 * Returns the server's "result" object mapped to GroupSelectedInfo rather than a BaseReturn.
	 * Null means a non-200 status, and a 200 reply without "result" throws.
	 */
	public static GroupSelectedInfo commitEditGroup(EditClubGroupPost muPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/managTeam";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				muPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GroupSelectedInfo ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GroupSelectedInfo.class);
		}
		return ret;
	}

	public static BaseReturn updateClubGroup(UpdateClubGroupPost muPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/updateTeamMember";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				muPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			// Unlike the other BaseReturn calls, which pass the whole body to
			// JSONParserFactory.parserBaseReturn, this one maps only the inner "result" object
			// into BaseReturn. Fields outside "result" are never read here.
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), BaseReturn.class);
		}
		return ret;
	}

	public static BaseReturn getAgreeClubRequest(
			AgreeClubRequestPost agreeClubRequestPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/agreeclubrequest";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				agreeClubRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	public static BaseReturn postActivity(PostActivityPost postActivityPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/postactivity";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				postActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	public static BaseReturn deleteClubMember(
			DeleteClubMemberPost agreeClubRequestPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/deleteclubmember";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				agreeClubRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	public static BaseReturn updateClubInfo(
			UpdateClubInfoPost postActivityPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/updateclubinfo";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				postActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	public static ClublistReturn clubList(ClubListPost clubListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/clublist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		ClublistReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserClubList(result.getValue());
		}
		return ret;
	}

	/**
	 * myClubList and hotClubList take the same ClubListPost and return the same type. They differ
	 * only in endpoint and parser, so a change to one parser does not carry over to the other.
	 */
	public static GetMoreMyClubListReturn myClubList(ClubListPost clubListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getmoremyclublist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetMoreMyClubListReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserMyClubList(result.getValue());
		}
		return ret;
	}

	public static GetMoreMyClubListReturn hotClubList(ClubListPost clubListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getmorehotclublist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetMoreMyClubListReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserHotClubList(result.getValue());
		}
		return ret;
	}

	public static GetClubDescriptionReturn getClubDescription(
			GetClubDescriptionPost clubDescriptionPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubdescription";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubDescriptionPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubDescriptionReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubDescription(result.getValue());
		}
		return ret;
	}

	public static GetClubActivityReturn getClubActivity(
			GetClubActivityPost getClubActivityPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubactivity";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubActivityReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubActivity(result.getValue());
		}
		return ret;
	}

	/**
	 * Sends the same request model as getClubActivity, but to a different endpoint. Only the
	 * "result" object of the reply is mapped, so a 200 reply without it throws.
	 */
	public static GetClubRankListReturn getClubRankList(
			GetClubActivityPost getClubActivityPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubranklistNew";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubRankListReturn ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GetClubRankListReturn.class);
		}
		return ret;
	}

	/**
	 * The reply type is GetFriendDynamicReturn, not a club-specific class. Changes to that class
	 * or to parsergetClubDynamic affect this call too.
	 */
	public static GetFriendDynamicReturn getClubDynamic(
			GetClubDynamicPost getClubDynamicPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubdynamic";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetFriendDynamicReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parsergetClubDynamic(result.getValue());
		}
		return ret;
	}

	/**
	 * Reuses the AgreeClubRequestPost model, so its parameter map decides what is sent to identify
	 * the club. The reply is read from its "result" object, with the same exception on a missing
	 * key as above.
	 */
	public static GetclubinfoReturn getClubInfo(
			AgreeClubRequestPost clubRequestPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubinfo";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetclubinfoReturn ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GetclubinfoReturn.class);
		}
		return ret;
	}

	public static CollectHealthReportReturn collectHealthReport(
			CollectHealthReportPost collectHealthReportPost)
			throws ConnectionException, IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/collecthealthreport";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                collectHealthReportPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        CollectHealthReportReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserCollectHealthReport(result.getValue());
        }
        return ret;
    }

	public static GetHealthReportListReturn getHealthReportList(
			GetHealthReportListPost getHealthReportListPost)
			throws ConnectionException, IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/gethealthreportlist";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                getHealthReportListPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        GetHealthReportListReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserGetHealthReportList(result.getValue());
        }
        return ret;
    }

	public static BaseReturn getDeleteCollectListReturn(
			DeleteCollectListPost mPost) throws ConnectionException,
			IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/deletecollectlist";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                mPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        BaseReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserBaseReturn(result.getValue());
        }
        return ret;
    }

	public static GetClubActivityDetailReturn getClubActivityDetail(
			GetClubActivityDetailPost getClubActivityDetailPost)
			throws ConnectionException, IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/getclubactivitydetail";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                getClubActivityDetailPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        GetClubActivityDetailReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserGetclubactivitydetail(result.getValue());
        }
        return ret;
    }

	public static GetActivityCommentReturn getClubActivityComment(
			GetActivityCommentPost getActivityCommentPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getactivitycomment";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getActivityCommentPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetActivityCommentReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubActivityComment(result
					.getValue());
		}
		return ret;
	}

	public static BaseReturn replyActivityComment(
			ReplyActivityCommentPost commentPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/replyactivitycomment";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				commentPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Exchanges a WeChat OAuth2 authorization code for an access token. This is a GET with every
	 * parameter built into the query string, which is why the parameter map is null.
	 */
	public static WeiXinReurn getWeixinCode(String code)
			throws ConnectionException, IOException, Exception {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().get(url, null);
		LogUtils.logDebug("***response code=" + result.getCode());
		WeiXinReurn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserWeixin(result.getValue());
		}
		return ret;
	}

	/**
	 * Calls the WeChat user-info endpoint with the access token and openid taken from the code
	 * exchange in getWeixinCode. Like that call, it is a GET with the parameters in the URL and a
	 * null map.
	 */
	public static WeiXinInfoReturn getWeixinInfo(String token, String openId)
			throws ConnectionException, IOException, Exception {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ token + "&openid=" + openId;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().get(url, null);
		LogUtils.logDebug("***response code=" + result.getCode());
		WeiXinInfoReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserWeixinInfo(result.getValue());
		}
		return ret;
	}

	public static GetClubSetUpInfoReturn getClubSetUpInfo(
			GetClubSetUpInfoPost getClubSetUpInfoPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubsetupinfo";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubSetUpInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubSetUpInfoReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubSetUpInfo(result.getValue());
		}
		return ret;
	}

	public static GetClubMessageReturn getclubmessage(
			GetClubMessagePost getClubMessagePost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubmessage";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubMessagePost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubMessageReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetclubmessage(result.getValue());
		}
		return ret;
	}

	public static GetClubConversationListReturn getclubconversationlist(
			GetClubConversationListPost clubConversationListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubconversationlist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubConversationListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubConversationListReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetclubconversationlist(result
					.getValue());
		}
		return ret;
	}

	public static BaseReturn getReplyconversation(
			ReplyConversationPost clubConversationListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/replyconversation";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubConversationListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	public static BaseReturn getMarknewconversation(
			MarkNewConversationPost markNewConversationPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/marknewconversation";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				markNewConversationPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}
}
