package com.mobile.chilinehealth.utils;

import android.util.Log;
import com.mobile.chilinehealth.http.model.GetNFCStartModelReturn;
import com.mobile.chilinehealth.http.model.GetNFCVcardReturn;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunAwardReturn;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.PraiseCountReturn;
import com.mobile.chilinehealth.http.model.PraiseListReturn;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentReturn;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
import com.mobile.chilinehealth.model.GetPersonalComment;
import com.mobile.chilinehealth.model.PraiseList;
import com.mobile.chilinehealth.model.ScreenLightReturn;
import com.mobile.chilinehealth.model.ScreenLightupShowTypesReturn;
import com.mobile.chilinehealth.model.SleepModeShowTypesReturn;
import com.mobile.chilinehealth.model.SportModeShowTypesReturn;
import com.mobile.chilinehealth.model.runCommentList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every parser here follows one shape. It parses the text, returns null when there is no top-level
 * "result" key, and otherwise returns a new object. Only the keys actually present are copied, so
 * a missing key leaves that setter uncalled. Malformed JSON, or a "result" that is not an object,
 * throws instead of returning null, so callers must handle both null and an exception.
 */
public class JSONParserFactory {
	/**
	 * 解析运动评论
	 * 
	 */
	public static GetRunCommentListReturn getRunCommentList(String result) throws Exception{
		// Stays null unless "result" is present. An empty "commentList" array yields an empty
		// list, but an absent "commentList" key means setCommentList is never called.
		GetRunCommentListReturn getRunCommentListReturn = null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getRunCommentListReturn = new GetRunCommentListReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getRunCommentListReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				getRunCommentListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getRunCommentListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("count")){
				getRunCommentListReturn.setCount(jsonObjectResult.getString("count"));
			}
			if(jsonObjectResult.has("commentList")){
			JSONArray jsonArray =jsonObjectResult.getJSONArray("commentList");
			ArrayList<runCommentList> runCommentListArr= new ArrayList<runCommentList>();
			// Each element must be a JSON object. getJSONObject throws otherwise, and the whole
			// response is lost rather than that one entry being skipped.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectRun = jsonArray.getJSONObject(i);
				
				runCommentList runCommentList = new runCommentList();
				
				if(jsonObjectRun.has("uid")){
					runCommentList.setUid(jsonObjectRun.getString("uid"));
				}
				if(jsonObjectRun.has("nickname")){
					runCommentList.setNickname(jsonObjectRun.getString("nickname"));
				}
				if(jsonObjectRun.has("avatar")){
					runCommentList.setAvatar(jsonObjectRun.getString("avatar"));
				}
				if(jsonObjectRun.has("content")){
					runCommentList.setContent(jsonObjectRun.getString("content"));
				}
				if(jsonObjectRun.has("commentId")){
					runCommentList.setCommentId(jsonObjectRun.getString("commentId"));
				}
				if(jsonObjectRun.has("type")){
					runCommentList.setType(jsonObjectRun.getString("type"));
				}
				if(jsonObjectRun.has("replyUid")){
					runCommentList.setReplyUid(jsonObjectRun.getString("replyUid"));
				}
				if(jsonObjectRun.has("replyNickname")){
					runCommentList.setReplyNickname(jsonObjectRun.getString("replyNickname"));
				}
				// The key is camel case "replyTime" here, while the personal comment list reads
				// lowercase "replytime". Each must match what its endpoint sends.
				if(jsonObjectRun.has("replyTime")){
					runCommentList.setReplyTime(jsonObjectRun.getString("replyTime"));
				}
				
				if(jsonObjectRun.has("pray")){
					runCommentList.setPray(jsonObjectRun.getString("pray"));
				}
				if(jsonObjectRun.has("picture")){
					runCommentList.setPicture(jsonObjectRun.getString("picture"));
				}
				if(jsonObjectRun.has("isPraise")){
					runCommentList.setIsPraise(jsonObjectRun.getString("isPraise"));
				}
				if(jsonObjectRun.has("pictureArray")){
					
					// Read with getString, so if the server sends a JSON array, it arrives as the
					// array's JSON text. For example, ["a.jpg","b.jpg"] is stored as that literal
					// string for the caller to split.
					runCommentList.setPictureArray(jsonObjectRun.getString("pictureArray"));
				}
				runCommentListArr.add(runCommentList);
			}
			getRunCommentListReturn.setCommentList(runCommentListArr);
			}
		}
		return getRunCommentListReturn;
	}
	/**
	 * 解析运动评论回复
	 * 
	 */
	public static ReplyRunCommentReturn parserReplyRunComment(String result) throws Exception{
		// Stays null unless "result" is present. Only the new comment's id is taken beyond status,
		// code and message.
		ReplyRunCommentReturn  getReplyRunCommentReturn = null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getReplyRunCommentReturn=new ReplyRunCommentReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getReplyRunCommentReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				getReplyRunCommentReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getReplyRunCommentReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("commentId")){
				getReplyRunCommentReturn.setCommentId(jsonObjectResult.getString("commentId"));
			}
		}
		
		return getReplyRunCommentReturn;
	}
	     
	/**
	 * 名片下载
	 * 
	 */
	public static GetNFCVcardReturn parserGetNFCVcard(String result) throws Exception{
	GetNFCVcardReturn getNFCVcardReturn = null;
	// The raw response text is printed to standard output on every call, before parsing.
	System.out.println(result);
	JSONObject jsonObject=new JSONObject(result);
	if(jsonObject.has("result")){
		getNFCVcardReturn = new GetNFCVcardReturn();
		JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
		if(jsonObjectResult.has("status")){
			getNFCVcardReturn.setStatus(jsonObjectResult.getString("status"));
		}
		if(jsonObjectResult.has("code")){
			getNFCVcardReturn.setCode(jsonObjectResult.getString("code"));
		}
		if(jsonObjectResult.has("message")){
			getNFCVcardReturn.setMessage(jsonObjectResult.getString("message"));
		}
		if(jsonObjectResult.has("name")){
			getNFCVcardReturn.setName(jsonObjectResult.getString("name"));
		}
		if(jsonObjectResult.has("phone")){
			getNFCVcardReturn.setPhone(jsonObjectResult.getString("phone"));
		}
		if(jsonObjectResult.has("email")){
			getNFCVcardReturn.setEmail(jsonObjectResult.getString("email"));
		}
	}
	return getNFCVcardReturn;
}
	
	/**
	 * 解析NFC启动模式
	 * 
	 */
	public static GetNFCStartModelReturn parserGetNFCStarModel(String result) throws Exception{
		GetNFCStartModelReturn getNFCStartModelReturn = null;
		System.out.println(result);
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getNFCStartModelReturn = new GetNFCStartModelReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getNFCStartModelReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				getNFCStartModelReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getNFCStartModelReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("data")){
				// The "data" field is stored unchanged as the start model string; no check is made
				// on its value.
				getNFCStartModelReturn.setStartModel(jsonObjectResult.getString("data"));
			}
		}
		return getNFCStartModelReturn;
	}
	
	
	/**
     * 获取点赞人集合
     * @param result
     * @return
     * @throws Exception
     */
    public static PraiseListReturn parserPraiseListReturn(String result) throws Exception{
		// Stays null unless "result" is present. An absent "praiseList" leaves the list unset,
		// while an empty array gives an empty list.
		PraiseListReturn mPraiseListReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			mPraiseListReturn=new PraiseListReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				mPraiseListReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				mPraiseListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				mPraiseListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("praiseList")){
				ArrayList<PraiseList> mList=new ArrayList<PraiseList>();
				JSONArray mReplyList=jsonObjectResult.getJSONArray("praiseList");
				for(int i=0;i<mReplyList.length();i++){
					// This casts instead of calling getJSONObject, so a non-object element raises
					// ClassCastException rather than JSONException. Both escape through the
					// declared Exception.
					JSONObject mObject=(JSONObject) mReplyList.get(i);
					PraiseList mPraiseList=new PraiseList();
					if(mObject.has("uid")){
						mPraiseList.setUid(mObject.getString("uid"));
					}
					if(mObject.has("nickname")){
						mPraiseList.setNickname(mObject.getString("nickname"));
					}
					if(mObject.has("avatar")){
						mPraiseList.setAvatar(mObject.getString("avatar"));
					}
					mList.add(mPraiseList);
				}
				mPraiseListReturn.setmPraiseList(mList);
			}	
		}
		return mPraiseListReturn;
    }
	 /**
     * 点赞数量
     * @param result
     * @return
     * @throws Exception
     */
    public static PraiseCountReturn parserPraiseCount(String result) throws Exception{
		PraiseCountReturn getPraiseCountReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getPraiseCountReturn=new PraiseCountReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getPraiseCountReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				getPraiseCountReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getPraiseCountReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// The key is all lowercase "praisecount", unlike the camel case keys used elsewhere.
			if(jsonObjectResult.has("praisecount")){
				getPraiseCountReturn.setPraisecount(jsonObjectResult.getString("praisecount"));
			}	
		}
		return getPraiseCountReturn;
    }
    
    
    
    /**
     * 个人动态评论回复
     * 
     * @param result
     * @return
     * @throws Exception
     */
    public static ReplyPersonalCommentReturn parserReplyPersonalComment(String result) throws Exception{
		ReplyPersonalCommentReturn replyPersonalCommentReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			replyPersonalCommentReturn=new ReplyPersonalCommentReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				replyPersonalCommentReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				replyPersonalCommentReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				replyPersonalCommentReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// The key read is "commendId", not "commentId" as in parserReplyRunComment. The value
			// goes to setCommendId under that same spelling.
			if(jsonObjectResult.has("commendId")){
				replyPersonalCommentReturn.setCommendId(jsonObjectResult.getString("commendId"));
			}
		}
		return replyPersonalCommentReturn;
    }
    
    /**
     * 个人动态评论列表
     * 
     * @param result
     * @return
     * @throws Exception
     */
    public static GetPersonalCommentListReturn parserGetPersonalCommentListReturn(String result) throws Exception{
		GetPersonalCommentListReturn mGetPersonalCommentListReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			mGetPersonalCommentListReturn=new GetPersonalCommentListReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				mGetPersonalCommentListReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				mGetPersonalCommentListReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				mGetPersonalCommentListReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("commentList")){
				ArrayList<GetPersonalComment> mList=new ArrayList<GetPersonalComment>();
				JSONArray mReplyList=jsonObjectResult.getJSONArray("commentList");
				for(int i=0;i<mReplyList.length();i++){
					// Same cast as in parserPraiseListReturn. A non-object element throws
					// ClassCastException and the whole list is lost.
					JSONObject mObject=(JSONObject) mReplyList.get(i);
					GetPersonalComment mComment=new GetPersonalComment();
					if(mObject.has("uid")){
						mComment.setUid(mObject.getString("uid"));
					}
					if(mObject.has("nickname")){
						mComment.setNickname(mObject.getString("nickname"));
					}
					if(mObject.has("avatar")){
						mComment.setAvatar(mObject.getString("avatar"));
					}
					if(mObject.has("content")){
						mComment.setContent(mObject.getString("content"));
					}
					if(mObject.has("commentId")){
						mComment.setCommentId(mObject.getString("commentId"));
					}
					if(mObject.has("type")){
						mComment.setType(mObject.getString("type"));
					}
					if(mObject.has("replyUid")){
						mComment.setReplyUid(mObject.getString("replyUid"));
					}
					if(mObject.has("replyNickname")){
						mComment.setReplyNickname(mObject.getString("replyNickname"));
					}
					// The key is lowercase "replytime" here, unlike "replyTime" in
					// getRunCommentList.
					if(mObject.has("replytime")){
						mComment.setReplytime(mObject.getString("replytime"));
					}
					mList.add(mComment);
				}
				mGetPersonalCommentListReturn.setmGetPersonalCommentList(mList);
			}	
		}
		return mGetPersonalCommentListReturn;
    }
	
    /**
     * 获取运动步数Award
     * 
     * @param result
     * @return
     * @throws Exception
     */
    public static GetRunAwardReturn parserGetRunAwardReturn(String result) throws Exception{
		GetRunAwardReturn getRunAwardReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			getRunAwardReturn = new GetRunAwardReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				getRunAwardReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				getRunAwardReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				getRunAwardReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// Step counts and the sport level are kept as strings with no numeric check, so a
			// non-numeric value passes through untouched.
			if(jsonObjectResult.has("totalstep")){
				getRunAwardReturn.setTotalstep(jsonObjectResult.getString("totalstep"));
			}
			
			if(jsonObjectResult.has("daystep")){
				getRunAwardReturn.setDaystep(jsonObjectResult.getString("daystep"));
			}
			if(jsonObjectResult.has("sportlevel")){
				getRunAwardReturn.setSportlevel(jsonObjectResult.getString("sportlevel"));
			}
		}
		return getRunAwardReturn;
    }

	/**
	 * 获取运动显示类型
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static SportModeShowTypesReturn parserGetSportModeShowTypeReturn(String result) throws Exception{
		SportModeShowTypesReturn sportModeShowTypes=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			sportModeShowTypes = new SportModeShowTypesReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				sportModeShowTypes.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				sportModeShowTypes.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				sportModeShowTypes.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Slots are positional: data0 distance, data1 calorie, data2 sporttime, data3
				// stopwatch, data4 battery, data5 lightup, data6 tablelap. Integer.parseInt
				// rejects anything that is not a plain integer. A JSON number 15 reads back as
				// "15" and gives 15, but 15.0 reads as "15.0" and throws NumberFormatException, as
				// does "". One bad slot aborts the call, and the partly filled object is never
				// returned.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					sportModeShowTypes.setDistance(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					sportModeShowTypes.setCalorie(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if(jsonObjectDatas.has("data2")){
					sportModeShowTypes.setSporttime(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
				if(jsonObjectDatas.has("data3")){
					sportModeShowTypes.setStopwatch(Integer.parseInt(jsonObjectDatas.getString("data3")));
				}
				if(jsonObjectDatas.has("data4")){
					sportModeShowTypes.setBattery(Integer.parseInt(jsonObjectDatas.getString("data4")));
				}
				if(jsonObjectDatas.has("data5")){
					sportModeShowTypes.setLightup(Integer.parseInt(jsonObjectDatas.getString("data5")));
				}
				if(jsonObjectDatas.has("data6")){
					sportModeShowTypes.setTablelap(Integer.parseInt(jsonObjectDatas.getString("data6")));
				}
			}
		}
		return sportModeShowTypes;
	}
	
	
	/**
	 * 获取睡眠显示类型
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static SleepModeShowTypesReturn parserGetSleepModeShowTypeReturn(String result) throws Exception{
		// Logs the full raw response at error level on every call.
		Log.e("PYH", "parserGetSleepModeShowTypeReturn: "+result);
		SleepModeShowTypesReturn sleepModeShowTypes=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			sleepModeShowTypes = new SleepModeShowTypesReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				sleepModeShowTypes.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				sleepModeShowTypes.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				sleepModeShowTypes.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Same slot names as the sport parser but only five of them, and the meaning
				// shifts from data3 on. Here data3 is lightup and data4 is tablelap, whereas in
				// sport mode they are stopwatch and battery. There is no stopwatch or battery slot
				// here. The same parseInt rule applies: one non-integer slot throws and nothing is
				// returned.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					sleepModeShowTypes.setDistance(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					sleepModeShowTypes.setCalorie(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if(jsonObjectDatas.has("data2")){
					sleepModeShowTypes.setSporttime(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
				if(jsonObjectDatas.has("data3")){
					sleepModeShowTypes.setLightup(Integer.parseInt(jsonObjectDatas.getString("data3")));
				}
				if(jsonObjectDatas.has("data4")){
					sleepModeShowTypes.setTablelap(Integer.parseInt(jsonObjectDatas.getString("data4")));
				}
			}
		}
		return sleepModeShowTypes;
	}
		
		
	/**
	 * 获取背光时间
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static ScreenLightReturn parserScreenLightReturn(String result) throws Exception{
		// Logs the full raw response at error level on every call.
		Log.e("PYH", "parserScreenLightReturn: "+result);
		ScreenLightReturn screenLightReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			screenLightReturn=new ScreenLightReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				screenLightReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if(jsonObjectResult.has("code")){
				screenLightReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				screenLightReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Only two slots are read: data0 is high and data1 is middle. Any further slots
				// are ignored, and a non-integer value throws NumberFormatException.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					screenLightReturn.setHigh(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					screenLightReturn.setMiddle(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
			}
		}
		return screenLightReturn;
	}
	
	/**
	 * 获取抬腕显示类型
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static ScreenLightupShowTypesReturn parserScreenLightupReturn(String result)throws Exception {
		ScreenLightupShowTypesReturn screenLightupShowTypesReturn=null;
		JSONObject jsonObject=new JSONObject(result);
		if(jsonObject.has("result")){
			screenLightupShowTypesReturn=new ScreenLightupShowTypesReturn();
			JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
			if(jsonObjectResult.has("status")){
				screenLightupShowTypesReturn.setStatus(jsonObjectResult.getString("status"));;
			}
			if(jsonObjectResult.has("code")){
				screenLightupShowTypesReturn.setCode(jsonObjectResult.getString("code"));
			}
			if(jsonObjectResult.has("message")){
				screenLightupShowTypesReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if(jsonObjectResult.has("datas")){
				// Positions differ again from the sport parser. data0 and data1 are the default
				// and last values, then data2 calorie, data3 sporttime and data4 battery. A
				// non-integer value in any slot throws and discards the whole result.
				JSONObject jsonObjectDatas=jsonObjectResult.getJSONObject("datas");
				if(jsonObjectDatas.has("data0")){
					screenLightupShowTypesReturn.setDefaultValue(Integer.parseInt(jsonObjectDatas.getString("data0")));
				}
				if(jsonObjectDatas.has("data1")){
					screenLightupShowTypesReturn.setLastValue(Integer.parseInt(jsonObjectDatas.getString("data1")));
				}
				if(jsonObjectDatas.has("data2")){
					screenLightupShowTypesReturn.setCalorie(Integer.parseInt(jsonObjectDatas.getString("data2")));
				}
				if(jsonObjectDatas.has("data3")){
					screenLightupShowTypesReturn.setSporttime(Integer.parseInt(jsonObjectDatas.getString("data3")));
				}
				if(jsonObjectDatas.has("data4")){
					screenLightupShowTypesReturn.setBattery(Integer.parseInt(jsonObjectDatas.getString("data4")));
				}
			}
		}
		return screenLightupShowTypesReturn;
	}
	
	
	
}
