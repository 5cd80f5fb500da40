package com.mobile.chilinehealth.utils;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyCountReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyListReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentReturn;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.model.FriendDyanmicComment;
import com.mobile.chilinehealth.model.FriendDynamic;
import com.mobile.chilinehealth.model.MyReplyComment;
import com.mobile.chilinehealth.model.Pray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.mobile.chilinehealth.http.model.CoverReturn;
import com.mobile.chilinehealth.http.model.FriendStatusItem;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.GetRelationStatusReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.TiZhiChengInfo;
import com.mobile.chilinehealth.http.model.UploadAvatarReturn;
import com.mobile.chilinehealth.model.Friend;
import java.util.List;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.GetPictureInfoByIdReturn;
import com.mobile.chilinehealth.http.model.GetPictureListOfUserReturn;
import com.mobile.chilinehealth.http.model.GetPictureListReturn;
import com.mobile.chilinehealth.model.Album;
import com.mobile.chilinehealth.model.PictureInfo;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetSportAndSleepCommentReturn;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.model.SleepPeriod;
import com.mobile.chilinehealth.model.SportAndSleepComment;
import com.mobile.chilinehealth.model.SportPeriod;
import com.mobile.chilinehealth.model.WeatherInfo;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataNewReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataReturn;
import com.mobile.chilinehealth.model.BestGrade;
import com.mobile.chilinehealth.model.DailyTargect;
import com.mobile.chilinehealth.model.LongestContinuousMovement;
import com.mobile.chilinehealth.model.SportAndSleepPerformance;
import com.mobile.chilinehealth.model.SuccessRate;
import com.mobile.chilinehealth.model.UserNew;
import com.mobile.chilinehealth.http.model.GetAvatarByAccountReturn;
import com.mobile.chilinehealth.http.model.GetAwardReturn;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyReturn;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.model.GetSecurityAndPrivacyDatas;
import com.mobile.chilinehealth.model.GetSecurityAndPrivacyInfodatas;
import com.mobile.chilinehealth.http.model.BBSHotForumReturn;
import com.mobile.chilinehealth.http.model.BBSLoginReturn;
import com.mobile.chilinehealth.http.model.BBSReturnMessage;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetAwardCountReturn;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaReturn;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentReturn;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoReturn;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.SetepRunInfoReturn;
import com.mobile.chilinehealth.http.model.VerifyRunUserReturn;
import com.mobile.chilinehealth.model.BBSThread;
import com.mobile.chilinehealth.http.model.GetAddRunReturn;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chilinehealth.http.model.GetRunDetailDataReturn;
import com.mobile.chilinehealth.http.model.RunListVersionTwoReturn;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoReturn;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.RunInfo;
import com.mobile.chilinehealth.model.RunList;
import com.mobile.chilinehealth.model.TeamRankMember;
import android.util.Log;
import com.mobile.chilinehealth.http.model.GetNFCStartModelReturn;
import com.mobile.chilinehealth.http.model.GetNFCVcardReturn;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunAwardReturn;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.PraiseCountReturn;
import com.mobile.chilinehealth.http.model.PraiseListReturn;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentReturn;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
import com.mobile.chilinehealth.model.GetPersonalComment;
import com.mobile.chilinehealth.model.PraiseList;
import com.mobile.chilinehealth.model.ScreenLightReturn;
import com.mobile.chilinehealth.model.ScreenLightupShowTypesReturn;
import com.mobile.chilinehealth.model.SleepModeShowTypesReturn;
import com.mobile.chilinehealth.model.SportModeShowTypesReturn;
import com.mobile.chilinehealth.model.runCommentList;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.FunnyRankListReturn;
import com.mobile.chilinehealth.http.model.GetFriendGroupReturn;
import com.mobile.chilinehealth.http.model.GetHeroListReturn;
import com.mobile.chilinehealth.http.model.GetRunFriendListReturn;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordReturn;
import com.mobile.chilinehealth.http.model.UploadRunFriendListReturn;
import com.mobile.chilinehealth.model.EmergencyContactReturn;
import com.mobile.chilinehealth.model.FunnyRankList;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.model.MyGroupUser;
import com.mobile.chilinehealth.model.RunFriendList;
import com.mobile.chilinehealth.model.ScreenRolltitlesReturn;
import com.mobile.chilinehealth.model.ScreenShowTypeReturn;
import com.mobile.chilinehealth.model.WeeklyRecord;
import com.mobile.chilinehealth.model.heroList;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.GetAllLiteUserInfoReturn;
import com.mobile.chilinehealth.http.model.GetFamilyGroupReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.GetLastTimestampReturn;
import com.mobile.chilinehealth.http.model.GetMeasureDataReturn;
import com.mobile.chilinehealth.http.model.GetRunReportReturn;
import com.mobile.chilinehealth.model.CaringFamily;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.model.FamilyGroupItem;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.http.model.CoverPromoteReturn;
import com.mobile.chilinehealth.http.model.DeleteCommentReturn;
import com.mobile.chilinehealth.http.model.DeleteRunCommentReturn;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramReturn;
import com.mobile.chilinehealth.http.model.GetLRFPresentInfoReturn;
import com.mobile.chilinehealth.http.model.GetRunCertificateReturn;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.model.FamilyHealthGramSleepItem;
import com.mobile.chilinehealth.model.FamilyHealthGramSportItem;
import com.mobile.chilinehealth.model.RLFPresentInfo;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRaceAwardInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRunPayProcessReturn;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.http.model.JoinClubByCodeReturn;
import com.mobile.chilinehealth.http.model.UploadCompanyRunReturn;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.model.ClubMember;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.GetActivityCommentReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityReturn;
import com.mobile.chilinehealth.http.model.GetClubDescriptionReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportListReturn;
import com.mobile.chilinehealth.http.model.GetclubinfoReturn;
import com.mobile.chilinehealth.model.ClubActivity;
import com.mobile.chilinehealth.model.ClubComment;
import com.mobile.chilinehealth.model.GroupSelectedInfo;
import com.mobile.chilinehealth.model.HealthReportInfo;
import com.mobile.chilinehealth.http.model.DeleteRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetCertificateMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailReturn;
import com.mobile.chilinehealth.http.model.GetClubConversationListReturn;
import com.mobile.chilinehealth.http.model.GetClubMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoReturn;
import com.mobile.chilinehealth.http.model.GetHealthResultReturn;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificateReturn;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.SearchRunFriendReturn;
import com.mobile.chilinehealth.http.model.WeiXinInfoReturn;
import com.mobile.chilinehealth.http.model.WeiXinReurn;
import com.mobile.chilinehealth.model.CertificateMessage;
import com.mobile.chilinehealth.model.ClubMessage;
import com.amap.api.maps.model.LatLng;
import com.mobile.chilinehealth.http.model.AdvertisementReturn;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailReturn;
import com.mobile.chilinehealth.http.model.GetGPSdataReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicPrayListReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicReturn;
import com.mobile.chilinehealth.http.model.RunRankItem;
import com.mobile.chilinehealth.http.model.RunRankReturn;
import com.mobile.chilinehealth.model.RunDynamic;
import com.mobile.chilinehealth.model.RunDynamicComment;
import com.mobile.chilinehealth.model.RunDynamicPray;
import com.mobile.chilinehealth.model.TraceSpeed;
import com.mobile.chilinehealth.model.TranceHistory;

/**
 * Static parsers that turn JSON response strings into the matching
 * return model objects, covering replies, friend dynamics, comments,
 * login and registration.
 */
public class JSONParserFactory {

    /**
     * Parses a reply list response into status, code, message and a list of MyReplyComment. Unlike
     * parserGetMyReplyReturn it reads neither "count" nor the per-item "commentId".
     */
    public static GetMyReplyListReturn paserGetMyReplyListReturn(String response) throws Exception
    {
        GetMyReplyListReturn mReturn = null;
        // Throws JSONException when the text is not a JSON object; every parser here starts this
        // way, which is why each one declares throws Exception.
        JSONObject jsonObject = new JSONObject(response);
        // Without a top-level "result" the method returns null instead of an empty return object,
        // so callers must null-check before reading status or code.
        if(jsonObject.has("result"))
        {
            mReturn = new GetMyReplyListReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                mReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                mReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                mReturn.setMessage(jsonObjectResult.getString("message"));
            }
           if(jsonObjectResult.has("replyCommentList"))
           {
               ArrayList<MyReplyComment> mList = new ArrayList<MyReplyComment>();
               JSONArray mReplyList = jsonObjectResult.getJSONArray("replyCommentList");
               for (int i =0;i<mReplyList.length();i++)
               {
                   // Every array element must be a JSON object; any other element type makes this
                   // cast throw ClassCastException, and the list built so far is discarded.
                   JSONObject mObject = (JSONObject) mReplyList.get(i);
                   MyReplyComment mReplyComment = new MyReplyComment();
                   if(mObject.has("uid"))
                   {
                       mReplyComment.setUid(mObject.getString("uid"));
                   }
                   if(mObject.has("nickname"))
                   {
                       mReplyComment.setNickName(mObject.getString("nickname"));
                   }

                   if (mObject.has("avatar"))
                   {
                       mReplyComment.setAvatar(mObject.getString("avatar"));
                   }

                   if(mObject.has("content"))
                   {
                       // "content" is read with getInt, so org.json accepts a number or a numeric
                       // string here and throws JSONException for any other text, aborting the
                       // whole parse.
                       mReplyComment.setContent(mObject.getInt("content"));
                   }
                   if(mObject.has("dynamicId"))
                   {
                       mReplyComment.setDynamicId(mObject.getInt("dynamicId"));
                   }
                   mList.add(mReplyComment);
               }
               mReturn.setmReplyList(mList);
               // This early return hands back the same object as the fall-through below. When
               // "replyCommentList" is absent the list is never set, so it keeps whatever default
               // the model has rather than an empty list.
               return mReturn;
           }

        }
        return mReturn;
    }

    /**
     * Reads only status, code and message from "result"; any other field in the response is
     * ignored.
     */
    public static BaseReturn parserregvalidateemail(String response) throws Exception
    {
        BaseReturn baseReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            baseReturn  = new BaseReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                baseReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                baseReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                baseReturn.setMessage(jsonObjectResult.getString("message"));
            }
        }
        return baseReturn;
    }

    /**
     * Reads the reply count from "result.count" with getInt, so a non-numeric count throws
     * JSONException.
     */
    public static GetMyReplyCountReturn parserGetMyReplyCountReturn(String response) throws  Exception
    {
        GetMyReplyCountReturn baseReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            baseReturn  = new GetMyReplyCountReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                baseReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                baseReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                baseReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if (jsonObjectResult.has("count"))
            {
                baseReturn.setCommentCount(jsonObjectResult.getInt("count"));
            }
        }
        return baseReturn;
    }

    /**
     * Reads the new comment's id from "result.commentId" as an int, along with the usual status,
     * code and message.
     */
    public static GetReplyDynamicCommentReturn parserGetReplyDynamicCommentReturn(String response) throws Exception
    {
        GetReplyDynamicCommentReturn baseReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            baseReturn  = new GetReplyDynamicCommentReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                baseReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                baseReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                baseReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if (jsonObjectResult.has("commentId"))
            {
                baseReturn.setCommentId(jsonObjectResult.getInt("commentId"));
            }
        }
        return baseReturn;
    }

    /**
     * Builds the comments of one friend dynamic, plus the list of users in "pray". The two arrays
     * are read independently, and either may be missing.
     */
    public static GetFriendDynamicCommentsReturn parserGetFriendDynamicCommentsReturn(String response) throws Exception
    {
        GetFriendDynamicCommentsReturn mReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            mReturn  = new GetFriendDynamicCommentsReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                mReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                mReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                mReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("count"))
            {
                // "count" is stored as a string here, whereas parserGetMyReplyCountReturn reads
                // its "count" with getInt.
                mReturn.setCount(jsonObjectResult.getString("count"));
            }


            if(jsonObjectResult.has("friendDynamicComment"))
            {
                ArrayList<FriendDyanmicComment> mList = new ArrayList<FriendDyanmicComment>();
                JSONArray mReplyList = jsonObjectResult.getJSONArray("friendDynamicComment");
                for (int i =0;i<mReplyList.length();i++)
                {
                    JSONObject mObject = (JSONObject) mReplyList.get(i);
                    FriendDyanmicComment mComment = new FriendDyanmicComment();
                    if(mObject.has("uid"))
                    {
                        mComment.setUid(mObject.getString("uid"));
                    }

                    if(mObject.has("nickname"))
                    {
                        mComment.setNickName(mObject.getString("nickname"));
                    }

                    if(mObject.has("avatar"))
                    {
                        mComment.setAvatar(mObject.getString("avatar"));
                    }

                    if(mObject.has("comment"))
                    {
                        mComment.setContent(mObject.getString("comment"));
                    }

                    if(mObject.has("time"))
                    {
                        mComment.setTime(mObject.getString("time"));
                    }
                    if(mObject.has("commentId"))
                    {
                        mComment.setCommmentId(mObject.getInt("commentId"));
                    }
                    if(mObject.has("type"))
                    {
                        mComment.setType(mObject.getInt("type"));
                    }
                    if (mObject.has("replyusername"))
                    {
                        mComment.setReplyUserName(mObject.getString("replyusername"));
                    }
                    if(mObject.has("image"))
                    {
                        mComment.setImageUrl(mObject.getString("image"));
                    }
                    if(mObject.has("from"))
                    {
                        mComment.setFrom(mObject.getString("from"));
                    }
                    if (mObject.has("isOfficial"))
                    {
                        mComment.setIsOfficial(mObject.getInt("isOfficial"));
                    }
                    if (mObject.has("officialurl"))
                    {
                        mComment.setOfficialUrl(mObject.getString("officialurl"));
                    }

                    // "imageArray" is kept as a single string from getString and is not split into
                    // separate entries here.
                    if (mObject.has("imageArray")) {
                        mComment.setImageArray(mObject.getString("imageArray"));
                    }
                    mList.add(mComment);
                }
                mReturn.setmCommentList(mList);

            }
           // The pray list is read only after the comment list has been handled, so a comment
           // entry that throws stops parsing before any pray user is read.
           if(jsonObjectResult.has("pray"))
           {
               ArrayList<Pray> mList = new ArrayList<Pray>();
               JSONArray mPrayUserList = jsonObjectResult.getJSONArray("pray");
               for (int i = 0;i<mPrayUserList.length();i++)
               {
                   JSONObject mObject = (JSONObject) mPrayUserList.get(i);
                   Pray mPray = new Pray();
                   if(mObject.has("prayuid"))
                   {
                       mPray.setPrayUid(mObject.getString("prayuid"));
                   }
                   if (mObject.has("praynickname"))
                   {
                       mPray.setPrayNickname(mObject.getString("praynickname"));
                   }
                   mList.add(mPray);
               }
               mReturn.setmPrayUserList(mList);
               // Early return gives the same object as the final return; when "pray" is absent the
               // pray list stays unset.
               return mReturn;
           }

        }
        return mReturn;
    }

    /**
     * Same layout as paserGetMyReplyListReturn, plus the top-level "count" as a string and each
     * item's "commentId" as an int.
     */
    public static GetMyReplyListReturn parserGetMyReplyReturn(String response)throws Exception
    {
        GetMyReplyListReturn mReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            mReturn  = new GetMyReplyListReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

            if(jsonObjectResult.has("status"))
            {
                mReturn.setStatus(jsonObjectResult.getString("status"));
            }

            if(jsonObjectResult.has("code"))
            {
                mReturn.setCode(jsonObjectResult.getString("code"));
            }

            if(jsonObjectResult.has("message"))
            {
                mReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("count"))
            {
                mReturn.setCount(jsonObjectResult.getString("count"));
            }

            if(jsonObjectResult.has("replyCommentList"))
            {
                ArrayList<MyReplyComment> mList = new ArrayList<MyReplyComment>();
                JSONArray mReplyList = jsonObjectResult.getJSONArray("replyCommentList");
                for (int i =0;i<mReplyList.length();i++)
                {
                    JSONObject mObject = (JSONObject) mReplyList.get(i);
                    MyReplyComment mComment = new MyReplyComment();
                    if(mObject.has("uid"))
                    {
                        mComment.setUid(mObject.getString("uid"));
                    }

                    if(mObject.has("nickname"))
                    {
                        mComment.setNickName(mObject.getString("nickname"));
                    }

                    if(mObject.has("avatar"))
                    {
                        mComment.setAvatar(mObject.getString("avatar"));
                    }
                    if(mObject.has("content"))
                    {
                        // Same int read of "content" as in paserGetMyReplyListReturn; a
                        // non-numeric value throws and no partial list is returned.
                        mComment.setContent(mObject.getInt("content"));
                    }
                    if(mObject.has("dynamicId"))
                    {
                        mComment.setDynamicId(mObject.getInt("dynamicId"));
                    }
                    if(mObject.has("commentId"))
                    {
                        mComment.setCommentId(mObject.getInt("commentId"));
                    }
                    mList.add(mComment);
                }
                mReturn.setmReplyList(mList);
                return mReturn;

            }
        }
        return mReturn;
    }

    /**
     * Parses a friend dynamic feed. Each entry maps many optional fields, and every key that is
     * missing leaves the matching FriendDynamic field at its default.
     */
    public static GetFriendDynamicReturn parserFriendDynamicReturn(String response) throws Exception
    {
        GetFriendDynamicReturn mReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            mReturn  = new GetFriendDynamicReturn();
            // The whole raw response string is stored before any field is read. It is kept only
            // when a top-level "result" exists, because otherwise no return object is built.
            mReturn.setData(response);
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                mReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                mReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                mReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("friendDynamic"))
            {
                ArrayList<FriendDynamic>  mList = new ArrayList<FriendDynamic>();
                JSONArray mDynamicList = jsonObjectResult.getJSONArray("friendDynamic");
                for(int i =0;i<mDynamicList.length();i++)
                {
                    JSONObject mObject =(JSONObject) mDynamicList.get(i);
                    FriendDynamic mDynamic = new FriendDynamic();
                    if(mObject.has("uid"))
                    {
                        mDynamic.setmUID(mObject.getString("uid"));
                    }
                    if(mObject.has("content"))
                    {
                        mDynamic.setmContent(mObject.getString("content"));
                    }
                    if(mObject.has("nickname"))
                    {
                        mDynamic.setmNickName(mObject.getString("nickname"));
                    }
                    if(mObject.has("dynamicId"))
                    {
                        mDynamic.setmDynamicId(mObject.getInt("dynamicId"));
                    }
                    if(mObject.has("avatar"))
                    {
                        mDynamic.setmAvatar(mObject.getString("avatar"));
                    }
                    if (mObject.has("time"))
                    {
                        mDynamic.setmTime(mObject.getString("time"));
                    }
                    if (mObject.has("from"))
                    {
                        mDynamic.setmFrom(mObject.getString("from"));
                    }
                    if(mObject.has("collect"))
                    {
                        mDynamic.setCollect(mObject.getString("collect"));
                    }
                    if (mObject.has("love"))
                    {
                        mDynamic.setmLove(mObject.getInt("love"));
                    }
                    if(mObject.has("comment"))
                    {
                        mDynamic.setmComment(mObject.getInt("comment"));
                    }
                    if(mObject.has("type"))
                    {
                        mDynamic.setmType(mObject.getInt("type"));
                    }
                    // The key is spelled "imageUlr" exactly as it appears in the response and
                    // feeds setmImageUri; if the spelling changes on either side, the image
                    // address is silently left unset.
                    if (mObject.has("imageUlr"))
                    {
                        mDynamic.setmImageUri(mObject.getString("imageUlr"));
                    }
                    if (mObject.has("imageArray")) {
                        mDynamic.setmImageArray(mObject.getString("imageArray"));
                    }
                    if (mObject.has("userType"))
                    {
                        mDynamic.setmUserType(mObject.getInt("userType"));
                    }
                    if (mObject.has("declaration")) {
                        mDynamic.setmDeclaration(mObject.getString("declaration"));
                    }
                    if (mObject.has("newFriendNickname")) {
                        mDynamic.setmNewFriendNickname(mObject.getString("newFriendNickname"));
                    }
                    if (mObject.has("newFriendUid")) {
                        mDynamic.setmNewFriendUid(mObject.getString("newFriendUid"));
                    }
                    if (mObject.has("newFriendAvatar")) {
                        mDynamic.setmNewFriendAvatar(mObject.getString("newFriendAvatar"));
                    }
                    if (mObject.has("awardUrl"))
                    {
                        mDynamic.setAwardUrl(mObject.getString("awardUrl"));
                    }
                    if(mObject.has("isLove"))
                    {
                        mDynamic.setIsLoved(mObject.getInt("isLove"));
                    }
                    if (mObject.has("isCollect"))
                    {
                        mDynamic.setIsCollect(mObject.getString("isCollect"));
                    }
                    if (mObject.has("isOfficial"))
                    {
                        mDynamic.setIsOfficial(mObject.getInt("isOfficial"));
                    }
                    if (mObject.has("officialurl"))
                    {
                        mDynamic.setOfficialUrl(mObject.getString("officialurl"));
                    }
                    mList.add(mDynamic);
                }
                mReturn.setDynamicList(mList);
                // Same object as the fall-through; without "friendDynamic" the dynamic list is
                // never set.
                return mReturn;
            }


        }
        return mReturn;
    }

    /**
     * Generic parser for responses that carry only status, code and message under "result". It
     * produces the same result as parserregvalidateemail, apart from the print.
     */
    public static BaseReturn parserBaseReturn(String response) throws Exception
    {
        BaseReturn baseReturn = null;
        // The full response is printed to standard output before parsing, so it appears even when
        // the JSON then fails to parse.
        System.out.println(response);
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            baseReturn  = new BaseReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                baseReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                baseReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                baseReturn.setMessage(jsonObjectResult.getString("message"));
            }
        }
        return baseReturn;
    }

    /**
     * Registration reads "uid" directly from "result", whereas parserLogin takes it from the
     * nested "user" object.
     */
    public static RegisterReturn parserRegister(String response) throws Exception
    {
        RegisterReturn registerReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            registerReturn = new RegisterReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                registerReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                registerReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                registerReturn.setMessage(jsonObjectResult.getString("message"));
            }
           if(jsonObjectResult.has("uid"))
           {
               registerReturn.setUid(jsonObjectResult.getString("uid"));
           }
        }
        return registerReturn;
    }
    /**
     * Login fields live in a nested "result.user" object. Status, code and message are still read
     * from "result" itself, so they are set even when "user" is absent.
     */
    public static LoginReturn parserLogin(String response) throws Exception
    {
        LoginReturn loginReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.has("result"))
        {
            loginReturn = new LoginReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if(jsonObjectResult.has("status"))
            {
                loginReturn.setStatus(jsonObjectResult.getString("status"));
            }
            if(jsonObjectResult.has("code"))
            {
                loginReturn.setCode(jsonObjectResult.getString("code"));
            }
            if(jsonObjectResult.has("message"))
            {
                loginReturn.setMessage(jsonObjectResult.getString("message"));
            }
            // When "user" is missing, only status, code and message are filled and every profile
            // field stays unset.
            if(jsonObjectResult.has("user"))
            {
                JSONObject jsonObjectUser = jsonObjectResult.getJSONObject("user");
                if (jsonObjectUser.has("uid"))
                {
                    loginReturn.setUid(jsonObjectUser.getString("uid"));
                }
                if (jsonObjectUser.has("email")) {
                    loginReturn.setEmail(jsonObjectUser.getString("email"));
                    // Height, weight, phone and the "isregister" flag are read only when the user
                    // object also has "email"; without it they stay unset even if the server sent
                    // them.
                    if (jsonObjectUser.has("height")) {
                        loginReturn.setHeight(jsonObjectUser.getString("height"));
                    }
                    if (jsonObjectUser.has("weight")) {
                        loginReturn.setWeight(jsonObjectUser.getString("weight"));
                    }
                    if (jsonObjectUser.has("telephoner")) {
                        loginReturn.setPhone(jsonObjectUser.getString("telephoner"));
                    }
                    // "isregister" feeds setPhoneValid, so its meaning is tied to the phone rather
                    // than to the account.
                    if (jsonObjectUser.has("isregister")) {
                        loginReturn.setPhoneValid(jsonObjectUser.getString("isregister"));
                    }
                    loginReturn.setEmail(jsonObjectUser.getString("email"));
                }

                if (jsonObjectUser.has("nickname"))
                {
                    loginReturn.setNickname(jsonObjectUser.getString("nickname"));
                }
                if (jsonObjectUser.has("avatar"))
                {
                    loginReturn.setAvatar(jsonObjectUser.getString("avatar"));
                }

                if (jsonObjectUser.has("declaration"))
                {
                    loginReturn.setDeclaration(jsonObjectUser.getString("declaration"));
                }

                // Target sleep and target steps are passed on as strings exactly as received;
                // nothing here converts or range-checks them.
                if (jsonObjectUser.has("targetSleep"))
                {
                    loginReturn.setTargetSleep(jsonObjectUser.getString("targetSleep"));
                }

                if(jsonObjectUser.has("targetSteps"))
                {
                    loginReturn.setTargetSteps(jsonObjectUser.getString("targetSteps"));
                }

                if(jsonObjectUser.has("deviceSerialNumber"))
                {
                    loginReturn.setDeviceSerialNumber(jsonObjectUser.getString("deviceSerialNumber"));
                }

                if(jsonObjectUser.has("deviceType"))
                {
                    loginReturn.setDeviceType(jsonObjectUser.getString("deviceType"));
                }

                if(jsonObjectUser.has("osVersion"))
                {
                    loginReturn.setOsVersion(jsonObjectUser.getString("osVersion"));
                }

                if(jsonObjectUser.has("bleVersion"))
                {
                    loginReturn.setBleVersion(jsonObjectUser.getString("bleVersion"));
                }

                if (jsonObjectUser.has("realname"))
                {
                    loginReturn.setRealName(jsonObjectUser.getString("realname"));
                }

                if (jsonObjectUser.has("sportlevel"))
                {
                    loginReturn.setSportlevel(jsonObjectUser.getString("sportlevel"));
                }

                if (jsonObjectUser.has("issetup"))
                {
                    loginReturn.setIssetup(jsonObjectUser.getString("issetup"));
                }

                // "telephoner" is read again here for every user object, but inside the email
                // block it also feeds setPhone, so setPhone is filled only when "email" exists
                // while setTelphone does not depend on it.
                if (jsonObjectUser.has("telephoner"))
                {
                    loginReturn.setTelphone(jsonObjectUser.getString("telephoner"));
                }
            }
        }
        return loginReturn;
    }

/**
 * Static parsers that turn server response text into return models. Each one returns null when the
 * top level has no "result" object, and malformed JSON makes the JSONObject constructor throw,
 * which is passed to the caller. A key that is absent leaves its setter uncalled, so the model
 * keeps its own default.
 */

	/**
	 * Parses the login response. The "shouhuan" and "tizhicheng" sections are read independently,
	 * so the scale info can be set even when "shouhuan" or its "user" object is absent.
	 */
	public static LoginReturn parserLogin2(String response) throws Exception {
		LoginReturn loginReturn = null;

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			loginReturn = new LoginReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				loginReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				loginReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				loginReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("shouhuan")) {

				JSONObject jsonObjectShouhuan = jsonObjectResult
						.getJSONObject("shouhuan");
				if (jsonObjectShouhuan.has("user")) {

					JSONObject jsonObjectUser = jsonObjectShouhuan
							.getJSONObject("user");

					if (jsonObjectUser.has("uid")) {
						loginReturn.setUid(jsonObjectUser.getString("uid"));
					}
					if (jsonObjectUser.has("email")) {
						loginReturn
								.setEmail(jsonObjectUser.getString("email"));
					}
					if (jsonObjectUser.has("nickname")) {
						loginReturn.setNickname(jsonObjectUser
								.getString("nickname"));
					}
					if (jsonObjectUser.has("avatar")) {
						loginReturn
								.setAvatar(jsonObjectUser.getString("avatar"));
					}
					if (jsonObjectUser.has("declaration")) {
						loginReturn.setDeclaration(jsonObjectUser
								.getString("declaration"));
					}
					if (jsonObjectUser.has("targetSleep")) {
						loginReturn.setTargetSleep(jsonObjectUser
								.getString("targetSleep"));
					}
					if (jsonObjectUser.has("targetSteps")) {
						loginReturn.setTargetSteps(jsonObjectUser
								.getString("targetSteps"));
					}
					if (jsonObjectUser.has("deviceSerialNumber")) {
						loginReturn.setDeviceSerialNumber(jsonObjectUser
								.getString("deviceSerialNumber"));
					}
					if (jsonObjectUser.has("deviceType")) {
						loginReturn.setDeviceType(jsonObjectUser
								.getString("deviceType"));
					}
					if (jsonObjectUser.has("osVersion")) {
						loginReturn.setOsVersion(jsonObjectUser
								.getString("osVersion"));
					}
					if (jsonObjectUser.has("bleVersion")) {
						loginReturn.setBleVersion(jsonObjectUser
								.getString("bleVersion"));
					}
					if (jsonObjectUser.has("height")) {
						loginReturn.setHeight(jsonObjectUser.getString("height"));
					}
					if (jsonObjectUser.has("targetWeight")) {
						loginReturn.setTargetWeight(jsonObjectUser
								.getString("targetWeight"));
					}
					// A blank gender after trimming becomes 0. Any other text goes through
					// Integer.valueOf, so "1" gives 1, but a non-numeric value such as "abc"
					// throws NumberFormatException out of this method.
					if (jsonObjectUser.has("gender")) {
						String mGender = jsonObjectUser.getString("gender")
								.trim();
						if (mGender != null && !mGender.equals("")) {
							loginReturn.setGender(Integer.valueOf(mGender));
						} else {
							loginReturn.setGender(0);
						}
					}
					// A blank weight is skipped rather than stored, so a non-blank weight from the
					// model's default is never overwritten with "".
					if (jsonObjectUser.has("weight")) {
						String mWeight = jsonObjectUser.getString("weight")
								.trim();
						if (mWeight != null && !mWeight.equals("")) {
							loginReturn.setWeight(mWeight);
						}
					}
					// Only the exact trimmed text "1" marks a first login. "true", "0", "2" or a
					// blank value all give false.
					if (jsonObjectUser.has("isFirstLogin")) {
						String mWeight = jsonObjectUser.getString("isFirstLogin")
								.trim();
						if (mWeight != null && mWeight.equals("1")) {
							loginReturn.setFirstLogin(true);
						} else {
							loginReturn.setFirstLogin(false);
						}
					}
					// A blank real name is skipped, so only non-blank names reach the model.
					if (jsonObjectUser.has("realname")) {
						String mRealname = jsonObjectUser.getString("realname")
								.trim();
						if (mRealname != null && !mRealname.equals("")) {
							loginReturn.setRealName(mRealname);
						}
					}
					if (jsonObjectUser.has("birthday")) {
						loginReturn.setBirthday(jsonObjectUser.getString("birthday"));
					}
					if (jsonObjectUser.has("telephoner")) {
						loginReturn.setTelphone(jsonObjectUser.getString("telephoner"));
					}
					if (jsonObjectUser.has("isregister")) {
						loginReturn.setPhoneValid(jsonObjectUser.getString("isregister"));
					}
					if (jsonObjectUser.has("sportlevel")) {
						loginReturn.setSportlevel(jsonObjectUser.getString("sportlevel"));
					}
					if (jsonObjectUser.has("issetup")) {
						loginReturn.setIssetup(jsonObjectUser.getString("issetup"));
					}
				}

			}
			
			// The scale section always creates a TiZhiChengInfo when present, even if none of its
			// keys are set.
			if (jsonObjectResult.has("tizhicheng")) {
				JSONObject jsonObjectUser = jsonObjectResult
						.getJSONObject("tizhicheng");
				
					TiZhiChengInfo mInfo=new TiZhiChengInfo();
					
					// getString is used only to test for a blank value. The number itself is read
					// with getInt, which accepts a number or a numeric string such as "3" but
					// throws JSONException for other text. A blank value becomes 0.
					if (jsonObjectUser.has("userIndex")) {
						
						String temp=jsonObjectUser.getString("userIndex").trim();
						if (temp!=null&&!temp.equals("")) {							
							mInfo.setUserIndex(jsonObjectUser.getInt("userIndex"));
						}
						else {
							mInfo.setUserIndex(0);
						}
						
					}
					
					if (jsonObjectUser.has("deviceSerialNumber")) {
						mInfo.setChengdeviceSerialNumber(jsonObjectUser.getString("deviceSerialNumber"));
					}
					
					// A blank device type falls back to 100, not 0 as userIndex does. Non-numeric
					// text makes getInt throw.
					if (jsonObjectUser.has("deviceType")) {
						
						String temp=jsonObjectUser.getString("deviceType").trim();
						if (temp!=null&&!temp.equals("")) {							
							mInfo.setChengdeviceType(jsonObjectUser.getInt("deviceType"));
						}
						else {
							mInfo.setChengdeviceType(100);
						}
					}
					
					if (jsonObjectUser.has("btMacAddress")) {
						mInfo.setBtMacAddress(jsonObjectUser.getString("btMacAddress"));
					}
					
					// Read as a long through getLong. A blank value becomes 0, and non-numeric
					// text throws JSONException.
					if (jsonObjectUser.has("lastbondedtime")) {
						
						String temp=jsonObjectUser.getString("lastbondedtime").trim();
						if (temp!=null&&!temp.equals("")) {							
							mInfo.setBondedTime(jsonObjectUser.getLong("lastbondedtime"));
						}
						else {
							mInfo.setBondedTime((long) 0);
						}
						
					}
					
					
				loginReturn.setTiZhiChengInfo(mInfo);
				}
			
			
		}

		return loginReturn;
	}

	/**
	 * Parses the avatar upload response. "avatar" is read from the "result" object itself, not
	 * from a nested user object.
	 */
	public static UploadAvatarReturn parserUploadAvatar(String response)
			throws Exception {
		UploadAvatarReturn uploadAvatarReturn = null;

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			uploadAvatarReturn = new UploadAvatarReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				uploadAvatarReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				uploadAvatarReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				uploadAvatarReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("avatar")) {
				uploadAvatarReturn.setAvatar(jsonObjectResult
						.getString("avatar"));
			}
		}
		return uploadAvatarReturn;
	}

	/**
	 * Parses user info. Unlike login, gender is kept as the raw string here, so no numeric
	 * conversion can fail.
	 */
	public static GetUserInfoReturn parserGetUserInfo(String response)
			throws Exception {
		GetUserInfoReturn getUserInfoReturn = null;

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {

			getUserInfoReturn = new GetUserInfoReturn();

			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				getUserInfoReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getUserInfoReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getUserInfoReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("email")) {
				getUserInfoReturn.setEmail(jsonObjectResult.getString("email"));
			}
			if (jsonObjectResult.has("height")) {
				getUserInfoReturn.setHeight(jsonObjectResult.getString("height"));
			}
			if (jsonObjectResult.has("weight")) {
				getUserInfoReturn.setWeight(jsonObjectResult.getString("weight"));
			}
			if (jsonObjectResult.has("telephone")) {
				getUserInfoReturn.setTelephone(jsonObjectResult.getString("telephone"));
			}
			if (jsonObjectResult.has("isregister")) {
				getUserInfoReturn.setPhoneValid(jsonObjectResult.getString("isregister"));
			}
			
			
			if (jsonObjectResult.has("gender")) {
				getUserInfoReturn
						.setGender(jsonObjectResult.getString("gender"));
			}
			if (jsonObjectResult.has("birthday")) {
				getUserInfoReturn.setBirthday(jsonObjectResult
						.getString("birthday"));
			}
			if (jsonObjectResult.has("sleepTime")) {
				getUserInfoReturn.setSleepTime(jsonObjectResult
						.getString("sleepTime"));
			}
			if (jsonObjectResult.has("calories")) {
				getUserInfoReturn.setCalories(jsonObjectResult
						.getString("calories"));
			}
			if (jsonObjectResult.has("steps")) {
				getUserInfoReturn.setSteps(jsonObjectResult
						.getString("steps"));
			}
			if (jsonObjectResult.has("nickname")) {
				getUserInfoReturn.setNickname(jsonObjectResult
						.getString("nickname"));
			}
			
			if (jsonObjectResult.has("city")) {
				getUserInfoReturn.setCity(jsonObjectResult.getString("city"));
			}
			
			if (jsonObjectResult.has("realname")) {
				getUserInfoReturn.setRealname(jsonObjectResult.getString("realname"));
			}
			
			if (jsonObjectResult.has("declaration")) {
				getUserInfoReturn.setDeclaration(jsonObjectResult
						.getString("declaration"));
			}
			if (jsonObjectResult.has("telephone")) {
				getUserInfoReturn.setTelephone(jsonObjectResult
						.getString("telephone"));
			}
			if (jsonObjectResult.has("avatar")) {
				getUserInfoReturn.setAvatar(jsonObjectResult
						.getString("avatar"));
			}
			
			if (jsonObjectResult.has("wristCir")) {
				getUserInfoReturn.setWristCir(jsonObjectResult
						.getString("wristCir"));
			}
			
			if (jsonObjectResult.has("emergencyName")) {
				getUserInfoReturn.setEmergencyName(jsonObjectResult
						.getString("emergencyName"));
			}
			
			if (jsonObjectResult.has("emergencyPhone")) {
				getUserInfoReturn.setEmergencyPhone(jsonObjectResult
						.getString("emergencyPhone"));
			}
			
		}

		return getUserInfoReturn;
	}

	/**
	 * Parses the cover response. Only the common status fields and "cover" are read.
	 */
	public static CoverReturn parserGetCover(String response) throws Exception {
		CoverReturn coverReturn = null;

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {

			coverReturn = new CoverReturn();

			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				coverReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				coverReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				coverReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("cover")) {
				coverReturn.setCover(jsonObjectResult.getString("cover"));
			}

		}

		return coverReturn;
	}
	
	/**
	 * Sorts contacts into three lists: already friends, registered but not friends, and not
	 * registered. Each list is set only when its key is present. An empty array gives an empty
	 * list, and a missing key leaves that list unset.
	 */
	public static GetRelationStatusReturn parserGetRelationStatus(String response) throws Exception {
		GetRelationStatusReturn mRelationStautsReturn=null;

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {

			mRelationStautsReturn = new GetRelationStatusReturn();

			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				mRelationStautsReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mRelationStautsReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mRelationStautsReturn.setMessage(jsonObjectResult.getString("message"));
			}
			
			if (jsonObjectResult.has("already_friends")) {
				JSONArray jsonObjectFriendList = jsonObjectResult.getJSONArray("already_friends");
				
				ArrayList<FriendStatusItem> mFriendList=new ArrayList<FriendStatusItem>();
				
				for (int i = 0; i < jsonObjectFriendList.length(); i++) {
					FriendStatusItem mItem=new FriendStatusItem();
					
					// The cast throws ClassCastException if an array element is not a JSON object,
					// and that aborts the whole parse.
					JSONObject jsonObjectFriend = (JSONObject) jsonObjectFriendList.get(i);
					if (jsonObjectFriend.has("telephone")) {
						mItem.setPhoneNumber(jsonObjectFriend.getString("telephone"));
					}
					
					if (jsonObjectFriend.has("users_id")) {
						mItem.setUserId(jsonObjectFriend.getString("users_id"));
					}
					
					mFriendList.add(mItem);
					
				}
				
				mRelationStautsReturn.setAlreadyFriendList(mFriendList);
				
				
			}
			
			if (jsonObjectResult.has("already_register")) {
				JSONArray jsonObjectRegisterList = jsonObjectResult.getJSONArray("already_register");
				
				ArrayList<FriendStatusItem> mRegisterList=new ArrayList<FriendStatusItem>();
				
				for (int i = 0; i < jsonObjectRegisterList.length(); i++) {
					FriendStatusItem mItem=new FriendStatusItem();
					
					JSONObject jsonObjectFriend = (JSONObject) jsonObjectRegisterList.get(i);
					if (jsonObjectFriend.has("telephone")) {
						mItem.setPhoneNumber(jsonObjectFriend.getString("telephone"));
					}
					
					if (jsonObjectFriend.has("users_id")) {
						mItem.setUserId(jsonObjectFriend.getString("users_id"));
					}
					
					// "isNeedVerify" is read only for registered non-friends. The other two lists
					// never carry it.
					if (jsonObjectFriend.has("isNeedVerify")) {
						mItem.setIsNeddVertify(jsonObjectFriend.getString("isNeedVerify"));
					}
					
					mRegisterList.add(mItem);
					
				}
				
				mRelationStautsReturn.setAlreadyRegisterList(mRegisterList);
				
				
			}
			
			// Unregistered contacts carry only a phone number, and "users_id" is never read for
			// them.
			if (jsonObjectResult.has("not_register")) {
				JSONArray jsonObjectNotRegisterList = jsonObjectResult.getJSONArray("not_register");
				
				ArrayList<FriendStatusItem> mNotRegisterList=new ArrayList<FriendStatusItem>();
				
				for (int i = 0; i < jsonObjectNotRegisterList.length(); i++) {
					FriendStatusItem mItem=new FriendStatusItem();
					
					JSONObject jsonObjectFriend = (JSONObject) jsonObjectNotRegisterList.get(i);
					if (jsonObjectFriend.has("telephone")) {
						mItem.setPhoneNumber(jsonObjectFriend.getString("telephone"));
					}
					
					// Every unregistered entry gets user id "0", so all entries in this list share
					// the same id.
					mItem.setUserId("0");
					
					mNotRegisterList.add(mItem);
					
				}
				
				mRelationStautsReturn.setNotRegisterList(mNotRegisterList);
				
			}
			
		}

		return mRelationStautsReturn;
	}
	
	/**
	 * Parses the friend ranking list. Both the summary fields about the current user and each
	 * friend entry are taken from the "result" object.
	 */
	public static GetFriendListReturn parserGetFriendList(String response)
			throws Exception {
		GetFriendListReturn getFriendListReturn = null;

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getFriendListReturn = new GetFriendListReturn();
			// The full raw response text is stored on the model before any field is parsed, so it
			// is available even if later fields are absent.
			getFriendListReturn.setData(response);
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				getFriendListReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getFriendListReturn.setCode(jsonObjectResult.getString("code"));
			}
			
			if (jsonObjectResult.has("message")) {
				getFriendListReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			
			
			if (jsonObjectResult.has("totalfriend")) {
				getFriendListReturn.setTotalfriend(jsonObjectResult
						.getString("totalfriend"));
			}
			
			if (jsonObjectResult.has("totalPersonCount")) {
				getFriendListReturn.setTotalPersonCount(jsonObjectResult
						.getString("totalPersonCount"));
			}
			
			
			
			if (jsonObjectResult.has("friendrank")) {
				getFriendListReturn.setFriendrank(jsonObjectResult
						.getString("friendrank"));
			}
			
			if (jsonObjectResult.has("mynickname")) {
				getFriendListReturn.setMynickname(jsonObjectResult
						.getString("mynickname"));
			}
			
			if (jsonObjectResult.has("myavatar")) {
				getFriendListReturn.setMyavatar(jsonObjectResult
						.getString("myavatar"));
			}
			
			if (jsonObjectResult.has("step")) {
				getFriendListReturn.setStep(jsonObjectResult
						.getString("step"));
			}
			
			if (jsonObjectResult.has("level")) {
				getFriendListReturn.setLevel(jsonObjectResult
						.getString("level"));
			}
			
			if (jsonObjectResult.has("lastsynctime")) {
				getFriendListReturn.setLastsynctime(jsonObjectResult
						.getString("lastsynctime"));
			}
			
			if (jsonObjectResult.has("averagestep")) {
				getFriendListReturn.setAveragestep(jsonObjectResult
						.getString("averagestep"));
			}

			// The "rank" key is stored through setRankgroup. It is separate from "friendrank",
			// which is read above.
			if (jsonObjectResult.has("rank")) {
				getFriendListReturn.setRankgroup(jsonObjectResult
						.getString("rank"));
			}
			
			// Friends are added in array order, so any ranking order the server sends is kept. An
			// empty array gives an empty list, and a missing key leaves the list unset.
			if (jsonObjectResult.has("friendList")) {
				JSONArray jsonObjectFriendList = jsonObjectResult
						.getJSONArray("friendList");

				List<Friend> mListFriend = new ArrayList<Friend>();
				for (int i = 0; i < jsonObjectFriendList.length(); i++) {
					Friend friend = new Friend();

					// A non-object element throws ClassCastException here and aborts the whole
					// parse.
					JSONObject jsonObjectFriend = (JSONObject) jsonObjectFriendList
							.get(i);

					if (jsonObjectFriend.has("uid")) {
						friend.setUid(jsonObjectFriend.getString("uid"));
					}
					
					if (jsonObjectFriend.has("nickname")) {
						friend.setNickname(jsonObjectFriend.getString("nickname"));
					}
					
					if (jsonObjectFriend.has("avatar")) {
						friend.setAvatar(jsonObjectFriend.getString("avatar"));
					}
					
					
					if (jsonObjectFriend.has("step")) {
						friend.setStep(jsonObjectFriend.getString("step"));
					}
					
					if (jsonObjectFriend.has("level")) {
						friend.setLevel(jsonObjectFriend.getString("level"));
					}
					
					if (jsonObjectFriend.has("declaration")) {
						friend.setDeclaration(jsonObjectFriend.getString("declaration"));
					}
					
		
					if (jsonObjectFriend.has("isMyFriend")) {
						friend.setIsMyFriend(jsonObjectFriend
								.getString("isMyFriend"));
					}

					if (jsonObjectFriend.has("distance")) {
						friend.setDistance(jsonObjectFriend
								.getString("distance"));
					}
					
					if (jsonObjectFriend.has("lastsynctime")) {
						friend.setLastsynctime(jsonObjectFriend
								.getString("lastsynctime"));
					}
					
					if (jsonObjectFriend.has("averagestep")) {
						friend.setAveragestep(jsonObjectFriend
								.getString("averagestep"));
					}
					
					if (jsonObjectFriend.has("percent")) {
						friend.setPercent(jsonObjectFriend
								.getString("percent"));

					}
					
					if (jsonObjectFriend.has("weight")) {
						friend.setWeight(jsonObjectFriend
								.getString("weight"));

					}
					
					

					mListFriend.add(friend);

				}
				getFriendListReturn.setmListFriend(mListFriend);
			}

		}

		return getFriendListReturn;
	}

	 

/**
 * Static parsers that turn JSON response strings into model objects.
 */

    /**
     * @Description 获取指定城市图片列表
     */
    public static GetPictureListReturn parserGetPictureListByCity(String response) throws Exception{
        GetPictureListReturn getPictureListReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Returns null when the response has no "result" key, so callers must check for null
        // before reading status or code. Malformed JSON throws instead of returning null.
        if(jsonObject.has("result")){
            getPictureListReturn = new GetPictureListReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                getPictureListReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                getPictureListReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                getPictureListReturn.setMessage(jsonObjectResult.getString("message"));
            }
            //图片列表
            if(jsonObjectResult.has("pictureList")){
                // A missing "pictureList" means the list setter is never called, but an empty
                // array stores an empty list. Callers can tell the two cases apart.
                JSONArray jsonObjectPictureList = jsonObjectResult.getJSONArray("pictureList");
                List<PictureInfo> mListPicture = new ArrayList<PictureInfo>();
                for(int i = 0; i < jsonObjectPictureList.length(); i++){
                    PictureInfo pictureInfo = new PictureInfo();
                    // A non-object entry in "pictureList" throws ClassCastException rather than
                    // JSONException. It still leaves through the declared Exception and aborts the
                    // whole list.
                    JSONObject jsonObjectPicture = (JSONObject) jsonObjectPictureList.get(i);
                    // Each key is copied only if present, so an absent key leaves that field at
                    // the model's default and does not throw.
                    if(jsonObjectPicture.has("uid")){
                        pictureInfo.setUid(jsonObjectPicture.getString("uid"));
                    }
                    if(jsonObjectPicture.has("pictureId")){
                        pictureInfo.setPictureId(jsonObjectPicture.getString("pictureId"));
                    }
                    if(jsonObjectPicture.has("description")){
                        pictureInfo.setDescription(jsonObjectPicture.getString("description"));
                    }
                    if(jsonObjectPicture.has("address")){
                        pictureInfo.setAddress(jsonObjectPicture.getString("address"));
                    }
                    if(jsonObjectPicture.has("love")){
                        pictureInfo.setLove(jsonObjectPicture.getString("love"));
                    }
                    if(jsonObjectPicture.has("url")){
                        pictureInfo.setUrl(jsonObjectPicture.getString("url"));
                    }
                    if(jsonObjectPicture.has("thumbUrl")){
                        pictureInfo.setThumbUrl(jsonObjectPicture.getString("thumbUrl"));
                    }
                    if(jsonObjectPicture.has("time")){
                        pictureInfo.setTime(jsonObjectPicture.getString("time"));
                    }
                    // Entries are added in array order, so the list keeps the server's ordering.
                    mListPicture.add(pictureInfo);
                }
                getPictureListReturn.setmListPictureInfo(mListPicture);
            }
        }
        return getPictureListReturn;
    }

    /**
     * @Description 获取用户图片列表
     */
    public static GetPictureListOfUserReturn parserGetPictureListByUser(String response) throws Exception{
        GetPictureListOfUserReturn getPictureListOfUserReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Same null-on-missing-"result" rule as the city list parser.
        if(jsonObject.has("result")){
            getPictureListOfUserReturn = new GetPictureListOfUserReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                getPictureListOfUserReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                getPictureListOfUserReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                getPictureListOfUserReturn.setMessage(jsonObjectResult.getString("message"));
            }
            //图片列表
            if(jsonObjectResult.has("pictureList")){
                JSONArray jsonObjectPictureList = jsonObjectResult.getJSONArray("pictureList");
                List<Album> mListAlbums = new ArrayList<Album>();
                for(int i = 0; i < jsonObjectPictureList.length(); i++){
                    Album album = new Album();
                    // Each entry of "pictureList" here is a date group (album) holding its own
                    // "pic" array, not a single picture.
                    JSONObject jsonObjectAlbum = (JSONObject) jsonObjectPictureList.get(i);
                    if(jsonObjectAlbum.has("date")){
                        album.setDate(jsonObjectAlbum.getString("date"));
                    }
                    // Without a "pic" key the album is still added, but its picture list is never
                    // set. An empty "pic" array gives an empty list.
                    if(jsonObjectAlbum.has("pic")){
                        List<PictureInfo> mListPic = new ArrayList<PictureInfo>();
                        JSONArray jsonArrayPic = jsonObjectAlbum.getJSONArray("pic");
                        for(int j = 0; j < jsonArrayPic.length(); j++) {
                            // Only the id and the two URLs are read for pictures inside an album.
                            // Uploader fields such as uid, description or time are not copied even
                            // if sent.
                            PictureInfo pictureInfo = new PictureInfo();
                            JSONObject jsonObjectPicture = (JSONObject) jsonArrayPic.get(j);
                            if (jsonObjectPicture.has("pictureId")) {
                                pictureInfo.setPictureId(jsonObjectPicture.getString("pictureId"));
                            }
                            if (jsonObjectPicture.has("url")) {
                                pictureInfo.setUrl(jsonObjectPicture.getString("url"));
                            }
                            if (jsonObjectPicture.has("thumbUrl")) {
                                pictureInfo.setThumbUrl(jsonObjectPicture.getString("thumbUrl"));
                            }
                            mListPic.add(pictureInfo);
                        }
                        album.setmListPictureInfo(mListPic);
                    }
                    mListAlbums.add(album);
                }
                getPictureListOfUserReturn.setmListAlbum(mListAlbums);
            }
        }
        return getPictureListOfUserReturn;
    }

    /**
     * @Description 根据图片id 获取图片
     */
    public static GetPictureInfoByIdReturn parserGetPictureInfoById(String response) throws Exception{
        GetPictureInfoByIdReturn getPictureInfoByIdReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Same null-on-missing-"result" rule as the list parsers.
        if(jsonObject.has("result")){
            getPictureInfoByIdReturn = new GetPictureInfoByIdReturn();
            // The picture is built from keys placed directly on "result", not from a nested
            // object.
            PictureInfo pictureInfo = new PictureInfo();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                getPictureInfoByIdReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                getPictureInfoByIdReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                getPictureInfoByIdReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("uid")){
                pictureInfo.setUid(jsonObjectResult.getString("uid"));
            }
            if(jsonObjectResult.has("pictureId")){
                pictureInfo.setPictureId(jsonObjectResult.getString("pictureId"));
            }
            if(jsonObjectResult.has("description")){
                pictureInfo.setDescription(jsonObjectResult.getString("description"));
            }
            if(jsonObjectResult.has("address")){
                pictureInfo.setAddress(jsonObjectResult.getString("address"));
            }
            if(jsonObjectResult.has("love")){
                pictureInfo.setLove(jsonObjectResult.getString("love"));
            }
            if(jsonObjectResult.has("url")){
                pictureInfo.setUrl(jsonObjectResult.getString("url"));
            }
            if(jsonObjectResult.has("thumbUrl")){
                pictureInfo.setThumbUrl(jsonObjectResult.getString("thumbUrl"));
            }
            if(jsonObjectResult.has("time")){
                pictureInfo.setTime(jsonObjectResult.getString("time"));
            }
            // Only this parser reads nickname and avatar. The list parsers never set them.
            if(jsonObjectResult.has("nickname")){
                pictureInfo.setNickname(jsonObjectResult.getString("nickname"));
            }
            if(jsonObjectResult.has("avatar")){
                pictureInfo.setAvatar(jsonObjectResult.getString("avatar"));
            }
            // The picture is always attached when "result" exists, even if none of its keys were
            // present, so a non-null return does not prove a picture was found.
            getPictureInfoByIdReturn.setPictureInfo(pictureInfo);
        }
        return getPictureInfoByIdReturn;
    }

    /**
     * @Description 获取服务器版本信息
     */
    public static AppVersionReturn parserAppServerVersion(String response) throws Exception{
        AppVersionReturn appVersionReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Same null-on-missing-"result" rule as the other parsers.
        if(jsonObject.has("result")){
            appVersionReturn = new AppVersionReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                appVersionReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                appVersionReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                appVersionReturn.setMessage(jsonObjectResult.getString("message"));
            }
            //android
            if(jsonObjectResult.has("android")){
                JSONObject jsonObjectAndroid = jsonObjectResult.getJSONObject("android");
                if(jsonObjectAndroid.has("version")){
                    appVersionReturn.setVersion(jsonObjectAndroid.getString("version"));
                }
                if(jsonObjectAndroid.has("url")){
                    // The server key is "url" but it is stored as the download URL.
                    appVersionReturn.setDownloadUrl(jsonObjectAndroid.getString("url"));
                }
            }
        }
        return appVersionReturn;
    }

/**
 * Parse the JSON-format response information returned from the server
 */
	
	/**
	 * get daily sport and sleep data from cloud
	 * @param response
	 * @return the parsed data, or null if the response has no result
	 * @throws Exception
	 */
	public static GetDailySportAndSleepDataReturn parserGetDailySportAndSleepDataReturn(final String response) throws Exception{
		GetDailySportAndSleepDataReturn getDailySportAndSleepDataReturn = null;
		
		// Text that is not a JSON object throws here, before any result object exists, so the
		// caller gets an exception rather than null.
		JSONObject jsonObjectRoot = new JSONObject(response);
		// A reply without "result" returns null, not an empty object. Callers must check for null
		// before reading status or code.
		if (jsonObjectRoot.has("result")){
			getDailySportAndSleepDataReturn = new GetDailySportAndSleepDataReturn();
			
			JSONObject jsonObjectContent = jsonObjectRoot.getJSONObject("result");
			
			// Every top-level field is optional: a missing key just skips its setter. Values read
			// with getString come back as text even when the server sent a number.
			if(jsonObjectContent.has("status")){
				getDailySportAndSleepDataReturn.setStatus(jsonObjectContent.getString("status"));
			}
			if(jsonObjectContent.has("code")){
				getDailySportAndSleepDataReturn.setCode(jsonObjectContent.getString("code"));
			}
			if(jsonObjectContent.has("message")){
				getDailySportAndSleepDataReturn.setMessage(jsonObjectContent.getString("message"));
			}
			if(jsonObjectContent.has("uid")){
				getDailySportAndSleepDataReturn.setUid(jsonObjectContent.getString("uid"));
			}
			if(jsonObjectContent.has("lastsynctime")){
				getDailySportAndSleepDataReturn.setLastsynctime(jsonObjectContent.getString("lastsynctime"));
			}
			//sleep json data
			if(jsonObjectContent.has("sleep")){
				// The DailySleepData is created only when "sleep" exists, so without it the result
				// carries no sleep data at all.
				DailySleepData dailySleepData = new DailySleepData();
				
				JSONObject jsonObjectSleep = jsonObjectContent.getJSONObject("sleep");
				if(jsonObjectSleep.has("totalSleepTimeLength")){
					dailySleepData.setTotalSleepTimeLength(jsonObjectSleep.getString("totalSleepTimeLength"));
				}
				if(jsonObjectSleep.has("lightSleepTimeLength")){
					dailySleepData.setLightSleepTimeLength(jsonObjectSleep.getString("lightSleepTimeLength"));
				}
				if(jsonObjectSleep.has("deepSleepTimeLength")){
					dailySleepData.setDeapSleepTimeLength(jsonObjectSleep.getString("deepSleepTimeLength"));
				}
				if(jsonObjectSleep.has("goSleepTimeLength")){
					dailySleepData.setGoSleepTimeLength(jsonObjectSleep.getString("goSleepTimeLength"));
				}
				if(jsonObjectSleep.has("sleepStartTime")){
					dailySleepData.setSleepStartTime(jsonObjectSleep.getLong("sleepStartTime"));
				}
				if(jsonObjectSleep.has("sleepEndTime")){
					dailySleepData.setSleepEndTime(jsonObjectSleep.getLong("sleepEndTime"));
				}
				if(jsonObjectSleep.has("sleepComment")){
					dailySleepData.setSleepComment(jsonObjectSleep.getString("sleepComment"));
				}
				if(jsonObjectSleep.has("sleepId")){
					dailySleepData.setSleepId(jsonObjectSleep.getString("sleepId"));
				}
				if(jsonObjectSleep.has("wakeupTimes")){
					dailySleepData.setWakeupTimes(jsonObjectSleep.getString("wakeupTimes"));
				}
				if(jsonObjectSleep.has("wakingTime")){
					dailySleepData.setWakingTime(jsonObjectSleep.getString("wakingTime"));
				}
				//turnover times
				if(jsonObjectSleep.has("turnoverTimes")){
					dailySleepData.setTurnOverTimes(jsonObjectSleep.getString("turnoverTimes"));
				}
				
				//get light sleep time list
				if (jsonObjectSleep.has("lightSleepTime")) {
					JSONArray jsonArray = jsonObjectSleep.getJSONArray("lightSleepTime");
					SleepPeriod sleepPeriod;
					JSONObject jsonObjectLightSleepTime;
					List<SleepPeriod> mListSleepPeriod = new ArrayList<SleepPeriod>();
					// The list keeps the server's order. Periods are neither sorted nor merged
					// here.
					for (int i = 0; i < jsonArray.length(); i++) {
						// Every array element must be a JSON object, or the cast throws. A missing
						// startTime or endTime only leaves that bound unset on the period.
						jsonObjectLightSleepTime = (JSONObject) jsonArray.get(i);
						sleepPeriod = new SleepPeriod();
						if(jsonObjectLightSleepTime.has("startTime")){
							sleepPeriod.setStartTime(jsonObjectLightSleepTime.getLong("startTime"));
						}
						if(jsonObjectLightSleepTime.has("endTime")){
							sleepPeriod.setEndTime(jsonObjectLightSleepTime.getLong("endTime"));
						}
						mListSleepPeriod.add(sleepPeriod);
					}
					// An empty array still sets an empty list. When the key is missing, this
					// setter is never called.
					dailySleepData.setmListLightSleepTime(mListSleepPeriod);
				}
				
				//get deep sleep time list
				if (jsonObjectSleep.has("deepSleepTime")) {
					JSONArray jsonArray = jsonObjectSleep.getJSONArray("deepSleepTime");
					SleepPeriod sleepPeriod;
					JSONObject jsonObjectDeepSleepTime;
					List<SleepPeriod> mListSleepPeriod = new ArrayList<SleepPeriod>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObjectDeepSleepTime = (JSONObject) jsonArray.get(i);
						sleepPeriod = new SleepPeriod();
						if(jsonObjectDeepSleepTime.has("startTime")){
							sleepPeriod.setStartTime(jsonObjectDeepSleepTime.getLong("startTime"));
						}
						if(jsonObjectDeepSleepTime.has("endTime")){
							sleepPeriod.setEndTime(jsonObjectDeepSleepTime.getLong("endTime"));
						}
						mListSleepPeriod.add(sleepPeriod);
					}
					dailySleepData.setmListDeepSleepTime(mListSleepPeriod);
				}
				
				//get wakeup sleep time list
				if (jsonObjectSleep.has("wakeupTime")) {
					JSONArray jsonArray = jsonObjectSleep.getJSONArray("wakeupTime");
					SleepPeriod sleepPeriod;
					JSONObject jsonObjectWakeupSleepTime;
					List<SleepPeriod> mListSleepPeriod = new ArrayList<SleepPeriod>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObjectWakeupSleepTime = (JSONObject) jsonArray.get(i);
						sleepPeriod = new SleepPeriod();
						if(jsonObjectWakeupSleepTime.has("startTime")){
							sleepPeriod.setStartTime(jsonObjectWakeupSleepTime.getLong("startTime"));
						}
						if(jsonObjectWakeupSleepTime.has("endTime")){
							sleepPeriod.setEndTime(jsonObjectWakeupSleepTime.getLong("endTime"));
						}
						mListSleepPeriod.add(sleepPeriod);
					}
					dailySleepData.setmListWakeupSleepTime(mListSleepPeriod);
				}
				
				getDailySportAndSleepDataReturn.setDailySleepData(dailySleepData);
			}
			
			//sport json data
			if(jsonObjectContent.has("sport")){
				JSONObject jsonObjectSport = jsonObjectContent.getJSONObject("sport");
				// Likewise, the sport data is attached only when "sport" is present.
				DailySportData dailySportData = new DailySportData();
				
				if(jsonObjectSport.has("distance")){
					dailySportData.setTotalDistance(jsonObjectSport.getString("distance"));
				}
				if(jsonObjectSport.has("calorie")){
					dailySportData.setTotalCalories(jsonObjectSport.getString("calorie"));
				}
				if(jsonObjectSport.has("steps")){
					dailySportData.setTotalSteps(jsonObjectSport.getString("steps"));
				}
				if(jsonObjectSport.has("timeLength")){
					dailySportData.setTimeLength(jsonObjectSport.getString("timeLength"));
				}
				if(jsonObjectSport.has("startTime")){
					dailySportData.setStartTime(jsonObjectSport.getLong("startTime"));
				}
				if(jsonObjectSport.has("endTime")){
					dailySportData.setEndTime(jsonObjectSport.getLong("endTime"));
				}
				if(jsonObjectSport.has("runId")){
					dailySportData.setSportId(jsonObjectSport.getString("runId"));
				}
				if(jsonObjectSport.has("longestSportTime")){
					dailySportData.setLongestSportTime(jsonObjectSport.getString("longestSportTime"));
				}
				if(jsonObjectSport.has("longestIdleTime")){
					dailySportData.setLongestIdleTime(jsonObjectSport.getString("longestIdleTime"));
				}
				if(jsonObjectSport.has("sportComment")){
					dailySportData.setSportComment(jsonObjectSport.getString("sportComment"));
				}
                // Obtain the time duration of motion uploaded by the device
                if (jsonObjectSport.has("timeLengthdevice")) {
					dailySportData.setTimeLengthDevice(jsonObjectSport.getString("timeLengthdevice"));
                } else {
					// When the device duration is missing, the overall timeLength stands in for
					// it. getString throws if timeLength is also missing, and that exception ends
					// the whole parse, so nothing is returned.
					dailySportData.setTimeLengthDevice(jsonObjectSport.getString("timeLength"));
                }
                // Obtain the time duration of motion uploaded by the mobile phone
                if (jsonObjectSport.has("timeLengthphone")) {
					dailySportData.setTimeLengthPhone(jsonObjectSport.getString("timeLengthphone"));
                } else {
					// This is the same fallback for the phone duration. When the server sends only
					// the total, the device value, the phone value and timeLength all hold the
					// same text.
					dailySportData.setTimeLengthPhone(jsonObjectSport.getString("timeLength"));
                }
				// All three durations are logged together, so the log shows whether a fallback
				// supplied the split values.
				LogUtils.logDebug("*****parserGetDailySportAndSleepDataReturn()-->time length device="
						+ dailySportData.getTimeLengthDevice() + ",phone=" + dailySportData.getTimeLengthPhone() + ",time length=" + dailySportData
						.getTimeLength());

				if (jsonObjectSport.has("runData")) {
					JSONArray jsonArraySport = jsonObjectSport.getJSONArray("runData");
					SportPeriod sportPeriod;
					JSONObject jsonObjectSportPeriod;
					List<SportPeriod> mListSportPeriod = new ArrayList<SportPeriod>();
					for (int i = 0; i < jsonArraySport.length(); i++) {
						sportPeriod = new SportPeriod();
						// The cast throws if a runData element is not a JSON object, and that
						// aborts the whole parse.
						jsonObjectSportPeriod = (JSONObject) jsonArraySport.get(i);
						
						if (jsonObjectSportPeriod.has("startTime")) {
							sportPeriod.setStartTime(jsonObjectSportPeriod.getLong("startTime"));
						}
						if (jsonObjectSportPeriod.has("endTime")) {
							sportPeriod.setEndTime(jsonObjectSportPeriod.getLong("endTime"));
						}
						if (jsonObjectSportPeriod.has("step")) {
							// The period step must be numeric, or getLong throws.
							sportPeriod.setSteps(jsonObjectSportPeriod.getLong("step"));
						}

						if (jsonObjectSportPeriod.has("index")) {
							sportPeriod.setIndex(jsonObjectSportPeriod.getString("index"));
						}

						String dataFrom = "";
						if (jsonObjectSportPeriod.has("dataFrom")) {
							dataFrom = jsonObjectSportPeriod.getString("dataFrom");
							sportPeriod.setFrom(dataFrom);
						}

						if (jsonObjectSportPeriod.has("distance")) {
							sportPeriod.setDistance(jsonObjectSportPeriod.getString("distance"));
						}

						if (jsonObjectSportPeriod.has("calorie")) {
							sportPeriod.setCalorie(jsonObjectSportPeriod.getString("calorie"));
						}
						if (jsonObjectSportPeriod.has("deviceID")) {
							sportPeriod.setDeviceId(jsonObjectSportPeriod.getString("deviceID"));
						}
						// This clearing must stay after the deviceID read above. A period whose
						// dataFrom is "0" always ends with an empty device ID, even when the
						// server sent one. When dataFrom is missing it stays "", so any device ID
						// that was sent is kept.
						if (dataFrom != null) {
							if ("0".equalsIgnoreCase(dataFrom)) {
								sportPeriod.setDeviceId("");
							}
						}
						mListSportPeriod.add(sportPeriod);
					}
					dailySportData.setmListSportPeriod(mListSportPeriod);
				}
				
				getDailySportAndSleepDataReturn.setDailySportData(dailySportData);
			}

			// The raw reply is stored alongside the parsed fields, so the full text stays
			// available to whoever holds the result.
			getDailySportAndSleepDataReturn.setResponseValue(response);

			// weather
			if(jsonObjectContent.has("lbs")){
				JSONObject jsonObjectLbs = jsonObjectContent.getJSONObject("lbs");
				
				WeatherInfo weatherInfo = new WeatherInfo();
				if(jsonObjectLbs.has("weather")){
					String weatherString = jsonObjectLbs.getString("weather");
					// A JSON null read with getString comes back as the text "null". Skipping it
					// leaves the field unset instead of holding that word. Because the match
					// ignores case, "NULL" is skipped too. The same guard applies to each weather
					// field below.
					if(!"null".equalsIgnoreCase(weatherString)){
						weatherInfo.setText(jsonObjectLbs.getString("weather"));
					}
				}
				if(jsonObjectLbs.has("minTemperature")){
					String minTempString = jsonObjectLbs.getString("minTemperature");
					if(!"null".equalsIgnoreCase(minTempString)){
						weatherInfo.setMinTemperature(jsonObjectLbs.getString("minTemperature"));
					}
				}
				if(jsonObjectLbs.has("maxTemperature")){
					String maxTempString = jsonObjectLbs.getString("maxTemperature");
					if(!"null".equalsIgnoreCase(maxTempString)){
						weatherInfo.setMaxTemperature(jsonObjectLbs.getString("maxTemperature"));
					}
				}
				if(jsonObjectLbs.has("airQualityIndex")){
					String airQualityIndexString = jsonObjectLbs.getString("airQualityIndex");
					if(!"null".equalsIgnoreCase(airQualityIndexString)){
						weatherInfo.setAirQualityIndex(jsonObjectLbs.getString("airQualityIndex"));
					}
				}
				if(jsonObjectLbs.has("airQualityLevel")){
					String airQualityLevelString = jsonObjectLbs.getString("airQualityLevel");
					if(!"null".equalsIgnoreCase(airQualityLevelString)){
						weatherInfo.setAirQualityLevel(jsonObjectLbs.getString("airQualityLevel"));
					}
				}
				
				// A WeatherInfo is attached whenever "lbs" is present, even if every field inside
				// was null or missing.
				getDailySportAndSleepDataReturn.setWeatherInfo(weatherInfo);
			}

			// path data
			if (jsonObjectContent.has("pathdata")) {
				JSONArray listpathdata = new JSONArray();
				listpathdata = jsonObjectContent.getJSONArray("pathdata");
				ArrayList<Pathdata> pathdatas = new ArrayList<Pathdata>();
				for (int i = 0; i < listpathdata.length(); i++) {
					Pathdata pathdata = new Pathdata();
					List<PointToServer> locations = new ArrayList<PointToServer>();
					JSONObject response5 = new JSONObject();
					response5 = listpathdata.getJSONObject(i);
					JSONArray coordinatearray = new JSONArray();
					coordinatearray = response5.getJSONArray("coordinate");
					pathdata.setStartTime(response5.getLong("startTime"));
					pathdata.setEndTime(response5.getLong("endTime"));
					// step is read as text here, while sport periods read their step as a long.
					pathdata.setStep(response5.getString("step"));
					pathdata.setSportTime(response5.getLong("sportTime"));
					pathdata.setCalorie(response5.getDouble("calorie"));
					pathdata.setDistance(response5.getDouble("distance"));
					if(response5.has("index")){
						// index is a long in path data but a string in sport periods.
						pathdata.setIndex(response5.getLong("index"));
					}
					for (int j = 0; j < coordinatearray.length(); j++) {
						PointToServer location = new PointToServer();
						location.setmLatitude(coordinatearray.getJSONObject(j).getDouble("latitude"));
						location.setmLongitude(coordinatearray.getJSONObject(j).getDouble("longitude"));
						locations.add(location);
					}
					pathdata.setLocations(locations);
					pathdatas.add(pathdata);
				}
				getDailySportAndSleepDataReturn.setPathdata(pathdatas);
			}
					
		}
		
		return getDailySportAndSleepDataReturn;
	}
	
	/**
	 * parse return json for obtaining comment
	 * @param response
	 * @return the parsed comments, or null if the response has no result
	 * @throws Exception
	 */
	public static GetSportAndSleepCommentReturn parserGetSportAndSleepComment(final String response) throws Exception{
		// The contract is the same as the daily data parser: null without "result", and an
		// exception for malformed text.
		GetSportAndSleepCommentReturn getSportAndSleepCommentReturn = null;
		
		JSONObject jsonObjectRoot = new JSONObject(response);
		if (jsonObjectRoot.has("result")) {
			getSportAndSleepCommentReturn = new GetSportAndSleepCommentReturn();
			
			JSONObject jsonObjectContent = jsonObjectRoot.getJSONObject("result");
			if(jsonObjectContent.has("status")){
				getSportAndSleepCommentReturn.setStatus(jsonObjectContent.getString("status"));
			}
			if(jsonObjectContent.has("code")){
				getSportAndSleepCommentReturn.setCode(jsonObjectContent.getString("code"));
			}
			if(jsonObjectContent.has("message")){
				getSportAndSleepCommentReturn.setMessage(jsonObjectContent.getString("message"));
			}
			
			//parse the comment list
			if (jsonObjectContent.has("comment")) {
				JSONArray jsonArrayComment = jsonObjectContent.getJSONArray("comment");
				SportAndSleepComment sportAndSleepComment;
				JSONObject jsonObjectComment;
				List<SportAndSleepComment> mListComment = new ArrayList<SportAndSleepComment>();
				for (int i = 0; i < jsonArrayComment.length(); i++) {
					sportAndSleepComment = new SportAndSleepComment();
					// Each comment entry must be a JSON object, or the cast throws. All of its
					// fields are optional.
					jsonObjectComment = (JSONObject) jsonArrayComment.get(i);
					
					if (jsonObjectComment.has("uid")) {
						sportAndSleepComment.setUid(jsonObjectComment.getString("uid"));
					}
					if (jsonObjectComment.has("nickname")) {
						sportAndSleepComment.setNickname(jsonObjectComment.getString("nickname"));
					}
					if (jsonObjectComment.has("avatar")) {
						sportAndSleepComment.setAvatar(jsonObjectComment.getString("avatar"));
					}
					if (jsonObjectComment.has("comment")) {
						sportAndSleepComment.setComment(jsonObjectComment.getString("comment"));
					}
					if (jsonObjectComment.has("commentId")) {
						sportAndSleepComment.setCommentId(jsonObjectComment.getString("commentId"));
					}
					if (jsonObjectComment.has("commentTime")) {
						sportAndSleepComment.setCommentTime(jsonObjectComment.getString("commentTime"));
					}

					mListComment.add(sportAndSleepComment);
				}
				getSportAndSleepCommentReturn.setmListComment(mListComment);
			}
			
		}
		return getSportAndSleepCommentReturn;
	}
	
	/**
	 * get push message from server
	 * @param response
	 * @return the parsed messages, or null if the response has no result
	 * @throws Exception
	 */
	public static GetPushMessageReturn parserGetPushMessage(final String response) throws Exception{
		// The contract matches the parsers above: null when "result" is absent, and an exception
		// on malformed JSON.
		GetPushMessageReturn getPushMessageReturn = null;
		
		JSONObject jsonObjectRoot = new JSONObject(response);
		if (jsonObjectRoot.has("result")){
			getPushMessageReturn = new GetPushMessageReturn();

			JSONObject jsonObjectContent = jsonObjectRoot.getJSONObject("result");
			if(jsonObjectContent.has("status")){
				getPushMessageReturn.setStatus(jsonObjectContent.getString("status"));
			}
			if(jsonObjectContent.has("code")){
				getPushMessageReturn.setCode(jsonObjectContent.getString("code"));
			}
			if(jsonObjectContent.has("message")){
				getPushMessageReturn.setMessage(jsonObjectContent.getString("message"));
			}
			
			//parse message list
			if (jsonObjectContent.has("pushMessage")) {
				JSONArray jsonArrayMessage = jsonObjectContent.getJSONArray("pushMessage");
				PushMessage pushMessage;
				JSONObject jsonObjectMessage;
				List<PushMessage> mListMessage = new ArrayList<PushMessage>();
				for (int i = 0; i < jsonArrayMessage.length(); i++) {
					pushMessage = new PushMessage();
					// Each message entry must be a JSON object. Any key that is missing simply
					// leaves that message field unset, and the message is still added to the list.
					jsonObjectMessage = (JSONObject) jsonArrayMessage.get(i);
					
					if (jsonObjectMessage.has("id")) {
						pushMessage.setId(jsonObjectMessage.getString("id"));
					}
					if (jsonObjectMessage.has("sysmessageid")) {
						pushMessage.setSysmessageid(jsonObjectMessage.getString("sysmessageid"));
					}
					if (jsonObjectMessage.has("title")) {
						pushMessage.setTitle(jsonObjectMessage.getString("title"));
					}
					if (jsonObjectMessage.has("content")) {
						pushMessage.setContent(jsonObjectMessage.getString("content"));
					}
					if (jsonObjectMessage.has("isRead")) {
						pushMessage.setIsRead(jsonObjectMessage.getString("isRead"));
					}
					if (jsonObjectMessage.has("time")) {
						pushMessage.setTime(jsonObjectMessage.getString("time"));
					}
					if (jsonObjectMessage.has("uid")) {
						pushMessage.setUid(jsonObjectMessage.getString("uid"));
					}
					if (jsonObjectMessage.has("type")) {
						pushMessage.setType(jsonObjectMessage.getString("type"));
					}
					if (jsonObjectMessage.has("url")) {
						pushMessage.setUrl(jsonObjectMessage.getString("url"));
					}
					if (jsonObjectMessage.has("reqId")) {
						pushMessage.setReqId(jsonObjectMessage.getString("reqId"));
					}
					if (jsonObjectMessage.has("friendhandle")) {
						pushMessage.setFriendHandle(jsonObjectMessage.getString("friendhandle"));
					}
					if (jsonObjectMessage.has("runid")) {
						pushMessage.setRunId(jsonObjectMessage.getString("runid"));
					}
					if (jsonObjectMessage.has("familyid")) {
						pushMessage.setFamilyid(jsonObjectMessage.getString("familyid"));
					}
					if (jsonObjectMessage.has("familyhandle")) {
						pushMessage.setFamilyhandle(jsonObjectMessage.getString("familyhandle"));
					}
					if (jsonObjectMessage.has("subType")) {
						pushMessage.setSubType(jsonObjectMessage.getString("subType"));
					}
					if (jsonObjectMessage.has("clubid")) {
						pushMessage.setClubid(jsonObjectMessage.getString("clubid"));
					}
					if (jsonObjectMessage.has("isjoin")) {
						pushMessage.setIsjoin(jsonObjectMessage.getString("isjoin"));
					}
					if (jsonObjectMessage.has("ismanage")) {
						pushMessage.setIsmanage(jsonObjectMessage.getString("ismanage"));
					}
					if (jsonObjectMessage.has("clubAvatar")) {
						pushMessage.setClubAvatar(jsonObjectMessage.getString("clubAvatar"));
					}
					if (jsonObjectMessage.has("activityUrl")) {
						pushMessage.setActivityUrl(jsonObjectMessage.getString("activityUrl"));
					}
						
					mListMessage.add(pushMessage);
				}
				// An empty pushMessage array still sets an empty list. A missing key never calls
				// this setter.
				getPushMessageReturn.setmListPublishMessage(mListMessage);
			}
		}
		
		return getPushMessageReturn;
	}


/**
 * Static parsers that turn server JSON replies into return objects. Each method returns null when
 * the top-level object has no "result" key. Each throws if the text is not a JSON object.
 */

    /**
     * Copies only the keys that are present, so absent fields keep the return object's defaults. A
     * "pushMessage" element that is not an object fails the cast and aborts the whole parse.
     */
    public static GetPushMessageReturn parserGetPushMessageNew(String response) throws Exception {
        GetPushMessageReturn getPushMessageReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            getPushMessageReturn = new GetPushMessageReturn();
            // Keeps the raw reply text alongside the parsed fields.
            getPushMessageReturn.setData(response);
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                getPushMessageReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                getPushMessageReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                getPushMessageReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("systemremindCount"))
                getPushMessageReturn.setSystemremindCount(jsonObjectResult.getString("systemremindCount"));
            if (jsonObjectResult.has("friendmessageCount"))
                getPushMessageReturn.setFriendmessageCount(jsonObjectResult.getString("friendmessageCount"));
            if (jsonObjectResult.has("systemmessageCount"))
                getPushMessageReturn.setSystemmessageCount(jsonObjectResult.getString("systemmessageCount"));
            if (jsonObjectResult.has("runmessageCount"))
                getPushMessageReturn.setRunmessageCount(jsonObjectResult.getString("runmessageCount"));
            if (jsonObjectResult.has("societymessageCount"))
                getPushMessageReturn.setSocietymessageCount(jsonObjectResult.getString("societymessageCount"));
            if (jsonObjectResult.has("familymessageCount"))
                getPushMessageReturn.setFamilymessageCount(jsonObjectResult.getString("familymessageCount"));
            // The message list is set only when "pushMessage" is present. An empty array yields an
            // empty list, not null.
            if (jsonObjectResult.has("pushMessage")) {
                JSONArray jsonArrayMessage = jsonObjectResult.getJSONArray("pushMessage");
                List<PushMessage> mListMessage = new ArrayList<PushMessage>();
                for (int i = 0; i < jsonArrayMessage.length(); i++) {
                    PushMessage pushMessage = new PushMessage();
                    JSONObject jsonObjectMessage = (JSONObject) jsonArrayMessage.get(i);
                    if (jsonObjectMessage.has("id"))
                        pushMessage.setId(jsonObjectMessage.getString("id"));
                    if (jsonObjectMessage.has("sysmessageid"))
                        pushMessage.setSysmessageid(jsonObjectMessage.getString("sysmessageid"));
                    if (jsonObjectMessage.has("title"))
                        pushMessage.setTitle(jsonObjectMessage.getString("title"));
                    if (jsonObjectMessage.has("content"))
                        pushMessage.setContent(jsonObjectMessage.getString("content"));
                    if (jsonObjectMessage.has("isRead"))
                        pushMessage.setIsRead(jsonObjectMessage.getString("isRead"));
                    if (jsonObjectMessage.has("time"))
                        pushMessage.setTime(jsonObjectMessage.getString("time"));
                    if (jsonObjectMessage.has("uid"))
                        pushMessage.setUid(jsonObjectMessage.getString("uid"));
                    if (jsonObjectMessage.has("type"))
                        pushMessage.setType(jsonObjectMessage.getString("type"));
                    if (jsonObjectMessage.has("url"))
                        pushMessage.setUrl(jsonObjectMessage.getString("url"));
                    if (jsonObjectMessage.has("reqId"))
                        pushMessage.setReqId(jsonObjectMessage.getString("reqId"));
                    if (jsonObjectMessage.has("friendhandle"))
                        pushMessage.setFriendHandle(jsonObjectMessage.getString("friendhandle"));
                    if (jsonObjectMessage.has("runid"))
                        pushMessage.setRunId(jsonObjectMessage.getString("runid"));
                    if (jsonObjectMessage.has("familyid"))
                        pushMessage.setFamilyid(jsonObjectMessage.getString("familyid"));
                    if (jsonObjectMessage.has("familyhandle"))
                        pushMessage.setFamilyhandle(jsonObjectMessage.getString("familyhandle"));
                    if (jsonObjectMessage.has("subType"))
                        pushMessage.setSubType(jsonObjectMessage.getString("subType"));
                    if(jsonObjectMessage.has("clubid"))
                        pushMessage.setClubid(jsonObjectMessage.getString("clubid"));
                    if(jsonObjectMessage.has("isjoin"))
                        pushMessage.setIsjoin(jsonObjectMessage.getString("isjoin"));
                    if(jsonObjectMessage.has("ismanage"))
                        pushMessage.setIsmanage(jsonObjectMessage.getString("ismanage"));
                    if(jsonObjectMessage.has("clubAvatar"))
                        pushMessage.setClubAvatar(jsonObjectMessage.getString("clubAvatar"));
                    if(jsonObjectMessage.has("activityUrl"))
                        pushMessage.setActivityUrl(jsonObjectMessage.getString("activityUrl"));
                    if(jsonObjectMessage.has("certificateUrl"))
                        pushMessage.setCertificateUrl(jsonObjectMessage.getString("certificateUrl"));
                    mListMessage.add(pushMessage);
                }
                getPushMessageReturn.setmListPublishMessage(mListMessage);
            }
        }
        return getPushMessageReturn;
    }

    /**
     * Same null-on-missing-"result" rule as the other parsers. Only the status fields and the
     * unread count are read.
     */
    public static GetUnreadPushMessageReturn parserUnreadPushMessageReturn(String response) throws Exception {
        GetUnreadPushMessageReturn baseReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            baseReturn = new GetUnreadPushMessageReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                baseReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                baseReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                baseReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("unReadCount"))
                baseReturn.setUnReadCount(jsonObjectResult.getString("unReadCount"));
        }
        return baseReturn;
    }

    /**
     * Parses trend entries that carry two series. Max and min are tracked only over entries that
     * are not before registration. data0 is read as a double and data1 as a long. Both maxima
     * start at 0, so all-negative values report a maximum of 0.
     */
    public static GetTrendDataReturn parserGetTrendData(String response, int mTrendType0, int mTrendType1) throws Exception {
        GetTrendDataReturn getTrendDataReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            double data0 = 0.0d;
            double min0 = 0;
            long data1 = 0;
            long min1 = 0;
            getTrendDataReturn = new GetTrendDataReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                getTrendDataReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                getTrendDataReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                getTrendDataReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("trendData")) {
                JSONArray jsonArraySport = jsonObjectResult.getJSONArray("trendData");
                List<TrendDataPeriod> mListTrend = new ArrayList<TrendDataPeriod>();
                for (int i = 0; i < jsonArraySport.length(); i++) {
                    TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
                    JSONObject jsonObjectTrend = (JSONObject) jsonArraySport.get(i);
                    boolean isBeforeRegister = false;
                    // The flag is inverted: 0 means before registration, any other number means
                    // not. When the key is absent the entry counts as after registration.
                    if (jsonObjectTrend.has("isBeforeRegister")) {
                        int beforeRegisterFlag = jsonObjectTrend.getInt("isBeforeRegister");
                        if (beforeRegisterFlag == 0) {
                            isBeforeRegister = true;
                        } else {
                            isBeforeRegister = false;
                        }
                    }
                    trendDataPeriod.setBeforeRegister(isBeforeRegister);
                    if (jsonObjectTrend.has("data0")) {
                        double d0 = jsonObjectTrend.getDouble("data0");
                        if (d0 > data0 && !isBeforeRegister) {
                            data0 = d0;
                        }
                        // The minimum is seeded only from entry 0; later entries replace it only
                        // when lower. With after-registration values 5, 3, 7, the max is 7 and the
                        // min is 3. If entry 0 is before registration, the min stays at its
                        // starting 0 unless a later value is negative.
                        if (i == 0 &&  !isBeforeRegister) {
                            min0 = d0;
                        } else {
                            if (d0 < min0 && !isBeforeRegister) {
                                min0 = d0;
                            }
                        }
                        // Starts false so a period without the flag, or with an out-of-range trend
                        // type, is never marked predicted.
                        trendDataPeriod.setPreData(false);
                        // Only trend types 0 to 8 honour the predicted-data flag. As with the
                        // registration flag, 0 means true.
                        if(mTrendType0 >= 0 && mTrendType0 < 9) {
                            if(jsonObjectTrend.has("isData0PreData")) {
                                int isPredata = jsonObjectTrend.getInt("isData0PreData");
                                if(isPredata == 0)
                                    trendDataPeriod.setPreData(true);
                            }
                        }
                        trendDataPeriod.setData0(d0);
                    }
                    if (jsonObjectTrend.has("data1")) {
                        long d1 = jsonObjectTrend.getLong("data1");
                        if (d1 > data1 && !isBeforeRegister) {
                            data1 = d1;
                        }
                        // Same seeding rule as data0: only entry 0 can set the starting minimum.
                        if (i == 0 && !isBeforeRegister) {
                            min1 = d1;
                        } else {
                            if (d1 < min1 && !isBeforeRegister) {
                                min1 = d1;
                            }
                        }
                        trendDataPeriod.setPreData1(false);
                        if(mTrendType1 >= 0 && mTrendType1 < 9) {
                            if(jsonObjectTrend.has("isData1PreData")) {
                                int isPredata = jsonObjectTrend.getInt("isData1PreData");
                                if(isPredata == 0)
                                    trendDataPeriod.setPreData1(true);
                            }
                        }
                        trendDataPeriod.setData1(d1);
                    }
                    mListTrend.add(trendDataPeriod);
                }
                getTrendDataReturn.setmListTrends(mListTrend);
            }
            // These are set even when "trendData" is absent. In that case both max and min stay 0.
            getTrendDataReturn.setResponseValue(response);
            getTrendDataReturn.setDataMaxValue0(data0);
            getTrendDataReturn.setDataMaxValue1(data1);
            getTrendDataReturn.setDataMinValue0(min0);
            getTrendDataReturn.setDataMinValue1(min1);
        }
        return getTrendDataReturn;
    }

    /**
     * Single-series variant that also computes an average. Zero values of data0 are skipped
     * entirely. They do not affect max, min or average, and the period's data0 is left unset.
     */
    public static GetTrendDataReturn parserGetTrendData(String response, int mTrendType) throws Exception {
        GetTrendDataReturn getTrendDataReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            double data0 = 0;
            double min0 = 0;
            double average0 = 0;
            int averageCount = 0;
            getTrendDataReturn = new GetTrendDataReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                getTrendDataReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                getTrendDataReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                getTrendDataReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("trendData")) {
                JSONArray jsonArraySport = jsonObjectResult.getJSONArray("trendData");
                List<TrendDataPeriod> mListTrend = new ArrayList<TrendDataPeriod>();
                for (int i = 0; i < jsonArraySport.length(); i++) {
                    TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
                    JSONObject jsonObjectTrend = (JSONObject) jsonArraySport.get(i);
                    boolean isBeforeRegister = false;
                    if (jsonObjectTrend.has("isPreData")) {
                        // read only to validate the field; the value is not used
                        jsonObjectTrend.getInt("isPreData");
                    }
                    if (jsonObjectTrend.has("isBeforeRegister")) {
                        int beforeRegisterFlag = jsonObjectTrend.getInt("isBeforeRegister");
                        if (beforeRegisterFlag == 0) {
                            isBeforeRegister = true;
                        } else {
                            isBeforeRegister = false;
                        }
                    }
                    trendDataPeriod.setBeforeRegister(isBeforeRegister);
                    if (jsonObjectTrend.has("data0")) {
                        double d0 = jsonObjectTrend.getDouble("data0");
                        // With values 4, 0, 8, the average is 12 / 2 = 6, the max is 8 and the min
                        // is 4. The zero is not counted.
                        if(d0 != 0) {
                            // If entry 0 is zero or before registration, the min is never seeded.
                            // It then stays 0 unless a negative value arrives.
                            if (i == 0 &&  !isBeforeRegister) {
                                min0 = d0;
                            } else {
                                if (d0 < min0 && !isBeforeRegister) {
                                    min0 = d0;
                                }
                            }
                            // Unlike the minimum, the maximum also includes entries before
                            // registration.
                            if (d0 > data0) {
                                data0 = d0;
                            }
                            average0 += d0;
                            averageCount++;
                            trendDataPeriod.setData0(d0);
                        }
                    }
                    mListTrend.add(trendDataPeriod);
                }
                getTrendDataReturn.setmListTrends(mListTrend);
            }
            getTrendDataReturn.setResponseValue(response);
            double dataAverage0 = 0;
            // Guards against dividing by zero when every entry was zero or absent. The average is
            // then reported as 0.
            if (averageCount > 0) {
                dataAverage0 = average0 / averageCount;
            }
            getTrendDataReturn.setDataAverage0(dataAverage0);
            getTrendDataReturn.setDataMaxValue0(data0);

            // Trend types 9 and above always report a minimum of 0, whatever was collected.
            if(mTrendType >= 9) {
                getTrendDataReturn.setDataMinValue0(0);
            } else {
                getTrendDataReturn.setDataMinValue0(min0);
            }
        }
        return getTrendDataReturn;
    }

/**
 * Static parsers that turn JSON response strings into return objects.
 */

    /**
     * Parses a personal-data reply. Returns null when the top level has no "result" key. Malformed
     * JSON throws, and so does a present key whose value is not an object where getJSONObject
     * expects one; in that case no partial object is returned. Keys absent from the reply leave
     * the matching setter uncalled, so those fields keep whatever default the return type holds.
     */
    public static GetPersonalDataReturn parserGetPersonalData(String jsonString) throws Exception {
        GetPersonalDataReturn mPerSonalData = null;
        JSONObject jsonOB = null;
        jsonOB = new JSONObject(jsonString);
        if (jsonOB.has("result")) {
            mPerSonalData = new GetPersonalDataReturn();
            // The whole raw reply is kept alongside the parsed fields.
            mPerSonalData.setData(jsonString);
            JSONObject josnResult = jsonOB.getJSONObject("result");
            if (josnResult.has("status")) {
                mPerSonalData.setStatus(josnResult.getString("status"));
            }
            if (josnResult.has("code")) {
                mPerSonalData.setCode(josnResult.getString("code"));
            }
            if (josnResult.has("message")) {
                mPerSonalData.setMessage(josnResult.getString("message"));
            }
            // PersonInfo is attached whenever "userInfo" exists, even if that object is empty, so
            // a non-null PersonInfo does not mean that any field was filled.
            if (josnResult.has("userInfo")) {
                JSONObject josnUserInfo = josnResult.getJSONObject("userInfo");
                GetPersonalDataReturn.PersonInfo mPersonInfo = new GetPersonalDataReturn.PersonInfo();
                if (josnUserInfo.has("uid")) {
                    mPersonInfo.setUid(josnUserInfo.getString("uid"));
                }
                if (josnUserInfo.has("nickname")) {
                    mPersonInfo.setNickname(josnUserInfo.getString("nickname"));
                }
                if (josnUserInfo.has("city")) {
                    mPersonInfo.setCity(josnUserInfo.getString("city"));
                }
                if (josnUserInfo.has("level")) {
                    mPersonInfo.setLevel(josnUserInfo.getString("level"));
                }
                if (josnUserInfo.has("declaration")) {
                    mPersonInfo.setDeclaration(josnUserInfo.getString("declaration"));
                }
                if (josnUserInfo.has("isMyFriend")) {
                    mPersonInfo.setIsMyFriend(josnUserInfo.getString("isMyFriend"));
                }
                if (josnUserInfo.has("isNeedVerify")) {
                    mPersonInfo.setIsNeedVerify(josnUserInfo.getString("isNeedVerify"));
                }
                if (josnUserInfo.has("avatar")) {
                    mPersonInfo.setAvatar(josnUserInfo.getString("avatar"));
                }
                if (josnUserInfo.has("permission")) {
                    mPersonInfo.setPermission(josnUserInfo.getString("permission"));
                }
                if (josnUserInfo.has("realname")) {
                    mPersonInfo.setRealname(josnUserInfo.getString("realname"));
                }
                if (josnUserInfo.has("isRealnameVisible")) {
                    mPersonInfo.setRealnameVisible(josnUserInfo.getString("isRealnameVisible"));
                }
                if (josnUserInfo.has("height")) {
                    mPersonInfo.setHeight(josnUserInfo.getString("height"));
                }
                if (josnUserInfo.has("weight")) {
                    mPersonInfo.setWeight(josnUserInfo.getString("weight"));
                }
                if (josnUserInfo.has("gender")) {
                    mPersonInfo.setGender(josnUserInfo.getString("gender"));
                }
                if (josnUserInfo.has("birthday")) {
                    mPersonInfo.setBirthday(josnUserInfo.getString("birthday"));
                }
                // The key is all lower case even though the setter is setActiveTime; the lookup
                // must follow the reply's spelling, not the Java name.
                if (josnUserInfo.has("activetime")) {
                    mPersonInfo.setActiveTime(josnUserInfo.getString("activetime"));
                }
                // JSON keys are case-sensitive. This reply is read with "OuBi", whereas
                // parserGetPersonalDataNew reads "oubi". Each parser must match the casing of its
                // own response, or the field stays unset without any error.
                if (josnUserInfo.has("OuBi")) {
                    mPersonInfo.setOuBi(josnUserInfo.getString("OuBi"));
                }
                if (josnUserInfo.has("awardlevel")) {
                    mPersonInfo.setAwardLevel(josnUserInfo.getString("awardlevel"));
                }
                if (josnUserInfo.has("praiseTimes")) {
                    mPersonInfo.setPraiseTimes(josnUserInfo.getString("praiseTimes"));
                }
                if (josnUserInfo.has("commentTimes")) {
                    mPersonInfo.setCommentTimes(josnUserInfo.getString("commentTimes"));
                }
                mPerSonalData.setPersonInfo(mPersonInfo);
            }

            // The performance record is attached only when "sportPerformance" is present. When it
            // is present but has none of the five keys, an empty record is still set.
            if (josnResult.has("sportPerformance")) {
                JSONObject josnSportAndSleepPerformance = josnResult.getJSONObject("sportPerformance");
                SportAndSleepPerformance mSportAndSleepPerformance = new SportAndSleepPerformance();
                if (josnSportAndSleepPerformance.has("totalSteps")) {
                    mSportAndSleepPerformance.setTotalSteps(josnSportAndSleepPerformance.getString("totalSteps"));
                }
                if (josnSportAndSleepPerformance.has("totalTime")) {
                    mSportAndSleepPerformance.setTotalTime(josnSportAndSleepPerformance.getString("totalTime"));
                }
                if (josnSportAndSleepPerformance.has("totalCalorie")) {
                    mSportAndSleepPerformance.setTotalCalorie(josnSportAndSleepPerformance.getString("totalCalorie"));
                }
                if (josnSportAndSleepPerformance.has("totalDistance")) {
                    mSportAndSleepPerformance.setTotalDistance(josnSportAndSleepPerformance.getString("totalDistance"));
                }
                if (josnSportAndSleepPerformance.has("activityDays")) {
                    mSportAndSleepPerformance.setActivityDays(josnSportAndSleepPerformance.getString("activityDays"));
                }
                mPerSonalData.setSportAndSleepPerformance(mSportAndSleepPerformance);
            }

            // Each sub-record is built only when its own key is present. A "bestGrade" object with
            // none of these keys sets no best-grade field at all.
            if (josnResult.has("bestGrade")) {
                JSONObject josnbestGrade = josnResult.getJSONObject("bestGrade");
                if (josnbestGrade.has("bestDaily")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestDaily");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("steps")) {
                        mBestGrade.setData(josnBestDaily.getString("steps"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeDaily(mBestGrade);
                }

                if (josnbestGrade.has("bestWeek")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestWeek");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("steps")) {
                        mBestGrade.setData(josnBestDaily.getString("steps"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeWeek(mBestGrade);
                }

                if (josnbestGrade.has("bestMonth")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestMonth");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("steps")) {
                        mBestGrade.setData(josnBestDaily.getString("steps"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeMonth(mBestGrade);
                }

                // Each best-grade entry stores its main figure through setData, but the source key
                // differs: "steps" for daily, weekly and monthly, "speed" for runs, and "sleep"
                // for sleep. Changing a key here alters which value lands in setData without any
                // compile error.
                if (josnbestGrade.has("bestRun")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestRun");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("speed")) {
                        mBestGrade.setData(josnBestDaily.getString("speed"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeRun(mBestGrade);
                }

                if (josnbestGrade.has("bestSleep")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestSleep");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("sleep")) {
                        mBestGrade.setData(josnBestDaily.getString("sleep"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeSleep(mBestGrade);
                }

                // This record holds a day count rather than a single figure passed to setData, so
                // it is built as its own type instead of a BestGrade.
                if (josnbestGrade.has("longestContinuousMovement")) {
                    JSONObject josnLongestContinuousMovement = josnbestGrade
                            .getJSONObject("longestContinuousMovement");
                    LongestContinuousMovement mLongestContinuousMovement = new LongestContinuousMovement();
                    if (josnLongestContinuousMovement.has("days")) {
                        mLongestContinuousMovement
                                .setDays(josnLongestContinuousMovement.getString("days"));
                    }
                    if (josnLongestContinuousMovement.has("time")) {
                        mLongestContinuousMovement.setTime(josnLongestContinuousMovement
                                .getString("time"));
                    }
                    mPerSonalData.setLongestContinuousMovement(mLongestContinuousMovement);
                }
            }

            // The three rates are copied as strings exactly as sent. Any rate key that is absent
            // stays unset on the SuccessRate object, which is still attached.
            if (josnResult.has("successRate")) {
                JSONObject josnSuccessRate = josnResult.getJSONObject("successRate");
                SuccessRate mSuccessRate = new SuccessRate();
                if (josnSuccessRate.has("weekRate")) {
                    mSuccessRate.setWeekRate(josnSuccessRate.getString("weekRate"));
                }
                if (josnSuccessRate.has("monthRate")) {
                    mSuccessRate.setMonthRate(josnSuccessRate.getString("monthRate"));
                }
                if (josnSuccessRate.has("totalRate")) {
                    mSuccessRate.setTotalRate(josnSuccessRate.getString("totalRate"));
                }

                mPerSonalData.setSuccessRate(mSuccessRate);
            }

        }
        return mPerSonalData;
    }

    /**
     * Returns a GetPersonalDataNewReturn, or null if the response has no result.
     */
    public static GetPersonalDataNewReturn parserGetPersonalDataNew(String jsonString)
            throws Exception {
        GetPersonalDataNewReturn mPerSonalData = null;
        JSONObject jsonOB = null;
        jsonOB = new JSONObject(jsonString);
        if (jsonOB.has("result")) {
            mPerSonalData = new GetPersonalDataNewReturn();
            mPerSonalData.setData(jsonString);
            // Only "status" and "userInfo" are read from this reply, so this parser never sets a
            // code or message on its return object.
            JSONObject josnResult = jsonOB.getJSONObject("result");
            if (josnResult.has("status")) {
                mPerSonalData.setStatus(josnResult.getString("status"));
            }
            if (josnResult.has("userInfo")) {
                JSONObject josnUserInfo = josnResult.getJSONObject("userInfo");
                UserNew mPersonInfo = new UserNew();
                if (josnUserInfo.has("uid")) {
                    mPersonInfo.setUid(josnUserInfo.getString("uid"));
                }
                if (josnUserInfo.has("nickname")) {
                    mPersonInfo.setNickname(josnUserInfo.getString("nickname"));
                }
                if (josnUserInfo.has("city")) {
                    mPersonInfo.setCity(josnUserInfo.getString("city"));
                }
                if (josnUserInfo.has("level")) {
                    mPersonInfo.setLevel(josnUserInfo.getString("level"));
                }
                if (josnUserInfo.has("avatar")) {
                    mPersonInfo.setAvatar(josnUserInfo.getString("avatar"));
                }
                if (josnUserInfo.has("gender")) {
                    mPersonInfo.setGender(josnUserInfo.getString("gender"));
                }
                if (josnUserInfo.has("birthday")) {
                    mPersonInfo.setBirthday(josnUserInfo.getString("birthday"));
                }
                if (josnUserInfo.has("isMyFriend")) {
                    mPersonInfo.setIsMyFriend(josnUserInfo.getString("isMyFriend"));
                }
                if (josnUserInfo.has("totalDistance")) {
                    mPersonInfo.setTotalDistance(josnUserInfo.getString("totalDistance"));
                }
                if (josnUserInfo.has("totalStep")) {
                    mPersonInfo.setTotalStep(josnUserInfo.getString("totalStep"));
                }
                if (josnUserInfo.has("awardlevel")) {
                    mPersonInfo.setAwardLevel(josnUserInfo.getString("awardlevel"));
                }
                if (josnUserInfo.has("isNeedVerify")) {
                    mPersonInfo.setIsNeedVerify(josnUserInfo.getString("isNeedVerify"));
                }
                if (josnUserInfo.has("dynamicPicture")) {
                    mPersonInfo.setDynamicPicture(josnUserInfo.getString("dynamicPicture"));
                }
                if (josnUserInfo.has("oubi")) {
                    mPersonInfo.setOuBi(josnUserInfo.getString("oubi"));
                }
                mPerSonalData.setUser(mPersonInfo);
            }

        }
        return mPerSonalData;
    }

    /**
     * Returns a GetDailyTargetReturn, or null if the response has no result.
     */
    public static GetDailyTargetReturn parserGetDailyTarget(String jsonString) throws Exception {
        GetDailyTargetReturn mGetDailyTargetReturn = null;
        JSONObject jsonOB = null;
        jsonOB = new JSONObject(jsonString);
        if (jsonOB.has("result")) {
            // Unlike the two personal-data parsers, this one does not store the raw reply through
            // setData.
            mGetDailyTargetReturn = new GetDailyTargetReturn();
            JSONObject josnResult = jsonOB.getJSONObject("result");
            if (josnResult.has("status")) {
                mGetDailyTargetReturn.setStatus(josnResult.getString("status"));
            }
            if (josnResult.has("code")) {
                mGetDailyTargetReturn.setCode(josnResult.getString("code"));
            }
            if (josnResult.has("message")) {
                mGetDailyTargetReturn.setMessage(josnResult.getString("message"));
            }
            // A target object is always attached once "result" exists, even when the reply carries
            // no target keys. Sleep time and steps start as empty strings, so callers get ""
            // rather than an unset value for those two, while weight, gender and height are set
            // only when their keys are present.
            DailyTargect targect=new DailyTargect();
            String sleepTime="";
            String steps="";
            if(josnResult.has("targetSleep")){
                sleepTime=josnResult.getString("targetSleep");
            }
            if (josnResult.has("targetSteps")) {
                steps=josnResult.getString("targetSteps");
            }
            targect.setSleepTime(sleepTime);
            targect.setSteps(steps);
            if(josnResult.has("targetWeight")){
                targect.setTargetWeight(josnResult.getString("targetWeight"));
            }
            if(josnResult.has("gender")){
                targect.setGender(josnResult.getString("gender"));
            }
            if(josnResult.has("height")){
                targect.setHeight(josnResult.getString("height"));
            }
            mGetDailyTargetReturn.setDailyTargect(targect);
        }
        return mGetDailyTargetReturn;
    }

/**
 * Each parser takes a raw response body and returns null when the top-level object has no "result"
 * key. Keys missing inside "result" leave the matching field unset, so callers must expect partly
 * filled objects.
 */

	/**
	 * 领取奖励 返回
	 * 各奖励列表按固定顺序填充，缺少的状态以 "0" 补位
	 */
	public static GetAwardReturn parserGetAwardReturn(String response)
			throws Exception {
		// Stays null unless "result" is present. A body without it is not treated as an error
		// here.
		GetAwardReturn getAwardReturn = null;
		// A body that is not a JSON object throws here, and nothing is returned.
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getAwardReturn = new GetAwardReturn();
			// getJSONObject throws if "result" is present but is not an object, so that body fails
			// the whole parse.
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getAwardReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getAwardReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getAwardReturn
						.setMessage(jsonObjectResult.getString("message"));
			}
			// If "sportAward" is absent, setmListSport is never called. Callers must tell "no
			// list" apart from an all-"0" list.
			if (jsonObjectResult.has("sportAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("sportAward");
				// The list position, not the key, carries the meaning. The order is status6, 1, 7,
				// 8, 9, 10, 11, 2, 3, 4, 5. Reordering these blocks shifts every entry that
				// follows.
				if (jsonObjectSport.has("status6")) {
					mListSport.add(jsonObjectSport.getString("status6"));
				} else {
					// A missing status is padded with "0" so the list always has 11 entries.
					// Readers can then index by position without a size check.
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status7")) {
					mListSport.add(jsonObjectSport.getString("status7"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status8")) {
					mListSport.add(jsonObjectSport.getString("status8"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status9")) {
					mListSport.add(jsonObjectSport.getString("status9"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status10")) {
					mListSport.add(jsonObjectSport.getString("status10"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status11")) {
					mListSport.add(jsonObjectSport.getString("status11"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListSport.add(jsonObjectSport.getString("status4"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListSport.add(jsonObjectSport.getString("status5"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListSport(mListSport);
			}
			// Always 6 entries, status1 to status6 in key order, with "0" for any missing key.
			if (jsonObjectResult.has("personalAward")) {
				List<String> mListPersonalAward = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("personalAward");
				if (jsonObjectSport.has("status1")) {
					mListPersonalAward.add(jsonObjectSport.getString("status1"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListPersonalAward.add(jsonObjectSport.getString("status2"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListPersonalAward.add(jsonObjectSport.getString("status3"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListPersonalAward.add(jsonObjectSport.getString("status4"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListPersonalAward.add(jsonObjectSport.getString("status5"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status6")) {
					mListPersonalAward.add(jsonObjectSport.getString("status6"));
				} else {
					mListPersonalAward.add("0");
				}
				getAwardReturn.setmListPersonalAward(mListPersonalAward);
			}
			// Always 3 entries, status1 to status3, padded with "0".
			if (jsonObjectResult.has("honourAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("honourAward");
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListHonour(mListSport);
			}
			// Always 9 entries, status1 to status9 in key order, padded with "0".
			if (jsonObjectResult.has("runhonourAward")) {
				List<String> mListRunHonourAward = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("runhonourAward");
				if (jsonObjectSport.has("status1")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status1"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status2"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status3"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status4"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status5"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status6")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status6"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status7")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status7"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status8")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status8"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status9")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status9"));
				} else {
					mListRunHonourAward.add("0");
				}
				getAwardReturn.setmListRunHonour(mListRunHonourAward);
			}
			// Always 15 entries in a non-numeric order: status1 to 7, then 10, 13, 8, 11, 14, 9,
			// 12, 15. For example, index 7 holds status10 and index 14 holds status15. Keep this
			// order in step with whatever reads the list by index.
			if (jsonObjectResult.has("levelAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("levelAward");
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListSport.add(jsonObjectSport.getString("status4"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListSport.add(jsonObjectSport.getString("status5"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status6")) {
					mListSport.add(jsonObjectSport.getString("status6"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status7")) {
					mListSport.add(jsonObjectSport.getString("status7"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status10")) {
					mListSport.add(jsonObjectSport.getString("status10"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status13")) {
					mListSport.add(jsonObjectSport.getString("status13"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status8")) {
					mListSport.add(jsonObjectSport.getString("status8"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status11")) {
					mListSport.add(jsonObjectSport.getString("status11"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status14")) {
					mListSport.add(jsonObjectSport.getString("status14"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status9")) {
					mListSport.add(jsonObjectSport.getString("status9"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status12")) {
					mListSport.add(jsonObjectSport.getString("status12"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status15")) {
					mListSport.add(jsonObjectSport.getString("status15"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListLevel(mListSport);
			}
			// Always 3 entries, status1 to status3, padded with "0".
			if (jsonObjectResult.has("kingAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("kingAward");
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListKing(mListSport);
			}
		}
		// Only the award groups present in the body have their lists set.
		return getAwardReturn;
	}

	/**
	 * 上传分享图片
	 */
	public static UploadSharePictureReturn parserUploadSharePicture(
			String response) throws Exception {
		UploadSharePictureReturn uploadSharePictureReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		// Logging happens after parsing, so a body that fails to parse is never logged here.
		LogUtils.logDebug(response);
		if (jsonObject.has("result")) {
			uploadSharePictureReturn = new UploadSharePictureReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				uploadSharePictureReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				uploadSharePictureReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				uploadSharePictureReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("pictureUrl")) {
				uploadSharePictureReturn.setPictureUrl(jsonObjectResult
						.getString("pictureUrl"));
			}
			// "pictureArray" is read with getString and kept as text. It is not turned into a
			// list.
			if (jsonObjectResult.has("pictureArray")) {
				uploadSharePictureReturn.setPictureArray(jsonObjectResult
						.getString("pictureArray"));
			}
		}
		return uploadSharePictureReturn;
	}

	/**
	 * 全部设置
	 */
	public static GetSecurityAndPrivacyReturn parserGetSecurityAndPrivacy(
			String response) throws Exception {
		GetSecurityAndPrivacyReturn baseReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			baseReturn = new GetSecurityAndPrivacyReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				baseReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				baseReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				baseReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// Only data0 to data3 are read from "datas". Any other keys in it are ignored.
			if (jsonObjectResult.has("datas")) {
				JSONObject dataResult = jsonObjectResult.getJSONObject("datas");
				GetSecurityAndPrivacyDatas data = new GetSecurityAndPrivacyDatas();
				if (dataResult.has("data0")) {
					data.setData0(dataResult.getString("data0"));
				}
				if (dataResult.has("data1")) {
					data.setData1(dataResult.getString("data1"));
				}
				if (dataResult.has("data2")) {
					data.setData2(dataResult.getString("data2"));
				}
				if (dataResult.has("data3")) {
					data.setData3(dataResult.getString("data3"));
				}
				baseReturn.setDatas(data);
			}
			// "infodatas" carries one more field than "datas": data0 to data4, plus "runsetting".
			if (jsonObjectResult.has("infodatas")) {
				JSONObject infodataObject = jsonObjectResult
						.getJSONObject("infodatas");
				GetSecurityAndPrivacyInfodatas infodata = new GetSecurityAndPrivacyInfodatas();
				if (infodataObject.has("data0")) {
					infodata.setData0(infodataObject.getString("data0"));
				}
				if (infodataObject.has("data1")) {
					infodata.setData1(infodataObject.getString("data1"));
				}
				if (infodataObject.has("data2")) {
					infodata.setData2(infodataObject.getString("data2"));
				}
				if (infodataObject.has("data3")) {
					infodata.setData3(infodataObject.getString("data3"));
				}
				if (infodataObject.has("data4")) {
					infodata.setData4(infodataObject.getString("data4"));
				}
				// The server key "runsetting" feeds setAutoRunAdd. Search for the key, not the
				// setter name, when tracing this value.
				if (infodataObject.has("runsetting")) {
					infodata.setAutoRunAdd(infodataObject
							.getString("runsetting"));
				}
				baseReturn.setInfodatas(infodata);
			}
		}
		return baseReturn;
	}

	/**
	 * 获取头像
	 */
	public static GetAvatarByAccountReturn parserGetAvatarByAccount(
			String response) throws Exception {
		GetAvatarByAccountReturn baseReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			baseReturn = new GetAvatarByAccountReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				baseReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				baseReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				baseReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("avatar")) {
				baseReturn.setAvatar(jsonObjectResult.getString("avatar"));
			}
		}
		return baseReturn;
	}



	/**
	 * 设备镜像版本更新（含 BLE 版本）
	 */
	public static AppVersionReturn parserDeviceImageVersion(String response)
			throws Exception {
		AppVersionReturn appVersionReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			appVersionReturn = new AppVersionReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				appVersionReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				appVersionReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				appVersionReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			// The first group (version, url, md5) is the device image. The "Ble" keys below fill
			// the separate version2, downloadUrl2 and md52 fields.
			if (jsonObjectResult.has("version")) {
				appVersionReturn
						.setVersion(jsonObjectResult.getString("version"));
			}
			// Server key "url" maps to downloadUrl.
			if (jsonObjectResult.has("url")) {
				appVersionReturn.setDownloadUrl(jsonObjectResult
						.getString("url"));
			}
			if (jsonObjectResult.has("md5")) {
				appVersionReturn.setMd5(jsonObjectResult.getString("md5"));
			}
			// The BLE fields are independent of the image fields. Either set may be present
			// without the other.
			if (jsonObjectResult.has("versionBle")) {
				appVersionReturn.setVersion2(jsonObjectResult
						.getString("versionBle"));
			}
			if (jsonObjectResult.has("urlBle")) {
				appVersionReturn.setDownloadUrl2(jsonObjectResult
						.getString("urlBle"));
			}
			if (jsonObjectResult.has("md5Ble")) {
				appVersionReturn.setMd52(jsonObjectResult.getString("md5Ble"));
			}
		}
		return appVersionReturn;
	}

	
	/**
	 * 获取服务器时间
	 */
	public static GetServerTimeReturn parserServerTime(String response)
			throws Exception {
		GetServerTimeReturn getServerTimeReturn = null;
		// The raw body is printed before parsing, so it appears in the output even when parsing
		// throws.
		System.out.println(response);
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getServerTimeReturn = new GetServerTimeReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getServerTimeReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getServerTimeReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getServerTimeReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			// Time and timezone are kept as the server's strings. No conversion or validation
			// happens here.
			if (jsonObjectResult.has("time")) {
				getServerTimeReturn.setTime(jsonObjectResult.getString("time"));
			}
			if (jsonObjectResult.has("timezone")) {
				getServerTimeReturn.setTimezone(jsonObjectResult
						.getString("timezone"));
			}
		}
		return getServerTimeReturn;
	}

	/**
	 * 版本更新信息
	 */
	public static AppVersionReturn parserVersionUpdateInfo(String response)
			throws Exception {
		// Shares AppVersionReturn with parserDeviceImageVersion but reads only status, code,
		// message and version. Download URL and md5 fields stay unset on this path.
		AppVersionReturn appVersionReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			appVersionReturn = new AppVersionReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				appVersionReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				appVersionReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				appVersionReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("version")) {
				appVersionReturn
						.setVersion(jsonObjectResult.getString("version"));
			}
		}

		return appVersionReturn;
	}

	/**
	 * Device information reply. Returns null without "result", and leaves unset any field whose
	 * key is absent.
	 */
	public static GetDeviceInfoReturn parserDeviceInfo(String response)
			throws Exception {

		GetDeviceInfoReturn getDeviceInfoReturn = null;
		JSONObject jsonObject = new JSONObject(response);

		if (jsonObject.has("result")) {
			getDeviceInfoReturn = new GetDeviceInfoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getDeviceInfoReturn.setStatus(jsonObjectResult
						.getString("status"));
			}

			if (jsonObjectResult.has("code")) {
				getDeviceInfoReturn.setCode(jsonObjectResult.getString("code"));
			}

			if (jsonObjectResult.has("message")) {
				getDeviceInfoReturn.setMessage(jsonObjectResult
						.getString("message"));
			}

			// Server key "deviceSerialNumber" maps to setSerialNumber.
			if (jsonObjectResult.has("deviceSerialNumber")) {
				getDeviceInfoReturn.setSerialNumber(jsonObjectResult
						.getString("deviceSerialNumber"));
			}

			if (jsonObjectResult.has("osVersion")) {
				getDeviceInfoReturn.setOsVersion(jsonObjectResult
						.getString("osVersion"));
			}

			if (jsonObjectResult.has("bleVersion")) {
				getDeviceInfoReturn.setBleVersion(jsonObjectResult
						.getString("bleVersion"));
			}

		}
		return getDeviceInfoReturn;

	}

// Static parsers that turn JSON response strings into their return model objects,
// covering weather, BBS login and forum data, messages, verification, awards and running info.

	/**
	 * Parses the weather response. It returns null when the top-level "result" key is missing.
	 * Malformed JSON, or a "result" that is not an object, makes org.json throw, and that is
	 * passed to the caller.
	 */
	public static GetTodayWeatherInfoReturn parserGetTodayWeatherInfoReturn(String response) throws Exception{
		GetTodayWeatherInfoReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetTodayWeatherInfoReturn();
			WeatherInfo mWeatherInfo = new WeatherInfo();
			
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				result.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				result.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("weather")){
				mWeatherInfo.setText(jsonObjectResult.getString("weather"));
			}
			if(jsonObjectResult.has("minTemperature")){
				mWeatherInfo.setMinTemperature(jsonObjectResult.getString("minTemperature"));
			}
			if(jsonObjectResult.has("maxTemperature")){
				mWeatherInfo.setMaxTemperature(jsonObjectResult.getString("maxTemperature"));
			}
			if(jsonObjectResult.has("airQualityIndex")){
				mWeatherInfo.setAirQualityIndex(jsonObjectResult.getString("airQualityIndex"));
			}
			if(jsonObjectResult.has("airQualityLevel")){
				mWeatherInfo.setAirQualityLevel(jsonObjectResult.getString("airQualityLevel"));
			}
			// The WeatherInfo is attached whenever "result" exists, even if it carries none of the
			// weather keys. Callers get an object with unset fields rather than null.
			result.setWeatherInfo(mWeatherInfo);
			
		}
		return result;
	}
	
    /**
     * Parses a BBS login response. The result is created only when "Variables" exists, and login
     * fields come from that block.
     */
    public static BBSLoginReturn parserBBSLogin(String response) throws Exception{
        BBSLoginReturn result = null;

        JSONObject jsonObject = new JSONObject(response);

        // member_uid and member_username are stored under the shorter names uid and username.
        if(jsonObject.has("Variables")){
            result = new BBSLoginReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("Variables");
            if(jsonObjectResult.has("formhash")){
                result.setFormhash(jsonObjectResult.getString("formhash"));
            }
            if(jsonObjectResult.has("member_uid")){
                result.setUid(jsonObjectResult.getString("member_uid"));
            }
            if(jsonObjectResult.has("member_username")){
                result.setUsername(jsonObjectResult.getString("member_username"));
            }
            if(jsonObjectResult.has("groupid")){
                result.setGroupId(jsonObjectResult.getString("groupid"));
            }
        }

        // The "Message" block is read separately from "Variables". messageval and messagestr are
        // each copied only when present.
        if(jsonObject.has("Message")){
            BBSReturnMessage mBBSReturnMessage = new BBSReturnMessage();
            JSONObject result_Message = jsonObject.getJSONObject("Message");

            if(result_Message.has("messageval")){
                mBBSReturnMessage.setMessageVal(result_Message.getString("messageval"));
            }
            if(result_Message.has("messagestr")){
                mBBSReturnMessage.setMessageStr(result_Message.getString("messagestr"));
            }
            result.setBbsReturnMessage(mBBSReturnMessage);
        }
        return result;
    }

    /**
     * Parses the hot-forum response. It returns null without "Variables"; otherwise it returns a
     * result carrying formhash when present.
     */
    public static BBSHotForumReturn parserBBSHotForum(String response) throws Exception{
        BBSHotForumReturn result = null;

        JSONObject jsonObject = new JSONObject(response);

        if(jsonObject.has("Variables")){
            result = new BBSHotForumReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("Variables");
            if(jsonObjectResult.has("formhash")){
                result.setFormhash(jsonObjectResult.getString("formhash"));
            }
            // Every element of forum_threadlist must be a JSON object. getJSONObject throws on any
            // other element type, which aborts the whole parse.
            if(jsonObjectResult.has("forum_threadlist")){
                List<BBSThread> mListBBSThread = new ArrayList<BBSThread>();
                JSONArray jsonArrayThread = jsonObjectResult.getJSONArray("forum_threadlist");
                // Thread fields are copied only when present, so a thread object with no known
                // keys still produces a BBSThread with every field unset.
                for(int i = 0;i<jsonArrayThread.length();i++){
                    BBSThread bbsThread = new BBSThread();
                    JSONObject jsonObjectThread = jsonArrayThread.getJSONObject(i);
                    if(jsonObjectThread.has("tid")){
                        bbsThread.setTid(jsonObjectThread.getString("tid"));
                    }
                    if(jsonObjectThread.has("readperm")){
                        bbsThread.setReadperm(jsonObjectThread.getString("readperm"));
                    }
                    if(jsonObjectThread.has("author")){
                        bbsThread.setAuthor(jsonObjectThread.getString("author"));
                    }
                    if(jsonObjectThread.has("authorid")){
                        bbsThread.setAuthorid(jsonObjectThread.getString("authorid"));
                    }
                    if(jsonObjectThread.has("subject")){
                        bbsThread.setSubject(jsonObjectThread.getString("subject"));
                    }
                    if(jsonObjectThread.has("dateline")){
                        bbsThread.setDateline(jsonObjectThread.getString("dateline"));
                    }
                    if(jsonObjectThread.has("lastpost")){
                        bbsThread.setLastpost(jsonObjectThread.getString("lastpost"));
                    }
                    if(jsonObjectThread.has("lastposter")){
                        bbsThread.setLastposter(jsonObjectThread.getString("lastposter"));
                    }
                    if(jsonObjectThread.has("views")){
                        bbsThread.setViews(jsonObjectThread.getString("views"));
                    }
                    if(jsonObjectThread.has("replies")){
                        bbsThread.setReplies(jsonObjectThread.getString("replies"));
                    }
                    if(jsonObjectThread.has("attachment")){
                        bbsThread.setAttachment(jsonObjectThread.getString("attachment"));
                    }
                    if(jsonObjectThread.has("dbdateline")){
                        bbsThread.setDbdateline(jsonObjectThread.getString("dbdateline"));
                    }
                    if(jsonObjectThread.has("dblastpost")){
                        bbsThread.setDblastpost(jsonObjectThread.getString("dblastpost"));
                    }
                    mListBBSThread.add(bbsThread);
                }
                result.setmListBBSThread(mListBBSThread);
                return result;
            }
        }
        return result;
    }

    /**
     * Parses the message text-area response. Status, code and message are copied independently of
     * one another.
     */
    public static GetMessageTextAreaReturn parserGetMessageTextArea(String response) throws Exception{
        GetMessageTextAreaReturn result = null;

        JSONObject jsonObject = new JSONObject(response);

        if(jsonObject.has("result")){
            result = new GetMessageTextAreaReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status")) {
                result.setStatus(jsonObjectResult.getString("status"));
            }
            if (jsonObjectResult.has("code")) {
                result.setCode(jsonObjectResult.getString("code"));
            }
            if (jsonObjectResult.has("message")) {
                result.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("textarea")){
                result.setTextarea(jsonObjectResult.getString("textarea"));
                // The fields are read as a chain: img is read only when textarea is present, and
                // country only when img is also present. A response with country but no img leaves
                // country unset.
                if(jsonObjectResult.has("img")){
                    result.setImg(jsonObjectResult.getString("img"));
                    if(jsonObjectResult.has("country")){
                        result.setCountry(jsonObjectResult.getString("country"));
                    }
                }

            }
        }
        return result;
    }

	/**
	 * Parses only the common status, code and message fields. It returns null when "result" is
	 * absent.
	 */
	public static DeletePushMessageReturn parserDeletePushMessageReturn(
							String response) throws Exception {
		DeletePushMessageReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if (jsonObject.has("result")) {
			result = new DeletePushMessageReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				result.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				result.setMessage(jsonObjectResult.getString("message"));
			}
		}
		return result;
	}
	
	/**
	 * Parses a verification response. The server's verificationcode value is stored through
	 * setText.
	 */
	public static GetVerificationReturn parserVerificationThread(String response) throws Exception{
		GetVerificationReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetVerificationReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
			if(jsonObjectText.has("verificationcode")){
				result.setText(jsonObjectText.getString("verificationcode"));
			}
		}
		return result;
	}
	
	/**
	 * Only the shared status, code and message fields are read into a plain BaseReturn. It returns
	 * null without "result".
	 */
	public static BaseReturn getPasswordByPhone(String response) throws Exception{
		BaseReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new BaseReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
		}
		return result;
	}
	
	/**
	 * Parses share content. The content field stays unset when the key is absent.
	 */
	public static GetOneStepShareContentReturn getOneStepShareContent(String response) throws Exception{
		GetOneStepShareContentReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetOneStepShareContentReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
			if(jsonObjectText.has("content")){
				result.setContent(jsonObjectText.getString("content"));
			}
		}
		return result;
	}
	/**
	 * Parses award counts into string lists. Each category list is set only when its key exists.
	 * The inner value must be a JSON object or getJSONObject throws.
	 */
	public static GetAwardCountReturn getAwardCount(String response) throws Exception{
		GetAwardCountReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetAwardCountReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
			// Each award list has a fixed length with one slot per statusN key in order, so index
			// i always means status(i+1). A missing key becomes "0", so {"status2":"4"} yields
			// ["0","4","0"].
			if(jsonObjectText.has("honourAwardCount")){
				ArrayList<String> list = new ArrayList<String>();
				JSONObject listObject = jsonObjectText.getJSONObject("honourAwardCount");
				if(listObject.has("status1")){
					list.add(listObject.getString("status1"));
				}else {
					list.add("0");
				}
				if(listObject.has("status2")){
					list.add(listObject.getString("status2"));
				}else {
					list.add("0");
				}	
				if(listObject.has("status3")){
					list.add(listObject.getString("status3"));
				}else {
					list.add("0");
				}	
				result.setHonourAwardCountList(list);
			}
			// Like the honour counts, this always holds exactly three entries when the key is
			// present. When the key is absent the list is never set.
			if(jsonObjectText.has("personalAwardCount")){
				ArrayList<String> list = new ArrayList<String>();
				JSONObject listObject = jsonObjectText.getJSONObject("personalAwardCount");
				if(listObject.has("status1")){
					list.add(listObject.getString("status1"));
				}else {
					list.add("0");
				}
				if(listObject.has("status2")){
					list.add(listObject.getString("status2"));
				}else {
					list.add("0");
				}	
				if(listObject.has("status3")){
					list.add(listObject.getString("status3"));
				}else {
					list.add("0");
				}	
				result.setPersonalAwardCountList(list);
			}
			// Same pattern as the other award counts but with nine slots, status1 through status9.
			// An empty object yields nine "0" entries.
			if(jsonObjectText.has("runAwardCount")){
				ArrayList<String> list = new ArrayList<String>();
				JSONObject listObject = jsonObjectText.getJSONObject("runAwardCount");
				if(listObject.has("status1")){
					list.add(listObject.getString("status1"));
				}else{
					list.add("0");
				}
				if(listObject.has("status2")){
					list.add(listObject.getString("status2"));
				}else{
					list.add("0");
				}
				if(listObject.has("status3")){
					list.add(listObject.getString("status3"));
				}else{
					list.add("0");
				}
				if(listObject.has("status4")){
					list.add(listObject.getString("status4"));
				}else{
					list.add("0");
				}
				if(listObject.has("status5")){
					list.add(listObject.getString("status5"));
				}else{
					list.add("0");
				}
				if(listObject.has("status6")){
					list.add(listObject.getString("status6"));
				}else{
					list.add("0");
				}
				if(listObject.has("status7")){
					list.add(listObject.getString("status7"));
				}else{
					list.add("0");
				}
				if(listObject.has("status8")){
					list.add(listObject.getString("status8"));
				}else{
					list.add("0");
				}
				if(listObject.has("status9")){
					list.add(listObject.getString("status9"));
				}else{
					list.add("0");
				}
				
				result.setRunAwardCountList(list);
			}
			
		}
		
		return result;
	}
	
	/**
	 * Parses a run-user check. Status, code and message are read unconditionally when present; the
	 * profile fields follow the chain below.
	 */
	public static VerifyRunUserReturn parserGetVerifyRunUser(String response) throws Exception{
		VerifyRunUserReturn result = null;
		
		JSONObject jsonObject = new JSONObject(response);
		
		if(jsonObject.has("result")){
			result = new VerifyRunUserReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				result.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				result.setMessage(jsonObjectResult.getString("message"));
			}
			// This is a dependent chain. Each later field (phonenumber, email, sportlevel) is read
			// only if every earlier one in the chain exists. Dropping realname from a response
			// therefore hides all four.
			if(jsonObjectResult.has("realname")){
				result.setRealName(jsonObjectResult.getString("realname"));
				if(jsonObjectResult.has("phonenumber")){
					result.setPhoneNumber(jsonObjectResult.getString("phonenumber"));
					if(jsonObjectResult.has("email")){
						result.setEmail(jsonObjectResult.getString("email"));
						if(jsonObjectResult.has("sportlevel")){
							result.setSportLevel(jsonObjectResult.getString("sportlevel"));
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Parses a run-info response. runid is stored as a string and is left unset when absent.
	 */
	public static SetepRunInfoReturn parserSetepRunInfo(String response) throws Exception{
		SetepRunInfoReturn result = null;
		
		JSONObject jsonObject = new JSONObject(response);
		
		if(jsonObject.has("result")){
			result = new SetepRunInfoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				result.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				result.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("runid")){
				result.setRunId(jsonObjectResult.getString("runid"));
			}
		}
		return result;
	}
	
	

/**
 * Static parsers that turn JSON response strings from the run-related endpoints
 * into their return objects, covering run lists, run search, run descriptions,
 * run details and adding a run.
 */

	/**
	 * Parses the run-list response. Returns null when the top-level object has no "result" key.
	 * Otherwise every field is optional, and a missing key leaves its setter uncalled. Malformed
	 * JSON, or a "result" that is not an object, throws instead of returning null.
	 */
	public static RunListVersionTwoReturn parserRunListVersionTwo(String json) throws Exception {
		RunListVersionTwoReturn getRunListVersionTwoReturn = null;
		JSONObject jsonObject = new JSONObject(json);
		// Status, code, message and all other fields are read from inside "result", never from the
		// top level.
		if (jsonObject.has("result")) {
			getRunListVersionTwoReturn = new RunListVersionTwoReturn();
			// Only this parser keeps the raw response string on its return object. The other
			// parsers here keep only the extracted fields.
			getRunListVersionTwoReturn.setData(json);
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getRunListVersionTwoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getRunListVersionTwoReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getRunListVersionTwoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// If "imagearray" is absent, the image list is left unset. An empty array sets an
			// empty list. Entries keep the order the server sent them in.
			if (jsonObjectResult.has("imagearray")) {
				JSONArray jsonArray = jsonObjectResult.getJSONArray("imagearray");
				List<AdvertImage> imgarrays = new ArrayList<AdvertImage>();
				for (int i = 0; i < jsonArray.length(); i++) {
					AdvertImage advertImage = new AdvertImage();
					JSONObject jsonOJ = jsonArray.getJSONObject(i);
					if (jsonOJ.has("img")){		
						advertImage.setImage(jsonOJ.getString("img"));
					}
					if (jsonOJ.has("url")){		
						advertImage.setUrl(jsonOJ.getString("url"));
					}
					if (jsonOJ.has("type")){		
						advertImage.setType(jsonOJ.getString("type"));
					}
					if (jsonOJ.has("appName")){		
						advertImage.setAppName(jsonOJ.getString("appName"));
					}
					if (jsonOJ.has("jumpAction")){		
						advertImage.setJumpAction(jsonOJ.getString("jumpAction"));
					}
					if (jsonOJ.has("includeData")){		
						advertImage.setIncludeData(jsonOJ.getString("includeData"));
					}
					
					imgarrays.add(advertImage);
				}
				getRunListVersionTwoReturn.setImgarray(imgarrays);
			}
			if (jsonObjectResult.has("alreadysetuprun")) {
				getRunListVersionTwoReturn.setAlreadySetupRun(jsonObjectResult.getString("alreadysetuprun"));
			}
			if (jsonObjectResult.has("totalsetuprun")) {
				getRunListVersionTwoReturn.setTotalSetupRun(jsonObjectResult.getString("totalsetuprun"));
			}
			// If "runList" is absent, the list is left unset, while an empty array gives an empty
			// list. The keys read here match the search parser except for the award flag.
			if (jsonObjectResult.has("runList")) {
				JSONArray jsonObjectRunList = jsonObjectResult.getJSONArray("runList");
				ArrayList<RunList> mRunList = new ArrayList<RunList>();
				for (int i = 0; i < jsonObjectRunList.length(); i++) {
					RunList runList = new RunList();
					// This is a plain cast rather than getJSONObject. A runList element that is
					// not a JSON object throws ClassCastException and aborts the whole parse
					// instead of skipping that entry.
					JSONObject jsonObjectList = (JSONObject) jsonObjectRunList.get(i);
					if (jsonObjectList.has("runId")) {
						runList.setRunld(jsonObjectList.getString("runId"));
					}
					if (jsonObjectList.has("title")) {
						runList.setTitle(jsonObjectList.getString("title"));
					}
					if (jsonObjectList.has("startDate")) {
						runList.setStartDate(jsonObjectList.getString("startDate"));
					}
					if (jsonObjectList.has("endDate")) {
						runList.setEndDate(jsonObjectList.getString("endDate"));
					}
					if (jsonObjectList.has("runlevel")) {
						runList.setRunlevel(jsonObjectList.getString("runlevel"));
					}
					if (jsonObjectList.has("alreadyJoin")) {
						runList.setAlreadyJoin(jsonObjectList.getString("alreadyJoin"));
					}
					if (jsonObjectList.has("runType")) {
						runList.setRunType(jsonObjectList.getString("runType"));
					}
					if (jsonObjectList.has("issetup")) {
						runList.setIssetup(jsonObjectList.getString("issetup"));
					}
					if (jsonObjectList.has("isjoin")) {
						runList.setIsjoin(jsonObjectList.getString("isjoin"));
					}
					if (jsonObjectList.has("nickname")) {
						runList.setNickname(jsonObjectList.getString("nickname"));
					}
					if (jsonObjectList.has("avatar")) {
						runList.setAvatar(jsonObjectList.getString("avatar"));
					}
					if (jsonObjectList.has("isPresent")) {
						runList.setIsPresent(jsonObjectList.getString("isPresent"));
					}
					if (jsonObjectList.has("myaward")) {
						runList.setMyAward(jsonObjectList.getString("myaward"));
					}
					if (jsonObjectList.has("rank")) {
						runList.setRank(jsonObjectList.getString("rank"));
					}
					if (jsonObjectList.has("isCustomize")) {
						runList.setIsCustomize(jsonObjectList.getString("isCustomize"));
					}
					// JSON keys are case-sensitive, and this key starts with a capital C, unlike
					// its neighbours.
					if (jsonObjectList.has("CustomizeLogo")) {
						runList.setCustomizeLogo(jsonObjectList.getString("CustomizeLogo"));
					}
					mRunList.add(runList);
				}
				getRunListVersionTwoReturn.setRunList(mRunList);
			}
		}
		return getRunListVersionTwoReturn;
	}
	
	
	/**
	 * Follows the same contract as parserRunListVersionTwo: it returns null without "result",
	 * treats every field as optional, and throws on malformed input. Unlike that parser, it does
	 * not store the raw JSON or read images or setup counts.
	 */
	public static SearchRunVersionTwoReturn parserSearchRunVersionTwo(String json) throws Exception {

		SearchRunVersionTwoReturn getSearchRunVersionTwoReturn = null;
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("result")) {
			getSearchRunVersionTwoReturn = new SearchRunVersionTwoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getSearchRunVersionTwoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getSearchRunVersionTwoReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getSearchRunVersionTwoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("runList")) {
				JSONArray jsonObjectRunList = jsonObjectResult.getJSONArray("runList");
				ArrayList<RunList> mRunList = new ArrayList<RunList>();
				for (int i = 0; i < jsonObjectRunList.length(); i++) {
					RunList runList = new RunList();
					// This is a plain cast, so a non-object element in runList throws and aborts
					// the whole parse.
					JSONObject jsonObjectList = (JSONObject) jsonObjectRunList.get(i);
					if (jsonObjectList.has("runId")) {
						runList.setRunld(jsonObjectList.getString("runId"));
					}
					if (jsonObjectList.has("title")) {
						runList.setTitle(jsonObjectList.getString("title"));
					}
					if (jsonObjectList.has("startDate")) {
						runList.setStartDate(jsonObjectList.getString("startDate"));
					}
					if (jsonObjectList.has("endDate")) {
						runList.setEndDate(jsonObjectList.getString("endDate"));
					}
					if (jsonObjectList.has("runlevel")) {
						runList.setRunlevel(jsonObjectList.getString("runlevel"));
					}
					if (jsonObjectList.has("alreadyJoin")) {
						runList.setAlreadyJoin(jsonObjectList.getString("alreadyJoin"));
					}
					if (jsonObjectList.has("runType")) {
						runList.setRunType(jsonObjectList.getString("runType"));
					}
					if (jsonObjectList.has("issetup")) {
						runList.setIssetup(jsonObjectList.getString("issetup"));
					}
					if (jsonObjectList.has("isjoin")) {
						runList.setIsjoin(jsonObjectList.getString("isjoin"));
					}
					if (jsonObjectList.has("nickname")) {
						runList.setNickname(jsonObjectList.getString("nickname"));
					}
					if (jsonObjectList.has("avatar")) {
						runList.setAvatar(jsonObjectList.getString("avatar"));
					}
					if (jsonObjectList.has("isPresent")) {
						runList.setIsPresent(jsonObjectList.getString("isPresent"));
					}
					// The search response names the award flag "isaward", while the run-list
					// parser reads "myaward". Both go into setMyAward, so callers read the same
					// field whichever parser built the entry.
					if (jsonObjectList.has("isaward")) {
						runList.setMyAward(jsonObjectList.getString("isaward"));
					}
					if (jsonObjectList.has("rank")) {
						runList.setRank(jsonObjectList.getString("rank"));
					}
					if (jsonObjectList.has("isCustomize")) {
						runList.setIsCustomize(jsonObjectList.getString("isCustomize"));
					}
					if (jsonObjectList.has("CustomizeLogo")) {
						runList.setCustomizeLogo(jsonObjectList.getString("CustomizeLogo"));
					}
					mRunList.add(runList);
				}
				getSearchRunVersionTwoReturn.setRunList(mRunList);
			}
		}
		return getSearchRunVersionTwoReturn;
	}
	
	
	/**
	 * Parses a run description. "runInfo" is read as a single object and "rankList" as an array of
	 * members, and each one is set only when its key is present. Returns null when "result" is
	 * missing.
	 */
	public static GetRunDescriptionVersionTwoReturn parserGetRunDescriptionVersionTwo(String json) throws Exception {

		GetRunDescriptionVersionTwoReturn getRunDescriptionVersionTwoReturn = null;
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("result")) {
			getRunDescriptionVersionTwoReturn = new GetRunDescriptionVersionTwoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getRunDescriptionVersionTwoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getRunDescriptionVersionTwoReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getRunDescriptionVersionTwoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// This result-level "rank" goes to setMyRunRank. The "rank" inside each rankList entry
			// below goes to that member's setRank instead.
			if (jsonObjectResult.has("rank")) {
				getRunDescriptionVersionTwoReturn.setMyRunRank(jsonObjectResult.getString("rank"));
			}
			if (jsonObjectResult.has("runInfo")) {
				JSONObject jsonObjectList = jsonObjectResult.getJSONObject("runInfo");
				RunInfo runInfo = new RunInfo();
				if (jsonObjectList.has("realname")) {
					runInfo.setRealname(jsonObjectList.getString("realname"));
				}
				if (jsonObjectList.has("totalpeople")) {
					runInfo.setTotalpeople(jsonObjectList.getString("totalpeople"));
				}
				if (jsonObjectList.has("runlevel")) {
					runInfo.setRunlevel(jsonObjectList.getString("runlevel"));
				}
				if (jsonObjectList.has("startDate")) {
					runInfo.setStartDate(jsonObjectList.getString("startDate"));
				}
				if (jsonObjectList.has("endDate")) {
					runInfo.setEndDate(jsonObjectList.getString("endDate"));
				}
				if (jsonObjectList.has("award")) {
					runInfo.setAward(jsonObjectList.getString("award"));
				}
				if (jsonObjectList.has("awardqualify")) {
					runInfo.setAwardqualify(jsonObjectList.getString("awardqualify"));
				}
				if (jsonObjectList.has("commentcount")) {
					runInfo.setCommentcount(jsonObjectList.getString("commentcount"));
				}
				if (jsonObjectList.has("uid")) {
					runInfo.setUid(jsonObjectList.getString("uid"));
				}
				if (jsonObjectList.has("nickname")) {
					runInfo.setNickname(jsonObjectList.getString("nickname"));
				}
				if (jsonObjectList.has("avatar")) {
					runInfo.setAvatar(jsonObjectList.getString("avatar"));
				}
				if (jsonObjectList.has("content")) {
					runInfo.setContent(jsonObjectList.getString("content"));
				}
				if (jsonObjectList.has("type")) {
					runInfo.setType(jsonObjectList.getString("type"));
				}
				if (jsonObjectList.has("joinCondition")) {
					runInfo.setJoinCondition(jsonObjectList.getString("joinCondition"));
				}
				if (jsonObjectList.has("title")) {
					runInfo.setTitle(jsonObjectList.getString("title"));
				}
				if (jsonObjectList.has("img")) {
					runInfo.setImg(jsonObjectList.getString("img"));
				}
				if (jsonObjectList.has("isOffical")) {
					runInfo.setIsOffical(jsonObjectList.getString("isOffical"));
				}
				
				if (jsonObjectList.has("link")) {
					runInfo.setLink(jsonObjectList.getString("link"));
				}
				if (jsonObjectList.has("newawardquality")) {
					runInfo.setNewawardquality(jsonObjectList.getString("newawardquality"));
				}
				
				// The key is "isFirstjoin" with a capital F, while the setter is setIsfirstjoin.
				// Match the key exactly when editing. The same applies to "isSetautorun" below.
				if (jsonObjectList.has("isFirstjoin")) {
					runInfo.setIsfirstjoin(jsonObjectList.getString("isFirstjoin"));
				}
				
				if (jsonObjectList.has("isSetautorun")) {
					runInfo.setIssetautorun(jsonObjectList.getString("isSetautorun"));
				}
				if (jsonObjectList.has("awardlinktw")) {
					runInfo.setAwardlinktw(jsonObjectList.getString("awardlinktw"));
				}
				
				if (jsonObjectList.has("awardlinkcn")) {
					runInfo.setAwardlinkcn(jsonObjectList.getString("awardlinkcn"));
				}
				
				if (jsonObjectList.has("step")) {
					runInfo.setStep(jsonObjectList.getString("step"));
				}
				
				if (jsonObjectList.has("level")) {
					runInfo.setLevel(jsonObjectList.getString("level"));
				}
				
				if (jsonObjectList.has("mynickname")) {
					runInfo.setMynickname(jsonObjectList.getString("mynickname"));
				}
				
				if (jsonObjectList.has("myavatar")) {
					runInfo.setMyavatar(jsonObjectList.getString("myavatar"));
				}
				
				if (jsonObjectList.has("mylevelnum")) {
					runInfo.setMylevelnum(jsonObjectList.getString("mylevelnum"));
				}
				
				if (jsonObjectList.has("ismerchantrun")) {
					runInfo.setIsmerchantrun(jsonObjectList.getString("ismerchantrun"));
				}
				if (jsonObjectList.has("ismerchantrunpay")) {
					runInfo.setIsmerchantrunpay(jsonObjectList.getString("ismerchantrunpay"));
				}
				if (jsonObjectList.has("lastSyncTime")) {
					runInfo.setLastSyncTime(jsonObjectList.getString("lastSyncTime"));
				}
				if (jsonObjectList.has("isCustomize")) {
					runInfo.setIsCustomize(jsonObjectList.getString("isCustomize"));
				}
				if (jsonObjectList.has("CustomizeLogo")) {
					runInfo.setCustomizeLogo(jsonObjectList.getString("CustomizeLogo"));
				}
				// In runInfo, the advert kind arrives as "advertType", whereas entries in
				// "imagearray" carry it as "type".
				if (jsonObjectList.has("advertType")){		
					runInfo.setAdvertType(jsonObjectList.getString("advertType"));
				}
				if (jsonObjectList.has("appName")){		
					runInfo.setAppName(jsonObjectList.getString("appName"));
				}
				if (jsonObjectList.has("jumpAction")){		
					runInfo.setJumpAction(jsonObjectList.getString("jumpAction"));
				}
				if (jsonObjectList.has("includeData")){		
					runInfo.setIncludeData(jsonObjectList.getString("includeData"));
				}
				
				getRunDescriptionVersionTwoReturn.setRunInfo(runInfo);
			}
			// If "rankList" is absent, the list is left unset. An empty array gives an empty list
			// in the order the server sent.
			if (jsonObjectResult.has("rankList")) {
				JSONArray jsonObjectRunList = jsonObjectResult.getJSONArray("rankList");
				ArrayList<TeamRankMember> mRankList = new ArrayList<TeamRankMember>();
				for (int i = 0; i < jsonObjectRunList.length(); i++) {
					TeamRankMember rankList = new TeamRankMember();
					// This is a plain cast, so a non-object element in rankList throws and aborts
					// the whole parse.
					JSONObject jsonObjectList = (JSONObject) jsonObjectRunList.get(i);
					if (jsonObjectList.has("uid")) {
						rankList.setUid(jsonObjectList.getString("uid"));
					}
					if (jsonObjectList.has("nickname")) {
						rankList.setNickname(jsonObjectList.getString("nickname"));
					}
					if (jsonObjectList.has("avatar")) {
						rankList.setAvatar(jsonObjectList.getString("avatar"));
					}
					if (jsonObjectList.has("step")) {
						rankList.setStep(jsonObjectList.getString("step"));
					}
					if (jsonObjectList.has("level")) {
						rankList.setLevel(jsonObjectList.getString("level"));
					}
					if (jsonObjectList.has("isMyFriend")) {
						rankList.setIsMyFriend(jsonObjectList.getString("isMyFriend"));
					}
					if (jsonObjectList.has("ismerchantrunpay")) {
						rankList.setIsmerchantrunpay(jsonObjectList.getString("ismerchantrunpay"));
					}	
					if (jsonObjectList.has("rank")) {
						rankList.setRank(jsonObjectList.getString("rank"));
					}
					// The key is "lastSyncTime", but this setter is setLastsyncTime, unlike
					// RunInfo's setLastSyncTime above.
					if (jsonObjectList.has("lastSyncTime")) {
						rankList.setLastsyncTime(jsonObjectList.getString("lastSyncTime"));
					}
					mRankList.add(rankList);
				}			
				getRunDescriptionVersionTwoReturn.setRankList(mRankList);
			}

		}
		return getRunDescriptionVersionTwoReturn;
	}
	

	/**
	 * Parses run detail data. Every value is a flat field of "result" and is kept as the string
	 * getString returns. Numeric-looking values such as percentage, distances and steps are not
	 * converted here.
	 */
	public static GetRunDetailDataReturn parserGetRunDetailData(String json) throws Exception {

		GetRunDetailDataReturn runDetailDataReturn = null;
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("result")) {
			runDetailDataReturn = new GetRunDetailDataReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				runDetailDataReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				runDetailDataReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				runDetailDataReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("myStep")) {
				runDetailDataReturn.setMyStep(jsonObjectResult.getString("myStep"));
			}
			if (jsonObjectResult.has("percentage")) {
				runDetailDataReturn.setPercentage(jsonObjectResult.getString("percentage"));
			}
			if (jsonObjectResult.has("totalDistance")) {
				runDetailDataReturn.setTotalDistance(jsonObjectResult.getString("totalDistance"));
			}
			if (jsonObjectResult.has("twcount")) {
				runDetailDataReturn.setTwcount(jsonObjectResult.getString("twcount"));
			}
			if (jsonObjectResult.has("totalStep")) {
				runDetailDataReturn.setTotalStep(jsonObjectResult.getString("totalStep"));
			}
			if (jsonObjectResult.has("remainTime")) {
				runDetailDataReturn.setRemainTime(jsonObjectResult.getString("remainTime"));
			}
			if (jsonObjectResult.has("averageDistance")) {
				runDetailDataReturn.setAverageDistance(jsonObjectResult.getString("averageDistance"));
			}
			if (jsonObjectResult.has("averageStep")) {
				runDetailDataReturn.setAverageStep(jsonObjectResult.getString("averageStep"));
			}
		}
		return runDetailDataReturn;
	}
	
	/**
	 * Parses the add-run response. Besides status, code and message, it reads only "alreadyJoin".
	 * Returns null when "result" is missing.
	 */
	public static GetAddRunReturn getAddRun(String json) throws Exception {

		GetAddRunReturn getAddRunReturn = null;
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("result")) {
			getAddRunReturn = new GetAddRunReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getAddRunReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getAddRunReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getAddRunReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("alreadyJoin")) {
				getAddRunReturn.setAlreadyJoin(jsonObjectResult.getString("alreadyJoin"));
			}

		}
		return getAddRunReturn;
	}


/**
 * Every parser here follows one shape. It parses the text, returns null when there is no top-level
 * "result" key, and otherwise returns a new object. Only the keys actually present are copied, so
 * a missing key leaves that setter uncalled. Malformed JSON, or a "result" that is not an object,
 * throws instead of returning null, so callers must handle both null and an exception.
 */
	/**
	 * 解析运动评论
	 * 
	 */
	public static GetRunCommentListReturn getRunCommentList(String result) throws Exception{
		// Stays null unless "result" is present. An empty "commentList" array yields an empty
		// list, but an absent "commentList" key means setCommentList is never called.
		GetRunCommentListReturn getRunCommentListReturn = null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getRunCommentListReturn = new GetRunCommentListReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getRunCommentListReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				getRunCommentListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getRunCommentListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("count")){
				getRunCommentListReturn.setCount(jsonObjectResult.getString("count"));
			}
			if(jsonObjectResult.has("commentList")){
			JSONArray jsonArray =jsonObjectResult.getJSONArray("commentList");
			ArrayList<runCommentList> runCommentListArr= new ArrayList<runCommentList>();
			// Each element must be a JSON object. getJSONObject throws otherwise, and the whole
			// response is lost rather than that one entry being skipped.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectRun = jsonArray.getJSONObject(i);
				
				runCommentList runCommentList = new runCommentList();
				
				if(jsonObjectRun.has("uid")){
					runCommentList.setUid(jsonObjectRun.getString("uid"));
				}
				if(jsonObjectRun.has("nickname")){
					runCommentList.setNickname(jsonObjectRun.getString("nickname"));
				}
				if(jsonObjectRun.has("avatar")){
					runCommentList.setAvatar(jsonObjectRun.getString("avatar"));
				}
				if(jsonObjectRun.has("content")){
					runCommentList.setContent(jsonObjectRun.getString("content"));
				}
				if(jsonObjectRun.has("commentId")){
					runCommentList.setCommentId(jsonObjectRun.getString("commentId"));
				}
				if(jsonObjectRun.has("type")){
					runCommentList.setType(jsonObjectRun.getString("type"));
				}
				if(jsonObjectRun.has("replyUid")){
					runCommentList.setReplyUid(jsonObjectRun.getString("replyUid"));
				}
				if(jsonObjectRun.has("replyNickname")){
					runCommentList.setReplyNickname(jsonObjectRun.getString("replyNickname"));
				}
				// The key is camel case "replyTime" here, while the personal comment list reads
				// lowercase "replytime". Each must match what its endpoint sends.
				if(jsonObjectRun.has("replyTime")){
					runCommentList.setReplyTime(jsonObjectRun.getString("replyTime"));
				}
				
				if(jsonObjectRun.has("pray")){
					runCommentList.setPray(jsonObjectRun.getString("pray"));
				}
				if(jsonObjectRun.has("picture")){
					runCommentList.setPicture(jsonObjectRun.getString("picture"));
				}
				if(jsonObjectRun.has("isPraise")){
					runCommentList.setIsPraise(jsonObjectRun.getString("isPraise"));
				}
				if(jsonObjectRun.has("pictureArray")){
					
					// Read with getString, so if the server sends a JSON array, it arrives as the
					// array's JSON text. For example, ["a.jpg","b.jpg"] is stored as that literal
					// string for the caller to split.
					runCommentList.setPictureArray(jsonObjectRun.getString("pictureArray"));
				}
				runCommentListArr.add(runCommentList);
			}
			getRunCommentListReturn.setCommentList(runCommentListArr);
			}
		}
		return getRunCommentListReturn;
	}
	/**
	 * 解析运动评论回复
	 * 
	 */
	public static ReplyRunCommentReturn parserReplyRunComment(String result) throws Exception{
		// Stays null unless "result" is present. Only the new comment's id is taken beyond status,
		// code and message.
		ReplyRunCommentReturn  getReplyRunCommentReturn = null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getReplyRunCommentReturn=new ReplyRunCommentReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getReplyRunCommentReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				getReplyRunCommentReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getReplyRunCommentReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("commentId")){
				getReplyRunCommentReturn.setCommentId(jsonObjectResult.getString("commentId"));
			}
		}
		
		return getReplyRunCommentReturn;
	}
	     
	/**
	 * 名片下载
	 * 
	 */
	public static GetNFCVcardReturn parserGetNFCVcard(String result) throws Exception{
	GetNFCVcardReturn getNFCVcardReturn = null;
	// The raw response text is printed to standard output on every call, before parsing.
	System.out.println(result);
	JSONObject jsonObject=new JSONObject(result);
	if(jsonObject.has("result")){
		getNFCVcardReturn = new GetNFCVcardReturn();
		JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
		if(jsonObjectResult.has("status")){
			getNFCVcardReturn.setStatus(jsonObjectResult.getString("status"));
		}
		if(jsonObjectResult.has("code")){
			getNFCVcardReturn.setCode(jsonObjectResult.getString("code"));
		}
		if(jsonObjectResult.has("message")){
			getNFCVcardReturn.setMessage(jsonObjectResult.getString("message"));
		}
		if(jsonObjectResult.has("name")){
			getNFCVcardReturn.setName(jsonObjectResult.getString("name"));
		}
		if(jsonObjectResult.has("phone")){
			getNFCVcardReturn.setPhone(jsonObjectResult.getString("phone"));
		}
		if(jsonObjectResult.has("email")){
			getNFCVcardReturn.setEmail(jsonObjectResult.getString("email"));
		}
	}
	return getNFCVcardReturn;
}
	
	/**
	 * 解析NFC启动模式
	 * 
	 */
	public static GetNFCStartModelReturn parserGetNFCStarModel(String result) throws Exception{
		GetNFCStartModelReturn getNFCStartModelReturn = null;
		System.out.println(result);
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getNFCStartModelReturn = new GetNFCStartModelReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getNFCStartModelReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				getNFCStartModelReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getNFCStartModelReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("data")){
				// The "data" field is stored unchanged as the start model string; no check is made
				// on its value.
				getNFCStartModelReturn.setStartModel(jsonObjectResult.getString("data"));
			}
		}
		return getNFCStartModelReturn;
	}
	
	
	/**
     * 获取点赞人集合
     * @param result
     * @return
     * @throws Exception
     */
    public static PraiseListReturn parserPraiseListReturn(String result) throws Exception{
		// Stays null unless "result" is present. An absent "praiseList" leaves the list unset,
		// while an empty array gives an empty list.
		PraiseListReturn mPraiseListReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			mPraiseListReturn=new PraiseListReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				mPraiseListReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				mPraiseListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				mPraiseListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("praiseList")){
				ArrayList<PraiseList> mList=new ArrayList<PraiseList>();
				JSONArray mReplyList=jsonObjectResult.getJSONArray("praiseList");
				for(int i=0;i<mReplyList.length();i++){
					// This casts instead of calling getJSONObject, so a non-object element raises
					// ClassCastException rather than JSONException. Both escape through the
					// declared Exception.
					JSONObject mObject=(JSONObject) mReplyList.get(i);
					PraiseList mPraiseList=new PraiseList();
					if(mObject.has("uid")){
						mPraiseList.setUid(mObject.getString("uid"));
					}
					if(mObject.has("nickname")){
						mPraiseList.setNickname(mObject.getString("nickname"));
					}
					if(mObject.has("avatar")){
						mPraiseList.setAvatar(mObject.getString("avatar"));
					}
					mList.add(mPraiseList);
				}
				mPraiseListReturn.setmPraiseList(mList);
			}	
		}
		return mPraiseListReturn;
    }
	 /**
     * 点赞数量
     * @param result
     * @return
     * @throws Exception
     */
    public static PraiseCountReturn parserPraiseCount(String result) throws Exception{
		PraiseCountReturn getPraiseCountReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getPraiseCountReturn=new PraiseCountReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getPraiseCountReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				getPraiseCountReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getPraiseCountReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// The key is all lowercase "praisecount", unlike the camel case keys used elsewhere.
			if(jsonObjectResult.has("praisecount")){
				getPraiseCountReturn.setPraisecount(jsonObjectResult.getString("praisecount"));
			}	
		}
		return getPraiseCountReturn;
    }
    
    
    
    /**
     * 个人动态评论回复
     * 
     * @param result
     * @return
     * @throws Exception
     */
    public static ReplyPersonalCommentReturn parserReplyPersonalComment(String result) throws Exception{
		ReplyPersonalCommentReturn replyPersonalCommentReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			replyPersonalCommentReturn=new ReplyPersonalCommentReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				replyPersonalCommentReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				replyPersonalCommentReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				replyPersonalCommentReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// The key read is "commendId", not "commentId" as in parserReplyRunComment. The value
			// goes to setCommendId under that same spelling.
			if(jsonObjectResult.has("commendId")){
				replyPersonalCommentReturn.setCommendId(jsonObjectResult.getString("commendId"));
			}
		}
		return replyPersonalCommentReturn;
    }
    
    /**
     * 个人动态评论列表
     * 
     * @param result
     * @return
     * @throws Exception
     */
    public static GetPersonalCommentListReturn parserGetPersonalCommentListReturn(String result) throws Exception{
		GetPersonalCommentListReturn mGetPersonalCommentListReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			mGetPersonalCommentListReturn=new GetPersonalCommentListReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				mGetPersonalCommentListReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				mGetPersonalCommentListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				mGetPersonalCommentListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("commentList")){
				ArrayList<GetPersonalComment> mList=new ArrayList<GetPersonalComment>();
				JSONArray mReplyList=jsonObjectResult.getJSONArray("commentList");
				for(int i=0;i<mReplyList.length();i++){
					// Same cast as in parserPraiseListReturn. A non-object element throws
					// ClassCastException and the whole list is lost.
					JSONObject mObject=(JSONObject) mReplyList.get(i);
					GetPersonalComment mComment=new GetPersonalComment();
					if(mObject.has("uid")){
						mComment.setUid(mObject.getString("uid"));
					}
					if(mObject.has("nickname")){
						mComment.setNickname(mObject.getString("nickname"));
					}
					if(mObject.has("avatar")){
						mComment.setAvatar(mObject.getString("avatar"));
					}
					if(mObject.has("content")){
						mComment.setContent(mObject.getString("content"));
					}
					if(mObject.has("commentId")){
						mComment.setCommentId(mObject.getString("commentId"));
					}
					if(mObject.has("type")){
						mComment.setType(mObject.getString("type"));
					}
					if(mObject.has("replyUid")){
						mComment.setReplyUid(mObject.getString("replyUid"));
					}
					if(mObject.has("replyNickname")){
						mComment.setReplyNickname(mObject.getString("replyNickname"));
					}
					// The key is lowercase "replytime" here, unlike "replyTime" in
					// getRunCommentList.
					if(mObject.has("replytime")){
						mComment.setReplytime(mObject.getString("replytime"));
					}
					mList.add(mComment);
				}
				mGetPersonalCommentListReturn.setmGetPersonalCommentList(mList);
			}	
		}
		return mGetPersonalCommentListReturn;
    }
	
    /**
     * 获取运动步数Award
     * 
     * @param result
     * @return
     * @throws Exception
     */
    public static GetRunAwardReturn parserGetRunAwardReturn(String result) throws Exception{
		GetRunAwardReturn getRunAwardReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getRunAwardReturn = new GetRunAwardReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getRunAwardReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				getRunAwardReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getRunAwardReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// Step counts and the sport level are kept as strings with no numeric check, so a
			// non-numeric value passes through untouched.
			if(jsonObjectResult.has("totalstep")){
				getRunAwardReturn.setTotalstep(jsonObjectResult.getString("totalstep"));
			}
			
			if(jsonObjectResult.has("daystep")){
				getRunAwardReturn.setDaystep(jsonObjectResult.getString("daystep"));
			}
			if(jsonObjectResult.has("sportlevel")){
				getRunAwardReturn.setSportlevel(jsonObjectResult.getString("sportlevel"));
			}
		}
		return getRunAwardReturn;
    }

	/**
	 * 获取运动显示类型
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static SportModeShowTypesReturn parserGetSportModeShowTypeReturn(String result) throws Exception{
		SportModeShowTypesReturn sportModeShowTypes=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			sportModeShowTypes = new SportModeShowTypesReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				sportModeShowTypes.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				sportModeShowTypes.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				sportModeShowTypes.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Slots are positional: data0 distance, data1 calorie, data2 sporttime, data3
				// stopwatch, data4 battery, data5 lightup, data6 tablelap. Integer.parseInt
				// rejects anything that is not a plain integer. A JSON number 15 reads back as
				// "15" and gives 15, but 15.0 reads as "15.0" and throws NumberFormatException, as
				// does "". One bad slot aborts the call, and the partly filled object is never
				// returned.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					sportModeShowTypes.setDistance(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					sportModeShowTypes.setCalorie(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if(jsonObjectDatas.has("data2")){
					sportModeShowTypes.setSporttime(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
				if(jsonObjectDatas.has("data3")){
					sportModeShowTypes.setStopwatch(Integer.parseInt(jsonObjectDatas.getString("data3")));
				}
				if(jsonObjectDatas.has("data4")){
					sportModeShowTypes.setBattery(Integer.parseInt(jsonObjectDatas.getString("data4")));
				}
				if(jsonObjectDatas.has("data5")){
					sportModeShowTypes.setLightup(Integer.parseInt(jsonObjectDatas.getString("data5")));
				}
				if(jsonObjectDatas.has("data6")){
					sportModeShowTypes.setTablelap(Integer.parseInt(jsonObjectDatas.getString("data6")));
				}
			}
		}
		return sportModeShowTypes;
	}
	
	
	/**
	 * 获取睡眠显示类型
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static SleepModeShowTypesReturn parserGetSleepModeShowTypeReturn(String result) throws Exception{
		// Logs the full raw response at error level on every call.
		Log.e("PYH", "parserGetSleepModeShowTypeReturn: "+result);
		SleepModeShowTypesReturn sleepModeShowTypes=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			sleepModeShowTypes = new SleepModeShowTypesReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				sleepModeShowTypes.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				sleepModeShowTypes.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				sleepModeShowTypes.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Same slot names as the sport parser but only five of them, and the meaning
				// shifts from data3 on. Here data3 is lightup and data4 is tablelap, whereas in
				// sport mode they are stopwatch and battery. There is no stopwatch or battery slot
				// here. The same parseInt rule applies: one non-integer slot throws and nothing is
				// returned.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					sleepModeShowTypes.setDistance(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					sleepModeShowTypes.setCalorie(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if(jsonObjectDatas.has("data2")){
					sleepModeShowTypes.setSporttime(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
				if(jsonObjectDatas.has("data3")){
					sleepModeShowTypes.setLightup(Integer.parseInt(jsonObjectDatas.getString("data3")));
				}
				if(jsonObjectDatas.has("data4")){
					sleepModeShowTypes.setTablelap(Integer.parseInt(jsonObjectDatas.getString("data4")));
				}
			}
		}
		return sleepModeShowTypes;
	}
		
		
	/**
	 * 获取背光时间
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static ScreenLightReturn parserScreenLightReturn(String result) throws Exception{
		// Logs the full raw response at error level on every call.
		Log.e("PYH", "parserScreenLightReturn: "+result);
		ScreenLightReturn screenLightReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			screenLightReturn=new ScreenLightReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				screenLightReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				screenLightReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				screenLightReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Only two slots are read: data0 is high and data1 is middle. Any further slots
				// are ignored, and a non-integer value throws NumberFormatException.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					screenLightReturn.setHigh(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					screenLightReturn.setMiddle(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
			}
		}
		return screenLightReturn;
	}
	
	/**
	 * 获取抬腕显示类型
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static ScreenLightupShowTypesReturn parserScreenLightupReturn(String result)throws Exception {
		ScreenLightupShowTypesReturn screenLightupShowTypesReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			screenLightupShowTypesReturn=new ScreenLightupShowTypesReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				screenLightupShowTypesReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				screenLightupShowTypesReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				screenLightupShowTypesReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Positions differ again from the sport parser. data0 and data1 are the default
				// and last values, then data2 calorie, data3 sporttime and data4 battery. A
				// non-integer value in any slot throws and discards the whole result.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					screenLightupShowTypesReturn.setDefaultValue(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					screenLightupShowTypesReturn.setLastValue(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if(jsonObjectDatas.has("data2")){
					screenLightupShowTypesReturn.setCalorie(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
				if(jsonObjectDatas.has("data3")){
					screenLightupShowTypesReturn.setSporttime(Integer.parseInt(jsonObjectDatas.getString("data3")));
				}
				if(jsonObjectDatas.has("data4")){
					screenLightupShowTypesReturn.setBattery(Integer.parseInt(jsonObjectDatas.getString("data4")));
				}
			}
		}
		return screenLightupShowTypesReturn;
	}
	
	
	

// Static helpers that parse JSON response strings into the matching return and model objects.

	/**
	 * Returns null when the top-level object has no "result" key. Malformed JSON, or a "result"
	 * that is not an object, throws instead.
	 */
	public static ScreenRolltitlesReturn parserScreenRolltitlesReturn(String jsonString) throws Exception {
		ScreenRolltitlesReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(jsonString);
		if (jsonObjectMain.has("result")) {
			mReturn = new ScreenRolltitlesReturn();
			JSONObject  jsonObject = jsonObjectMain.getJSONObject("result");
			if(jsonObject.has("status")) {
				mReturn.setStatus(jsonObject.getString("status"));
			}
			if(jsonObject.has("code")) {
				mReturn.setCode(jsonObject.getString("code"));
			}
			if(jsonObject.has("message")) {
				mReturn.setMessage(jsonObject.getString("message"));
			}
			// A missing "datas" object, or a missing entry in it, leaves that field unset rather
			// than zero.
			if(jsonObject.has("datas")) {
				JSONObject jsonObjectDatas = jsonObject.getJSONObject("datas");
				if (jsonObjectDatas.has("data0")){
					// data0 and data1 are read as strings and then parsed. A non-numeric value
					// throws NumberFormatException out of the whole parse, so a partial return is
					// never handed back.
					mReturn.setShortup(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if (jsonObjectDatas.has("data1")){
					mReturn.setGrace(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
			}
		}
		return mReturn;
	}

	/**
	 * Same envelope rules as the other parsers: null without "result", exceptions on malformed
	 * input.
	 */
	public static LostphoneSettingReturn parserLostPhoneSettingReturn(String jsonString) throws Exception{
		LostphoneSettingReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(jsonString);
		if (jsonObjectMain.has("result")) {
			mReturn = new LostphoneSettingReturn();
			JSONObject jsonObject = jsonObjectMain.getJSONObject("result");
			if(jsonObject.has("status")) {
				mReturn.setStatus(jsonObject.getString("status"));
			}
			if(jsonObject.has("code")) {
				mReturn.setCode(jsonObject.getString("code"));
			}
			if(jsonObject.has("message")) {
				mReturn.setMessage(jsonObject.getString("message"));
			}
			// Without a "data" key, setSetting is never called and the field keeps the default of
			// the return type.
			if(jsonObject.has("data")){
				// Only an all-digit string is parsed, so "-1", "" and "true" all map to false. A
				// value of "01" parses to 1 and gives true. A digit string longer than int range
				// passes this check but makes parseInt throw.
				if (jsonObject.getString("data").matches("[0-9]+")){
					if (Integer.parseInt(jsonObject.getString("data"))==1) {
						Log.e("test", "set true");
						mReturn.setSetting(true);
					}else{
						mReturn.setSetting(false);
					}
				}else{
					mReturn.setSetting(false);
				}
			}
		}
		return mReturn;
	}

	/**
	 * Returns null without "result". Name and phone are read from the "result" object itself, not
	 * from a nested data object.
	 */
	public static EmergencyContactReturn parserEmergencyContactReturn(String jsonString) throws Exception{
		Log.e("DEVLOG","parserEmergencyContactReturn: "+jsonString);
		EmergencyContactReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(jsonString);

		if (jsonObjectMain.has("result")) {
			mReturn = new EmergencyContactReturn();
			JSONObject jsonObject = jsonObjectMain.getJSONObject("result");
			if(jsonObject.has("status")) {
				mReturn.setStatus(jsonObject.getString("status"));
			}
			if(jsonObject.has("code")) {
				mReturn.setCode(jsonObject.getString("code"));
			}
			if(jsonObject.has("message")) {
				mReturn.setMessage(jsonObject.getString("message"));
			}

			if(jsonObject.has("name")) {
				mReturn.setName(jsonObject.getString("name"));
			}

			if(jsonObject.has("phone")) {
				mReturn.setPhone(jsonObject.getString("phone"));
			}

		}
		return mReturn;
	}
	/**
	 * Returns null without "result". Each present datas entry must be an integer string, or the
	 * call throws NumberFormatException.
	 */
	public static ScreenShowTypeReturn parserGetScreenShowTypeReturn(String jsonString) throws Exception{
		Log.e("DEVLOG","parserGetScreenShowTypeReturn: "+jsonString);
		ScreenShowTypeReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(jsonString);

		if (jsonObjectMain.has("result")) {
			mReturn = new ScreenShowTypeReturn();
			JSONObject jsonObject = jsonObjectMain.getJSONObject("result");
			if(jsonObject.has("status")) {
				mReturn.setStatus(jsonObject.getString("status"));
			}
			if(jsonObject.has("code")) {
				mReturn.setCode(jsonObject.getString("code"));
			}
			if(jsonObject.has("message")) {
				mReturn.setMessage(jsonObject.getString("message"));
			}
			if(jsonObject.has("datas")) {
				JSONObject jsonObjectDatas = jsonObject.getJSONObject("datas");
				if (jsonObjectDatas.has("data0")){
					mReturn.setIcon(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if (jsonObjectDatas.has("data1")){
					mReturn.setTW(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if (jsonObjectDatas.has("data2")){
					mReturn.setZH(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
			}
		}
		return mReturn;
	}

	/**
	 * Returns null without "result". The raw response string is stored through setData before any
	 * field is read, so it is kept even when the list is absent.
	 */
	public static OneWeekBestRecordReturn parserOneWeekBestRecordReturn(String resultString)throws Exception {
		OneWeekBestRecordReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(resultString);
		if (jsonObjectMain.has("result")) {
			mReturn = new OneWeekBestRecordReturn();
			mReturn.setData(resultString);
			JSONObject mJsonObject = jsonObjectMain.getJSONObject("result");
			if (mJsonObject.has("status")) {
				mReturn.setStatus(mJsonObject.getString("status"));
			}
			if (mJsonObject.has("code")) {
				mReturn.setCode(mJsonObject.getString("code"));
			}
			if (mJsonObject.has("message")) {
				mReturn.setMessage(mJsonObject.getString("message"));
			}
			// A missing "recordList" leaves the list unset. An empty array gives an empty list.
			if(mJsonObject.has("recordList")){
				ArrayList<WeeklyRecord> mList = new ArrayList<WeeklyRecord>();
				JSONArray mReplyList = mJsonObject.getJSONArray("recordList");
				for (int i = 0; i < mReplyList.length(); i++) {
					// Every array element must be a JSON object, otherwise the cast throws
					// ClassCastException. Records keep their array order, and keys missing from an
					// element leave that field unset.
					JSONObject mObject = (JSONObject) mReplyList.get(i);
					WeeklyRecord mRecord = new WeeklyRecord();
					if(mObject.has("date")){
						mRecord.setDate(mObject.getString("date"));
					}
					if(mObject.has("steps")){
						mRecord.setStep(mObject.getString("steps"));
					}
					if(mObject.has("averagesteps")){
						mRecord.setAverageSteps(mObject.getString("averagesteps"));
					}
					mList.add(mRecord);
				}
				mReturn.setmOneWeekBestRecordList(mList);
			}
		}
		return mReturn;
	}

	/**
	 * Returns null without "result" and keeps the raw response through setData. The caller's own
	 * rank and totals come from the top-level "result" fields, and per-hero entries come from
	 * "heroList".
	 */
	public static GetHeroListReturn parserGetHeroListReturn(String resultString)
			throws Exception {
		GetHeroListReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(resultString);
		if (jsonObjectMain.has("result")) {
			mReturn = new GetHeroListReturn();
			mReturn.setData(resultString);
			JSONObject mJsonObject = jsonObjectMain.getJSONObject("result");
			if (mJsonObject.has("status")) {
				mReturn.setStatus(mJsonObject.getString("status"));
			}
			if (mJsonObject.has("code")) {
				mReturn.setCode(mJsonObject.getString("code"));
			}
			if (mJsonObject.has("message")) {
				mReturn.setMessage(mJsonObject.getString("message"));
			}
			if(mJsonObject.has("rank")){
				mReturn.setMyHeroRank(mJsonObject.getString("rank"));
			}
			if(mJsonObject.has("totalPersonCount")){
				mReturn.setAllHeroNum(mJsonObject.getString("totalPersonCount"));
			}
			if(mJsonObject.has("mynickname")){
				mReturn.setMynickname(mJsonObject.getString("mynickname"));
			}
			if(mJsonObject.has("myavatar")){
				mReturn.setMyavatar(mJsonObject.getString("myavatar"));
			}
			if(mJsonObject.has("step")){
				mReturn.setStep(mJsonObject.getString("step"));
			}
			if(mJsonObject.has("level")){
				mReturn.setLevel(mJsonObject.getString("level"));
			}
			if(mJsonObject.has("daytime")){
				mReturn.setDaytime(mJsonObject.getString("daytime"));
			}
			if(mJsonObject.has("weektime")){
				mReturn.setWeektime(mJsonObject.getString("weektime"));
			}
			if(mJsonObject.has("monthtime")){
				mReturn.setMonthime(mJsonObject.getString("monthtime"));
			}
			if(mJsonObject.has("heroList")){
				ArrayList<heroList> mList = new ArrayList<heroList>();
				JSONArray mReplyList = mJsonObject.getJSONArray("heroList");
				for (int i = 0; i < mReplyList.length(); i++) {
					// Non-object elements in "heroList" make the cast throw. Entries are added in
					// response order with no de-duplication.
					JSONObject mObject = (JSONObject) mReplyList.get(i);
					heroList mHeroListItem = new heroList();
					if(mObject.has("uid")){
						mHeroListItem.setUid(mObject.getString("uid"));
					}
					if(mObject.has("nickname")){
						mHeroListItem.setNickname(mObject.getString("nickname"));
					}
					if(mObject.has("avatar")){
						mHeroListItem.setAvatar(mObject.getString("avatar"));
					}					
					if(mObject.has("step")){
						mHeroListItem.setStep(mObject.getString("step"));
					}	
					if(mObject.has("level")){
						mHeroListItem.setLevel(mObject.getString("level"));
					}	
					if(mObject.has("daytime")){
						mHeroListItem.setDayTime(mObject.getString("daytime"));
					}
					if(mObject.has("weektime")){
						mHeroListItem.setWeekTime(mObject.getString("weektime"));
					}
					if(mObject.has("monthtime")){
						mHeroListItem.setMonthTime(mObject.getString("monthtime"));
					}
					mList.add(mHeroListItem);
				}
				mReturn.setHerolist(mList);
			}
		}
		return mReturn;
	}

	/**
	 * Returns null without "result". Unlike several sibling parsers, this one does not keep the
	 * raw response string.
	 */
	public static GetRunFriendListReturn parserGetRunFriendListReturn(
			String resultString) throws Exception {
		GetRunFriendListReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(resultString);
		if (jsonObjectMain.has("result")) {
			mReturn = new GetRunFriendListReturn();
			JSONObject mJsonObject = jsonObjectMain.getJSONObject("result");
			if (mJsonObject.has("status")) {
				mReturn.setStatus(mJsonObject.getString("status"));
			}
			if (mJsonObject.has("code")) {
				mReturn.setCode(mJsonObject.getString("code"));
			}
			if (mJsonObject.has("message")) {
				mReturn.setMessage(mJsonObject.getString("message"));
			}
			if(mJsonObject.has("friendList")){
				ArrayList<RunFriendList> mList = new ArrayList<RunFriendList>();
				JSONArray mReplyList = mJsonObject.getJSONArray("friendList");
				for (int i = 0; i < mReplyList.length(); i++) {
					// Non-object elements in "friendList" make the cast throw. Flags such as
					// isMyFriend and isInvite are passed on as the strings the server sent.
					JSONObject mObject = (JSONObject) mReplyList.get(i);
					RunFriendList runFriendList = new RunFriendList();
					if(mObject.has("uid")){
						runFriendList.setUid(mObject.getString("uid"));
					}
					if(mObject.has("nickname")){
						runFriendList.setNickname(mObject.getString("nickname"));
					}
					if(mObject.has("avatar")){
						runFriendList.setAvatar(mObject.getString("avatar"));
					}
					if(mObject.has("level")){
						runFriendList.setLevel(mObject.getString("level"));
					}
					if(mObject.has("step")){
						runFriendList.setStep(mObject.getString("step"));
					}
					if(mObject.has("declaration")){
						runFriendList.setDeclaration(mObject.getString("declaration"));
					}
					if(mObject.has("distance")){
						runFriendList.setDistance(mObject.getString("distance"));
					}
					if(mObject.has("isMyFriend")){
						runFriendList.setIsMyFriend(mObject.getString("isMyFriend"));
					}
					if(mObject.has("isInvite")){
						runFriendList.setIsInvite(mObject.getString("isInvite"));
					}

					mList.add(runFriendList);
				}
				mReturn.setRunFriendList(mList);
			}

		}
		return mReturn;
	}

	/**
	 * Returns null without "result" and stores the raw response through setData. Both branches
	 * below return the same variable.
	 */
	public static GetFriendGroupReturn parserGetFriendGroupList(String resultString)
			throws Exception {
		GetFriendGroupReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(resultString);
		if (jsonObjectMain.has("result")) {
			mReturn = new GetFriendGroupReturn();
			mReturn.setData(resultString);
			JSONObject mGroupJSONObject = jsonObjectMain.getJSONObject("result");
			if (mGroupJSONObject.has("status")) {
				mReturn.setStatus(mGroupJSONObject.getString("status"));
			}
			if (mGroupJSONObject.has("code")) {
				mReturn.setCode(mGroupJSONObject.getString("code"));
			}
			if (mGroupJSONObject.has("message")) {
				mReturn.setMessage(mGroupJSONObject.getString("message"));
			}
			if (mGroupJSONObject.has("groupUidList")) {
				ArrayList<String> mTempList = new ArrayList<String>();
				// The uid list is a comma-separated string, not a JSON array. For example,
				// "12,34,56" gives [12, 34, 56]. Trailing empty pieces are dropped by split, so
				// "12,34," gives [12, 34]. An empty string still gives a one-element list holding
				// "".
				String[] temp1 = mGroupJSONObject.getString("groupUidList").split(",");
				for (String uid : temp1) {
					mTempList.add(uid);
				}
				mReturn.setUidList(mTempList);
			}
			// A missing "friendList" leaves the friend list unset. An empty array gives an empty
			// list.
			if (mGroupJSONObject.has("friendList")) {
				JSONArray mGroupArray = mGroupJSONObject
						.getJSONArray("friendList");
				List<MyGroupUser> mListFriend = new ArrayList<MyGroupUser>();
				for (int i = 0; i < mGroupArray.length(); i++) {
					MyGroupUser friend = new MyGroupUser();
					// Each element must be a JSON object or the cast throws. isGroup is stored
					// through setIsMyGroup as a raw string.
					JSONObject mGroup = (JSONObject) mGroupArray.get(i);
					if (mGroup.has("uid")) {
						friend.setUid(mGroup.getString("uid"));
					}
					if (mGroup.has("nickname")) {
						friend.setNickName(mGroup
								.getString("nickname"));
					}
					if (mGroup.has("avatar")) {
						friend.setAvatar(mGroup.getString("avatar"));
					}
					if (mGroup.has("level")) {
						friend.setLevel(mGroup
								.getString("level"));
					}
					if (mGroup.has("isGroup")) {
						friend.setIsMyGroup(mGroup
								.getString("isGroup"));
					}
					mListFriend.add(friend);
				}
				mReturn.setmListFriend(mListFriend);
			}
			return mReturn;
		}else{
			return mReturn;
		}

	}

	/**
	 * Returns null without "result" and stores the raw response through setData. All three return
	 * paths return the same variable, so a missing "heroList" still yields the envelope fields
	 * with the list unset.
	 */
	public static FunnyRankListReturn parserFunnyRankList(String resultString) throws Exception{
		FunnyRankListReturn mFunnyRankListReturn = null;
		JSONObject mJsonObjectMail = new JSONObject(resultString);
		if (mJsonObjectMail.has("result")){
			mFunnyRankListReturn = new FunnyRankListReturn();
			mFunnyRankListReturn.setData(resultString);
			JSONObject mJSONObject = mJsonObjectMail.getJSONObject("result");
			if (mJSONObject.has("status")) {
				mFunnyRankListReturn.setStatus(mJSONObject.getString("status"));
			}
			if (mJSONObject.has("code")) {
				mFunnyRankListReturn.setCode(mJSONObject.getString("code"));
			}
			if (mJSONObject.has("message")) {
				mFunnyRankListReturn.setMessage(mJSONObject.getString("message"));
			}
			if (mJSONObject.has("isnewest")){
				mFunnyRankListReturn.setIsnewest(mJSONObject.getString("isnewest"));
			}
			if (mJSONObject.has("heroList")){
				JSONArray jsonObjectFriendList = mJSONObject.getJSONArray("heroList");
				ArrayList<FunnyRankList> mListFunnyFriend = new ArrayList<FunnyRankList>();
				for (int i = 0; i < jsonObjectFriendList.length(); i++) {
					FunnyRankList friend = new FunnyRankList();
					// Elements must be JSON objects or the cast throws. Order follows the response
					// array.
					JSONObject jsonObjectFriend = (JSONObject) jsonObjectFriendList.get(i);
					if (jsonObjectFriend.has("uid")){
						friend.setUid(jsonObjectFriend.getString("uid"));
					}
					if (jsonObjectFriend.has("nickname")){
						friend.setNickname(jsonObjectFriend.getString("nickname"));
					}
					if (jsonObjectFriend.has("avatar")){
						friend.setAvatar(jsonObjectFriend.getString("avatar"));
					}
					if (jsonObjectFriend.has("level")) {
						friend.setLevel(jsonObjectFriend.getString("level"));
					}
					if (jsonObjectFriend.has("step")){
						friend.setStep(jsonObjectFriend.getString("step"));
					}
					if (jsonObjectFriend.has("distance")){
						friend.setDistance(jsonObjectFriend.getString("distance"));
					}
					mListFunnyFriend.add(friend);
				}
				mFunnyRankListReturn.setFunnyRankList(mListFunnyFriend);
				return mFunnyRankListReturn;
			}else{
				return mFunnyRankListReturn;
			}
		}else {
			return mFunnyRankListReturn;
		}
	}

	/**
	 * Reads only status, code and message. Returns null when "result" is missing.
	 */
	public static UploadRunFriendListReturn parserUploadRunFriendListReturn(
			String resultString) throws Exception {
		UploadRunFriendListReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(resultString);
		if (jsonObjectMain.has("result")) {
			mReturn = new UploadRunFriendListReturn();
			JSONObject mJsonObject = jsonObjectMain.getJSONObject("result");
			if (mJsonObject.has("status")) {
				mReturn.setStatus(mJsonObject.getString("status"));
			}
			if (mJsonObject.has("code")) {
				mReturn.setCode(mJsonObject.getString("code"));
			}
			if (mJsonObject.has("message")) {
				mReturn.setMessage(mJsonObject.getString("message"));
			}
		}
		return mReturn;
	}

	/**
	 * Reads only status, code and message. Returns null when "result" is missing.
	 */
	public static CollectFriendDynamicReturn parserCollectFriendDynamicReturn(
			String resultString) throws Exception {
		CollectFriendDynamicReturn mReturn = null;
		JSONObject jsonObjectMain = new JSONObject(resultString);
		if (jsonObjectMain.has("result")) {
			mReturn = new CollectFriendDynamicReturn();
			JSONObject mJsonObject = jsonObjectMain.getJSONObject("result");
			if (mJsonObject.has("status")) {
				mReturn.setStatus(mJsonObject.getString("status"));
			}
			if (mJsonObject.has("code")) {
				mReturn.setCode(mJsonObject.getString("code"));
			}
			if (mJsonObject.has("message")) {
				mReturn.setMessage(mJsonObject.getString("message"));
			}
		}
		return mReturn;
	}



/**
 * JSON解析工具类
 */

	/**
	 * 解析获取所有轻应用用户信息接口
	 */
	public static GetAllLiteUserInfoReturn parserAllLiteUserInfo(String response) throws Exception {
		// Returns null when the response has no top-level "result". Malformed JSON or a non-object
		// "result" throws from org.json. Every field is optional and left unset when absent.
		GetAllLiteUserInfoReturn userInfoReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			userInfoReturn = new GetAllLiteUserInfoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				userInfoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				userInfoReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				userInfoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("userlist")) {
				JSONArray mArray = jsonObjectResult.getJSONArray("userlist");
				// An empty "userlist" leaves the user list unset rather than setting an empty
				// list, so callers see the same state as when the key is missing.
				if (mArray.length() > 0) {
					List<GetUserInfoReturn> userInfoList = new ArrayList<GetUserInfoReturn>();
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject mLiteAccountObject = mArray.getJSONObject(i);
						GetUserInfoReturn userInfo = new GetUserInfoReturn();
						if (mLiteAccountObject.has("height")) {
							userInfo.setHeight(mLiteAccountObject.getString("height"));
						}
						if (mLiteAccountObject.has("index_count")) {
							// The "index_count" value is stored as the user index.
							userInfo.setUserIndex(mLiteAccountObject.getString("index_count"));
						}
						if (mLiteAccountObject.has("gender")) {
							userInfo.setGender(mLiteAccountObject.getString("gender"));
						}
						if (mLiteAccountObject.has("birthday")) {
							userInfo.setBirthday(mLiteAccountObject.getString("birthday"));
						}
						if (mLiteAccountObject.has("nickname")) {
							userInfo.setNickname(mLiteAccountObject.getString("nickname"));
						}
						userInfoList.add(userInfo);
					}
					userInfoReturn.setUserInfoList(userInfoList);
				}
			}
		}
		return userInfoReturn;
	}

	/**
	 * 解析获取最新时间戳接口
	 */
	public static GetLastTimestampReturn parserGetLastTimestamp(String response) throws Exception {
		// Returns null without "result". Otherwise the raw response string is kept alongside the
		// parsed fields.
		GetLastTimestampReturn getLastTimestampReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getLastTimestampReturn = new GetLastTimestampReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getLastTimestampReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getLastTimestampReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getLastTimestampReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("timestamp")) {
				getLastTimestampReturn.setLastTimestamp(jsonObjectResult.getString("timestamp"));
			}
			// Stored even when status or timestamp are absent.
			getLastTimestampReturn.setResponseValue(response);
		}
		return getLastTimestampReturn;
	}

	/**
	 * 解析测量数据接口，结果按时间从新到旧排列
	 */
	public static GetMeasureDataReturn parserGetMeasureData(String response) throws Exception {
		// Builds the list newest first by inserting each record into place, so the array order in
		// the response does not matter. Returns null without "result".
		GetMeasureDataReturn getMeasureDataReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getMeasureDataReturn = new GetMeasureDataReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getMeasureDataReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getMeasureDataReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getMeasureDataReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// Key names here, including "mestureData" and "BasaImetabolism", must match the
			// response exactly. A mismatch is not an error; the field is just skipped.
			if (jsonObjectResult.has("mestureData")) {
				JSONArray jsonArray = jsonObjectResult.getJSONArray("mestureData");
				// Unlike the user list parser, an empty "mestureData" array still yields an empty
				// list.
				ArrayList<bs01_MeasureData> mListMeasure = new ArrayList<bs01_MeasureData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					bs01_MeasureData measuredata = new bs01_MeasureData();
					JSONObject jsonObjectMeasure = (JSONObject) jsonArray.get(i);
					if (jsonObjectMeasure.has("Weight")) {
						measuredata.setWeight(jsonObjectMeasure.getString("Weight"));
					}
					if (jsonObjectMeasure.has("isWeightUserInput")) {
						// The user-input flags are read with getInt, so a value that can't be read
						// as an int throws and aborts the whole parse.
						measuredata.setmIsWeightUserInput(jsonObjectMeasure.getInt("isWeightUserInput"));
					}
					if (jsonObjectMeasure.has("BMI")) {
						measuredata.setBMI(jsonObjectMeasure.getString("BMI"));
					}
					if (jsonObjectMeasure.has("isBMIUserInput")) {
						measuredata.setmIsBMIUserInput(jsonObjectMeasure.getInt("isBMIUserInput"));
					}
					if (jsonObjectMeasure.has("FatRate")) {
						measuredata.setFatRate(jsonObjectMeasure.getString("FatRate"));
					}
					if (jsonObjectMeasure.has("isFatRateUserInput")) {
						measuredata.setmIsFatRateUserInput(jsonObjectMeasure.getInt("isFatRateUserInput"));
					}
					if (jsonObjectMeasure.has("BasaImetabolism")) {
						measuredata.setBasalmetabolism(jsonObjectMeasure.getString("BasaImetabolism"));
					}
					if (jsonObjectMeasure.has("isBasalmetabolismUserInput")) {
						measuredata.setmIsBasalmetabolismUserInput(jsonObjectMeasure.getInt("isBasalmetabolismUserInput"));
					}
					if (jsonObjectMeasure.has("BodyAge")) {
						measuredata.setBodyAge(jsonObjectMeasure.getString("BodyAge"));
					}
					if (jsonObjectMeasure.has("isBodyAgeUserInput")) {
						measuredata.setmIsBodyAgeUserInput(jsonObjectMeasure.getInt("isBodyAgeUserInput"));
					}
					if (jsonObjectMeasure.has("MuscleMass")) {
						measuredata.setMuscleMass(jsonObjectMeasure.getString("MuscleMass"));
					}
					if (jsonObjectMeasure.has("isMuscleMassUserInput")) {
						measuredata.setmIsMuscleMassUserInput(jsonObjectMeasure.getInt("isMuscleMassUserInput"));
					}
					if (jsonObjectMeasure.has("BoneMass")) {
						measuredata.setBoneMass(jsonObjectMeasure.getString("BoneMass"));
					}
					if (jsonObjectMeasure.has("isBoneMassUserInput")) {
						measuredata.setmIsBoneMassUserInput(jsonObjectMeasure.getInt("isBoneMassUserInput"));
					}
					if (jsonObjectMeasure.has("VisceralFat")) {
						measuredata.setVisceralFat(jsonObjectMeasure.getString("VisceralFat"));
					}
					if (jsonObjectMeasure.has("isVisceralFatUserInput")) {
						measuredata.setmIsVisceralFatUserInput(jsonObjectMeasure.getInt("isVisceralFatUserInput"));
					}
					if (jsonObjectMeasure.has("BodyWater")) {
						measuredata.setBodyWater(jsonObjectMeasure.getString("BodyWater"));
					}
					if (jsonObjectMeasure.has("isBodyWaterUserInput")) {
						measuredata.setmIsBodyWaterUserInput(jsonObjectMeasure.getInt("isBodyWaterUserInput"));
					}

					// A record without "Date" is compared as time 0, so it sorts after any record
					// with a positive time.
					long testTime = 0;
					if (jsonObjectMeasure.has("Date")) {
						// "Date" must be a decimal integer string, or NumberFormatException leaves
						// this method. It is parsed only for ordering; the record keeps the
						// original string.
						testTime = Long.valueOf(jsonObjectMeasure.getString("Date"));
						measuredata.setTime(jsonObjectMeasure.getString("Date"));
					}
					if (jsonObjectMeasure.has("BMI_Lv")) {
						measuredata.setBMI_Lv(jsonObjectMeasure.getString("BMI_Lv"));
					}
					if (jsonObjectMeasure.has("FatRate_Lv")) {
						measuredata.setFatRate_Lv(jsonObjectMeasure.getString("FatRate_Lv"));
					}

					if (jsonObjectMeasure.has("BasaImetabolism_Lv")) {
						measuredata.setBasalmetabolism_Lv(jsonObjectMeasure.getString("BasaImetabolism_Lv"));
					}

					if (jsonObjectMeasure.has("BodyAge_Lv")) {
						measuredata.setBodyAge_Lv(jsonObjectMeasure.getString("BodyAge_Lv"));
					}

					if (jsonObjectMeasure.has("MuscleMass_Lv")) {
						measuredata.setMuscleMass_Lv(jsonObjectMeasure.getString("MuscleMass_Lv"));
					}
					if (jsonObjectMeasure.has("BoneMass_Lv")) {
						measuredata.setBoneMass_Lv(jsonObjectMeasure.getString("BoneMass_Lv"));
					}
					if (jsonObjectMeasure.has("VisceralFat_Lv")) {
						measuredata.setVisceralFat_Lv(jsonObjectMeasure.getString("VisceralFat_Lv"));
					}
					if (jsonObjectMeasure.has("BodyWater_Lv")) {
						measuredata.setBodyWater_Lv(jsonObjectMeasure.getString("BodyWater_Lv"));
					}
					// 插入到第一条时间更早的记录之前
					if (mListMeasure != null && mListMeasure.size() != 0) {
						boolean find = false;
						for (int j = 0; j < mListMeasure.size(); j++) {
							// Strict comparison: a record whose time equals an existing one goes
							// after it, so equal times keep response order. Example: with times
							// [300, 100], a new 200 inserts at index 1, giving [300, 200, 100]; a
							// new 100 then lands after the existing 100.
							if (testTime > Long.valueOf(mListMeasure.get(j).getTime())) {
								mListMeasure.add(j, measuredata);
								find = true;
								break;
							}
						}
						// No older record was found, so this one is the oldest so far and goes at
						// the end.
						if (!find)
							mListMeasure.add(measuredata);
					} else {
						// The first record starts the list.
						mListMeasure.add(measuredata);
					}
				}
				getMeasureDataReturn.setmListMeasure(mListMeasure);
			}
			getMeasureDataReturn.setResponseValue(response);
		}
		return getMeasureDataReturn;
	}

	/**
	 * 解析获取家庭组成员列表接口
	 */
	public static GetFamilyListReturn parserGetFamilyList(String response) throws Exception {
		// Returns null without "result". Otherwise the raw response is stored and a CaringFamily
		// is always attached, even when none of its fields are present.
		GetFamilyListReturn getFamilyListReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getFamilyListReturn = new GetFamilyListReturn();
			getFamilyListReturn.setData(response);
			CaringFamily caringFamily = new CaringFamily();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getFamilyListReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getFamilyListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getFamilyListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("familyID")) {
				caringFamily.setFamilyId(jsonObjectResult.getString("familyID"));
			}
			if (jsonObjectResult.has("ownerUserId")) {
				caringFamily.setOwnerUserId(jsonObjectResult.getString("ownerUserId"));
			}
			if (jsonObjectResult.has("setTime")) {
				caringFamily.setSetTime(jsonObjectResult.getString("setTime"));
			}
			if (jsonObjectResult.has("role")) {
				caringFamily.setRole(jsonObjectResult.getString("role"));
			}
			if (jsonObjectResult.has("familyTitle")) {
				caringFamily.setFamilyTitle(jsonObjectResult.getString("familyTitle"));
			}
			// Without "familyList" the member list is left unset; an empty array gives an empty
			// list.
			if (jsonObjectResult.has("familyList")) {
				JSONArray jsonObjectFriendList = jsonObjectResult.getJSONArray("familyList");
				List<CaringFamilyMember> mListFriend = new ArrayList<CaringFamilyMember>();
				for (int i = 0; i < jsonObjectFriendList.length(); i++) {
					CaringFamilyMember friend = new CaringFamilyMember();
					JSONObject jsonObjectFriend = (JSONObject) jsonObjectFriendList.get(i);
					if (jsonObjectFriend.has("uid")) {
						friend.setUid(jsonObjectFriend.getString("uid"));
					}
					if (jsonObjectFriend.has("nickname")) {
						friend.setNickname(jsonObjectFriend.getString("nickname"));
					}
					if (jsonObjectFriend.has("avatar")) {
						friend.setAvatar(jsonObjectFriend.getString("avatar"));
					}
					if (jsonObjectFriend.has("name")) {
						friend.setName(jsonObjectFriend.getString("name"));
					}
					if (jsonObjectFriend.has("isjoin")) {
						friend.setIsJoin(jsonObjectFriend.getString("isjoin"));
					}
					mListFriend.add(friend);
				}
				caringFamily.setmListMembers(mListFriend);
			}
			getFamilyListReturn.setCaringFamily(caringFamily);
		}
		return getFamilyListReturn;
	}

	/**
	 * 解析获取已创建和已加入家庭组的信息接口
	 */
	public static GetFamilyGroupReturn parseGetFamilyGroupReturn(String response) throws Exception {
		// Returns null without "result". Each list is null when its key is absent and empty when
		// its array is empty, so callers can tell the two apart.
		GetFamilyGroupReturn getFamilyGroupReturn = null;
		List<FamilyGroupItem> myCreateFamilyGroup = null;
		List<FamilyGroupItem> myJoinFamilyGroup = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getFamilyGroupReturn = new GetFamilyGroupReturn();
			getFamilyGroupReturn.setData(response);
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getFamilyGroupReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getFamilyGroupReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getFamilyGroupReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("mycreateFamily")) {
				JSONArray mycreateFamily = jsonObjectResult.getJSONArray("mycreateFamily");
				myCreateFamilyGroup = new ArrayList<FamilyGroupItem>();
				// Inside each item these four fields are required. getString without a has() check
				// throws JSONException on a missing key, aborting the whole parse.
				for (int i = 0; i < mycreateFamily.length(); i++) {
					FamilyGroupItem familyGroupItem = new FamilyGroupItem();
					String familyId = mycreateFamily.getJSONObject(i).getString("familyID");
					String familyTitle = mycreateFamily.getJSONObject(i).getString("familyTitle");
					String setTime = mycreateFamily.getJSONObject(i).getString("setTime");
					String joinNmber = mycreateFamily.getJSONObject(i).getString("joinNmber");
					familyGroupItem.setFamilyId(familyId);
					familyGroupItem.setSetTime(setTime);
					familyGroupItem.setFamilyTitle(familyTitle);
					familyGroupItem.setJoinNmber(joinNmber);
					myCreateFamilyGroup.add(familyGroupItem);
				}
			}
			if (jsonObjectResult.has("myjoinFamily")) {
				JSONArray mycreateFamily = jsonObjectResult.getJSONArray("myjoinFamily");
				myJoinFamilyGroup = new ArrayList<FamilyGroupItem>();
				// Joined groups additionally require "ownerNickname".
				for (int i = 0; i < mycreateFamily.length(); i++) {
					FamilyGroupItem familyGroupItem = new FamilyGroupItem();
					String familyId = mycreateFamily.getJSONObject(i).getString("familyID");
					String familyTitle = mycreateFamily.getJSONObject(i).getString("familyTitle");
					String setTime = mycreateFamily.getJSONObject(i).getString("setTime");
					String joinNmber = mycreateFamily.getJSONObject(i).getString("joinNmber");
					String ownerNickname = mycreateFamily.getJSONObject(i).getString("ownerNickname");
					familyGroupItem.setFamilyId(familyId);
					familyGroupItem.setSetTime(setTime);
					familyGroupItem.setFamilyTitle(familyTitle);
					familyGroupItem.setJoinNmber(joinNmber);
					familyGroupItem.setOwnerNickname(ownerNickname);
					myJoinFamilyGroup.add(familyGroupItem);
				}
			}

			getFamilyGroupReturn.setMyCreateFamily(myCreateFamilyGroup);
			getFamilyGroupReturn.setMyJoinFamily(myJoinFamilyGroup);
		}
		return getFamilyGroupReturn;
	}

	/**
	 * 解析获取跑步报告接口
	 */
	public static GetRunReportReturn parserGetRunReport(String response) throws Exception {
		// Returns null without "result". Every report field is optional and read as a string, and
		// the raw response is not stored.
		GetRunReportReturn getRunReportReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getRunReportReturn = new GetRunReportReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getRunReportReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getRunReportReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getRunReportReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("runid")) {
				getRunReportReturn.setRunid(jsonObjectResult.getString("runid"));
			}
			if (jsonObjectResult.has("runtitle")) {
				getRunReportReturn.setRuntitle(jsonObjectResult.getString("runtitle"));
			}
			if (jsonObjectResult.has("runtype")) {
				getRunReportReturn.setRuntype(jsonObjectResult.getString("runtype"));
			}
			if (jsonObjectResult.has("step")) {
				getRunReportReturn.setStep(jsonObjectResult.getString("step"));
			}
			if (jsonObjectResult.has("rank")) {
				getRunReportReturn.setRank(jsonObjectResult.getString("rank"));
			}
			if (jsonObjectResult.has("text")) {
				getRunReportReturn.setText(jsonObjectResult.getString("text"));
			}
			if (jsonObjectResult.has("coin")) {
				getRunReportReturn.setCoin(jsonObjectResult.getString("coin"));
			}
			if (jsonObjectResult.has("messagetitle")) {
				getRunReportReturn.setMessagetitle(jsonObjectResult.getString("messagetitle"));
			}
			if (jsonObjectResult.has("img")) {
				getRunReportReturn.setImg(jsonObjectResult.getString("img"));
			}
			if (jsonObjectResult.has("ifgetaward")) {
				getRunReportReturn.setIfgetaward(jsonObjectResult.getString("ifgetaward"));
			}
			if (jsonObjectResult.has("time")) {
				getRunReportReturn.setTime(jsonObjectResult.getString("time"));
			}
		}
		return getRunReportReturn;
	}

	/**
	 * 解析同意加入家庭组返回的结果
	 */
	public static AgreeaddFamilyReturn parserAgreeaddFamily(String response) throws Exception {
		// Returns null without "result". Only the common status, code and message fields are read.
		AgreeaddFamilyReturn agreeaddFamilyReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			agreeaddFamilyReturn = new AgreeaddFamilyReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				agreeaddFamilyReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				agreeaddFamilyReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				agreeaddFamilyReturn.setMessage(jsonObjectResult.getString("message"));
			}
		}
		return agreeaddFamilyReturn;
	}

/**
 * Static parsers that turn a server JSON string into return models. Each expects a top-level
 * "result" object holding "status", "code" and "message" plus endpoint-specific fields. Every
 * field is optional and is copied only when its key is present.
 */

	/**
	 * Parse the value from server string
	 * 
	 * @param str
	 *            {@link String} from server
	 * @return {@link GetFamilyHealthGramReturn}, or null when the response
	 *         has no "result"
	 */
	public static GetFamilyHealthGramReturn parserHealthReport(String str) throws Exception {
		// Stays null unless the response has "result", so callers must check for null before use.
		GetFamilyHealthGramReturn mGetFamilyHealthGramReturn = null;
		// Malformed JSON throws here. A "result" that is present but not an object makes
		// getJSONObject throw below.
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {

			mGetFamilyHealthGramReturn = new GetFamilyHealthGramReturn();

			// Keys are case-sensitive and mix styles: "activeTime" is camel case, while the
			// certificate keys such as "runid" and "messagetitle" are lower case.
			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mGetFamilyHealthGramReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mGetFamilyHealthGramReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mGetFamilyHealthGramReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("activeTime")) {
				mGetFamilyHealthGramReturn.setActiveTime(jsonObjectResult.getString("activeTime"));
			}
			if (jsonObjectResult.has("weekTime")) {
				mGetFamilyHealthGramReturn.setWeekTime(jsonObjectResult.getString("weekTime"));
			}
			if (jsonObjectResult.has("sportData")) {
				// Values are written into the objects returned by getSportData() and
				// getSleepData(). This parser never creates those holders itself.
				final JSONObject jsonObjectSportData = jsonObjectResult.getJSONObject("sportData");
				// The average entry carries no "date", unlike "highest" and "lowest", so its date
				// is never set here.
				if (jsonObjectSportData.has("average")) {
					final JSONObject jsonObjectSportAverage = jsonObjectSportData.getJSONObject("average");
					final FamilyHealthGramSportItem item = new FamilyHealthGramSportItem();
					if (jsonObjectSportAverage.has("step")) {
						item.setStep(jsonObjectSportAverage.getString("step"));
					}
					if (jsonObjectSportAverage.has("diffStep")) {
						item.setDiffStep(jsonObjectSportAverage.getString("diffStep"));
					}
					// An item is stored as soon as its key exists, even when none of its inner
					// fields are present. It then holds only its default values.
					mGetFamilyHealthGramReturn.getSportData().setAverageSport(item);
				}
				if (jsonObjectSportData.has("highest")) {
					final JSONObject jsonObjectSportHighest = jsonObjectSportData.getJSONObject("highest");
					final FamilyHealthGramSportItem item = new FamilyHealthGramSportItem();
					if (jsonObjectSportHighest.has("date")) {
						item.setDate(jsonObjectSportHighest.getString("date"));
					}
					if (jsonObjectSportHighest.has("step")) {
						item.setStep(jsonObjectSportHighest.getString("step"));
					}
					if (jsonObjectSportHighest.has("diffStep")) {
						item.setDiffStep(jsonObjectSportHighest.getString("diffStep"));
					}
					mGetFamilyHealthGramReturn.getSportData().setHighestSport(item);
				}
				if (jsonObjectSportData.has("lowest")) {
					final JSONObject jsonObjectSportLowest = jsonObjectSportData.getJSONObject("lowest");
					final FamilyHealthGramSportItem item = new FamilyHealthGramSportItem();
					if (jsonObjectSportLowest.has("date")) {
						item.setDate(jsonObjectSportLowest.getString("date"));
					}
					if (jsonObjectSportLowest.has("step")) {
						item.setStep(jsonObjectSportLowest.getString("step"));
					}
					if (jsonObjectSportLowest.has("diffStep")) {
						item.setDiffStep(jsonObjectSportLowest.getString("diffStep"));
					}
					mGetFamilyHealthGramReturn.getSportData().setLowestSport(item);
				}
			}
			if (jsonObjectResult.has("sleepData")) {
				final JSONObject jsonObjectSleepData = jsonObjectResult.getJSONObject("sleepData");
				if (jsonObjectSleepData.has("average")) {
					final JSONObject jsonObjectSleepAverage = jsonObjectSleepData.getJSONObject("average");
					final FamilyHealthGramSleepItem item = new FamilyHealthGramSleepItem();
					if (jsonObjectSleepAverage.has("sleepTime")) {
						item.setSleepTime(jsonObjectSleepAverage.getString("sleepTime"));
					}
					if (jsonObjectSleepAverage.has("diffTime")) {
						item.setDiffTime(jsonObjectSleepAverage.getString("diffTime"));
					}
					mGetFamilyHealthGramReturn.getSleepData().setAverageSleep(item);
				}
				if (jsonObjectSleepData.has("longest")) {
					final JSONObject jsonObjectSleepLongest = jsonObjectSleepData.getJSONObject("longest");
					final FamilyHealthGramSleepItem item = new FamilyHealthGramSleepItem();
					if (jsonObjectSleepLongest.has("date")) {
						item.setDate(jsonObjectSleepLongest.getString("date"));
					}
					if (jsonObjectSleepLongest.has("sleepTime")) {
						item.setSleepTime(jsonObjectSleepLongest.getString("sleepTime"));
					}
					if (jsonObjectSleepLongest.has("diffTime")) {
						item.setDiffTime(jsonObjectSleepLongest.getString("diffTime"));
					}
					mGetFamilyHealthGramReturn.getSleepData().setLongestSleep(item);
				}
				if (jsonObjectSleepData.has("shortest")) {
					final JSONObject jsonObjectSportShortest = jsonObjectSleepData.getJSONObject("shortest");
					final FamilyHealthGramSleepItem item = new FamilyHealthGramSleepItem();
					if (jsonObjectSportShortest.has("date")) {
						item.setDate(jsonObjectSportShortest.getString("date"));
					}
					if (jsonObjectSportShortest.has("sleepTime")) {
						item.setSleepTime(jsonObjectSportShortest.getString("sleepTime"));
					}
					if (jsonObjectSportShortest.has("diffTime")) {
						item.setDiffTime(jsonObjectSportShortest.getString("diffTime"));
					}
					mGetFamilyHealthGramReturn.getSleepData().setShortestSleep(item);
				}

				// "longestGo" takes precedence. "longestGoMap" is read only when "longestGo" is
				// absent, and both end up in the same longestGoMap slot, so at most one of them is
				// stored.
				if (jsonObjectSleepData.has("longestGo")) {
					final JSONObject jsonObjectSportLongestGo = jsonObjectSleepData.getJSONObject("longestGo");
					final FamilyHealthGramSleepItem item = new FamilyHealthGramSleepItem();
					if (jsonObjectSportLongestGo.has("date")) {
						item.setDate(jsonObjectSportLongestGo.getString("date"));
					}
					if (jsonObjectSportLongestGo.has("sleepTime")) {
						item.setSleepTime(jsonObjectSportLongestGo.getString("sleepTime"));
					}
					if (jsonObjectSportLongestGo.has("diffTime")) {
						item.setDiffTime(jsonObjectSportLongestGo.getString("diffTime"));
					}
					mGetFamilyHealthGramReturn.getSleepData().setLongestGoMapSleep(item);
				} else if (jsonObjectSleepData.has("longestGoMap")) {
					final JSONObject jsonObjectSportLongestGo = jsonObjectSleepData.getJSONObject("longestGoMap");
					final FamilyHealthGramSleepItem item = new FamilyHealthGramSleepItem();

					if (jsonObjectSportLongestGo.has("date")) {
						item.setDate(jsonObjectSportLongestGo.getString("date"));
					}
					if (jsonObjectSportLongestGo.has("sleepTime")) {
						item.setSleepTime(jsonObjectSportLongestGo.getString("sleepTime"));
					}
					if (jsonObjectSportLongestGo.has("diffTime")) {
						item.setDiffTime(jsonObjectSportLongestGo.getString("diffTime"));
					}
					mGetFamilyHealthGramReturn.getSleepData().setLongestGoMapSleep(item);
				}
			}
		}
		return mGetFamilyHealthGramReturn;
	}

	/**
	 * Parse the value from server string
	 * 
	 * @param str
	 *            {@link String} from server
	 * @return {@link GetRunCertificateReturn}, or null when the response has
	 *         no "result"
	 */
	public static GetRunCertificateReturn parserRunCertificateReturn(String str) throws Exception {
		// Fields are kept as strings, so numeric values such as "step" and "rank" are not
		// validated here.
		GetRunCertificateReturn mGetRunCertificateReturn = null;
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {

			mGetRunCertificateReturn = new GetRunCertificateReturn();

			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mGetRunCertificateReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mGetRunCertificateReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mGetRunCertificateReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("runid")) {
				mGetRunCertificateReturn.setRunid(jsonObjectResult.getString("runid"));
			}
			if (jsonObjectResult.has("runtitle")) {
				mGetRunCertificateReturn.setRuntitle(jsonObjectResult.getString("runtitle"));
			}
			if (jsonObjectResult.has("nickname")) {
				mGetRunCertificateReturn.setNickname(jsonObjectResult.getString("nickname"));
			}
			if (jsonObjectResult.has("startTime")) {
				mGetRunCertificateReturn.setStartTime(jsonObjectResult.getString("startTime"));
			}
			if (jsonObjectResult.has("endTime")) {
				mGetRunCertificateReturn.setEndTime(jsonObjectResult.getString("endTime"));
			}
			if (jsonObjectResult.has("step")) {
				mGetRunCertificateReturn.setStep(jsonObjectResult.getString("step"));
			}
			if (jsonObjectResult.has("rank")) {
				mGetRunCertificateReturn.setRank(jsonObjectResult.getString("rank"));
			}
			if (jsonObjectResult.has("messagetitle")) {
				mGetRunCertificateReturn.setMessagetitle(jsonObjectResult.getString("messagetitle"));
			}
			if (jsonObjectResult.has("img")) {
				mGetRunCertificateReturn.setImg(jsonObjectResult.getString("img"));
			}
			if (jsonObjectResult.has("time")) {
				mGetRunCertificateReturn.setTime(jsonObjectResult.getString("time"));
			}
			if (jsonObjectResult.has("ifcompany")) {
				mGetRunCertificateReturn.setIfcompany(jsonObjectResult.getString("ifcompany"));
			}
			if (jsonObjectResult.has("cvslogo")) {
				mGetRunCertificateReturn.setCvslogo(jsonObjectResult.getString("cvslogo"));
			}
			if (jsonObjectResult.has("companyLogo")) {
				mGetRunCertificateReturn.setCompanyLogo(jsonObjectResult.getString("companyLogo"));			}
		}
		return mGetRunCertificateReturn;
	}
	
	
	/**
	 * Returns null when the response has no "result". Otherwise only status, code and message are
	 * read.
	 */
	public static DeleteCommentReturn parserDeleteCommentReturn(String str) throws Exception {
		DeleteCommentReturn mDeleteCommentReturn = null;
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {

			mDeleteCommentReturn = new DeleteCommentReturn();

			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mDeleteCommentReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mDeleteCommentReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mDeleteCommentReturn.setMessage(jsonObjectResult.getString("message"));
			}
		}
		return mDeleteCommentReturn;
	}
	
	
	
	
	/**
	 * Returns null when the response has no "result". Only userIndex, height, weight and gender
	 * are converted to int, and all other user fields stay strings.
	 */
	public static GetBondedUserReturn parserGetBondedUserInfo(String str) throws Exception {
		GetBondedUserReturn mGetBondedUserReturn = null;
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {

			mGetBondedUserReturn = new GetBondedUserReturn();

			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mGetBondedUserReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mGetBondedUserReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mGetBondedUserReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("userInfoList")) {
				// The list is built fresh and keeps the server's order. An empty array yields an
				// empty list, while a missing "userInfoList" leaves the bonded list unset.
				ArrayList<BondedUserInfo> mUseList = new ArrayList<BondedUserInfo>();
				final JSONArray jsonObjectArray = jsonObjectResult.getJSONArray("userInfoList");
				// mTemp is reused across fields and entries. Each branch assigns it before reading
				// it, so no value carries over from a previous field or user.
				String mTemp=null;
				for (int i = 0; i < jsonObjectArray.length(); i++) {
					BondedUserInfo mInfo=new BondedUserInfo();
					JSONObject mJsonInfo = jsonObjectArray.getJSONObject(i);
					if (mJsonInfo.has("uid")) {
						mInfo.setUid(mJsonInfo.getString("uid"));
					}
					if (mJsonInfo.has("userIndex")) {
						// A value of only spaces counts as empty after trim and takes the default
						// below. A non-integer such as "170.5" makes Integer.valueOf throw
						// NumberFormatException, and that aborts the whole response, not just this
						// entry.
						mTemp=mJsonInfo.getString("userIndex").trim();
						if(mTemp!=null && !mTemp.equals("")){
							mInfo.setUserIndex(Integer.valueOf(mTemp));
						}else{
							mInfo.setUserIndex(0);
						}
						
					}
					if (mJsonInfo.has("height")) {
						mTemp=mJsonInfo.getString("height").trim();
						if(mTemp!=null && !mTemp.equals("")){
							mInfo.setHeight(Integer.valueOf(mTemp));
						}else{
							// The defaults 170, 70 and 0 apply only when the key is present with
							// an empty value. When the key is missing, the setter is never called
							// and the field keeps whatever BondedUserInfo starts with.
							mInfo.setHeight(170);
						}
						
					}
					if (mJsonInfo.has("weight")) {
						mTemp=mJsonInfo.getString("weight").trim();
						if(mTemp!=null && !mTemp.equals("")){
							mInfo.setWeight(Integer.valueOf(mTemp));
						}else{
							mInfo.setWeight(70);
						}
						
					}
					if (mJsonInfo.has("gender")) {
						mTemp=mJsonInfo.getString("gender").trim();
						if(mTemp!=null && !mTemp.equals("")){
							mInfo.setGender(Integer.valueOf(mTemp));
						}else{
							mInfo.setGender(0);
						}
						
					}
					
					if (mJsonInfo.has("birthday")) {
						mInfo.setBirthday(mJsonInfo.getString("birthday"));
					}
					if (mJsonInfo.has("nickname")) {
						mInfo.setNickname(mJsonInfo.getString("nickname"));
					}
					if (mJsonInfo.has("email")) {
						mInfo.setEmail(mJsonInfo.getString("email"));
					}
					if (mJsonInfo.has("avatar")) {
						mInfo.setAvatar(mJsonInfo.getString("avatar"));
					}
					mUseList.add(mInfo);
				}
				
				mGetBondedUserReturn.setBondedList(mUseList);
			}
		}
		return mGetBondedUserReturn;
	}
	
	
	/**
	 * Returns null when the response has no "result". Otherwise only status, code and message are
	 * read.
	 */
	public static DeleteRunCommentReturn DeleteRunComment(String str) throws Exception {
		DeleteRunCommentReturn deleteRunCommentReturn = null;
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {

			deleteRunCommentReturn = new DeleteRunCommentReturn();

			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				deleteRunCommentReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				deleteRunCommentReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				deleteRunCommentReturn.setMessage(jsonObjectResult.getString("message"));
			}
		}
		return deleteRunCommentReturn;
	}
	
    /**
     * Returns null when the response has no "result". "img1" to "img3" map to setImgage1 to
     * setImgage3 by position.
     */
    public static CoverPromoteReturn parserGetCoverPromote(String str) throws Exception{
    	CoverPromoteReturn coverReturn = null;
    	JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {
			coverReturn = new CoverPromoteReturn();
			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				coverReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				coverReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				coverReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("img1")) {
				coverReturn.setImgage1(jsonObjectResult.getString("img1"));
			}
			if (jsonObjectResult.has("img2")) {
				coverReturn.setImgage2(jsonObjectResult.getString("img2"));
			}
			if (jsonObjectResult.has("img3")) {
				coverReturn.setImgage3(jsonObjectResult.getString("img3"));
			}
			if (jsonObjectResult.has("startTime")) {
				coverReturn.setStartTime(jsonObjectResult.getString("startTime"));
			}
			if (jsonObjectResult.has("endTime")) {
				coverReturn.setEndTime(jsonObjectResult.getString("endTime"));
			}
		}
		return coverReturn;
    }
	
	
    /**
     * Returns null when the response has no "result". The "code" inside each present entry is
     * separate from the "code" of the result itself.
     */
    public static GetLRFPresentInfoReturn parserLRFPresentInfo(String str) throws Exception{
    	
    	GetLRFPresentInfoReturn mGetLRFPresentInfoReturn = null;
    	JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("result")) {

			mGetLRFPresentInfoReturn = new GetLRFPresentInfoReturn();

			final JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mGetLRFPresentInfoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mGetLRFPresentInfoReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mGetLRFPresentInfoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("messagetitle")) {
				mGetLRFPresentInfoReturn.setMessageTitle(jsonObjectResult.getString("messagetitle"));
			}
			if (jsonObjectResult.has("content")) {
				mGetLRFPresentInfoReturn.setContent(jsonObjectResult.getString("content"));
			}
			if (jsonObjectResult.has("time")) {
				mGetLRFPresentInfoReturn.setTime(jsonObjectResult.getString("time"));
			}
			if (jsonObjectResult.has("receiveimg")) {
				mGetLRFPresentInfoReturn.setReceiveimg(jsonObjectResult.getString("receiveimg"));
			}
			// A missing "presentarray" leaves the present list unset, and an empty array sets an
			// empty one.
			if(jsonObjectResult.has("presentarray")){
				JSONArray jsonObjectRunList = jsonObjectResult.getJSONArray("presentarray");
				ArrayList<RLFPresentInfo> mInfoList=new ArrayList<RLFPresentInfo>();
				for (int i = 0; i < jsonObjectRunList.length(); i++) {
					RLFPresentInfo mRLFPresentInfo=new RLFPresentInfo();
				    // The cast throws ClassCastException if an element is not an object. Like
				    // every other parse error here, it escapes through the throws clause and no
				    // partial result is returned.
				    final JSONObject jsonObjectList = (JSONObject) jsonObjectRunList
						.get(i);
				     if(jsonObjectList.has("img")){
				    	 mRLFPresentInfo.setImg(jsonObjectList.getString("img"));
				     }
				     if(jsonObjectList.has("text")){
				    	 mRLFPresentInfo.setText(jsonObjectList.getString("text"));
				     }
				     
				     if(jsonObjectList.has("code")){
				    	 mRLFPresentInfo.setCode(jsonObjectList.getString("code"));
				     }
				     
				     if(jsonObjectList.has("content")){
				    	 mRLFPresentInfo.setContent(jsonObjectList.getString("content"));
				     }
				     mInfoList.add(mRLFPresentInfo);
				}
				mGetLRFPresentInfoReturn.setPressentList(mInfoList);
			}
			
			
		}
		return mGetLRFPresentInfoReturn;
    }


/**
 * Static helpers that read server JSON responses (run, club and report data) and
 * convert them into their matching return and model objects.
 */

	
	
	/**
	 * Parses the pay-process response. Malformed JSON, or a "result" that is not an object, throws
	 * to the caller. Fields that are absent are simply not set.
	 */
	public static GetLRFRunPayProcessReturn parserLRFRunPayProcess(String result) throws Exception{
		
		JSONObject jsonObject = new JSONObject(result);
		
		// This stays null unless the response has a "result" key, so callers of this method must
		// null-check the return value. Most other parsers here return an empty object instead.
		GetLRFRunPayProcessReturn getLRFRunPayProcessReturn = null;
		
		if (jsonObject.has("result")) {
			
			getLRFRunPayProcessReturn = new GetLRFRunPayProcessReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			
			if (jsonObjectResult.has("status")) {
				getLRFRunPayProcessReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			
			if (jsonObjectResult.has("code")) {
				getLRFRunPayProcessReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			
			if (jsonObjectResult.has("message")) {
				getLRFRunPayProcessReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			
			if (jsonObjectResult.has("messagetitle")) {
				getLRFRunPayProcessReturn.setMessageTitle(jsonObjectResult
						.getString("messagetitle"));
			}
			
			
			if (jsonObjectResult.has("content")) {
				getLRFRunPayProcessReturn.setContent(jsonObjectResult
						.getString("content"));
			}
			
			
			if (jsonObjectResult.has("time")) {
				getLRFRunPayProcessReturn.setTime(jsonObjectResult
						.getString("time"));
			}
			
			if (jsonObjectResult.has("imgarray")) {
				
				
				JSONArray jsonObjectRunList = jsonObjectResult.getJSONArray("imgarray");
				ArrayList<String> mInfoList = new ArrayList<String>();
				for (int i = 0; i < jsonObjectRunList.length(); i++) {

					// Starts as an empty string so an entry without "img" still adds one item. The
					// list then has the same length and order as the JSON array.
					String mImg = new String();
					// The cast throws ClassCastException, not JSONException, when an array element
					// is not a JSON object. The whole parse is then abandoned.
					JSONObject jsonObjectList = (JSONObject) jsonObjectRunList
							.get(i);

					if (jsonObjectList.has("img")) {
						mImg = jsonObjectList.getString("img");
					}

					mInfoList.add(mImg);
				}
				// The "imgarray" strings are stored through setPressentList. The award parser
				// below maps "processarray" to setImgarray, so the JSON keys and setter names do
				// not line up one to one.
				getLRFRunPayProcessReturn.setPressentList(mInfoList);
				
			}
		}
		return getLRFRunPayProcessReturn;
	}
	
	/**
	 * Parses the race award response. It has the same status, code, message, title, content and
	 * time fields as the pay-process parser, plus the present fields and a list of image strings.
	 */
	public static GetLRFRaceAwardInfoReturn parserLRFRaceAwardInfo(String result) throws Exception{
		
		JSONObject jsonObject = new JSONObject(result);
		
		// As in the pay-process parser, a response without "result" yields null rather than an
		// empty object.
		GetLRFRaceAwardInfoReturn getLRFRaceAwardInfoReturn = null;
		
		if (jsonObject.has("result")) {
			
			getLRFRaceAwardInfoReturn = new GetLRFRaceAwardInfoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			
			if (jsonObjectResult.has("status")) {
				getLRFRaceAwardInfoReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			
			if (jsonObjectResult.has("code")) {
				getLRFRaceAwardInfoReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			
			if (jsonObjectResult.has("message")) {
				getLRFRaceAwardInfoReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			
			if (jsonObjectResult.has("messagetitle")) {
				getLRFRaceAwardInfoReturn.setMessageTitle(jsonObjectResult
						.getString("messagetitle"));
			}
			
			
			if (jsonObjectResult.has("content")) {
				getLRFRaceAwardInfoReturn.setContent(jsonObjectResult
						.getString("content"));
			}
			
			
			if (jsonObjectResult.has("time")) {
				getLRFRaceAwardInfoReturn.setTime(jsonObjectResult
						.getString("time"));
			}
			
			if (jsonObjectResult.has("presentimg")) {
				getLRFRaceAwardInfoReturn.setPrensentImg(jsonObjectResult
						.getString("presentimg"));
			}
			
			if (jsonObjectResult.has("present")) {
				getLRFRaceAwardInfoReturn.setPresent(jsonObjectResult
						.getString("present"));
			}
			
			
			if (jsonObjectResult.has("presentway")) {
				getLRFRaceAwardInfoReturn.setPresentway(jsonObjectResult
						.getString("presentway"));
			}
			
			
			// "code" is read a second time here. Both reads take the same value from the same
			// object, so the result is unchanged.
			if (jsonObjectResult.has("code")) {
				getLRFRaceAwardInfoReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			
			// Entries are read from "processarray" but end up in the return object's image array.
			if (jsonObjectResult.has("processarray")) {
				
				
				JSONArray jsonObjectRunList = jsonObjectResult.getJSONArray("processarray");
				ArrayList<String> mInfoList = new ArrayList<String>();
				for (int i = 0; i < jsonObjectRunList.length(); i++) {

					String mImg = new String();
					JSONObject jsonObjectList = (JSONObject) jsonObjectRunList
							.get(i);

					if (jsonObjectList.has("img")) {
						mImg = jsonObjectList.getString("img");
					}

					mInfoList.add(mImg);
				}
				getLRFRaceAwardInfoReturn.setImgarray(mInfoList);
				
			}
		}
		return getLRFRaceAwardInfoReturn;
	}
	
	
	/**
	 * Parses the auto-run response. The return object is always created, so a missing "result"
	 * gives an object with no fields set rather than null.
	 */
	public static GetAutoRunInfoReturn parserGetAutoRunInfo(String result) throws Exception{
		
		
		JSONObject jsonObject = new JSONObject(result);
		
		// Created before the "result" check, so this method never returns null.
		GetAutoRunInfoReturn getAutoRunInfoReturn = new GetAutoRunInfoReturn();
		
		if (jsonObject.has("result")) {
			
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			
			if (jsonObjectResult.has("status")) {
				getAutoRunInfoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			
			if (jsonObjectResult.has("code")) {
				getAutoRunInfoReturn.setCode(jsonObjectResult.getString("code"));
			}
			
			if (jsonObjectResult.has("message")) {
				getAutoRunInfoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			
			if (jsonObjectResult.has("ifjoin")) {
				getAutoRunInfoReturn.setIfjoin(jsonObjectResult.getString("ifjoin"));
			}
			
			if (jsonObjectResult.has("ifallow")) {
				getAutoRunInfoReturn.setIfallow(jsonObjectResult.getString("ifallow"));
			}
			
			
			if (jsonObjectResult.has("runid")) {
				getAutoRunInfoReturn.setRunid(jsonObjectResult.getString("runid"));
			}
			
			if (jsonObjectResult.has("img")) {
				getAutoRunInfoReturn.setImg(jsonObjectResult.getString("img"));
			}
		}
		
		return getAutoRunInfoReturn;
	}
	
	/**
	 * Parses the company-run upload reply, which carries only status, code and message. A missing
	 * "result" returns an empty object.
	 */
	public static UploadCompanyRunReturn parserUploadCompanyRun(String result) throws Exception{
		
		JSONObject jsonObject = new JSONObject(result);
		
		UploadCompanyRunReturn uploadCompanyRunReturn = new UploadCompanyRunReturn();
		
		
		if (jsonObject.has("result")) {
			
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			
			if (jsonObjectResult.has("status")) {
				uploadCompanyRunReturn.setStatus(jsonObjectResult.getString("status"));
			}
			
			if (jsonObjectResult.has("code")) {
				uploadCompanyRunReturn.setCode(jsonObjectResult.getString("code"));
			}
			
			if (jsonObjectResult.has("message")) {
				uploadCompanyRunReturn.setMessage(jsonObjectResult.getString("message"));
			}
			
		}
		return uploadCompanyRunReturn;
		
	}
	
	
	/**
	 * Parses the health report reply, including the report URL and message id. A missing "result"
	 * returns an empty object.
	 */
	public static GetHealthReportInfoReturn parserGetHealthReportInfo(String result) throws Exception{
		
		JSONObject jsonObject = new JSONObject(result);
		
		GetHealthReportInfoReturn mGetHealthReportInfoReturn = new GetHealthReportInfoReturn();
		
		if (jsonObject.has("result")) {
						
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			
			if (jsonObjectResult.has("status")) {
				mGetHealthReportInfoReturn.setStatus(jsonObjectResult.getString("status"));
			}
			
			if (jsonObjectResult.has("code")) {
				mGetHealthReportInfoReturn.setCode(jsonObjectResult.getString("code"));
			}
			
			if (jsonObjectResult.has("message")) {
				mGetHealthReportInfoReturn.setMessage(jsonObjectResult.getString("message"));
			}
			
			if (jsonObjectResult.has("reporturl")) {
				mGetHealthReportInfoReturn.setReporturl(jsonObjectResult.getString("reporturl"));
			}
			if (jsonObjectResult.has("msgid")) {
				mGetHealthReportInfoReturn.setMsgid(jsonObjectResult.getString("msgid"));
			}
			
		}
		
		return mGetHealthReportInfoReturn;
	}

	/**
	 * Parses the club join-request list into the same return type used for club members. Each
	 * request entry may carry "realname" and "reason", and "ismanager" is not read.
	 */
	public static GetClubMemberListReturn parserClubrRquestlist(String result)
			throws Exception {

		JSONObject jsonObject = new JSONObject(result);

		GetClubMemberListReturn clubMemberListReturn = new GetClubMemberListReturn();

		if (jsonObject.has("result")) {

			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				clubMemberListReturn.setStatus(jsonObjectResult
						.getString("status"));
			}

			if (jsonObjectResult.has("code")) {
				clubMemberListReturn.setCode(jsonObjectResult
						.getString("code"));
			}

			if (jsonObjectResult.has("message")) {
				clubMemberListReturn.setMessage(jsonObjectResult
						.getString("message"));
			}

			if (jsonObjectResult.has("clubrequestList")) {

				JSONArray jsonArray = jsonObjectResult
						.getJSONArray("clubrequestList");

				List<ClubMember> clubMembers = new ArrayList<ClubMember>();
				for (int i = 0; i < jsonArray.length(); i++) {

					// getJSONObject throws if an entry is not an object, so one bad entry aborts
					// the whole list.
					JSONObject memberJosn = jsonArray.getJSONObject(i);
					ClubMember clubMember = new ClubMember();

					if (memberJosn.has("uid")) {
						clubMember.setUid(memberJosn.getString("uid"));
					}

					if (memberJosn.has("nickname")) {
						clubMember
								.setNickname(memberJosn.getString("nickname"));
					}

					if (memberJosn.has("avatar")) {
						clubMember.setAvatar(memberJosn.getString("avatar"));
					}

					if (memberJosn.has("date")) {
						clubMember.setDate(memberJosn.getString("date"));
					}

					if (memberJosn.has("realname")) {
						clubMember.setRealname(memberJosn.getString("realname"));
					}
					
					if (memberJosn.has("reason")) {
						clubMember.setReason(memberJosn.getString("reason"));
					}

					clubMembers.add(clubMember);
				}

				// Set only when "clubrequestList" is present. An empty JSON array gives an empty
				// list, while a missing key leaves the field untouched.
				clubMemberListReturn.setClubMembers(clubMembers);

			}
		}

		return clubMemberListReturn;

	}

	/**
	 * Parses the join-by-code reply, including the company name. A missing "result" returns an
	 * empty object.
	 */
	public static JoinClubByCodeReturn parserJoinClubByCode(String result)
			throws Exception {

		JSONObject jsonObject = new JSONObject(result);

		JoinClubByCodeReturn joinClubByCodeReturn = new JoinClubByCodeReturn();

		if (jsonObject.has("result")) {
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				joinClubByCodeReturn.setStatus(jsonObjectResult
						.getString("status"));
			}

			if (jsonObjectResult.has("code")) {
				joinClubByCodeReturn.setCode(jsonObjectResult.getString("code"));
			}

			if (jsonObjectResult.has("message")) {
				joinClubByCodeReturn.setMessage(jsonObjectResult
						.getString("message"));
			}

			if (jsonObjectResult.has("company")) {
				joinClubByCodeReturn.setCompany(jsonObjectResult
						.getString("company"));
			}
		}
		return joinClubByCodeReturn;
	}

	/**
	 * Parses the club member list and the pending request count. The count is kept as a string
	 * exactly as sent.
	 */
	public static GetClubMemberListReturn parserGetClubMemberList(String result)
			throws Exception {

		JSONObject jsonObject = new JSONObject(result);
		GetClubMemberListReturn clubMemberListReturn = new GetClubMemberListReturn();

		if (jsonObject.has("result")) {
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				clubMemberListReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				clubMemberListReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				clubMemberListReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			// The key is spelled "requestNumer" and must match the response exactly.
			if (jsonObjectResult.has("requestNumer")) {
				clubMemberListReturn.setRequestNumer(jsonObjectResult
						.getString("requestNumer"));
			}

			if (jsonObjectResult.has("clubmemberList")) {
				JSONArray jsonArray = jsonObjectResult
						.getJSONArray("clubmemberList");

				List<ClubMember> clubMembers = new ArrayList<ClubMember>();
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject memberJosn = jsonArray.getJSONObject(i);
					ClubMember clubMember = new ClubMember();

					if (memberJosn.has("uid")) {
						clubMember.setUid(memberJosn.getString("uid"));
					}

					if (memberJosn.has("nickname")) {
						clubMember
								.setNickname(memberJosn.getString("nickname"));
					}

					if (memberJosn.has("avatar")) {
						clubMember.setAvatar(memberJosn.getString("avatar"));
					}

					if (memberJosn.has("date")) {
						clubMember.setDate(memberJosn.getString("date"));
					}

					if (memberJosn.has("ismanager")) {
						clubMember.setIsmanager(memberJosn
								.getString("ismanager"));
					}

					clubMembers.add(clubMember);
				}

				clubMemberListReturn.setClubMembers(clubMembers);

			}
		}
		return clubMemberListReturn;

	}

	/**
	 * Parses the club list screen data: advert images, the user's clubs, hot clubs and the join
	 * flag. Each part is read only when its key is present, so any combination may be missing.
	 */
	public static ClublistReturn parserClubList(String result) throws Exception {

		JSONObject jsonObject = new JSONObject(result);
		ClublistReturn clublistReturn = new ClublistReturn();

		if (jsonObject.has("result")) {

			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				clublistReturn.setStatus(jsonObjectResult.getString("status"));
			}

			if (jsonObjectResult.has("code")) {
				clublistReturn.setCode(jsonObjectResult.getString("code"));
			}

			if (jsonObjectResult.has("message")) {
				clublistReturn
						.setMessage(jsonObjectResult.getString("message"));
			}

			
			
			// Each advert entry becomes one AdvertImage even when it has none of "img", "url" or
			// "type". The list index therefore matches the JSON index.
			if (jsonObjectResult.has("imgarray")) {
				
				JSONArray jsonArray = jsonObjectResult.getJSONArray("imgarray");
				List<AdvertImage> imgarrays = new ArrayList<AdvertImage>();
				
				for (int i=0;i<jsonArray.length();i++) {
					
					JSONObject imgarraysJosn = jsonArray.getJSONObject(i);
					AdvertImage advertImage = new AdvertImage();
					
					if (imgarraysJosn.has("img")) {
						advertImage.setImage(imgarraysJosn.getString("img"));
					}
					if (imgarraysJosn.has("url")) {
						advertImage.setUrl(imgarraysJosn.getString("url"));
					}
					
					if (imgarraysJosn.has("type")) {
						advertImage.setType(imgarraysJosn.getString("type"));
					}
					
					imgarrays.add(advertImage);
				}
				clublistReturn.setImgarray(imgarrays);
			}
			
			
			
			
			if (jsonObjectResult.has("myclubList")) {

				JSONArray jsonArray = jsonObjectResult.getJSONArray("myclubList");

				List<Club> myclubList = new ArrayList<Club>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject myclubListJosn = jsonArray.getJSONObject(i);
					Club club = new Club();

					// The key is spelled "clubld" in the response and is matched exactly here. The
					// same spelling is used for hot clubs and in parserMyClubList.
					if (myclubListJosn.has("clubld")) {
						club.setClubld(myclubListJosn.getString("clubld"));
					}

					if (myclubListJosn.has("title")) {
						club.setTitle(myclubListJosn.getString("title"));
					}

					if (myclubListJosn.has("clubavatar")) {
						club.setClubavatar(myclubListJosn
								.getString("clubavatar"));
					}
					if (myclubListJosn.has("city")) {
						club.setCity(myclubListJosn.getString("city"));
					}
					if (myclubListJosn.has("company")) {
						club.setCompany(myclubListJosn.getString("company"));
					}
					if (myclubListJosn.has("label")) {
						club.setLabel(myclubListJosn.getString("label"));
					}

					if (myclubListJosn.has("isjoin")) {
						club.setIsjoin(myclubListJosn.getString("isjoin"));
					}

					if (myclubListJosn.has("ismanager")) {
						club.setIsmanager(myclubListJosn.getString("ismanager"));
					}

					if (myclubListJosn.has("ismessage")) {
						club.setIsmessage(myclubListJosn.getString("ismessage"));
					}

					myclubList.add(club);
				}

				clublistReturn.setMyclubList(myclubList);

			}

			// Hot clubs use the same field set as "myclubList". A field added to one loop needs
			// adding to the other, and to parserMyClubList.
			if (jsonObjectResult.has("hotclubList")) {
				JSONArray jsonArray = jsonObjectResult
						.getJSONArray("hotclubList");

				List<Club> hotclubList = new ArrayList<Club>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject hotclubListJosn = jsonArray.getJSONObject(i);
					Club club = new Club();

					if (hotclubListJosn.has("clubld")) {
						club.setClubld(hotclubListJosn.getString("clubld"));
					}

					if (hotclubListJosn.has("title")) {
						club.setTitle(hotclubListJosn.getString("title"));
					}

					if (hotclubListJosn.has("clubavatar")) {
						club.setClubavatar(hotclubListJosn
								.getString("clubavatar"));
					}
					if (hotclubListJosn.has("city")) {
						club.setCity(hotclubListJosn.getString("city"));
					}
					if (hotclubListJosn.has("company")) {
						club.setCompany(hotclubListJosn.getString("company"));
					}
					if (hotclubListJosn.has("label")) {
						club.setLabel(hotclubListJosn.getString("label"));
					}

					if (hotclubListJosn.has("isjoin")) {
						club.setIsjoin(hotclubListJosn.getString("isjoin"));
					}

					if (hotclubListJosn.has("ismanager")) {
						club.setIsmanager(hotclubListJosn
								.getString("ismanager"));
					}

					if (hotclubListJosn.has("ismessage")) {
						club.setIsmessage(hotclubListJosn
								.getString("ismessage"));
					}

					hotclubList.add(club);
				}

				clublistReturn.setHotclubList(hotclubList);

			}

			if (jsonObjectResult.has("Ifjoin")) {

				// Unlike every other field in this class, this one is read with getInt and the key
				// is capitalised. A value that cannot be read as a number throws, and the whole
				// club list is lost.
				clublistReturn.setIfjoin(jsonObjectResult.getInt("Ifjoin"));

			}
		}
		return clublistReturn;

	}

	/**
	 * Parses a further page of the user's clubs with the same club fields as parserClubList. A
	 * missing "result" returns an empty object.
	 */
	public static GetMoreMyClubListReturn parserMyClubList(String result)
			throws Exception {

		JSONObject jsonObject = new JSONObject(result);
		GetMoreMyClubListReturn getMoreMyClubListReturn = new GetMoreMyClubListReturn();

		if (jsonObject.has("result")) {

			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

			if (jsonObjectResult.has("status")) {
				getMoreMyClubListReturn.setStatus(jsonObjectResult
						.getString("status"));
			}

			if (jsonObjectResult.has("code")) {
				getMoreMyClubListReturn.setCode(jsonObjectResult
						.getString("code"));
			}

			if (jsonObjectResult.has("message")) {
				getMoreMyClubListReturn.setMessage(jsonObjectResult
						.getString("message"));
			}

			if (jsonObjectResult.has("myclubList")) {

				JSONArray jsonArray = jsonObjectResult.getJSONArray("myclubList");

				List<Club> myclubList = new ArrayList<Club>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject myclubListJosn = jsonArray.getJSONObject(i);
					Club club = new Club();

					if (myclubListJosn.has("clubld")) {
						club.setClubld(myclubListJosn.getString("clubld"));
					}

					if (myclubListJosn.has("title")) {
						club.setTitle(myclubListJosn.getString("title"));
					}

					if (myclubListJosn.has("clubavatar")) {
						club.setClubavatar(myclubListJosn
								.getString("clubavatar"));
					}
					if (myclubListJosn.has("city")) {
						club.setCity(myclubListJosn.getString("city"));
					}
					if (myclubListJosn.has("company")) {
						club.setCompany(myclubListJosn.getString("company"));
					}
					if (myclubListJosn.has("label")) {
						club.setLabel(myclubListJosn.getString("label"));
					}

					if (myclubListJosn.has("isjoin")) {
						club.setIsjoin(myclubListJosn.getString("isjoin"));
					}

					if (myclubListJosn.has("ismanager")) {
						club.setIsmanager(myclubListJosn.getString("ismanager"));
					}

					if (myclubListJosn.has("ismessage")) {
						club.setIsmessage(myclubListJosn.getString("ismessage"));
					}

					myclubList.add(club);

				}

				// Set only when "myclubList" is present. An empty array still sets an empty list.
				getMoreMyClubListReturn.setMyclubList(myclubList);

			}

		}
		return getMoreMyClubListReturn;

	}

	

/**
 * Static parsing methods that turn JSON response strings into their return
 * model objects.
 */

	/**
	 * Parses the hot club list response. Each entry becomes a Club holding only the keys present
	 * in it; an absent key leaves its setter uncalled. Throws on malformed JSON or on a value of
	 * the wrong JSON type.
	 */
	public static   GetMoreMyClubListReturn  parserHotClubList(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetMoreMyClubListReturn getMoreMyClubListReturn=new GetMoreMyClubListReturn();
		if(jsonObject.has("result")){
			// Without a "result" key the caller gets an object with no status, code or message
			// set. A "result" that is not a JSON object throws instead.
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getMoreMyClubListReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getMoreMyClubListReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getMoreMyClubListReturn.setMessage(jsonObject_result.getString("message"));
			}
			// The list is set only when "hotclubList" is present. An empty array gives an empty
			// list, and a missing key leaves it unset. Entries keep the order of the array.
			if (jsonObject_result.has("hotclubList")) {
				 JSONArray jsonArray=jsonObject_result.getJSONArray("hotclubList");
				 List<Club> myclubList=new ArrayList<Club>();
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject myclubListJosn = jsonArray.getJSONObject(i);
					
					 Club club=new Club();
					 if (myclubListJosn.has("clubld")) {
						 club.setClubld(myclubListJosn.getString("clubld"));
					 }
					 if (myclubListJosn.has("title")) {
						 club.setTitle(myclubListJosn.getString("title"));
					 }
					 if (myclubListJosn.has("clubavatar")) {
						 club.setClubavatar(myclubListJosn.getString("clubavatar"));
					 }
					 if (myclubListJosn.has("city")) {
						 club.setCity(myclubListJosn.getString("city"));
					 }
					 if (myclubListJosn.has("company")) {
						 club.setCompany(myclubListJosn.getString("company"));
					 }
					 if (myclubListJosn.has("label")) {
						 club.setLabel(myclubListJosn.getString("label"));
					 }
					 if (myclubListJosn.has("isjoin")) {
						 club.setIsjoin(myclubListJosn.getString("isjoin"));
					 }
					 if (myclubListJosn.has("ismanager")) {
						 club.setIsmanager(myclubListJosn.getString("ismanager"));
					 }
					 if (myclubListJosn.has("ismessage")) {
						 club.setIsmessage(myclubListJosn.getString("ismessage"));
					 }
					 myclubList.add(club);
					}
				 getMoreMyClubListReturn.setMyclubList(myclubList);
			  }
		}
		return  getMoreMyClubListReturn;
	}
	/**
	 * Parses one club's description into a single Club on the return object, alongside status,
	 * code and message. Throws on malformed JSON.
	 */
	public static   GetClubDescriptionReturn  parserGetClubDescription(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetClubDescriptionReturn clubDescriptionReturn=new  GetClubDescriptionReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				clubDescriptionReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				clubDescriptionReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				clubDescriptionReturn.setMessage(jsonObject_result.getString("message"));
			}
			
			// The club fields sit directly inside "result", not in a nested object. The Club is
			// attached whenever "result" exists, even if none of its keys are present.
			Club club=new Club();
			 if (jsonObject_result.has("title")) {
				 club.setTitle(jsonObject_result.getString("title"));
			 }
			 if (jsonObject_result.has("clubavatar")) {
				 club.setClubavatar(jsonObject_result.getString("clubavatar"));
			 }
			 if (jsonObject_result.has("city")) {
				 club.setCity(jsonObject_result.getString("city"));
			 }
			 if (jsonObject_result.has("company")) {
				 club.setCompany(jsonObject_result.getString("company"));
			 }
			 if (jsonObject_result.has("label")) {
				 club.setLabel(jsonObject_result.getString("label"));
			 }
			 if (jsonObject_result.has("master")) {
				 club.setMaster(jsonObject_result.getString("master"));
			 }
			 if (jsonObject_result.has("content")) {
				 club.setContent(jsonObject_result.getString("content"));
			 }
			 if (jsonObject_result.has("isalreadyjoin")) {
				 club.setIsalreadyjoin(jsonObject_result.getString("isalreadyjoin"));
			 }
			 if (jsonObject_result.has("ismanager")) {
				 club.setIsmanager(jsonObject_result.getString("ismanager"));
			 }
			if (jsonObject_result.has("isSupervisor")) {
				 club.setIsSupervisor(jsonObject_result.getString("isSupervisor"));
			 }
			if (jsonObject_result.has("isMrLi")) {
				 club.setIsMrLi(jsonObject_result.getString("isMrLi"));
			 }
			 if (jsonObject_result.has("unreadcount")) {
				 club.setUnreadcount(jsonObject_result.getString("unreadcount"));
			 }
			 if (jsonObject_result.has("managerId")) {
				 club.setManagerId(jsonObject_result.getString("managerId"));

			 }
			if (jsonObject_result.has("ifactivated")) {
				club.setIfactivated(jsonObject_result.getString("ifactivated"));

			}
			 clubDescriptionReturn.setClub(club);
			
		}
		return  clubDescriptionReturn;
	}
	/**
	 * Parses a club's activity list together with the top-level img and url values. Each activity
	 * holds only the keys present in its entry.
	 */
	public static   GetClubActivityReturn  parserGetClubActivity(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetClubActivityReturn getClubActivityReturn=new GetClubActivityReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getClubActivityReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getClubActivityReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getClubActivityReturn.setMessage(jsonObject_result.getString("message"));
			}
			if (jsonObject_result.has("img")) {
				getClubActivityReturn.setImg(jsonObject_result.getString("img"));
			}
			if (jsonObject_result.has("url")) {
				getClubActivityReturn.setUrl(jsonObject_result.getString("url"));
			}
			// The activities are set only when "activitylist" is present. An empty array gives an
			// empty list.
			if (jsonObject_result.has("activitylist")) {
				 JSONArray jsonArray=jsonObject_result.getJSONArray("activitylist");
				 List<ClubActivity> clubActivities=new ArrayList<ClubActivity>();
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject clubActivityJosn = jsonArray.getJSONObject(i);
					
					 ClubActivity clubActivity=new ClubActivity();
					 if (clubActivityJosn.has("activityId")) {
						 clubActivity.setActivityId(clubActivityJosn.getString("activityId"));
					 }
					 if (clubActivityJosn.has("activityTime")) {
						 clubActivity.setActivityTime(clubActivityJosn.getString("activityTime"));
					 }
					 if (clubActivityJosn.has("activityTitle")) {
						 clubActivity.setActivityTitle(clubActivityJosn.getString("activityTitle"));
					 }
					 clubActivities.add(clubActivity);
					}
				 getClubActivityReturn.setClubActivities(clubActivities);
			  }
			
		}
		return  getClubActivityReturn;
	}

	/**
	 * Parses a club's dynamic feed into FriendDynamic entries. Absent keys leave the matching
	 * setters uncalled, so numeric fields keep whatever default the model gives them.
	 */
	public static GetFriendDynamicReturn parsergetClubDynamic(String result)
			throws Exception {
		// Stays null unless the response has a "result" key, so callers get null here where the
		// other parsers in this class return an empty object; check for null before use.
		GetFriendDynamicReturn getFriendDynamicReturn = null;
		JSONObject jsonObject_data = new JSONObject(result);
		if (jsonObject_data.has("result")) {
			getFriendDynamicReturn = new GetFriendDynamicReturn();
			// The whole response text is stored on the return object before any field is read.
			getFriendDynamicReturn.setData(result);
			JSONObject jsonObject_result = jsonObject_data
					.getJSONObject("result");
			if (jsonObject_result.has("status")) {
				getFriendDynamicReturn.setStatus(jsonObject_result
						.getString("status"));
			}
			if (jsonObject_result.has("code")) {
				getFriendDynamicReturn
						.setCode(jsonObject_result.getString("code"));
			}
			if (jsonObject_result.has("message")) {
				getFriendDynamicReturn.setMessage(jsonObject_result
						.getString("message"));
			}
			if (jsonObject_result.has("clubDynamic")) {
				ArrayList<FriendDynamic> mList = new ArrayList<FriendDynamic>();
				JSONArray mDynamicList = jsonObject_result
						.getJSONArray("clubDynamic");
				for (int i = 0; i < mDynamicList.length(); i++) {
					// This is a cast rather than getJSONObject, so an element that is not an
					// object fails with ClassCastException instead of JSONException; either one
					// aborts the whole parse.
					JSONObject mObject = (JSONObject) mDynamicList.get(i);
					FriendDynamic mDynamic = new FriendDynamic();
					if (mObject.has("uid")) { // 用户ID
						mDynamic.setmUID(mObject.getString("uid"));
					}
					if (mObject.has("content")) { // 文字内容
						mDynamic.setmContent(mObject.getString("content"));
					}
					if (mObject.has("nickname")) { // 昵称
						mDynamic.setmNickName(mObject.getString("nickname"));
					}
					if (mObject.has("dynamicId")) { // 动态ID
						// dynamicId, love, comment, type, userType, isLove and isOfficial are read
						// with getInt, which throws when the value cannot be read as a number, so
						// one bad entry fails the whole list.
						mDynamic.setmDynamicId(mObject.getInt("dynamicId"));
					}
					if (mObject.has("avatar")) { // 头像
						mDynamic.setmAvatar(mObject.getString("avatar"));
					}
					if (mObject.has("time")) { // 时间
						mDynamic.setmTime(mObject.getString("time"));
					}
					if (mObject.has("from")) { // 来源
						mDynamic.setmFrom(mObject.getString("from"));
					}
					if (mObject.has("collect")) { // 收藏
						mDynamic.setCollect(mObject.getString("collect"));
					}
					if (mObject.has("love")) { // 赞
						mDynamic.setmLove(mObject.getInt("love"));
					}
					if (mObject.has("comment")) { // 评论
						mDynamic.setmComment(mObject.getInt("comment"));
					}
					if (mObject.has("type")) { // 类型
						mDynamic.setmType(mObject.getInt("type"));
					}
					if (mObject.has("imageUlr")) { // 图像
						mDynamic.setmImageUri(mObject.getString("imageUlr"));
					}
					if (mObject.has("imageArray")) { // 图像
						mDynamic.setmImageArray(mObject
								.getString("imageArray"));
					}
					if (mObject.has("userType")) { // 用户类型
						mDynamic.setmUserType(mObject.getInt("userType"));
					}
					if (mObject.has("declaration")) {
						mDynamic.setmDeclaration(mObject
								.getString("declaration"));
					}
					if (mObject.has("newFriendNickname")) {
						mDynamic.setmNewFriendNickname(mObject
								.getString("newFriendNickname"));
					}
					if (mObject.has("newFriendUid")) {
						mDynamic.setmNewFriendUid(mObject
								.getString("newFriendUid"));
					}
					if (mObject.has("newFriendAvatar")) {
						mDynamic.setmNewFriendAvatar(mObject
								.getString("newFriendAvatar"));
					}
					if (mObject.has("awardUrl")) {
						mDynamic.setAwardUrl(mObject.getString("awardUrl"));
					}
					if (mObject.has("isLove")) {
						mDynamic.setIsLoved(mObject.getInt("isLove"));
					}
					if (mObject.has("isCollect")) {
						mDynamic.setIsCollect(mObject.getString("isCollect"));
					}
					if (mObject.has("isOfficial")) {
						mDynamic.setIsOfficial(mObject.getInt("isOfficial"));
					}
					if (mObject.has("officialurl")) {
						mDynamic.setOfficialUrl(mObject.getString("officialurl"));
					}
					mList.add(mDynamic);
				}
				getFriendDynamicReturn.setDynamicList(mList);
			}
		}
		return getFriendDynamicReturn;
	}
	/**
	 * Parses club info and its team list. The scalar fields are read before the team list, so they
	 * are filled in even when the method returns early.
	 */
	public static   GetclubinfoReturn  parsergetClubInfo(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetclubinfoReturn getclubinfoReturn=new GetclubinfoReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getclubinfoReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getclubinfoReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getclubinfoReturn.setMessage(jsonObject_result.getString("message"));
			}
			if(jsonObject_result.has("title")){
				getclubinfoReturn.setTitle(jsonObject_result.getString("title"));
			}
			if(jsonObject_result.has("clubavatar")){
				getclubinfoReturn.setClubAvatar(jsonObject_result.getString("clubavatar"));
			}
			if(jsonObject_result.has("city")){
				getclubinfoReturn.setCity(jsonObject_result.getString("city"));
			}
			if(jsonObject_result.has("mangerNickname")){
				getclubinfoReturn.setMangerNickname(jsonObject_result.getString("mangerNickname"));
			}
			if(jsonObject_result.has("label")){
				getclubinfoReturn.setLabel(jsonObject_result.getString("label"));
			}
			if(jsonObject_result.has("content")){
				getclubinfoReturn.setContent(jsonObject_result.getString("content"));
			}if(jsonObject_result.has("clubld")){
				getclubinfoReturn.setClubId(jsonObject_result.getString("clubld"));
			}if(jsonObject_result.has("code")){
				getclubinfoReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("teamList")){
				JSONArray jsonArray=jsonObject_result.getJSONArray("teamList");
				// An empty "teamList" returns before setTeamList is called, so the team list is
				// never set in that case rather than becoming an empty list; the title, city and
				// other fields above are already filled in by then.
				if(jsonArray == null || jsonArray.length() == 0){
					return getclubinfoReturn;
				}
				ArrayList<GroupSelectedInfo> groupInfoList = new ArrayList<GroupSelectedInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject rankListJosn = jsonArray.getJSONObject(i);
					 GroupSelectedInfo reportList=new GroupSelectedInfo();
					 if (rankListJosn.has("teamId")) {
						reportList.setTeamId(rankListJosn.getString("teamId"));
					 }
					 if (rankListJosn.has("teamName")) {
						reportList.setTeamName(rankListJosn.getString("teamName"));
					 }
					 groupInfoList.add(reportList);
					}
				getclubinfoReturn.setTeamList(groupInfoList);
			  }
			
		}
		return  getclubinfoReturn;
	}
	/**
	 * Only status, code and message are read from this response. Without "result" none of them are
	 * set.
	 */
	public static   CollectHealthReportReturn  parserCollectHealthReport(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		CollectHealthReportReturn collectHealthReportReturn=new  CollectHealthReportReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				collectHealthReportReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				collectHealthReportReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				collectHealthReportReturn.setMessage(jsonObject_result.getString("message"));
			}
		}
		return  collectHealthReportReturn;
	}
	/**
	 * Parses the health report list. Each entry may carry an image list under "runimgarray", whose
	 * elements are objects holding a "runimg" string.
	 */
	public static   GetHealthReportListReturn  parserGetHealthReportList(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetHealthReportListReturn getHealthReportListReturn=new GetHealthReportListReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getHealthReportListReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getHealthReportListReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getHealthReportListReturn.setMessage(jsonObject_result.getString("message"));
			}
			if(jsonObject_result.has("healthList")){
				JSONArray jsonArray=jsonObject_result.getJSONArray("healthList");
				ArrayList<HealthReportInfo> rankLists=new ArrayList<HealthReportInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject rankListJosn = jsonArray.getJSONObject(i);
					 HealthReportInfo reportList=new HealthReportInfo();
					 if (rankListJosn.has("type")) {
						 reportList.setType(rankListJosn.getString("type"));
					 }
					 if (rankListJosn.has("avartar")) {
						 reportList.setAvartar(rankListJosn.getString("avartar"));
					 }
					 if (rankListJosn.has("nickname")) {
						 reportList.setNickname(rankListJosn.getString("nickname"));
					 }

                	 if (rankListJosn.has("collectTime")) {
                		 reportList.setCollectTime(rankListJosn.getString("collectTime"));
                	}
                	 if (rankListJosn.has("healthTitle")) {
                		 reportList.setHealthTitle(rankListJosn.getString("healthTitle"));
                 	}
                	 if (rankListJosn.has("healthContent")) {
                		 reportList.setHealthContent(rankListJosn.getString("healthContent"));
                 	}
                	 if (rankListJosn.has("img")) {
                		 reportList.setImg(rankListJosn.getString("img"));
                 	}if (rankListJosn.has("runimgarray")) {
                		 JSONArray runimgArray = rankListJosn.getJSONArray("runimgarray");
                		 List<String> runimgList=new ArrayList<String>();
						for (int j = 0; j < runimgArray.length(); j++) {
							// Entries without a "runimg" key are skipped, so the image list can be
							// shorter than the array. Whenever "runimgarray" is present the list
							// is set, even if it ends up empty.
							JSONObject runimg = runimgArray.getJSONObject(j);
							if (runimg.has("runimg")) {
								runimgList.add(runimg.getString("runimg"));
							}
						}					
                		 	reportList.setmImageArray(runimgList);
                 	}
                	 if (rankListJosn.has("reporturl")) {
                		 reportList.setReporturl(rankListJosn.getString("reporturl"));
                 	}
                	 if (rankListJosn.has("messageid")) {
                		 reportList.setMessageId(rankListJosn.getString("messageid"));
                 	}
                	 if (rankListJosn.has("uid")) {
                		 reportList.setUid(rankListJosn.getString("uid"));
                 	}
                	 if (rankListJosn.has("ifPray")) {
                		 reportList.setIfPray(rankListJosn.getString("ifPray"));
                 	}
               	     if (rankListJosn.has("time")) {
            		 reportList.setTime(rankListJosn.getString("time"));
                 	}
                	 if (rankListJosn.has("dynamicId")) {
                		 reportList.setDynamicId(rankListJosn.getString("dynamicId"));
                 	}
                	 // This key is read with a capital F, unlike the lowercase keys around it, and
                	 // must match the response exactly.
                	 if (rankListJosn.has("From")) {
                		 reportList.setFrom(rankListJosn.getString("From"));
                 	}
                	 if (rankListJosn.has("ifDelete")) {
                		 reportList.setIfDelete(rankListJosn.getString("ifDelete"));
                 	}
                	 rankLists.add(reportList);
					}
				getHealthReportListReturn.setHealthinfolist(rankLists);
			  }
			
		}
		return  getHealthReportListReturn;
	}

	/**
	 * Parses activity comments and the total count. Each comment holds only the keys present in
	 * its entry, including the reply fields.
	 */
	public static   GetActivityCommentReturn  parserGetClubActivityComment(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetActivityCommentReturn getActivityCommentReturn=new GetActivityCommentReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getActivityCommentReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getActivityCommentReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getActivityCommentReturn.setMessage(jsonObject_result.getString("message"));
			}
			if (jsonObject_result.has("count")) {
				// The count is kept as text, and no numeric check is made here.
				getActivityCommentReturn.setCount(jsonObject_result.getString("count"));
			}
			// The comments are set only when "activityComment" is present. An empty array gives an
			// empty list.
			if(jsonObject_result.has("activityComment")){
				JSONArray jsonArray=jsonObject_result.getJSONArray("activityComment");
				ArrayList<ClubComment> commentLists=new ArrayList<ClubComment>();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject rankListJosn = jsonArray.getJSONObject(i);
					ClubComment clubComment=new ClubComment();
					 if (rankListJosn.has("uid")) {
						 clubComment.setUid(rankListJosn.getString("uid"));
					 }
					 if (rankListJosn.has("nickname")) {
						 clubComment.setNickname(rankListJosn.getString("nickname"));
					 }
					 if (rankListJosn.has("avatar")) {
						 clubComment.setAvatar(rankListJosn.getString("avatar"));
					 }
					 if (rankListJosn.has("content")) {
						 clubComment.setContent(rankListJosn.getString("content"));
					 }
					if (rankListJosn.has("commentId")) {
						clubComment.setCommentId(rankListJosn.getString("commentId"));
					}
					if (rankListJosn.has("type")) {
						clubComment.setType(rankListJosn.getString("type"));
					}
					if (rankListJosn.has("replyUid")) {
						clubComment.setReplyUid(rankListJosn.getString("replyUid"));
					}
					if (rankListJosn.has("replyNickname")) {
						clubComment.setReplyNickname(rankListJosn.getString("replyNickname"));
					}

					if (rankListJosn.has("replytime")) {
						clubComment.setReplytime(rankListJosn.getString("replytime"));
					}
					commentLists.add(clubComment);
					}
					getActivityCommentReturn.setClubCommentList(commentLists);
				}

		}
		return  getActivityCommentReturn;
	}

/*
 * Static helper methods that parse JSON response strings from the server
 * (club activities, WeChat login data, club messages, health results, run
 * friends and run certificates) into their corresponding return or model objects.
 */

	
	
	/**
	 * 解析获取俱乐部活动详情
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GetClubActivityDetailReturn parserGetclubactivitydetail(String json)throws Exception {
		// Malformed JSON makes this constructor throw, and getJSONObject below throws if "result"
		// is present but not an object. Both reach the caller through throws Exception. Each has()
		// guard is needed because getString throws on a missing key; fields left unmatched keep
		// the object's defaults.
		JSONObject jobj = new JSONObject(json);
		GetClubActivityDetailReturn getclubacrivitydetailreturn=new GetClubActivityDetailReturn();
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					getclubacrivitydetailreturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getclubacrivitydetailreturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getclubacrivitydetailreturn.setMessage(result.getString("message"));
				}
				if (result.has("clubavatar")) {
					getclubacrivitydetailreturn.setClubavatar(result.getString("clubavatar"));
				}
				if (result.has("activityTitle")) {
					getclubacrivitydetailreturn.setActivityTitle(result.getString("activityTitle"));
				}
				if (result.has("activityContent")) {
					getclubacrivitydetailreturn.setActivityContent(result.getString("activityContent"));
				}
				if (result.has("activityimg")) {
					getclubacrivitydetailreturn.setActivityimg(result.getString("activityimg"));
				}
				if (result.has("time")) {
					getclubacrivitydetailreturn.setTime(result.getString("time"));
				}
				if (result.has("activityComment")) {
					getclubacrivitydetailreturn.setActivityComment(result.getString("activityComment"));
				}
			
		}
		// Returned even when "result" is absent, with every field unset, so an empty object here
		// does not mean success; status and code tell the caller that.
		return getclubacrivitydetailreturn;
	}
	
	
	//解析微信返回的数据
	public static WeiXinReurn parserWeixin(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		WeiXinReurn weixinreturn=new WeiXinReurn();
		// These fields are read from the root object, with no "result" wrapper, unlike the server
		// responses parsed elsewhere in this class.
		if (jobj.has("access_token")) {
			weixinreturn.setAccess_token(jobj.getString("access_token"));
		}
		if (jobj.has("expires_in")) {
			weixinreturn.setExpires_in(jobj.getString("expires_in"));
		}
		if (jobj.has("refresh_token")) {
			weixinreturn.setRefresh_token(jobj.getString("refresh_token"));
		}
		if (jobj.has("openid")) {
			weixinreturn.setOpenid(jobj.getString("openid"));
		}
		if (jobj.has("scope")) {
			weixinreturn.setScope(jobj.getString("scope"));
		}
		if (jobj.has("unionid")) {
			weixinreturn.setUnionid(jobj.getString("unionid"));
		}
		return weixinreturn;
	}
	
	
	//解析获取的微信用户信息
	public static WeiXinInfoReturn parserWeixinInfo(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		WeiXinInfoReturn weixininforeturn=new WeiXinInfoReturn();
		// The user info fields also sit at the top level; any key the response lacks is simply
		// left unset.
		if (jobj.has("openid")) {
			weixininforeturn.setOpenid(jobj.getString("openid"));
		}
		if (jobj.has("nickname")) {
			weixininforeturn.setNickname(jobj.getString("nickname"));
		}
		if (jobj.has("sex")) {
			weixininforeturn.setSex(jobj.getString("sex"));
		}
		if (jobj.has("province")) {
			weixininforeturn.setProvince(jobj.getString("province"));
		}
		if (jobj.has("city")) {
			weixininforeturn.setCity(jobj.getString("city"));
		}
		if (jobj.has("country")) {
			weixininforeturn.setCountry(jobj.getString("country"));
		}
		if (jobj.has("headimgurl")) {
			weixininforeturn.setHeadimgurl(jobj.getString("headimgurl"));
		}
		if (jobj.has("unionid")) {
			weixininforeturn.setUnionid(jobj.getString("unionid"));
		}
		return weixininforeturn;
	}
	
	//解析获取俱乐部信息创建
	public static GetClubSetUpInfoReturn parserGetClubSetUpInfo(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		GetClubSetUpInfoReturn getclubsetupinforeturn=new GetClubSetUpInfoReturn();
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					getclubsetupinforeturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getclubsetupinforeturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getclubsetupinforeturn.setMessage(result.getString("message"));
				}
				if (result.has("messagetitle")) {
					getclubsetupinforeturn.setMessagetitle(result.getString("messagetitle"));
				}
				if (result.has("content")) {
					getclubsetupinforeturn.setContent(result.getString("content"));
				}
				if (result.has("clubName")) {
					getclubsetupinforeturn.setClubName(result.getString("clubName"));
				}
				if (result.has("createTime")) {
					getclubsetupinforeturn.setCreateTime(result.getString("createTime"));
				}
				if (result.has("clubID")) {
					getclubsetupinforeturn.setClubID(result.getString("clubID"));
				}
				if (result.has("clubCode")) {
					getclubsetupinforeturn.setClubCode(result.getString("clubCode"));
				}
				if (result.has("time")) {
					getclubsetupinforeturn.setTime(result.getString("time"));
				}
		}
		// Like the activity detail parser, this never returns null; a response without "result"
		// yields an object with nothing set.
		return getclubsetupinforeturn;
	}
	
	/**
	 * 解析获取俱乐部消息
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GetClubMessageReturn parserGetclubmessage(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		GetClubMessageReturn getclubmessagereturn=new GetClubMessageReturn();
		// A missing "result" leaves status, code, message and the message list all unset on the
		// returned object.
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				getclubmessagereturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				getclubmessagereturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				getclubmessagereturn.setMessage(result.getString("message"));
			}
			// The key is matched exactly as written, so it must stay identical to the field name
			// the server sends. The list is set only when the key exists, and an empty array gives
			// an empty list.
			if (result.has("meessagelist")) {
				JSONArray jsonArray = result.getJSONArray("meessagelist");
				ClubMessage clubmessage=null;
				List<ClubMessage>clubmessages=new ArrayList<ClubMessage>();
				// getJSONObject(i) throws if an element is not an object, which aborts the whole
				// parse instead of skipping that element.
				for (int i = 0; i < jsonArray.length(); i++) {
					// A new object is needed for every element; reusing one instance would leave
					// the list holding many references to the last element's values.
					clubmessage = new ClubMessage();
					// 获取数组中的单个元素
					JSONObject Object = jsonArray.getJSONObject(i);
					if (Object.has("uid")) {
						clubmessage.setUid(Object.getString("uid"));
					}
					if (Object.has("nickname")) {
						clubmessage.setNikcname(Object.getString("nickname"));
					}
					if (Object.has("avatar")) {
						clubmessage.setAvatar(Object.getString("avatar"));
					}
					if (Object.has("isRead")) {
						clubmessage.setIsRead(Object.getString("isRead"));
					}
					if (Object.has("time")) {
						clubmessage.setTime(Object.getString("time"));
					}
					if (Object.has("messagecount")) {
						clubmessage.setMessagecount(Object.getString("messagecount"));
					}
					clubmessages.add(clubmessage);
				}
				getclubmessagereturn.setClubMessages(clubmessages);
				
			}

		}
		return getclubmessagereturn;
	}

	/**
	 * 解析获取俱乐部会话列表
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GetClubConversationListReturn parserGetclubconversationlist(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		GetClubConversationListReturn getclubconversationlistreturn=new GetClubConversationListReturn();
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				getclubconversationlistreturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				getclubconversationlistreturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				getclubconversationlistreturn.setMessage(result.getString("message"));
			}
			if (result.has("avatar")) {
				getclubconversationlistreturn.setAvatar(result.getString("avatar"));
			}
			if (result.has("realname")) {
				getclubconversationlistreturn.setRealname(result.getString("realname"));
			}
			if (result.has("conversationList")) {
				JSONArray jsonArray = result.getJSONArray("conversationList");
				ClubMessage clubmessage=null;
				List<ClubMessage>clubmessages=new ArrayList<ClubMessage>();
				for (int i = 0; i < jsonArray.length(); i++) {
					clubmessage = new ClubMessage();
					// 获取数组中的单个元素
					JSONObject Object = jsonArray.getJSONObject(i);
					if (Object.has("uid")) {
						clubmessage.setUid(Object.getString("uid"));
					}
					if (Object.has("nickname")) {
						clubmessage.setNikcname(Object.getString("nickname"));
					}
					if (Object.has("avatar")) {
						clubmessage.setAvatar(Object.getString("avatar"));
					}
					if (Object.has("content")) {
						clubmessage.setContent(Object.getString("content"));
					}
					if (Object.has("replytime")) {
						// "replytime" is stored through setTime, the same field the club message
						// list fills from "time", so both lists can be shown through ClubMessage
						// in the same way.
						clubmessage.setTime(Object.getString("replytime"));
					}
					clubmessages.add(clubmessage);
				}
				getclubconversationlistreturn.setConversationList(clubmessages);
			}
		}
		return getclubconversationlistreturn;
	}
	
	
	/**
	 *	自测结果
	 */
	public static GetHealthResultReturn parserGethealthresult(String json)throws Exception {
		// Starts as null and is created only once the response has "result", so a response without
		// it makes this return null, not an empty object. Callers must check for null, unlike the
		// parsers above that always return an object.
		GetHealthResultReturn gethealthresultreturn =null;
		System.out.println(json);
		JSONObject jobj = new JSONObject(json);
		if (jobj.has("result")) {
			gethealthresultreturn=new GetHealthResultReturn();
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				gethealthresultreturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				gethealthresultreturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				gethealthresultreturn.setMessage(result.getString("message"));
			}
			if (result.has("ispresure")) {
				gethealthresultreturn.setIspresure(result.getString("ispresure"));
			}
			if (result.has("presurelevel")) {
				gethealthresultreturn.setPresurelevel(result.getString("presurelevel"));
			}
			if (result.has("istired")) {
				gethealthresultreturn.setIstired(result.getString("istired"));
			}
			if (result.has("tiredlevel")) {
				gethealthresultreturn.setTiredlevel(result.getString("tiredlevel"));
			}
			
		}
		return gethealthresultreturn;
	}
	
	
	/**
	 * Parses the love-friend dynamic reply; any other fields inside "result" are ignored.
	 */
	public static LoveFriendDynamicReturn parserGetLoveFriendDynamic(String json)throws Exception {
		// Null is returned when "result" is absent; otherwise only status, code and message are
		// filled.
		LoveFriendDynamicReturn loveFriendDynamicReturn =null;
		System.out.println(json);
		JSONObject jobj = new JSONObject(json);
		if (jobj.has("result")) {
			loveFriendDynamicReturn=new LoveFriendDynamicReturn();
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				loveFriendDynamicReturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				loveFriendDynamicReturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				loveFriendDynamicReturn.setMessage(result.getString("message"));
			}
		}
		return loveFriendDynamicReturn;
	}
	
	//解析搜索到的跑友
		public static SearchRunFriendReturn parserSearchRunFriend(String json)throws Exception {
			JSONObject jobj = new JSONObject(json);
			SearchRunFriendReturn searchRunFriendReturn=new SearchRunFriendReturn();
			if (jobj.has("result")) {
				JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					searchRunFriendReturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					searchRunFriendReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					searchRunFriendReturn.setMessage(result.getString("message"));
				}
				
				// Each entry becomes its own TeamRankMember, kept in server order; setRankList
				// runs only when the key is present.
				if (result.has("runfriendList")) {
					JSONArray jsonArray = result.getJSONArray("runfriendList");
					TeamRankMember ranklist=null;
					ArrayList<TeamRankMember>rankList=new ArrayList<TeamRankMember>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A fresh member per element, so the list does not hold one shared
						// instance.
						ranklist = new TeamRankMember();
						// 获取数组中的单个元素
						JSONObject Object = jsonArray.getJSONObject(i);
						if (Object.has("uid")) {
							ranklist.setUid(Object.getString("uid"));
						}
						if (Object.has("nickname")) {
							ranklist.setNickname(Object.getString("nickname"));
						}
						if (Object.has("avatar")) {
							ranklist.setAvatar(Object.getString("avatar"));
						}
						
						if (Object.has("level")) {
							ranklist.setLevel(Object.getString("level"));
						}
						if (Object.has("isMyFriend")) {
							ranklist.setIsMyFriend(Object.getString("isMyFriend"));
						}
						if (Object.has("rank")) {
							ranklist.setRank(Object.getString("rank"));
						}
						rankList.add(ranklist);
					}
					searchRunFriendReturn.setRankList(rankList);
					
				}

			}
			return searchRunFriendReturn;
		}
		/**
		 * Parses the certificate push message list. An object is always returned, but status,
		 * code, raw data and the message list are set only when "result" exists.
		 */
		public static GetCertificateMessageReturn parserCertificateMessage(String json)throws Exception {
			JSONObject jobj = new JSONObject(json);
			GetCertificateMessageReturn getCentificateMessageReturn = new GetCertificateMessageReturn();
			if (jobj.has("result")) {
				JSONObject result = jobj.getJSONObject("result");
				// The whole raw response string is stored alongside the parsed fields, but only
				// when "result" exists.
				getCentificateMessageReturn.setData(json);
				if (result.has("status")) {
					getCentificateMessageReturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getCentificateMessageReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getCentificateMessageReturn.setMessage(result.getString("message"));
				}
				if (result.has("pushMessage")) {
					JSONArray jsonArray = result.getJSONArray("pushMessage");
					CertificateMessage origenCertificateMessage = null;
					ArrayList<CertificateMessage> certificateMessagelist = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// New object per array element so each pushed message keeps its own
						// values.
						origenCertificateMessage = new CertificateMessage();
						// 获取数组中的单个元素
						JSONObject Object = jsonArray.getJSONObject(i);
						if (Object.has("id")) {
							origenCertificateMessage.setId(Object.getString("id"));
						}
						if (Object.has("title")) {
							origenCertificateMessage.setTitle(Object.getString("title"));
						}
						if (Object.has("content")) {
							origenCertificateMessage.setContent(Object.getString("content"));
						}
						
						if (Object.has("isRead")) {
							origenCertificateMessage.setIsRead(Object.getString("isRead"));
						}
						if (Object.has("time")) {
							origenCertificateMessage.setTime(Object.getString("time"));
						}
						// JSON keys are case-sensitive, so this lookup matches only "Ifcustomize"
						// with a capital I, not "ifcustomize".
						if (Object.has("Ifcustomize")) {
							origenCertificateMessage.setIfcustomize(Object.getString("Ifcustomize"));
						}
						if (Object.has("link")) {
							origenCertificateMessage.setLink(Object.getString("link"));
						}
						certificateMessagelist.add(origenCertificateMessage);
					}
					getCentificateMessageReturn.setmListCertificateMessage(certificateMessagelist);
				}

			}
			return getCentificateMessageReturn;
		}
		
		/**
		 * Parses one personal run certificate. Every value, including step and rank, is kept as a
		 * string.
		 */
		public static GetPersonalRunCertificateReturn parserPersonalRunCertificateReturn(String responseinfo)throws Exception {
			// Stays null unless "result" is present, so callers get null rather than an object
			// with unset fields when the response lacks it.
			GetPersonalRunCertificateReturn getPersonalRunCertificateReturn = null;

			JSONObject jobj = new JSONObject(responseinfo);
			if (jobj.has("result")) {
				getPersonalRunCertificateReturn = new GetPersonalRunCertificateReturn();
				JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					getPersonalRunCertificateReturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getPersonalRunCertificateReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getPersonalRunCertificateReturn.setMessage(result.getString("message"));
				}
				if (result.has("runid")) {
					getPersonalRunCertificateReturn.setRunid(result.getString("runid"));
				}
				if (result.has("runtitle")) {
					getPersonalRunCertificateReturn.setRuntitle(result.getString("runtitle"));
				}
				if (result.has("nickname")) {
					getPersonalRunCertificateReturn.setNickname(result.getString("nickname"));
				}
				if (result.has("startTime")) {
					getPersonalRunCertificateReturn.setStartTime(result.getString("startTime"));
				}
				if (result.has("endTime")) {
					getPersonalRunCertificateReturn.setEndTime(result.getString("endTime"));
				}
				if (result.has("step")) {
					getPersonalRunCertificateReturn.setStep(result.getString("step"));
				}
				if (result.has("rank")) {
					getPersonalRunCertificateReturn.setRank(result.getString("rank"));
				}
				if (result.has("messagetitle")) {
					getPersonalRunCertificateReturn.setMessagetitle(result.getString("messagetitle"));
				}
				if (result.has("img")) {
					getPersonalRunCertificateReturn.setImg(result.getString("img"));
				}
				
				if (result.has("time")) {
					getPersonalRunCertificateReturn.setTime(result.getString("time"));
				}
				if(result.has("ifcompany")) {
					getPersonalRunCertificateReturn.setIfcompany(result.getString("ifcompany"));
				}
				if(result.has("cvslogo")) {
					getPersonalRunCertificateReturn.setCvslogo(result.getString("cvslogo"));
				}
				if(result.has("companyLogo")) {
					getPersonalRunCertificateReturn.setCompanyLogo(result.getString("companyLogo"));
				}
			}
			return getPersonalRunCertificateReturn;
		}
		
		/**
		 * Parses the reply to deleting a run certificate; only status, code and message are read.
		 */
		public static DeleteRunCertificateReturn parserDeleteRunCertificateReturn(String responseinfo)throws Exception {
			// Null unless "result" exists, the same contract as the health and certificate
			// parsers: callers must null-check before reading status or code.
			DeleteRunCertificateReturn mDeleteRunCertificateReturn = null;
			JSONObject jobj = new JSONObject(responseinfo);
			if (jobj.has("result")) {
				mDeleteRunCertificateReturn = new DeleteRunCertificateReturn();
				JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					mDeleteRunCertificateReturn.setStatus(result.getString("status"));
					
				}
				if (result.has("code")) {
					mDeleteRunCertificateReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					mDeleteRunCertificateReturn.setMessage(result.getString("message"));
				}
			}
			return mDeleteRunCertificateReturn;
		}
	
	

/**
 * Static parsers for server response bodies. Each expects a top-level "result" object that carries
 * status, code, message and any payload fields, and copies only the keys that are present into a
 * new return model.
 */
	public static RunRankReturn parserRunRankReturn(String mData)
			throws Exception {
		RunRankReturn mRunRankReturn = null;
		// The JSONObject constructor throws on text that is not a JSON object, and the exception
		// propagates to the caller through "throws Exception".
		JSONObject jsonObject = new JSONObject(mData);

		// With no "result" key the method returns null rather than an empty model, so callers must
		// null-check before reading the status.
		if (jsonObject.has("result")) {
			mRunRankReturn = new RunRankReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mRunRankReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mRunRankReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mRunRankReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("rankArray")) {
				JSONArray mRunArray = jsonObjectResult.getJSONArray("rankArray");
				ArrayList<RunRankItem> mArrayList = new ArrayList<RunRankItem>();
				for (int i = 0; i < mRunArray.length(); i++) {
					RunRankItem mItem = new RunRankItem();
					// This cast throws ClassCastException if an element is not an object. The
					// loops that use getJSONObject(i) throw JSONException instead, and either way
					// the whole parse fails.
					JSONObject mObject = (JSONObject) mRunArray.get(i);
					if (mObject.has("rank")) {
						mItem.mRunRank = mObject.getString("rank");
					}
					if (mObject.has("runId")) {
						mItem.mRunId = mObject.getString("runId");
					}
					if (mObject.has("title")) {
						mItem.mTitle = mObject.getString("title");
					}
					// Every element is added even when it has none of the expected keys, so the
					// list size and order always match the JSON array.
					mArrayList.add(mItem);
				}
				mRunRankReturn.setRunRankList(mArrayList);
			}
		}
		return mRunRankReturn;
	}

	/**
	 * Unlike the run ranking, this response carries a single "rank" value and no list.
	 */
	public static FriendRankReturn parserFriendRankReturn(String mData)
			throws Exception {
		FriendRankReturn mFriendRankReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mFriendRankReturn = new FriendRankReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mFriendRankReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mFriendRankReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mFriendRankReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("rank")) {
				mFriendRankReturn.setFriendRank(jsonObjectResult
						.getString("rank"));
			}
		}
		return mFriendRankReturn;
	}

	// 解析跑步記錄資料
	public static GetGPSdataReturn parserGetGpsDataReturn(String mData)
			throws Exception {
		// Totals, counts and per-record values are all kept as strings, so no numeric conversion
		// happens here.
		GetGPSdataReturn mGetGPSdataReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mGetGPSdataReturn = new GetGPSdataReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mGetGPSdataReturn
						.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mGetGPSdataReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mGetGPSdataReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("totalCalorie")) {
				mGetGPSdataReturn.setTotalCalorie(jsonObjectResult
						.getString("totalCalorie"));
			}
			if (jsonObjectResult.has("totalDistance")) {
				mGetGPSdataReturn.setTotalDistance(jsonObjectResult
						.getString("totalDistance"));
			}
			if (jsonObjectResult.has("totalTime")) {
				mGetGPSdataReturn.setTotalTime(jsonObjectResult
						.getString("totalTime"));
			}
			if (jsonObjectResult.has("sportCount")) {
				mGetGPSdataReturn.setSportCount(jsonObjectResult
						.getString("sportCount"));
			}

			// An empty "gpsList" yields an empty list. If the key is missing, the setter is never
			// called and the model keeps its own default.
			if (jsonObjectResult.has("gpsList")) {
				JSONArray jsonArray = jsonObjectResult.getJSONArray("gpsList");
				List<TranceHistory> tranceHistories = new ArrayList<TranceHistory>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject historyObject = jsonArray.getJSONObject(i);
					TranceHistory history = new TranceHistory();
					if (historyObject.has("sportId")) {
						history.setSportId(historyObject.getString("sportId"));
					}
					if (historyObject.has("sportType")) {
						history.setType(historyObject.getString("sportType"));
					}
					if (historyObject.has("date")) {
						history.setData(historyObject.getString("date"));
					}
					if (historyObject.has("time")) {
						history.setTime(historyObject.getString("time"));
					}
					if (historyObject.has("distance")) {
						history.setDistance(historyObject.getString("distance"));
					}
					if (historyObject.has("calorie")) {
						history.setCalorie(historyObject.getString("calorie"));
					}
					tranceHistories.add(history);
				}
				mGetGPSdataReturn.setTranceHistories(tranceHistories);
			}
		}
		return mGetGPSdataReturn;
	}

	// 解析某一條跑步記錄資料
	public static GetGPSDatadetailReturn parserGetGPSDatadetailReturn(
			String mData) throws Exception {
		// This parser is stricter than the others. Coordinate points and heart-speed numbers use
		// getters that throw, so one bad element fails the whole detail.
		GetGPSDatadetailReturn mGetGPSDatadetailReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mGetGPSDatadetailReturn = new GetGPSDatadetailReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mGetGPSDatadetailReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mGetGPSDatadetailReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mGetGPSDatadetailReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("date")) {
				mGetGPSDatadetailReturn.setDate(jsonObjectResult
						.getString("date"));
			}
			if (jsonObjectResult.has("startTime")) {
				mGetGPSDatadetailReturn.setStartTime(jsonObjectResult
						.getString("startTime"));
			}
			if (jsonObjectResult.has("endTime")) {
				mGetGPSDatadetailReturn.setEndTime(jsonObjectResult
						.getString("endTime"));
			}
			if (jsonObjectResult.has("distance")) {
				mGetGPSDatadetailReturn.setDistance(jsonObjectResult
						.getString("distance"));
			}
			if (jsonObjectResult.has("sportTime")) {
				mGetGPSDatadetailReturn.setSportTime(jsonObjectResult
						.getString("sportTime"));
			}
			if (jsonObjectResult.has("averageSpeed")) {
				mGetGPSDatadetailReturn.setAverageSpeed(jsonObjectResult
						.getString("averageSpeed"));
			}
			if (jsonObjectResult.has("calorie")) {
				mGetGPSDatadetailReturn.setCalorie(jsonObjectResult
						.getString("calorie"));
			}
			if (jsonObjectResult.has("coordinate")) {
				JSONArray jsonArray = jsonObjectResult
						.getJSONArray("coordinate");
				List<LatLng> latLngs = new ArrayList<LatLng>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject historyObject = jsonArray.getJSONObject(i);
					// "latitude" and "longitude" are read without a has() check. If either is
					// missing, getString throws JSONException; if the text is not numeric,
					// Double.valueOf throws NumberFormatException. LatLng takes latitude first,
					// then longitude.
					LatLng latLng = new LatLng(Double.valueOf(historyObject
							.getString("latitude")), Double.valueOf(
							historyObject.getString("longitude")));
					latLngs.add(latLng);
				}
				mGetGPSDatadetailReturn.setCoordinate(latLngs);
			}
			if (jsonObjectResult.has("heartSpeed")) {
				JSONArray jsonArray = jsonObjectResult
						.getJSONArray("heartSpeed");
				List<TraceSpeed> traceSpeeds = new ArrayList<TraceSpeed>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject traceSpeedObject = jsonArray.getJSONObject(i);
					TraceSpeed traceSpeed = new TraceSpeed();
					// The JSON key "perTime" maps to setThresholdSpeed and "diffTime" maps to
					// setExtraTime. getLong throws if the value cannot be read as a number.
					if (traceSpeedObject.has("perTime")) {
						traceSpeed.setThresholdSpeed(traceSpeedObject
								.getLong("perTime"));
					}
					if (traceSpeedObject.has("diffTime")) {
						traceSpeed.setExtraTime(traceSpeedObject
								.getLong("diffTime"));
					}
					if (traceSpeedObject.has("heartRate")) {
						traceSpeed.setHeartRate(traceSpeedObject
								.getString("heartRate"));
					}
					traceSpeeds.add(traceSpeed);
				}
				mGetGPSDatadetailReturn.setHeartSpeed(traceSpeeds);
			}
			if (jsonObjectResult.has("imageArray")) {
				// The array is flattened into one comma-separated string with no trailing comma.
				// For example, ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", a single element has no
				// comma, and an empty array gives "".
				StringBuilder stringBuilder = new StringBuilder();
				JSONArray imageArray = jsonObjectResult
						.getJSONArray("imageArray");
				for (int i = 0; i < imageArray.length(); i++) {
					if (i != imageArray.length() - 1) {
						// Each element is appended through string concatenation, so a non-string
						// element is stored as its text form.
						stringBuilder.append(imageArray.get(i) + ",");
					} else {
						stringBuilder.append(imageArray.get(i));
					}
				}
				mGetGPSDatadetailReturn.setImageArray(stringBuilder.toString());
			}
			if (jsonObjectResult.has("mood")) {
				mGetGPSDatadetailReturn.setMood(jsonObjectResult
						.getString("mood"));
			}
			if (jsonObjectResult.has("description")) {
				mGetGPSDatadetailReturn.setDescription(jsonObjectResult
						.getString("description"));
			}
		}
		return mGetGPSDatadetailReturn;
	}

	// 解析跑團動態
	public static GetRunDynamicReturn parserRunDynamicReturn(String mData)
			throws Exception {
		GetRunDynamicReturn mReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mReturn = new GetRunDynamicReturn();
			// The raw response text is kept on the model alongside the parsed fields. This only
			// happens when "result" is present.
			mReturn.setData(mData);
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// The key is all lowercase here ("runtitle"). JSON keys are case-sensitive, so
			// "runTitle" would not match.
			if (jsonObjectResult.has("runtitle")) {
				mReturn.setRunTitle(jsonObjectResult.getString("runtitle"));
			}
			if (jsonObjectResult.has("runDynamic")) {
				ArrayList<RunDynamic> mList = new ArrayList<RunDynamic>();
				JSONArray mDynamicList = jsonObjectResult
						.getJSONArray("runDynamic");
				for (int i = 0; i < mDynamicList.length(); i++) {
					JSONObject mObject = (JSONObject) mDynamicList.get(i);
					RunDynamic mDynamic = new RunDynamic();
					if (mObject.has("uid")) {
						mDynamic.setmUID(mObject.getString("uid"));
					}
					if (mObject.has("content")) {
						mDynamic.setmContent(mObject.getString("content"));
					}
					if (mObject.has("nickname")) {
						mDynamic.setmNickName(mObject.getString("nickname"));
					}
					if (mObject.has("dynamicId")) {
						// dynamicId, love, comment, ifPray and isCollect are read with getInt,
						// which throws if the value cannot be read as an integer. That aborts the
						// whole list, not just the single item.
						mDynamic.setmDynamicId(mObject.getInt("dynamicId"));
					}
					if (mObject.has("avatar")) {
						mDynamic.setmAvatar(mObject.getString("avatar"));
					}
					if (mObject.has("time")) {
						mDynamic.setmTime(mObject.getString("time"));
					}
					if (mObject.has("from")) {
						mDynamic.setmFrom(mObject.getString("from"));
					}
					if (mObject.has("love")) {
						mDynamic.setmLove(mObject.getInt("love"));
					}
					if (mObject.has("comment")) {
						mDynamic.setmComment(mObject.getInt("comment"));
					}
					// Here imageArray is read as one string value, whereas the detail parser
					// receives an array and joins it.
					if (mObject.has("imageArray")) {
						mDynamic.setmImageArray(mObject.getString("imageArray"));
					}
					if (mObject.has("ifPray")) {
						mDynamic.setmIfPary(mObject.getInt("ifPray"));
					}
					if (mObject.has("isCollect")) {
						mDynamic.setmIsCollect(mObject.getInt("isCollect"));
					}
					mList.add(mDynamic);
				}
				mReturn.setRunDynamic(mList);
			}
		}
		return mReturn;
	}

	// 解析跑團留言
	public static GetRunDynamicCommentsReturn parserGetRunDynamicCommentsReturn(
			String mData) throws Exception {
		GetRunDynamicCommentsReturn mReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mReturn = new GetRunDynamicCommentsReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// commentCount is kept as a string and is not checked against the number of comments
			// parsed below.
			if (jsonObjectResult.has("commentCount")) {
				mReturn.setcommentCount(jsonObjectResult
						.getString("commentCount"));
			}
			if (jsonObjectResult.has("runDynamicComment")) {
				ArrayList<RunDynamicComment> mList = new ArrayList<RunDynamicComment>();
				JSONArray mReplyList = jsonObjectResult
						.getJSONArray("runDynamicComment");
				for (int i = 0; i < mReplyList.length(); i++) {
					JSONObject mObject = (JSONObject) mReplyList.get(i);
					RunDynamicComment mComment = new RunDynamicComment();
					if (mObject.has("uid")) {
						mComment.setUid(mObject.getString("uid"));
					}
					if (mObject.has("nickname")) {
						mComment.setNickName(mObject.getString("nickname"));
					}
					if (mObject.has("avatar")) {
						mComment.setAvatar(mObject.getString("avatar"));
					}
					if (mObject.has("comment")) {
						mComment.setComment(mObject.getString("comment"));
					}
					if (mObject.has("time")) {
						mComment.setTime(mObject.getString("time"));
					}
					// commentId and type are read with getInt and throw on non-numeric values. The
					// remaining fields are read as strings.
					if (mObject.has("commentId")) {
						mComment.setCommmentId(mObject.getInt("commentId"));
					}
					if (mObject.has("type")) {
						mComment.setType(mObject.getInt("type"));
					}
					if (mObject.has("replyusername")) {
						mComment.setReplyUserName(mObject
								.getString("replyusername"));
					}
					mList.add(mComment);
				}
				mReturn.setmCommentList(mList);
			}
		}
		return mReturn;
	}

	// 解析跑團讚列表
	public static GetRunDynamicPrayListReturn parserGetRunDynamicPrayListReturn(
			String mData) throws Exception {
		GetRunDynamicPrayListReturn mReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mReturn = new GetRunDynamicPrayListReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mReturn.setMessage(jsonObjectResult.getString("message"));
			}

			// prayCount is kept as a string and is not compared with the length of the list below.
			if (jsonObjectResult.has("prayCount")) {
				mReturn.setprayCount(jsonObjectResult.getString("prayCount"));
			}

			// Each list element gets a fresh RunDynamicPray, and the element is added even when
			// all four keys are absent.
			if (jsonObjectResult.has("runDynamicPrayList")) {
				ArrayList<RunDynamicPray> mList = new ArrayList<RunDynamicPray>();
				JSONArray mPrayUserList = jsonObjectResult
						.getJSONArray("runDynamicPrayList");
				for (int i = 0; i < mPrayUserList.length(); i++) {
					JSONObject mObject = (JSONObject) mPrayUserList.get(i);
					RunDynamicPray mPray = new RunDynamicPray();

					if (mObject.has("uid")) {
						mPray.setUid(mObject.getString("uid"));
					}

					if (mObject.has("nickname")) {
						mPray.setNickname(mObject.getString("nickname"));
					}

					if (mObject.has("time")) {
						mPray.setTime(mObject.getString("time"));
					}

					if (mObject.has("avatar")) {
						mPray.setAvatar(mObject.getString("avatar"));
					}
					mList.add(mPray);
				}
				mReturn.setmRunDynamicPrayList(mList);
			}
		}
		return mReturn;
	}


	public static AdvertisementReturn parserAdvertisementReturn(String mData)
			throws Exception {
		AdvertisementReturn mReturn = null;
		JSONObject jsonObject = new JSONObject(mData);
		if (jsonObject.has("result")) {
			mReturn = new AdvertisementReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				mReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				mReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				mReturn.setMessage(jsonObjectResult.getString("message"));
			}

			// This key is all lowercase ("imagearray"), unlike "imageArray" in the run parsers, so
			// the two spellings are not interchangeable.
			if (jsonObjectResult.has("imagearray")) {
				ArrayList<AdvertImage> mAdList = new ArrayList<AdvertImage>();
				JSONArray mImageList = jsonObjectResult
						.getJSONArray("imagearray");
				for (int i = 0; i < mImageList.length(); i++) {
					JSONObject mObject = (JSONObject) mImageList.get(i);
					AdvertImage mAd = new AdvertImage();
					if (mObject.has("img")) {
						mAd.setImage(mObject.getString("img"));
					}
					if (mObject.has("url")) {
						mAd.setUrl(mObject.getString("url"));
					}
					
					if (mObject.has("type")) {
						mAd.setType(mObject.getString("type"));
					}
					
					if (mObject.has("appName")) {
						mAd.setAppName(mObject.getString("appName"));
					}
					
					if (mObject.has("jumpAction")) {
						mAd.setJumpAction(mObject.getString("jumpAction"));
					}
					
					// Every advertisement field, including includeData, is copied as a string. Any
					// interpretation of type or jumpAction is left to the caller.
					if (mObject.has("includeData")) {
						mAd.setIncludeData(mObject.getString("includeData"));
					}
					mAdList.add(mAd);
				}
				mReturn.setAdvertiseList(mAdList);
			}
		}
		return mReturn;
	}

}
