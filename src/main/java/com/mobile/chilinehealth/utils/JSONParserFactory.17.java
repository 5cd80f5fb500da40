package com.mobile.chilinehealth.utils;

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
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.RunDynamic;
import com.mobile.chilinehealth.model.RunDynamicComment;
import com.mobile.chilinehealth.model.RunDynamicPray;
import com.mobile.chilinehealth.model.TraceSpeed;
import com.mobile.chilinehealth.model.TranceHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers for server response bodies. Each expects a top-level "result" object that carries
 * status, code, message and any payload fields, and copies only the keys that are present into a
 * new return model.
 */
public class JSONParserFactory {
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
