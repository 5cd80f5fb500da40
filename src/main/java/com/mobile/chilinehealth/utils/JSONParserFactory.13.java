package com.mobile.chilinehealth.utils;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn a server JSON string into return models. Each expects a top-level
 * "result" object holding "status", "code" and "message" plus endpoint-specific fields. Every
 * field is optional and is copied only when its key is present.
 */
public class JSONParserFactory {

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

}
