package com.mobile.chilinehealth.utils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse the JSON-format response information returned from the server
 */
public class JSONParserFactory {
	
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
						sportAndSleepComment.setCommentId(jsonObjectComment.getString("commentTime"));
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

}
