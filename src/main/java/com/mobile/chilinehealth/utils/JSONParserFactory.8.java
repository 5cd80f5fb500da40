package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.BBSHotForumReturn;
import com.mobile.chilinehealth.http.model.BBSLoginReturn;
import com.mobile.chilinehealth.http.model.BBSReturnMessage;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetAwardCountReturn;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaReturn;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentReturn;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoReturn;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.SetepRunInfoReturn;
import com.mobile.chilinehealth.http.model.VerifyRunUserReturn;
import com.mobile.chilinehealth.model.BBSThread;
import com.mobile.chilinehealth.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Static parsers that turn JSON response strings into their return model objects,
// covering weather, BBS login and forum data, messages, verification, awards and running info.
public class JSONParserFactory {

	/**
	 * Parses the weather response. It returns null when the top-level "result" key is missing.
	 * Malformed JSON, or a "result" that is not an object, makes org.json throw, and that is
	 * passed to the caller.
	 */
	public static GetTodayWeatherInfoReturn parserGetTodayWeatherInfoReturn(String response) throws Exception{
		GetTodayWeatherInfoReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetTodayWeatherInfoReturn();
			WeatherInfo mWeatherInfo = new WeatherInfo();
			
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				result.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				result.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("weather")){
				mWeatherInfo.setText(jsonObjectResult.getString("weather"));
			}
			if(jsonObjectResult.has("minTemperature")){
				mWeatherInfo.setMinTemperature(jsonObjectResult.getString("minTemperature"));
			}
			if(jsonObjectResult.has("maxTemperature")){
				mWeatherInfo.setMaxTemperature(jsonObjectResult.getString("maxTemperature"));
			}
			if(jsonObjectResult.has("airQualityIndex")){
				mWeatherInfo.setAirQualityIndex(jsonObjectResult.getString("airQualityIndex"));
			}
			if(jsonObjectResult.has("airQualityLevel")){
				mWeatherInfo.setAirQualityLevel(jsonObjectResult.getString("airQualityLevel"));
			}
			// The WeatherInfo is attached whenever "result" exists, even if it carries none of the
			// weather keys. Callers get an object with unset fields rather than null.
			result.setWeatherInfo(mWeatherInfo);
			
		}
		return result;
	}
	
    /**
     * Parses a BBS login response. The result is created only when "Variables" exists, and login
     * fields come from that block.
     */
    public static BBSLoginReturn parserBBSLogin(String response) throws Exception{
        BBSLoginReturn result = null;

        JSONObject jsonObject = new JSONObject(response);

        // member_uid and member_username are stored under the shorter names uid and username.
        if(jsonObject.has("Variables")){
            result = new BBSLoginReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("Variables");
            if(jsonObjectResult.has("formhash")){
                result.setFormhash(jsonObjectResult.getString("formhash"));
            }
            if(jsonObjectResult.has("member_uid")){
                result.setUid(jsonObjectResult.getString("member_uid"));
            }
            if(jsonObjectResult.has("member_username")){
                result.setUsername(jsonObjectResult.getString("member_username"));
            }
            if(jsonObjectResult.has("groupid")){
                result.setGroupId(jsonObjectResult.getString("groupid"));
            }
        }

        // The "Message" block is read separately from "Variables". messageval and messagestr are
        // each copied only when present.
        if(jsonObject.has("Message")){
            BBSReturnMessage mBBSReturnMessage = new BBSReturnMessage();
            JSONObject result_Message = jsonObject.getJSONObject("Message");

            if(result_Message.has("messageval")){
                mBBSReturnMessage.setMessageVal(result_Message.getString("messageval"));
            }
            if(result_Message.has("messagestr")){
                mBBSReturnMessage.setMessageStr(result_Message.getString("messagestr"));
            }
            result.setBbsReturnMessage(mBBSReturnMessage);
        }
        return result;
    }

    /**
     * Parses the hot-forum response. It returns null without "Variables"; otherwise it returns a
     * result carrying formhash when present.
     */
    public static BBSHotForumReturn parserBBSHotForum(String response) throws Exception{
        BBSHotForumReturn result = null;

        JSONObject jsonObject = new JSONObject(response);

        if(jsonObject.has("Variables")){
            result = new BBSHotForumReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("Variables");
            if(jsonObjectResult.has("formhash")){
                result.setFormhash(jsonObjectResult.getString("formhash"));
            }
            // Every element of forum_threadlist must be a JSON object. getJSONObject throws on any
            // other element type, which aborts the whole parse.
            if(jsonObjectResult.has("forum_threadlist")){
                List<BBSThread> mListBBSThread = new ArrayList<BBSThread>();
                JSONArray jsonArrayThread = jsonObjectResult.getJSONArray("forum_threadlist");
                // Thread fields are copied only when present, so a thread object with no known
                // keys still produces a BBSThread with every field unset.
                for(int i = 0;i<jsonArrayThread.length();i++){
                    BBSThread bbsThread = new BBSThread();
                    JSONObject jsonObjectThread = jsonArrayThread.getJSONObject(i);
                    if(jsonObjectThread.has("tid")){
                        bbsThread.setTid(jsonObjectThread.getString("tid"));
                    }
                    if(jsonObjectThread.has("readperm")){
                        bbsThread.setReadperm(jsonObjectThread.getString("readperm"));
                    }
                    if(jsonObjectThread.has("author")){
                        bbsThread.setAuthor(jsonObjectThread.getString("author"));
                    }
                    if(jsonObjectThread.has("authorid")){
                        bbsThread.setAuthorid(jsonObjectThread.getString("authorid"));
                    }
                    if(jsonObjectThread.has("subject")){
                        bbsThread.setSubject(jsonObjectThread.getString("subject"));
                    }
                    if(jsonObjectThread.has("dateline")){
                        bbsThread.setDateline(jsonObjectThread.getString("dateline"));
                    }
                    if(jsonObjectThread.has("lastpost")){
                        bbsThread.setLastpost(jsonObjectThread.getString("lastpost"));
                    }
                    if(jsonObjectThread.has("lastposter")){
                        bbsThread.setLastposter(jsonObjectThread.getString("lastposter"));
                    }
                    if(jsonObjectThread.has("views")){
                        bbsThread.setViews(jsonObjectThread.getString("views"));
                    }
                    if(jsonObjectThread.has("replies")){
                        bbsThread.setReplies(jsonObjectThread.getString("replies"));
                    }
                    if(jsonObjectThread.has("attachment")){
                        bbsThread.setAttachment(jsonObjectThread.getString("attachment"));
                    }
                    if(jsonObjectThread.has("dbdateline")){
                        bbsThread.setDbdateline(jsonObjectThread.getString("dbdateline"));
                    }
                    if(jsonObjectThread.has("dblastpost")){
                        bbsThread.setDblastpost(jsonObjectThread.getString("dblastpost"));
                    }
                    mListBBSThread.add(bbsThread);
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Parses the message text-area response. Status, code and message are copied independently of
     * one another.
     */
    public static GetMessageTextAreaReturn parserGetMessageTextArea(String response) throws Exception{
        GetMessageTextAreaReturn result = null;

        JSONObject jsonObject = new JSONObject(response);

        if(jsonObject.has("result")){
            result = new GetMessageTextAreaReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status")) {
                result.setStatus(jsonObjectResult.getString("status"));
            }
            if (jsonObjectResult.has("code")) {
                result.setCode(jsonObjectResult.getString("code"));
            }
            if (jsonObjectResult.has("message")) {
                result.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("textarea")){
                result.setTextarea(jsonObjectResult.getString("textarea"));
                // The fields are read as a chain: img is read only when textarea is present, and
                // country only when img is also present. A response with country but no img leaves
                // country unset.
                if(jsonObjectResult.has("img")){
                    result.setImg(jsonObjectResult.getString("img"));
                    if(jsonObjectResult.has("country")){
                        result.setCountry(jsonObjectResult.getString("country"));
                    }
                }

            }
        }
        return result;
    }

	/**
	 * Parses only the common status, code and message fields. It returns null when "result" is
	 * absent.
	 */
	public static DeletePushMessageReturn parserDeletePushMessageReturn(
							String response) throws Exception {
		DeletePushMessageReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if (jsonObject.has("result")) {
			result = new DeletePushMessageReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				result.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				result.setMessage(jsonObjectResult.getString("message"));
			}
		}
		return result;
	}
	
	/**
	 * Parses a verification response. The server's verificationcode value is stored through
	 * setText.
	 */
	public static GetVerificationReturn parserVerificationThread(String response) throws Exception{
		GetVerificationReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetVerificationReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
			if(jsonObjectText.has("verificationcode")){
				result.setText(jsonObjectText.getString("verificationcode"));
			}
		}
		return result;
	}
	
	/**
	 * Only the shared status, code and message fields are read into a plain BaseReturn. It returns
	 * null without "result".
	 */
	public static BaseReturn getPasswordByPhone(String response) throws Exception{
		BaseReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new BaseReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
		}
		return result;
	}
	
	/**
	 * Parses share content. The content field stays unset when the key is absent.
	 */
	public static GetOneStepShareContentReturn getOneStepShareContent(String response) throws Exception{
		GetOneStepShareContentReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetOneStepShareContentReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
			if(jsonObjectText.has("content")){
				result.setContent(jsonObjectText.getString("content"));
			}
		}
		return result;
	}
	/**
	 * Parses award counts into string lists. Each category list is set only when its key exists.
	 * The inner value must be a JSON object or getJSONObject throws.
	 */
	public static GetAwardCountReturn getAwardCount(String response) throws Exception{
		GetAwardCountReturn result = null;

		JSONObject jsonObject = new JSONObject(response);

		if(jsonObject.has("result")){
			result = new GetAwardCountReturn();
			JSONObject jsonObjectText = jsonObject.getJSONObject("result");
			if(jsonObjectText.has("status")){
				result.setStatus(jsonObjectText.getString("status"));
			}
			if(jsonObjectText.has("code")){
				result.setCode(jsonObjectText.getString("code"));
			}
			if(jsonObjectText.has("message")){
				result.setMessage(jsonObjectText.getString("message"));
			}
			// Each award list has a fixed length with one slot per statusN key in order, so index
			// i always means status(i+1). A missing key becomes "0", so {"status2":"4"} yields
			// ["0","4","0"].
			if(jsonObjectText.has("honourAwardCount")){
				ArrayList<String> list = new ArrayList<String>();
				JSONObject listObject = jsonObjectText.getJSONObject("honourAwardCount");
				if(listObject.has("status1")){
					list.add(listObject.getString("status1"));
				}else {
					list.add("0");
				}
				if(listObject.has("status2")){
					list.add(listObject.getString("status2"));
				}else {
					list.add("0");
				}	
				if(listObject.has("status3")){
					list.add(listObject.getString("status3"));
				}else {
					list.add("0");
				}	
				result.setHonourAwardCountList(list);
			}
			// Like the honour counts, this always holds exactly three entries when the key is
			// present. When the key is absent the list is never set.
			if(jsonObjectText.has("personalAwardCount")){
				ArrayList<String> list = new ArrayList<String>();
				JSONObject listObject = jsonObjectText.getJSONObject("personalAwardCount");
				if(listObject.has("status1")){
					list.add(listObject.getString("status1"));
				}else {
					list.add("0");
				}
				if(listObject.has("status2")){
					list.add(listObject.getString("status2"));
				}else {
					list.add("0");
				}	
				if(listObject.has("status3")){
					list.add(listObject.getString("status3"));
				}else {
					list.add("0");
				}	
				result.setPersonalAwardCountList(list);
			}
			// Same pattern as the other award counts but with nine slots, status1 through status9.
			// An empty object yields nine "0" entries.
			if(jsonObjectText.has("runAwardCount")){
				ArrayList<String> list = new ArrayList<String>();
				JSONObject listObject = jsonObjectText.getJSONObject("runAwardCount");
				if(listObject.has("status1")){
					list.add(listObject.getString("status1"));
				}else{
					list.add("0");
				}
				if(listObject.has("status2")){
					list.add(listObject.getString("status2"));
				}else{
					list.add("0");
				}
				if(listObject.has("status3")){
					list.add(listObject.getString("status3"));
				}else{
					list.add("0");
				}
				if(listObject.has("status4")){
					list.add(listObject.getString("status4"));
				}else{
					list.add("0");
				}
				if(listObject.has("status5")){
					list.add(listObject.getString("status5"));
				}else{
					list.add("0");
				}
				if(listObject.has("status6")){
					list.add(listObject.getString("status6"));
				}else{
					list.add("0");
				}
				if(listObject.has("status7")){
					list.add(listObject.getString("status7"));
				}else{
					list.add("0");
				}
				if(listObject.has("status8")){
					list.add(listObject.getString("status8"));
				}else{
					list.add("0");
				}
				if(listObject.has("status9")){
					list.add(listObject.getString("status9"));
				}else{
					list.add("0");
				}
				
				result.setRunAwardCountList(list);
			}
			
		}
		
		return result;
	}
	
	/**
	 * Parses a run-user check. Status, code and message are read unconditionally when present; the
	 * profile fields follow the chain below.
	 */
	public static VerifyRunUserReturn parserGetVerifyRunUser(String response) throws Exception{
		VerifyRunUserReturn result = null;
		
		JSONObject jsonObject = new JSONObject(response);
		
		if(jsonObject.has("result")){
			result = new VerifyRunUserReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				result.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				result.setMessage(jsonObjectResult.getString("message"));
			}
			// This is a dependent chain. Each later field (phonenumber, email, sportlevel) is read
			// only if every earlier one in the chain exists. Dropping realname from a response
			// therefore hides all four.
			if(jsonObjectResult.has("realname")){
				result.setRealName(jsonObjectResult.getString("realname"));
				if(jsonObjectResult.has("phonenumber")){
					result.setPhoneNumber(jsonObjectResult.getString("phonenumber"));
					if(jsonObjectResult.has("email")){
						result.setEmail(jsonObjectResult.getString("email"));
						if(jsonObjectResult.has("sportlevel")){
							result.setSportLevel(jsonObjectResult.getString("sportlevel"));
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Parses a run-info response. runid is stored as a string and is left unset when absent.
	 */
	public static SetepRunInfoReturn parserSetepRunInfo(String response) throws Exception{
		SetepRunInfoReturn result = null;
		
		JSONObject jsonObject = new JSONObject(response);
		
		if(jsonObject.has("result")){
			result = new SetepRunInfoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				result.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				result.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				result.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("runid")){
				result.setRunId(jsonObjectResult.getString("runid"));
			}
		}
		return result;
	}
	
	
}
