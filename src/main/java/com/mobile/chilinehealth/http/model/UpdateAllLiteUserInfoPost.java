/*
 * Builds one parameter set that updates several users on a device at once. The constructor presets
 * the platform marker, setUid records the account, and setUserInfoList packs each user's fields
 * into a single JSON string.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新某个设备上的所有用户的用户信息
 * 
 *
 */
public class UpdateAllLiteUserInfoPost extends BasePost {
	
	private static final String KEY_UID = "uid";
	private static final String KEY_USERLIST = "userlist";
	private static final String KEY_FROM = "from";
	/**
	 * 其他平台
	 */
	public static final String KEY_FROM_OTHER = "3";
	/**
	 * ios平台
	 */
	public static final String KEY_FROM_IOS = "2";
	/**
	 * 安卓平台
	 */
	public static final String KEY_FROM_ANDROID = "1";
	
	/**
	 * Presets "from" to the Android marker, "1"; no setter here changes it.
	 */
	public UpdateAllLiteUserInfoPost() {
		mHashMapParameter.put(KEY_FROM, KEY_FROM_ANDROID);
	}
	
	/**
	 * 用户ID
	 * @param uid
	 */
	public void setUid(String uid){
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	/**
	 * Stores a JSON object, not a bare array, under "userlist". For example, two users give
	 * {"userlist":[{...},{...}]}, with each entry carrying userIndex, height, gender, birthday and
	 * nickname. An empty list gives {"userlist":[]}, and a null list throws NullPointerException
	 * from the loop, which the catch does not handle.
	 */
	public void setUserInfoList(List<UpdateUserInfoPost> userInfoList) {

		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			for (UpdateUserInfoPost userInfo : userInfoList) {
				JSONObject jsonUserObject = new JSONObject();
				jsonUserObject.put("userIndex", userInfo.getUserIndex());
				jsonUserObject.put("height", userInfo.getHeight());
				jsonUserObject.put("gender", userInfo.getGender());
				jsonUserObject.put("birthday", userInfo.getBirthday());
				jsonUserObject.put("nickname", userInfo.getNickname());
				jsonArray.put(jsonUserObject);
			}

			jsonObject.put("userlist", jsonArray);

			// The put comes last, so a JSONException leaves any earlier list value in place rather
			// than storing a partial one.
			mHashMapParameter.put(KEY_USERLIST, jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getUserInfoList() {
		return mHashMapParameter.get(KEY_USERLIST);
	}

}
