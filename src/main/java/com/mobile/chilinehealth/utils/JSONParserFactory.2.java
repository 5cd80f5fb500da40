package com.mobile.chilinehealth.utils;
import com.mobile.chilinehealth.http.model.CoverReturn;
import com.mobile.chilinehealth.http.model.FriendStatusItem;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.GetRelationStatusReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.TiZhiChengInfo;
import com.mobile.chilinehealth.http.model.UploadAvatarReturn;
import com.mobile.chilinehealth.model.Friend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn server response text into return models. Each one returns null when the
 * top level has no "result" object, and malformed JSON makes the JSONObject constructor throw,
 * which is passed to the caller. A key that is absent leaves its setter uncalled, so the model
 * keeps its own default.
 */
public class JSONParserFactory {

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

	 
}
