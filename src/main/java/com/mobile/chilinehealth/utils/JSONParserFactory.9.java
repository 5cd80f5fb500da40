package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.GetAddRunReturn;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chilinehealth.http.model.GetRunDetailDataReturn;
import com.mobile.chilinehealth.http.model.RunListVersionTwoReturn;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoReturn;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.RunInfo;
import com.mobile.chilinehealth.model.RunList;
import com.mobile.chilinehealth.model.TeamRankMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn JSON response strings from the run-related endpoints
 * into their return objects, covering run lists, run search, run descriptions,
 * run details and adding a run.
 */
public class JSONParserFactory {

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

}
