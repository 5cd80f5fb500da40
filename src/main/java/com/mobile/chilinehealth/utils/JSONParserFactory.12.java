package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.GetAllLiteUserInfoReturn;
import com.mobile.chilinehealth.http.model.GetFamilyGroupReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.GetLastTimestampReturn;
import com.mobile.chilinehealth.http.model.GetMeasureDataReturn;
import com.mobile.chilinehealth.http.model.GetRunReportReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.model.CaringFamily;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.model.FamilyGroupItem;
import com.mobile.chilinehealth.model.bs01_MeasureData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析工具类
 */
public class JSONParserFactory {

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
}
