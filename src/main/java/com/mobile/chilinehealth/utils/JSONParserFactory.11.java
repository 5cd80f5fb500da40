package com.mobile.chilinehealth.utils;

import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Static helpers that parse JSON response strings into the matching return and model objects.
public class JSONParserFactory {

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


}
