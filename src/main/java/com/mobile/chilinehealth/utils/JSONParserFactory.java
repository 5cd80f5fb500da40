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
}
