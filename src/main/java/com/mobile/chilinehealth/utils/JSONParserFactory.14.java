package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRaceAwardInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRunPayProcessReturn;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.http.model.JoinClubByCodeReturn;
import com.mobile.chilinehealth.http.model.UploadCompanyRunReturn;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.model.ClubMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that read server JSON responses (run, club and report data) and
 * convert them into their matching return and model objects.
 */
public class JSONParserFactory {

	
	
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

	
}
