package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProgressCallback;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.CommentSportAndSleepRecordPost;
import com.mobile.chilinehealth.http.model.DeleteFriendPost;
import com.mobile.chilinehealth.http.model.GetAvatarByAccountPost;
import com.mobile.chilinehealth.http.model.GetAvatarByAccountReturn;
import com.mobile.chilinehealth.http.model.GetAvatarByUidPost;
import com.mobile.chilinehealth.http.model.GetAwardCountPost;
import com.mobile.chilinehealth.http.model.GetAwardCountReturn;
import com.mobile.chilinehealth.http.model.GetAwardPost;
import com.mobile.chilinehealth.http.model.GetAwardReturn;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataNewReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataPost;
import com.mobile.chilinehealth.http.model.GetPersonalDataReturn;
import com.mobile.chilinehealth.http.model.GetPushMessagePost;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetRelationStatusPost;
import com.mobile.chilinehealth.http.model.GetRelationStatusReturn;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyPost;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyReturn;
import com.mobile.chilinehealth.http.model.GetSportAndSleepCommentPost;
import com.mobile.chilinehealth.http.model.GetSportAndSleepCommentReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.ReadPushMessagePost;
import com.mobile.chilinehealth.http.model.RegainPasswordPost;
import com.mobile.chilinehealth.http.model.RegisterPushMessagePost;
import com.mobile.chilinehealth.http.model.SetSecurityAndPrivacydPost;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;

import java.io.File;
import java.io.IOException;

/**
 * Static helper methods that send requests to the server, read the responses and
 * return the parsed results, covering sleep and sport data, push messages, personal
 * information, awards, avatars, device binding and file uploads or downloads.
 */
public class PYHHttpServerUtils {

    /**
     * Every method in this class follows one contract. Exceptions from the proxy or the parser
     * propagate to the caller. A reply with any status other than 200 yields null. A 200 body goes
     * to a JSONParserFactory method. Callers therefore have to both catch exceptions and check for
     * null. Endpoint paths are appended to BASE_URL with no separator, so BASE_URL +
     * "api/getsleepandsportdata" forms a proper path only when BASE_URL ends with "/".
     */
    public static GetDailySportAndSleepDataReturn getGetDailySportAndSleepData(GetDailySportAndSleepDataPost getDailySportAndSleepDataPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getsleepandsportdata",
                getDailySportAndSleepDataPost.getPostMap());
        // The status is logged before the check, because a non-200 reply otherwise only shows up
        // to the caller as a bare null.
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        // Only exactly 200 counts as success; any other 2xx code, such as 204, also returns null.
        if (httpResult.getCode() == 200) {
            return JSONParserFactory
                    .parserGetDailySportAndSleepDataReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Posts the same request type to the api/lite/ path and parses the reply with the same parser
     * as getGetDailySportAndSleepData. Both endpoints must therefore answer in the
     * GetDailySportAndSleepDataReturn format.
     */
    public static GetDailySportAndSleepDataReturn getLiteGetDailySportAndSleepData(
            GetDailySportAndSleepDataPost getDailySportAndSleepDataPost)
            throws ConnectionException, IOException,
            Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/lite/getsleepandsportdata",
                getDailySportAndSleepDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory
                    .parserGetDailySportAndSleepDataReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Asks the server for a relation status between accounts; the content of the post is set by
     * the caller through GetRelationStatusPost.
     */
    public static GetRelationStatusReturn getRelationStauts(
            GetRelationStatusPost mPost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getrelationstatus", mPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory
                    .parserGetRelationStatus(httpResult.getValue());
        }
        return null;
    }

    /**
     * Posts a comment on a sport or sleep record; the reply carries only a BaseReturn status.
     */
    public static BaseReturn getCommendSportAndSleepRecord(
            CommentSportAndSleepRecordPost commentSportAndSleepRecordPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/commentrecord",
                commentSportAndSleepRecordPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Reads the comments on a record and parses them into GetSportAndSleepCommentReturn on status
     * 200.
     */
    public static GetSportAndSleepCommentReturn getSportAndSleepComment(
            GetSportAndSleepCommentPost getSportAndSleepCommentPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getcommentrecord",
                getSportAndSleepCommentPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetSportAndSleepComment(httpResult
                    .getValue());
        }
        return null;
    }

    public static GetPushMessageReturn getGetPushMessage(
            GetPushMessagePost getPubshMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getpushmessage",
                getPubshMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPushMessage(httpResult.getValue());
        }
        return null;
    }

    /**
     * Posts the same request type as getGetPushMessage but to a different endpoint and through
     * parserGetPushMessageNew. The result type is still GetPushMessageReturn.
     */
    public static GetPushMessageReturn getGetPushMessageNew(
            GetPushMessagePost getPubshMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getpushmessageNew",
                getPubshMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPushMessageNew(httpResult.getValue());
        }
        return null;
    }

    public static BaseReturn getReadPushMessage(
            ReadPushMessagePost readPushMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/markreadpushmessage",
                readPushMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPushMessage(httpResult.getValue());
        }
        return null;
    }

    public static BaseReturn getShareMessage(
            ShareMessagePost shareMessagePost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/sharemessage",
                shareMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Uploads locally held sport and sleep data; a null return means the server did not answer
     * 200, not that the data was rejected in the body.
     */
    public static BaseReturn getSyncSportAndSleepToServer(
            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/syncdatatoserver",
                syncSportAndSleepToServerPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Takes the same post type as the normal sync but sends it to the abnormal-data endpoint. Both
     * replies are read only as a BaseReturn.
     */
    public static BaseReturn getSyncSportAndSleepToServerAbnormal(
            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/syncabnormaldatatoserver",
                syncSportAndSleepToServerPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Lite form of getSyncSportAndSleepToServer. It uses the same post type and parser, and
     * differs only in sending to the api/lite/ path.
     */
    public static BaseReturn getLiteSyncSportAndSleepToServer(
            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/lite/syncdatatoserver",
                syncSportAndSleepToServerPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    public static GetPersonalDataReturn getPersonalData(
            GetPersonalDataPost getPersonalDataPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getpersonaldata",
                getPersonalDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPersonalData(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Takes the same post as getPersonalData but reads a different endpoint. That reply is parsed
     * by its own parser into GetPersonalDataNewReturn, so the two results are not interchangeable.
     */
    public static GetPersonalDataNewReturn getPersonalDataNew(
            GetPersonalDataPost getPersonalDataPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getNewpersonalinfo",
                getPersonalDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPersonalDataNew(httpResult
                    .getValue());
        }
        return null;
    }

    public static GetDailyTargetReturn getGetDailyTarget(
            GetDailyTargetPost getDailyTargetPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getdailytarget",
                getDailyTargetPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetDailyTarget(httpResult.getValue());
        }
        return null;
    }

    /**
     * Shares its parser with getGetDailyTarget, so the reply from the new endpoint must fit
     * GetDailyTargetReturn as well.
     */
    public static GetDailyTargetReturn getGetDailyTargetNew(
            GetDailyTargetPost getDailyTargetPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getdailytargetnew",
                getDailyTargetPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetDailyTarget(httpResult.getValue());
        }
        return null;
    }

    /**
     * Requests a password reset; the outcome the server reports is in the BaseReturn, and null
     * only means a non-200 status.
     */
    public static BaseReturn getRegainPassword(
            RegainPasswordPost regainPasswordPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getresetpassword",
                regainPasswordPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Downloads from BASE_URL + path, so path must be relative to the server base. For example,
     * "api/x" rather than a full address. On status 200 the whole HttpResult is returned, so the
     * caller reads the Asset and the code from it; any other status gives null.
     */
    public static HttpResult<Asset> getDownloadFile(String path, ProgressCallback downloadPYHProgressCallback) throws ConnectionException, IOException, Exception {
        // The full address is logged, so a wrong relative path can be seen in the debug output.
        LogUtils.logDebug("***download url=" + HttpConfig.BASE_URL + path);
        HttpResult<Asset> httpResult = ProxyFactory.getDefaultProxy().download(HttpConfig.BASE_URL + path, null, downloadPYHProgressCallback);
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return httpResult;
        } else {
            return null;
        }
    }

    /**
     * Removes a friend on the server; as elsewhere, null means a non-200 status, while a refusal
     * would have to be read from the BaseReturn.
     */
    public static BaseReturn getDeleteFriend(DeleteFriendPost deleteFriendPost) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/deletefriend",
                deleteFriendPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    public static GetAwardReturn getGetAward(GetAwardPost awardPost) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getaward",
                awardPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetAwardReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * The award count comes back in its own return type, separate from the award list fetched by
     * getGetAward.
     */
    public static GetAwardCountReturn getGetAwardCount(GetAwardCountPost awardCountPost) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getawardcount",
                awardCountPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.getAwardCount(httpResult.getValue());
        }
        return null;
    }

    /**
     * Uploads the file named by path to the share-picture endpoint. The File is built without
     * checking that it exists or is readable, so a bad path is left for the proxy's upload to
     * handle.
     */
    public static UploadSharePictureReturn getUploadSharePicture(String path) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().upload(
                HttpConfig.BASE_URL + "api/uploadsharepicture",
                new File(path), null, null);
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserUploadSharePicture(httpResult.getValue());
        }
        return null;
    }

    /**
     * Same endpoint and parser as the path overload, but sends bytes already held in memory, so no
     * file has to exist on disk.
     */
    public static UploadSharePictureReturn getUploadSharePicture(byte[] screen) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().upload(
                HttpConfig.BASE_URL + "api/uploadsharepicture",
                screen, null, null);
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserUploadSharePicture(httpResult.getValue());
        }
        return null;
    }

    /**
     * Registration goes to the api/tizhicheng/ path, and only a BaseReturn status comes back.
     */
    public static BaseReturn getRegisterPushMessage(
            RegisterPushMessagePost registerPushMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/tizhicheng/registerpushmessage",
                registerPushMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Writes the security and privacy settings, while getGetSecurityAndPrivacy below reads them
     * back; the write returns only a BaseReturn.
     */
    public static BaseReturn getSetSecurityAndPrivacy(
            SetSecurityAndPrivacydPost securityAndPrivacydPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/setsecurityandprivacy",
                securityAndPrivacydPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Fetches only unread push messages, in a return type separate from the full message list.
     */
    public static GetUnreadPushMessageReturn getUnreadPushMessage(
            GetUnreadPushMessagePost getUnreadPushMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getunreadpushmessage",
                getUnreadPushMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserUnreadPushMessageReturn(httpResult
                    .getValue());
        }
        return null;
    }

    public static GetSecurityAndPrivacyReturn getGetSecurityAndPrivacy(
            GetSecurityAndPrivacyPost getSecurityAndPrivacyPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getsecurityandprivacy",
                getSecurityAndPrivacyPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetSecurityAndPrivacy(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Path strings are sent exactly as written, including case and spelling as in
     * "getavtarbyaccount" here and "getAvtarByID" below, so they must match the server's routes
     * character for character.
     */
    public static GetAvatarByAccountReturn getGetAvatarByAccount(
            GetAvatarByAccountPost getAvatarByAccountPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getavtarbyaccount",
                getAvatarByAccountPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetAvatarByAccount(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Unlike the other methods, this one returns the raw response body unparsed. Callers receive a
     * String and must interpret it themselves; any status other than 200 gives null.
     */
    public static String getGetAvatarByUid(
            GetAvatarByUidPost getAvatarByUidPost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getAvtarByID",
                getAvatarByUidPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return httpResult.getValue();
        }
        return null;
    }

    /**
     * Takes the same BindDevicePost as getBindDevice; the two differ only in sending under the
     * api/tizhicheng/ path. Callers choose the endpoint by choosing the method.
     */
    public static BaseReturn getBindChengDevice(
            BindDevicePost bindDevicePost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/tizhicheng/setacountdevice",
                bindDevicePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    public static BaseReturn getBindDevice(
            BindDevicePost bindDevicePost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/setacountdevice",
                bindDevicePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }
}
