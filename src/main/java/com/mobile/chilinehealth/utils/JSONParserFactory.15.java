package com.mobile.chilinehealth.utils;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.GetActivityCommentReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityReturn;
import com.mobile.chilinehealth.http.model.GetClubDescriptionReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportListReturn;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.http.model.GetclubinfoReturn;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.model.ClubActivity;
import com.mobile.chilinehealth.model.ClubComment;
import com.mobile.chilinehealth.model.FriendDynamic;
import com.mobile.chilinehealth.model.GroupSelectedInfo;
import com.mobile.chilinehealth.model.HealthReportInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsing methods that turn JSON response strings into their return
 * model objects.
 */
public class JSONParserFactory {

	/**
	 * Parses the hot club list response. Each entry becomes a Club holding only the keys present
	 * in it; an absent key leaves its setter uncalled. Throws on malformed JSON or on a value of
	 * the wrong JSON type.
	 */
	public static   GetMoreMyClubListReturn  parserHotClubList(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetMoreMyClubListReturn getMoreMyClubListReturn=new GetMoreMyClubListReturn();
		if(jsonObject.has("result")){
			// Without a "result" key the caller gets an object with no status, code or message
			// set. A "result" that is not a JSON object throws instead.
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getMoreMyClubListReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getMoreMyClubListReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getMoreMyClubListReturn.setMessage(jsonObject_result.getString("message"));
			}
			// The list is set only when "hotclubList" is present. An empty array gives an empty
			// list, and a missing key leaves it unset. Entries keep the order of the array.
			if (jsonObject_result.has("hotclubList")) {
				 JSONArray jsonArray=jsonObject_result.getJSONArray("hotclubList");
				 List<Club> myclubList=new ArrayList<Club>();
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject myclubListJosn = jsonArray.getJSONObject(i);
					
					 Club club=new Club();
					 if (myclubListJosn.has("clubld")) {
						 club.setClubld(myclubListJosn.getString("clubld"));
					 }
					 if (myclubListJosn.has("title")) {
						 club.setTitle(myclubListJosn.getString("title"));
					 }
					 if (myclubListJosn.has("clubavatar")) {
						 club.setClubavatar(myclubListJosn.getString("clubavatar"));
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
				 getMoreMyClubListReturn.setMyclubList(myclubList);
			  }
		}
		return  getMoreMyClubListReturn;
	}
	/**
	 * Parses one club's description into a single Club on the return object, alongside status,
	 * code and message. Throws on malformed JSON.
	 */
	public static   GetClubDescriptionReturn  parserGetClubDescription(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetClubDescriptionReturn clubDescriptionReturn=new  GetClubDescriptionReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				clubDescriptionReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				clubDescriptionReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				clubDescriptionReturn.setMessage(jsonObject_result.getString("message"));
			}
			
			// The club fields sit directly inside "result", not in a nested object. The Club is
			// attached whenever "result" exists, even if none of its keys are present.
			Club club=new Club();
			 if (jsonObject_result.has("title")) {
				 club.setTitle(jsonObject_result.getString("title"));
			 }
			 if (jsonObject_result.has("clubavatar")) {
				 club.setClubavatar(jsonObject_result.getString("clubavatar"));
			 }
			 if (jsonObject_result.has("city")) {
				 club.setCity(jsonObject_result.getString("city"));
			 }
			 if (jsonObject_result.has("company")) {
				 club.setCompany(jsonObject_result.getString("company"));
			 }
			 if (jsonObject_result.has("label")) {
				 club.setLabel(jsonObject_result.getString("label"));
			 }
			 if (jsonObject_result.has("master")) {
				 club.setMaster(jsonObject_result.getString("master"));
			 }
			 if (jsonObject_result.has("content")) {
				 club.setContent(jsonObject_result.getString("content"));
			 }
			 if (jsonObject_result.has("isalreadyjoin")) {
				 club.setIsalreadyjoin(jsonObject_result.getString("isalreadyjoin"));
			 }
			 if (jsonObject_result.has("ismanager")) {
				 club.setIsmanager(jsonObject_result.getString("ismanager"));
			 }
			if (jsonObject_result.has("isSupervisor")) {
				 club.setIsSupervisor(jsonObject_result.getString("isSupervisor"));
			 }
			if (jsonObject_result.has("isMrLi")) {
				 club.setIsMrLi(jsonObject_result.getString("isMrLi"));
			 }
			 if (jsonObject_result.has("unreadcount")) {
				 club.setUnreadcount(jsonObject_result.getString("unreadcount"));
			 }
			 if (jsonObject_result.has("managerId")) {
				 club.setManagerId(jsonObject_result.getString("managerId"));

			 }
			if (jsonObject_result.has("ifactivated")) {
				club.setIfactivated(jsonObject_result.getString("ifactivated"));

			}
			 clubDescriptionReturn.setClub(club);
			
		}
		return  clubDescriptionReturn;
	}
	/**
	 * Parses a club's activity list together with the top-level img and url values. Each activity
	 * holds only the keys present in its entry.
	 */
	public static   GetClubActivityReturn  parserGetClubActivity(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetClubActivityReturn getClubActivityReturn=new GetClubActivityReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getClubActivityReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getClubActivityReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getClubActivityReturn.setMessage(jsonObject_result.getString("message"));
			}
			if (jsonObject_result.has("img")) {
				getClubActivityReturn.setImg(jsonObject_result.getString("img"));
			}
			if (jsonObject_result.has("url")) {
				getClubActivityReturn.setUrl(jsonObject_result.getString("url"));
			}
			// The activities are set only when "activitylist" is present. An empty array gives an
			// empty list.
			if (jsonObject_result.has("activitylist")) {
				 JSONArray jsonArray=jsonObject_result.getJSONArray("activitylist");
				 List<ClubActivity> clubActivities=new ArrayList<ClubActivity>();
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject clubActivityJosn = jsonArray.getJSONObject(i);
					
					 ClubActivity clubActivity=new ClubActivity();
					 if (clubActivityJosn.has("activityId")) {
						 clubActivity.setActivityId(clubActivityJosn.getString("activityId"));
					 }
					 if (clubActivityJosn.has("activityTime")) {
						 clubActivity.setActivityTime(clubActivityJosn.getString("activityTime"));
					 }
					 if (clubActivityJosn.has("activityTitle")) {
						 clubActivity.setActivityTitle(clubActivityJosn.getString("activityTitle"));
					 }
					 clubActivities.add(clubActivity);
					}
				 getClubActivityReturn.setClubActivities(clubActivities);
			  }
			
		}
		return  getClubActivityReturn;
	}

	/**
	 * Parses a club's dynamic feed into FriendDynamic entries. Absent keys leave the matching
	 * setters uncalled, so numeric fields keep whatever default the model gives them.
	 */
	public static GetFriendDynamicReturn parsergetClubDynamic(String result)
			throws Exception {
		// Stays null unless the response has a "result" key, so callers get null here where the
		// other parsers in this class return an empty object; check for null before use.
		GetFriendDynamicReturn getFriendDynamicReturn = null;
		JSONObject jsonObject_data = new JSONObject(result);
		if (jsonObject_data.has("result")) {
			getFriendDynamicReturn = new GetFriendDynamicReturn();
			// The whole response text is stored on the return object before any field is read.
			getFriendDynamicReturn.setData(result);
			JSONObject jsonObject_result = jsonObject_data
					.getJSONObject("result");
			if (jsonObject_result.has("status")) {
				getFriendDynamicReturn.setStatus(jsonObject_result
						.getString("status"));
			}
			if (jsonObject_result.has("code")) {
				getFriendDynamicReturn
						.setCode(jsonObject_result.getString("code"));
			}
			if (jsonObject_result.has("message")) {
				getFriendDynamicReturn.setMessage(jsonObject_result
						.getString("message"));
			}
			if (jsonObject_result.has("clubDynamic")) {
				ArrayList<FriendDynamic> mList = new ArrayList<FriendDynamic>();
				JSONArray mDynamicList = jsonObject_result
						.getJSONArray("clubDynamic");
				for (int i = 0; i < mDynamicList.length(); i++) {
					// This is a cast rather than getJSONObject, so an element that is not an
					// object fails with ClassCastException instead of JSONException; either one
					// aborts the whole parse.
					JSONObject mObject = (JSONObject) mDynamicList.get(i);
					FriendDynamic mDynamic = new FriendDynamic();
					if (mObject.has("uid")) { // 用户ID
						mDynamic.setmUID(mObject.getString("uid"));
					}
					if (mObject.has("content")) { // 文字内容
						mDynamic.setmContent(mObject.getString("content"));
					}
					if (mObject.has("nickname")) { // 昵称
						mDynamic.setmNickName(mObject.getString("nickname"));
					}
					if (mObject.has("dynamicId")) { // 动态ID
						// dynamicId, love, comment, type, userType, isLove and isOfficial are read
						// with getInt, which throws when the value cannot be read as a number, so
						// one bad entry fails the whole list.
						mDynamic.setmDynamicId(mObject.getInt("dynamicId"));
					}
					if (mObject.has("avatar")) { // 头像
						mDynamic.setmAvatar(mObject.getString("avatar"));
					}
					if (mObject.has("time")) { // 时间
						mDynamic.setmTime(mObject.getString("time"));
					}
					if (mObject.has("from")) { // 来源
						mDynamic.setmFrom(mObject.getString("from"));
					}
					if (mObject.has("collect")) { // 收藏
						mDynamic.setCollect(mObject.getString("collect"));
					}
					if (mObject.has("love")) { // 赞
						mDynamic.setmLove(mObject.getInt("love"));
					}
					if (mObject.has("comment")) { // 评论
						mDynamic.setmComment(mObject.getInt("comment"));
					}
					if (mObject.has("type")) { // 类型
						mDynamic.setmType(mObject.getInt("type"));
					}
					if (mObject.has("imageUlr")) { // 图像
						mDynamic.setmImageUri(mObject.getString("imageUlr"));
					}
					if (mObject.has("imageArray")) { // 图像
						mDynamic.setmImageArray(mObject
								.getString("imageArray"));
					}
					if (mObject.has("userType")) { // 用户类型
						mDynamic.setmUserType(mObject.getInt("userType"));
					}
					if (mObject.has("declaration")) {
						mDynamic.setmDeclaration(mObject
								.getString("declaration"));
					}
					if (mObject.has("newFriendNickname")) {
						mDynamic.setmNewFriendNickname(mObject
								.getString("newFriendNickname"));
					}
					if (mObject.has("newFriendUid")) {
						mDynamic.setmNewFriendUid(mObject
								.getString("newFriendUid"));
					}
					if (mObject.has("newFriendAvatar")) {
						mDynamic.setmNewFriendAvatar(mObject
								.getString("newFriendAvatar"));
					}
					if (mObject.has("awardUrl")) {
						mDynamic.setAwardUrl(mObject.getString("awardUrl"));
					}
					if (mObject.has("isLove")) {
						mDynamic.setIsLoved(mObject.getInt("isLove"));
					}
					if (mObject.has("isCollect")) {
						mDynamic.setIsCollect(mObject.getString("isCollect"));
					}
					if (mObject.has("isOfficial")) {
						mDynamic.setIsOfficial(mObject.getInt("isOfficial"));
					}
					if (mObject.has("officialurl")) {
						mDynamic.setOfficialUrl(mObject.getString("officialurl"));
					}
					mList.add(mDynamic);
				}
				getFriendDynamicReturn.setDynamicList(mList);
			}
		}
		return getFriendDynamicReturn;
	}
	/**
	 * Parses club info and its team list. The scalar fields are read before the team list, so they
	 * are filled in even when the method returns early.
	 */
	public static   GetclubinfoReturn  parsergetClubInfo(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetclubinfoReturn getclubinfoReturn=new GetclubinfoReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getclubinfoReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getclubinfoReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getclubinfoReturn.setMessage(jsonObject_result.getString("message"));
			}
			if(jsonObject_result.has("title")){
				getclubinfoReturn.setTitle(jsonObject_result.getString("title"));
			}
			if(jsonObject_result.has("clubavatar")){
				getclubinfoReturn.setClubAvatar(jsonObject_result.getString("clubavatar"));
			}
			if(jsonObject_result.has("city")){
				getclubinfoReturn.setCity(jsonObject_result.getString("city"));
			}
			if(jsonObject_result.has("mangerNickname")){
				getclubinfoReturn.setMangerNickname(jsonObject_result.getString("mangerNickname"));
			}
			if(jsonObject_result.has("label")){
				getclubinfoReturn.setLabel(jsonObject_result.getString("label"));
			}
			if(jsonObject_result.has("content")){
				getclubinfoReturn.setContent(jsonObject_result.getString("content"));
			}if(jsonObject_result.has("clubld")){
				getclubinfoReturn.setClubId(jsonObject_result.getString("clubld"));
			}if(jsonObject_result.has("code")){
				getclubinfoReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("teamList")){
				JSONArray jsonArray=jsonObject_result.getJSONArray("teamList");
				// An empty "teamList" returns before setTeamList is called, so the team list is
				// never set in that case rather than becoming an empty list; the title, city and
				// other fields above are already filled in by then.
				if(jsonArray == null || jsonArray.length() == 0){
					return getclubinfoReturn;
				}
				ArrayList<GroupSelectedInfo> groupInfoList = new ArrayList<GroupSelectedInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject rankListJosn = jsonArray.getJSONObject(i);
					 GroupSelectedInfo reportList=new GroupSelectedInfo();
					 if (rankListJosn.has("teamId")) {
						reportList.setTeamId(rankListJosn.getString("teamId"));
					 }
					 if (rankListJosn.has("teamName")) {
						reportList.setTeamName(rankListJosn.getString("teamName"));
					 }
					 groupInfoList.add(reportList);
					}
				getclubinfoReturn.setTeamList(groupInfoList);
			  }
			
		}
		return  getclubinfoReturn;
	}
	/**
	 * Only status, code and message are read from this response. Without "result" none of them are
	 * set.
	 */
	public static   CollectHealthReportReturn  parserCollectHealthReport(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		CollectHealthReportReturn collectHealthReportReturn=new  CollectHealthReportReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				collectHealthReportReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				collectHealthReportReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				collectHealthReportReturn.setMessage(jsonObject_result.getString("message"));
			}
		}
		return  collectHealthReportReturn;
	}
	/**
	 * Parses the health report list. Each entry may carry an image list under "runimgarray", whose
	 * elements are objects holding a "runimg" string.
	 */
	public static   GetHealthReportListReturn  parserGetHealthReportList(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetHealthReportListReturn getHealthReportListReturn=new GetHealthReportListReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getHealthReportListReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getHealthReportListReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getHealthReportListReturn.setMessage(jsonObject_result.getString("message"));
			}
			if(jsonObject_result.has("healthList")){
				JSONArray jsonArray=jsonObject_result.getJSONArray("healthList");
				ArrayList<HealthReportInfo> rankLists=new ArrayList<HealthReportInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject rankListJosn = jsonArray.getJSONObject(i);
					 HealthReportInfo reportList=new HealthReportInfo();
					 if (rankListJosn.has("type")) {
						 reportList.setType(rankListJosn.getString("type"));
					 }
					 if (rankListJosn.has("avartar")) {
						 reportList.setAvartar(rankListJosn.getString("avartar"));
					 }
					 if (rankListJosn.has("nickname")) {
						 reportList.setNickname(rankListJosn.getString("nickname"));
					 }

                	 if (rankListJosn.has("collectTime")) {
                		 reportList.setCollectTime(rankListJosn.getString("collectTime"));
                	}
                	 if (rankListJosn.has("healthTitle")) {
                		 reportList.setHealthTitle(rankListJosn.getString("healthTitle"));
                 	}
                	 if (rankListJosn.has("healthContent")) {
                		 reportList.setHealthContent(rankListJosn.getString("healthContent"));
                 	}
                	 if (rankListJosn.has("img")) {
                		 reportList.setImg(rankListJosn.getString("img"));
                 	}if (rankListJosn.has("runimgarray")) {
                		 JSONArray runimgArray = rankListJosn.getJSONArray("runimgarray");
                		 List<String> runimgList=new ArrayList<String>();
						for (int j = 0; j < runimgArray.length(); j++) {
							// Entries without a "runimg" key are skipped, so the image list can be
							// shorter than the array. Whenever "runimgarray" is present the list
							// is set, even if it ends up empty.
							JSONObject runimg = runimgArray.getJSONObject(j);
							if (runimg.has("runimg")) {
								runimgList.add(runimg.getString("runimg"));
							}
						}					
                		 	reportList.setmImageArray(runimgList);
                 	}
                	 if (rankListJosn.has("reporturl")) {
                		 reportList.setReporturl(rankListJosn.getString("reporturl"));
                 	}
                	 if (rankListJosn.has("messageid")) {
                		 reportList.setMessageId(rankListJosn.getString("messageid"));
                 	}
                	 if (rankListJosn.has("uid")) {
                		 reportList.setUid(rankListJosn.getString("uid"));
                 	}
                	 if (rankListJosn.has("ifPray")) {
                		 reportList.setIfPray(rankListJosn.getString("ifPray"));
                 	}
               	     if (rankListJosn.has("time")) {
            		 reportList.setTime(rankListJosn.getString("time"));
                 	}
                	 if (rankListJosn.has("dynamicId")) {
                		 reportList.setDynamicId(rankListJosn.getString("dynamicId"));
                 	}
                	 // This key is read with a capital F, unlike the lowercase keys around it, and
                	 // must match the response exactly.
                	 if (rankListJosn.has("From")) {
                		 reportList.setFrom(rankListJosn.getString("From"));
                 	}
                	 if (rankListJosn.has("ifDelete")) {
                		 reportList.setIfDelete(rankListJosn.getString("ifDelete"));
                 	}
                	 rankLists.add(reportList);
					}
				getHealthReportListReturn.setHealthinfolist(rankLists);
			  }
			
		}
		return  getHealthReportListReturn;
	}

	/**
	 * Parses activity comments and the total count. Each comment holds only the keys present in
	 * its entry, including the reply fields.
	 */
	public static   GetActivityCommentReturn  parserGetClubActivityComment(String str) throws Exception{
		JSONObject jsonObject=new JSONObject(str);
		GetActivityCommentReturn getActivityCommentReturn=new GetActivityCommentReturn();
		if(jsonObject.has("result")){
			JSONObject jsonObject_result = jsonObject.getJSONObject("result");
			if(jsonObject_result.has("status")){
				getActivityCommentReturn.setStatus(jsonObject_result.getString("status"));
			}
			if(jsonObject_result.has("code")){
				getActivityCommentReturn.setCode(jsonObject_result.getString("code"));
			}
			if(jsonObject_result.has("message")){
				getActivityCommentReturn.setMessage(jsonObject_result.getString("message"));
			}
			if (jsonObject_result.has("count")) {
				// The count is kept as text, and no numeric check is made here.
				getActivityCommentReturn.setCount(jsonObject_result.getString("count"));
			}
			// The comments are set only when "activityComment" is present. An empty array gives an
			// empty list.
			if(jsonObject_result.has("activityComment")){
				JSONArray jsonArray=jsonObject_result.getJSONArray("activityComment");
				ArrayList<ClubComment> commentLists=new ArrayList<ClubComment>();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject rankListJosn = jsonArray.getJSONObject(i);
					ClubComment clubComment=new ClubComment();
					 if (rankListJosn.has("uid")) {
						 clubComment.setUid(rankListJosn.getString("uid"));
					 }
					 if (rankListJosn.has("nickname")) {
						 clubComment.setNickname(rankListJosn.getString("nickname"));
					 }
					 if (rankListJosn.has("avatar")) {
						 clubComment.setAvatar(rankListJosn.getString("avatar"));
					 }
					 if (rankListJosn.has("content")) {
						 clubComment.setContent(rankListJosn.getString("content"));
					 }
					if (rankListJosn.has("commentId")) {
						clubComment.setCommentId(rankListJosn.getString("commentId"));
					}
					if (rankListJosn.has("type")) {
						clubComment.setType(rankListJosn.getString("type"));
					}
					if (rankListJosn.has("replyUid")) {
						clubComment.setReplyUid(rankListJosn.getString("replyUid"));
					}
					if (rankListJosn.has("replyNickname")) {
						clubComment.setReplyNickname(rankListJosn.getString("replyNickname"));
					}

					if (rankListJosn.has("replytime")) {
						clubComment.setReplytime(rankListJosn.getString("replytime"));
					}
					commentLists.add(clubComment);
					}
					getActivityCommentReturn.setClubCommentList(commentLists);
				}

		}
		return  getActivityCommentReturn;
	}
}
