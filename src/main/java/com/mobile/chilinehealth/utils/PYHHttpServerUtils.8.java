package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CreateAlbumPost;
import com.mobile.chilinehealth.http.model.CreateAlbumReturn;
import com.mobile.chilinehealth.http.model.DeleteRunCertificatePost;
import com.mobile.chilinehealth.http.model.DeleteRunCertificateReturn;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetAlbumDetailPost;
import com.mobile.chilinehealth.http.model.GetAlbumDetailReturn;
import com.mobile.chilinehealth.http.model.GetAlbumHomePost;
import com.mobile.chilinehealth.http.model.GetAlbumHomeReturn;
import com.mobile.chilinehealth.http.model.GetCertificateMessagePost;
import com.mobile.chilinehealth.http.model.GetCertificateMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubVerificationCodePost;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailPost;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailReturn;
import com.mobile.chilinehealth.http.model.GetGPSdataPost;
import com.mobile.chilinehealth.http.model.GetGPSdataReturn;
import com.mobile.chilinehealth.http.model.GetHealthResultPost;
import com.mobile.chilinehealth.http.model.GetHealthResultReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.GetMyAlbumDetailReturn;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomePost;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomeReturn;
import com.mobile.chilinehealth.http.model.GetMyAlbumPost;
import com.mobile.chilinehealth.http.model.GetMyAlbumReturn;
import com.mobile.chilinehealth.http.model.GetPasswordByPhonePost;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificatePost;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicPrayListReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetVerificationCodeForPhonePost;
import com.mobile.chilinehealth.http.model.GetVerificationPost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicPost;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.RunRankReturn;
import com.mobile.chilinehealth.http.model.SearchRunFriendPost;
import com.mobile.chilinehealth.http.model.SearchRunFriendReturn;
import com.mobile.chilinehealth.http.model.UploadPicturePost;
import com.mobile.chilinehealth.http.model.UploadPictureReturn;
import com.mobile.chilinehealth.http.model.UploadRunDynamicPost;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.GetMyAlbumDetailPost;
import com.mobile.chilinehealth.model.GetQrcodePost;
import com.mobile.chilinehealth.model.GetQrcodeReturn;
import java.io.IOException;

// Static helpers that send POST requests to the server's API endpoints, check for an
// HTTP 200 response, and parse the returned body into a result object.
public class PYHHttpServerUtils {
	/**
	 * 获取健康结果
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static GetHealthResultReturn getHealthresult(
			GetHealthResultPost getHealthResultPost)
			throws ConnectionException, IOException, Exception {
		// Every method in this class follows the same shape. A 200 yields the parsed object, any
		// other status yields null, and nothing here catches what the proxy or parser throws.
		// Callers must therefore handle both a null return and an exception. The path has no
		// leading slash, so HttpConfig.BASE_URL must end with one; a base ending in "x" would join
		// to "xapi/gethealthresult".
		String url = HttpConfig.BASE_URL + "api/gethealthresult";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				getHealthResultPost.getPostMap());
		// The code is logged before the check so that non-200 replies, which reach the caller only
		// as null, still leave a trace in the debug log.
		LogUtils.logDebug("***response code=" + resultString.getCode());
		// Only exactly 200 counts as success. Other 2xx codes such as 201 or 204 also fall through
		// to null.
		if (resultString.getCode() == 200) {
			// A 200 body goes straight to the parser. Any success or error flag inside the JSON is
			// left for the caller to read from the returned object.
			return JSONParserFactory.parserGethealthresult(resultString.getValue());
		}
		// Null here means the server answered with a non-200 status. A failed connection surfaces
		// as an exception instead, so callers can tell the two apart.
		return null;
	}

	/**
	 * 点赞好友动态
	 * 
	 * @param loveFriendDynamicPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static LoveFriendDynamicReturn getLoveFriendDynamic(
			LoveFriendDynamicPost loveFriendDynamicPost)
			throws ConnectionException, IOException, Exception {

		String url = HttpConfig.BASE_URL + "api/loveruncomment";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				loveFriendDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetLoveFriendDynamic(resultString.getValue());
		}

		return null;

	}

	/**
	 * 获取验证码
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static GetVerificationReturn getVerificationNew(
			GetVerificationPost mPost) throws ConnectionException, IOException,
			Exception {
		// The three verification-code methods share parserVerificationThread, so their replies
		// must keep the same JSON layout. Changing that parser changes all three.
		String urlString = HttpConfig.BASE_URL
				+ "api/getverificationcodeNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(resultString.getValue());
		}
		return null;
	}

	/**
	 * 通过邮箱 找回密码 获取验证码
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static GetVerificationReturn getCertificateForPhoneNew(
			GetVerificationCodeForPhonePost mPost)
			throws ConnectionException, IOException, Exception {
		String urlString = HttpConfig.BASE_URL
				+ "api/getverificationcodeforemailNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(resultString.getValue());
		}
		return null;
	}

	/**
	 * 通过手机号获取密码
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static BaseReturn getPasswordByPhoneNew(
			GetPasswordByPhonePost mPost) throws ConnectionException,
			IOException, Exception {
		String urlString = HttpConfig.BASE_URL
				+ "api/getpasswordbyphoneNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			// The reply is returned as a plain BaseReturn, so callers see only the fields that
			// type carries.
			return JSONParserFactory.getPasswordByPhone(resultString.getValue());
		}
		return null;
	}

	/**
	 * 获取社团验证码
	 * 
	 * @param clubVerificationCodePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetVerificationReturn getClubVerificationcodeNew(GetClubVerificationCodePost clubVerificationCodePost) throws ConnectionException, IOException, Exception{
		// The club code goes through the same parser and return type as getVerificationNew; only
		// the path and post type differ.
		String urlString = HttpConfig.BASE_URL
				+ "api/getclubverificationcodeNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, clubVerificationCodePost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(resultString.getValue());
		}
		return null;
	}
	
	
	/**
	 * 搜索跑步好友
	 * @param searchRunFriendPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static SearchRunFriendReturn getSearchRunFriend(
			SearchRunFriendPost searchRunFriendPost)
					throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/searchrunfriend";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				searchRunFriendPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserSearchRunFriend(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 查询短语证书信息
	 * @param getCentificateMessagePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetCertificateMessageReturn getCertificateMessage(
			GetCertificateMessagePost getCentificateMessagePost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getcertificatemessage";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				getCentificateMessagePost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserCertificateMessage(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 查询短语证书
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetPersonalRunCertificateReturn getPersonalRunCertificate(GetPersonalRunCertificatePost mPost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getpersonalruncertificate";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserPersonalRunCertificateReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 删除短语证书
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static DeleteRunCertificateReturn getDeleteRunCertificateReturn(DeleteRunCertificatePost mPost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/deletecertificatemessage";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserDeleteRunCertificateReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 运动排行
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static RunRankReturn getRunRankReturn(GetUnreadPushMessagePost mPost) throws ConnectionException, IOException, Exception{
		// Both rank calls take GetUnreadPushMessagePost, so whatever its getPostMap produces is
		// the request body for both endpoints. Adding a field to that class changes these requests
		// too.
		String url = HttpConfig.BASE_URL + "api/getmainrunrank";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserRunRankReturn(resultString.getValue());
		}
		return null;
	}
	

	
	/**
	 * 好友排行
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static FriendRankReturn getFriendRankReturn(GetUnreadPushMessagePost mPost) throws ConnectionException, IOException, Exception{
		// This uses the same request type as getRunRankReturn; only the path and the parser
		// differ.
		String url = HttpConfig.BASE_URL + "api/getmainfriendrank";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserFriendRankReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 发送轨迹至服务器
	 * @param uploadTrancePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn uploadTranceToServer(
			UploadTrancePost uploadTrancePost)
			throws ConnectionException, IOException, Exception {
		// The upload reply is reduced to BaseReturn, and any extra fields the server sends are not
		// exposed to the caller.
		String url = HttpConfig.BASE_URL + "api/uploadGPSdata";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				uploadTrancePost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 从服务器获取运动轨迹GPS
	 * @param getGPSdataPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetGPSdataReturn getGpsDataFromServer(
			GetGPSdataPost getGPSdataPost)
			throws ConnectionException, IOException, Exception {
		// Paths such as "getGPSdata" and "getGPSdatadetail" are mixed case, and URL paths are
		// case-sensitive, so they must match the server exactly.
		String url = HttpConfig.BASE_URL + "api/getGPSdata";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				getGPSdataPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetGpsDataReturn(
					resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 从服务器供获取运动数据
	 * @param datadetailPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetGPSDatadetailReturn getGetGPSDatadetailFromSever(
			GetGPSDatadetailPost datadetailPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getGPSdatadetail";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				datadetailPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetGPSDatadetailReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 从服务器上获取好友运动圈动态
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetRunDynamicReturn getRunDynamicReturn(
			GetRunDynamicPost mPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getRunDynamic";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserRunDynamicReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 获取评论
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetRunDynamicCommentsReturn getRunDynamicCommentsReturn(
			GetRunDynamicCommentPost mPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getRunDynamicComment";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetRunDynamicCommentsReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 获取点赞列表
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetRunDynamicPrayListReturn getRunDynamicPrayListReturn(
			GetRunDynamicCommentPost mPost) throws ConnectionException,
			IOException, Exception {
		// This takes the same post type as getRunDynamicCommentsReturn, so one request object can
		// drive both the comment list and the pray list; only the path and parser differ.
		String url = HttpConfig.BASE_URL + "api/getRunDynamicPrayList";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetRunDynamicPrayListReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 上传动态
	 * @param uploadRunDynamicPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadRunDynamic(
			UploadRunDynamicPost uploadRunDynamicPost) throws ConnectionException,
			IOException, Exception {
		// As with uploadTranceToServer, the reply is reduced to BaseReturn.
		String url = HttpConfig.BASE_URL + "api/uploadRunDynamic";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				uploadRunDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 获取跑步车相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetAlbumHomeReturn getAlbumHomeReturn(GetAlbumHomePost mPost) throws ConnectionException, IOException, Exception{
		// From here on, replies are mapped by JsonUtil.parseJson into the class passed in, not by
		// a dedicated JSONParserFactory method. The JSON field names therefore have to line up
		// with that class.
		String url = HttpConfig.BASE_URL + "api/getalbumhome";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetAlbumHomeReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取跑步车相册详情
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetAlbumDetailReturn getAlbumDetailReturn(GetAlbumDetailPost mPost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getalbumdetail";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetAlbumDetailReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取我得相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetMyAlbumHomeReturn getMyAlbumHomeReturn(GetMyAlbumHomePost mPost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getmyalbumhome";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetMyAlbumHomeReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取我得相册详情
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetMyAlbumDetailReturn getMyAlbumDetailReturn(GetMyAlbumDetailPost mPost) throws ConnectionException, IOException, Exception{
		// GetMyAlbumDetailPost is imported from the model package, not http.model like most post
		// types here. The imports decide which class this parameter is.
		String url = HttpConfig.BASE_URL + "api/getmyalbumdetail";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetMyAlbumDetailReturn.class);
		}
		return null;
	}
	
	/**
	 * 创建相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static CreateAlbumReturn createAlbumReturn(CreateAlbumPost mPost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/createalbum";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), CreateAlbumReturn.class);
		}
		return null;
	}
	
	/**
	 * 上传图片
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static UploadPictureReturn uploadPictureReturn(UploadPicturePost mPost) throws ConnectionException, IOException, Exception{
		// Everything sent comes from UploadPicturePost.getPostMap, the same way as every other
		// request in this class.
		String url = HttpConfig.BASE_URL + "api/uploadpicture";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), UploadPictureReturn.class);
		}
		return null;
	}
	
	/**
	 * 我得相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetMyAlbumReturn getMyAlbumReturn(GetMyAlbumPost mPost) throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/uploadpicture";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetMyAlbumReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取二维码
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetQrcodeReturn getActivityLinkReturn(GetQrcodePost mPost) throws ConnectionException, IOException, Exception{
		// Two public methods are named getActivityLinkReturn, and Java picks between them by the
		// argument's compile-time type. A GetQrcodePost goes to "api/getqrcode" and returns
		// GetQrcodeReturn; a GetActivityLinkPost goes to "api/getactivitylink". Changing either
		// parameter type can make existing calls resolve to the other overload and hit the other
		// endpoint.
		String url = HttpConfig.BASE_URL + "api/getqrcode";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetQrcodeReturn.class);
		}
		return null;
	}
	
	/**
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetActivityLinkReturn getActivityLinkReturn(GetActivityLinkPost mPost) throws ConnectionException, IOException, Exception{
		// This is the overload of the method above, chosen when the argument is typed as
		// GetActivityLinkPost. Both its post and return types come from the model package.
		String url = HttpConfig.BASE_URL + "api/getactivitylink";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetActivityLinkReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取活动邀请函
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetInviteInfoReturn getInviteInfoReturn(GetInviteInfoPost mPost) throws ConnectionException, IOException, Exception{
		// The invite info reply is mapped straight into GetInviteInfoReturn, and a non-200 status
		// returns null as in the rest of the class.
		String url = HttpConfig.BASE_URL + "api/getinviteinfo";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetInviteInfoReturn.class);
		}
		return null;
	}
}
