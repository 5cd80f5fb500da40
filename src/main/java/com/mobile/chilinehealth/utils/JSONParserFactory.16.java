package com.mobile.chilinehealth.utils;
import com.mobile.chilinehealth.http.model.DeleteRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetCertificateMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailReturn;
import com.mobile.chilinehealth.http.model.GetClubConversationListReturn;
import com.mobile.chilinehealth.http.model.GetClubMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoReturn;
import com.mobile.chilinehealth.http.model.GetHealthResultReturn;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificateReturn;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.SearchRunFriendReturn;
import com.mobile.chilinehealth.http.model.WeiXinInfoReturn;
import com.mobile.chilinehealth.http.model.WeiXinReurn;
import com.mobile.chilinehealth.model.CertificateMessage;
import com.mobile.chilinehealth.model.ClubMessage;
import com.mobile.chilinehealth.model.TeamRankMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Static helper methods that parse JSON response strings from the server
 * (club activities, WeChat login data, club messages, health results, run
 * friends and run certificates) into their corresponding return or model objects.
 */
public class JSONParserFactory {

	
	
	/**
	 * 解析获取俱乐部活动详情
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GetClubActivityDetailReturn parserGetclubactivitydetail(String json)throws Exception {
		// Malformed JSON makes this constructor throw, and getJSONObject below throws if "result"
		// is present but not an object. Both reach the caller through throws Exception. Each has()
		// guard is needed because getString throws on a missing key; fields left unmatched keep
		// the object's defaults.
		JSONObject jobj = new JSONObject(json);
		GetClubActivityDetailReturn getclubacrivitydetailreturn=new GetClubActivityDetailReturn();
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					getclubacrivitydetailreturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getclubacrivitydetailreturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getclubacrivitydetailreturn.setMessage(result.getString("message"));
				}
				if (result.has("clubavatar")) {
					getclubacrivitydetailreturn.setClubavatar(result.getString("clubavatar"));
				}
				if (result.has("activityTitle")) {
					getclubacrivitydetailreturn.setActivityTitle(result.getString("activityTitle"));
				}
				if (result.has("activityContent")) {
					getclubacrivitydetailreturn.setActivityContent(result.getString("activityContent"));
				}
				if (result.has("activityimg")) {
					getclubacrivitydetailreturn.setActivityimg(result.getString("activityimg"));
				}
				if (result.has("time")) {
					getclubacrivitydetailreturn.setTime(result.getString("time"));
				}
				if (result.has("activityComment")) {
					getclubacrivitydetailreturn.setActivityComment(result.getString("activityComment"));
				}
			
		}
		// Returned even when "result" is absent, with every field unset, so an empty object here
		// does not mean success; status and code tell the caller that.
		return getclubacrivitydetailreturn;
	}
	
	
	//解析微信返回的数据
	public static WeiXinReurn parserWeixin(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		WeiXinReurn weixinreturn=new WeiXinReurn();
		// These fields are read from the root object, with no "result" wrapper, unlike the server
		// responses parsed elsewhere in this class.
		if (jobj.has("access_token")) {
			weixinreturn.setAccess_token(jobj.getString("access_token"));
		}
		if (jobj.has("expires_in")) {
			weixinreturn.setExpires_in(jobj.getString("expires_in"));
		}
		if (jobj.has("refresh_token")) {
			weixinreturn.setRefresh_token(jobj.getString("refresh_token"));
		}
		if (jobj.has("openid")) {
			weixinreturn.setOpenid(jobj.getString("openid"));
		}
		if (jobj.has("scope")) {
			weixinreturn.setScope(jobj.getString("scope"));
		}
		if (jobj.has("unionid")) {
			weixinreturn.setUnionid(jobj.getString("unionid"));
		}
		return weixinreturn;
	}
	
	
	//解析获取的微信用户信息
	public static WeiXinInfoReturn parserWeixinInfo(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		WeiXinInfoReturn weixininforeturn=new WeiXinInfoReturn();
		// The user info fields also sit at the top level; any key the response lacks is simply
		// left unset.
		if (jobj.has("openid")) {
			weixininforeturn.setOpenid(jobj.getString("openid"));
		}
		if (jobj.has("nickname")) {
			weixininforeturn.setNickname(jobj.getString("nickname"));
		}
		if (jobj.has("sex")) {
			weixininforeturn.setSex(jobj.getString("sex"));
		}
		if (jobj.has("province")) {
			weixininforeturn.setProvince(jobj.getString("province"));
		}
		if (jobj.has("city")) {
			weixininforeturn.setCity(jobj.getString("city"));
		}
		if (jobj.has("country")) {
			weixininforeturn.setCountry(jobj.getString("country"));
		}
		if (jobj.has("headimgurl")) {
			weixininforeturn.setHeadimgurl(jobj.getString("headimgurl"));
		}
		if (jobj.has("unionid")) {
			weixininforeturn.setUnionid(jobj.getString("unionid"));
		}
		return weixininforeturn;
	}
	
	//解析获取俱乐部信息创建
	public static GetClubSetUpInfoReturn parserGetClubSetUpInfo(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		GetClubSetUpInfoReturn getclubsetupinforeturn=new GetClubSetUpInfoReturn();
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					getclubsetupinforeturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getclubsetupinforeturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getclubsetupinforeturn.setMessage(result.getString("message"));
				}
				if (result.has("messagetitle")) {
					getclubsetupinforeturn.setMessagetitle(result.getString("messagetitle"));
				}
				if (result.has("content")) {
					getclubsetupinforeturn.setContent(result.getString("content"));
				}
				if (result.has("clubName")) {
					getclubsetupinforeturn.setClubName(result.getString("clubName"));
				}
				if (result.has("createTime")) {
					getclubsetupinforeturn.setCreateTime(result.getString("createTime"));
				}
				if (result.has("clubID")) {
					getclubsetupinforeturn.setClubID(result.getString("clubID"));
				}
				if (result.has("clubCode")) {
					getclubsetupinforeturn.setClubCode(result.getString("clubCode"));
				}
				if (result.has("time")) {
					getclubsetupinforeturn.setTime(result.getString("time"));
				}
		}
		// Like the activity detail parser, this never returns null; a response without "result"
		// yields an object with nothing set.
		return getclubsetupinforeturn;
	}
	
	/**
	 * 解析获取俱乐部消息
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GetClubMessageReturn parserGetclubmessage(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		GetClubMessageReturn getclubmessagereturn=new GetClubMessageReturn();
		// A missing "result" leaves status, code, message and the message list all unset on the
		// returned object.
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				getclubmessagereturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				getclubmessagereturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				getclubmessagereturn.setMessage(result.getString("message"));
			}
			// The key is matched exactly as written, so it must stay identical to the field name
			// the server sends. The list is set only when the key exists, and an empty array gives
			// an empty list.
			if (result.has("meessagelist")) {
				JSONArray jsonArray = result.getJSONArray("meessagelist");
				ClubMessage clubmessage=null;
				List<ClubMessage>clubmessages=new ArrayList<ClubMessage>();
				// getJSONObject(i) throws if an element is not an object, which aborts the whole
				// parse instead of skipping that element.
				for (int i = 0; i < jsonArray.length(); i++) {
					// A new object is needed for every element; reusing one instance would leave
					// the list holding many references to the last element's values.
					clubmessage = new ClubMessage();
					// 获取数组中的单个元素
					JSONObject Object = jsonArray.getJSONObject(i);
					if (Object.has("uid")) {
						clubmessage.setUid(Object.getString("uid"));
					}
					if (Object.has("nickname")) {
						clubmessage.setNikcname(Object.getString("nickname"));
					}
					if (Object.has("avatar")) {
						clubmessage.setAvatar(Object.getString("avatar"));
					}
					if (Object.has("isRead")) {
						clubmessage.setIsRead(Object.getString("isRead"));
					}
					if (Object.has("time")) {
						clubmessage.setTime(Object.getString("time"));
					}
					if (Object.has("messagecount")) {
						clubmessage.setMessagecount(Object.getString("messagecount"));
					}
					clubmessages.add(clubmessage);
				}
				getclubmessagereturn.setClubMessages(clubmessages);
				
			}

		}
		return getclubmessagereturn;
	}

	/**
	 * 解析获取俱乐部会话列表
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GetClubConversationListReturn parserGetclubconversationlist(String json)throws Exception {
		JSONObject jobj = new JSONObject(json);
		GetClubConversationListReturn getclubconversationlistreturn=new GetClubConversationListReturn();
		if (jobj.has("result")) {
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				getclubconversationlistreturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				getclubconversationlistreturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				getclubconversationlistreturn.setMessage(result.getString("message"));
			}
			if (result.has("avatar")) {
				getclubconversationlistreturn.setAvatar(result.getString("avatar"));
			}
			if (result.has("realname")) {
				getclubconversationlistreturn.setRealname(result.getString("realname"));
			}
			if (result.has("conversationList")) {
				JSONArray jsonArray = result.getJSONArray("conversationList");
				ClubMessage clubmessage=null;
				List<ClubMessage>clubmessages=new ArrayList<ClubMessage>();
				for (int i = 0; i < jsonArray.length(); i++) {
					clubmessage = new ClubMessage();
					// 获取数组中的单个元素
					JSONObject Object = jsonArray.getJSONObject(i);
					if (Object.has("uid")) {
						clubmessage.setUid(Object.getString("uid"));
					}
					if (Object.has("nickname")) {
						clubmessage.setNikcname(Object.getString("nickname"));
					}
					if (Object.has("avatar")) {
						clubmessage.setAvatar(Object.getString("avatar"));
					}
					if (Object.has("content")) {
						clubmessage.setContent(Object.getString("content"));
					}
					if (Object.has("replytime")) {
						// "replytime" is stored through setTime, the same field the club message
						// list fills from "time", so both lists can be shown through ClubMessage
						// in the same way.
						clubmessage.setTime(Object.getString("replytime"));
					}
					clubmessages.add(clubmessage);
				}
				getclubconversationlistreturn.setConversationList(clubmessages);
			}
		}
		return getclubconversationlistreturn;
	}
	
	
	/**
	 *	自测结果
	 */
	public static GetHealthResultReturn parserGethealthresult(String json)throws Exception {
		// Starts as null and is created only once the response has "result", so a response without
		// it makes this return null, not an empty object. Callers must check for null, unlike the
		// parsers above that always return an object.
		GetHealthResultReturn gethealthresultreturn =null;
		System.out.println(json);
		JSONObject jobj = new JSONObject(json);
		if (jobj.has("result")) {
			gethealthresultreturn=new GetHealthResultReturn();
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				gethealthresultreturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				gethealthresultreturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				gethealthresultreturn.setMessage(result.getString("message"));
			}
			if (result.has("ispresure")) {
				gethealthresultreturn.setIspresure(result.getString("ispresure"));
			}
			if (result.has("presurelevel")) {
				gethealthresultreturn.setPresurelevel(result.getString("presurelevel"));
			}
			if (result.has("istired")) {
				gethealthresultreturn.setIstired(result.getString("istired"));
			}
			if (result.has("tiredlevel")) {
				gethealthresultreturn.setTiredlevel(result.getString("tiredlevel"));
			}
			
		}
		return gethealthresultreturn;
	}
	
	
	/**
	 * Parses the love-friend dynamic reply; any other fields inside "result" are ignored.
	 */
	public static LoveFriendDynamicReturn parserGetLoveFriendDynamic(String json)throws Exception {
		// Null is returned when "result" is absent; otherwise only status, code and message are
		// filled.
		LoveFriendDynamicReturn loveFriendDynamicReturn =null;
		System.out.println(json);
		JSONObject jobj = new JSONObject(json);
		if (jobj.has("result")) {
			loveFriendDynamicReturn=new LoveFriendDynamicReturn();
			JSONObject result = jobj.getJSONObject("result");
			if (result.has("status")) {
				loveFriendDynamicReturn.setStatus(result.getString("status"));
			}
			if (result.has("code")) {
				loveFriendDynamicReturn.setCode(result.getString("code"));
			}
			if (result.has("message")) {
				loveFriendDynamicReturn.setMessage(result.getString("message"));
			}
		}
		return loveFriendDynamicReturn;
	}
	
	//解析搜索到的跑友
		public static SearchRunFriendReturn parserSearchRunFriend(String json)throws Exception {
			JSONObject jobj = new JSONObject(json);
			SearchRunFriendReturn searchRunFriendReturn=new SearchRunFriendReturn();
			if (jobj.has("result")) {
				JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					searchRunFriendReturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					searchRunFriendReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					searchRunFriendReturn.setMessage(result.getString("message"));
				}
				
				// Each entry becomes its own TeamRankMember, kept in server order; setRankList
				// runs only when the key is present.
				if (result.has("runfriendList")) {
					JSONArray jsonArray = result.getJSONArray("runfriendList");
					TeamRankMember ranklist=null;
					ArrayList<TeamRankMember>rankList=new ArrayList<TeamRankMember>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A fresh member per element, so the list does not hold one shared
						// instance.
						ranklist = new TeamRankMember();
						// 获取数组中的单个元素
						JSONObject Object = jsonArray.getJSONObject(i);
						if (Object.has("uid")) {
							ranklist.setUid(Object.getString("uid"));
						}
						if (Object.has("nickname")) {
							ranklist.setNickname(Object.getString("nickname"));
						}
						if (Object.has("avatar")) {
							ranklist.setAvatar(Object.getString("avatar"));
						}
						
						if (Object.has("level")) {
							ranklist.setLevel(Object.getString("level"));
						}
						if (Object.has("isMyFriend")) {
							ranklist.setIsMyFriend(Object.getString("isMyFriend"));
						}
						if (Object.has("rank")) {
							ranklist.setRank(Object.getString("rank"));
						}
						rankList.add(ranklist);
					}
					searchRunFriendReturn.setRankList(rankList);
					
				}

			}
			return searchRunFriendReturn;
		}
		/**
		 * Parses the certificate push message list. An object is always returned, but status,
		 * code, raw data and the message list are set only when "result" exists.
		 */
		public static GetCertificateMessageReturn parserCertificateMessage(String json)throws Exception {
			JSONObject jobj = new JSONObject(json);
			GetCertificateMessageReturn getCentificateMessageReturn = new GetCertificateMessageReturn();
			if (jobj.has("result")) {
				JSONObject result = jobj.getJSONObject("result");
				// The whole raw response string is stored alongside the parsed fields, but only
				// when "result" exists.
				getCentificateMessageReturn.setData(json);
				if (result.has("status")) {
					getCentificateMessageReturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getCentificateMessageReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getCentificateMessageReturn.setMessage(result.getString("message"));
				}
				if (result.has("pushMessage")) {
					JSONArray jsonArray = result.getJSONArray("pushMessage");
					CertificateMessage origenCertificateMessage = null;
					ArrayList<CertificateMessage> certificateMessagelist = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// New object per array element so each pushed message keeps its own
						// values.
						origenCertificateMessage = new CertificateMessage();
						// 获取数组中的单个元素
						JSONObject Object = jsonArray.getJSONObject(i);
						if (Object.has("id")) {
							origenCertificateMessage.setId(Object.getString("id"));
						}
						if (Object.has("title")) {
							origenCertificateMessage.setTitle(Object.getString("title"));
						}
						if (Object.has("content")) {
							origenCertificateMessage.setContent(Object.getString("content"));
						}
						
						if (Object.has("isRead")) {
							origenCertificateMessage.setIsRead(Object.getString("isRead"));
						}
						if (Object.has("time")) {
							origenCertificateMessage.setTime(Object.getString("time"));
						}
						// JSON keys are case-sensitive, so this lookup matches only "Ifcustomize"
						// with a capital I, not "ifcustomize".
						if (Object.has("Ifcustomize")) {
							origenCertificateMessage.setIfcustomize(Object.getString("Ifcustomize"));
						}
						if (Object.has("link")) {
							origenCertificateMessage.setLink(Object.getString("link"));
						}
						certificateMessagelist.add(origenCertificateMessage);
					}
					getCentificateMessageReturn.setmListCertificateMessage(certificateMessagelist);
				}

			}
			return getCentificateMessageReturn;
		}
		
		/**
		 * Parses one personal run certificate. Every value, including step and rank, is kept as a
		 * string.
		 */
		public static GetPersonalRunCertificateReturn parserPersonalRunCertificateReturn(String responseinfo)throws Exception {
			// Stays null unless "result" is present, so callers get null rather than an object
			// with unset fields when the response lacks it.
			GetPersonalRunCertificateReturn getPersonalRunCertificateReturn = null;

			JSONObject jobj = new JSONObject(responseinfo);
			if (jobj.has("result")) {
				getPersonalRunCertificateReturn = new GetPersonalRunCertificateReturn();
				JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					getPersonalRunCertificateReturn.setStatus(result.getString("status"));
				}
				if (result.has("code")) {
					getPersonalRunCertificateReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					getPersonalRunCertificateReturn.setMessage(result.getString("message"));
				}
				if (result.has("runid")) {
					getPersonalRunCertificateReturn.setRunid(result.getString("runid"));
				}
				if (result.has("runtitle")) {
					getPersonalRunCertificateReturn.setRuntitle(result.getString("runtitle"));
				}
				if (result.has("nickname")) {
					getPersonalRunCertificateReturn.setNickname(result.getString("nickname"));
				}
				if (result.has("startTime")) {
					getPersonalRunCertificateReturn.setStartTime(result.getString("startTime"));
				}
				if (result.has("endTime")) {
					getPersonalRunCertificateReturn.setEndTime(result.getString("endTime"));
				}
				if (result.has("step")) {
					getPersonalRunCertificateReturn.setStep(result.getString("step"));
				}
				if (result.has("rank")) {
					getPersonalRunCertificateReturn.setRank(result.getString("rank"));
				}
				if (result.has("messagetitle")) {
					getPersonalRunCertificateReturn.setMessagetitle(result.getString("messagetitle"));
				}
				if (result.has("img")) {
					getPersonalRunCertificateReturn.setImg(result.getString("img"));
				}
				
				if (result.has("time")) {
					getPersonalRunCertificateReturn.setTime(result.getString("time"));
				}
				if(result.has("ifcompany")) {
					getPersonalRunCertificateReturn.setIfcompany(result.getString("ifcompany"));
				}
				if(result.has("cvslogo")) {
					getPersonalRunCertificateReturn.setCvslogo(result.getString("cvslogo"));
				}
				if(result.has("companyLogo")) {
					getPersonalRunCertificateReturn.setCompanyLogo(result.getString("companyLogo"));
				}
			}
			return getPersonalRunCertificateReturn;
		}
		
		/**
		 * Parses the reply to deleting a run certificate; only status, code and message are read.
		 */
		public static DeleteRunCertificateReturn parserDeleteRunCertificateReturn(String responseinfo)throws Exception {
			// Null unless "result" exists, the same contract as the health and certificate
			// parsers: callers must null-check before reading status or code.
			DeleteRunCertificateReturn mDeleteRunCertificateReturn = null;
			JSONObject jobj = new JSONObject(responseinfo);
			if (jobj.has("result")) {
				mDeleteRunCertificateReturn = new DeleteRunCertificateReturn();
				JSONObject result = jobj.getJSONObject("result");
				if (result.has("status")) {
					mDeleteRunCertificateReturn.setStatus(result.getString("status"));
					
				}
				if (result.has("code")) {
					mDeleteRunCertificateReturn.setCode(result.getString("code"));
				}
				if (result.has("message")) {
					mDeleteRunCertificateReturn.setMessage(result.getString("message"));
				}
			}
			return mDeleteRunCertificateReturn;
		}
	
	
}
