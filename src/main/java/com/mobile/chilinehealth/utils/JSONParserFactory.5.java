package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.model.TrendDataPeriod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn server JSON replies into return objects. Each method returns null when
 * the top-level object has no "result" key. Each throws if the text is not a JSON object.
 */
public class JSONParserFactory {

    /**
     * Copies only the keys that are present, so absent fields keep the return object's defaults. A
     * "pushMessage" element that is not an object fails the cast and aborts the whole parse.
     */
    public static GetPushMessageReturn parserGetPushMessageNew(String response) throws Exception {
        GetPushMessageReturn getPushMessageReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            getPushMessageReturn = new GetPushMessageReturn();
            // Keeps the raw reply text alongside the parsed fields.
            getPushMessageReturn.setData(response);
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                getPushMessageReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                getPushMessageReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                getPushMessageReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("systemremindCount"))
                getPushMessageReturn.setSystemremindCount(jsonObjectResult.getString("systemremindCount"));
            if (jsonObjectResult.has("friendmessageCount"))
                getPushMessageReturn.setFriendmessageCount(jsonObjectResult.getString("friendmessageCount"));
            if (jsonObjectResult.has("systemmessageCount"))
                getPushMessageReturn.setSystemmessageCount(jsonObjectResult.getString("systemmessageCount"));
            if (jsonObjectResult.has("runmessageCount"))
                getPushMessageReturn.setRunmessageCount(jsonObjectResult.getString("runmessageCount"));
            if (jsonObjectResult.has("societymessageCount"))
                getPushMessageReturn.setSocietymessageCount(jsonObjectResult.getString("societymessageCount"));
            if (jsonObjectResult.has("familymessageCount"))
                getPushMessageReturn.setFamilymessageCount(jsonObjectResult.getString("familymessageCount"));
            // The message list is set only when "pushMessage" is present. An empty array yields an
            // empty list, not null.
            if (jsonObjectResult.has("pushMessage")) {
                JSONArray jsonArrayMessage = jsonObjectResult.getJSONArray("pushMessage");
                List<PushMessage> mListMessage = new ArrayList<PushMessage>();
                for (int i = 0; i < jsonArrayMessage.length(); i++) {
                    PushMessage pushMessage = new PushMessage();
                    JSONObject jsonObjectMessage = (JSONObject) jsonArrayMessage.get(i);
                    if (jsonObjectMessage.has("id"))
                        pushMessage.setId(jsonObjectMessage.getString("id"));
                    if (jsonObjectMessage.has("sysmessageid"))
                        pushMessage.setSysmessageid(jsonObjectMessage.getString("sysmessageid"));
                    if (jsonObjectMessage.has("title"))
                        pushMessage.setTitle(jsonObjectMessage.getString("title"));
                    if (jsonObjectMessage.has("content"))
                        pushMessage.setContent(jsonObjectMessage.getString("content"));
                    if (jsonObjectMessage.has("isRead"))
                        pushMessage.setIsRead(jsonObjectMessage.getString("isRead"));
                    if (jsonObjectMessage.has("time"))
                        pushMessage.setTime(jsonObjectMessage.getString("time"));
                    if (jsonObjectMessage.has("uid"))
                        pushMessage.setUid(jsonObjectMessage.getString("uid"));
                    if (jsonObjectMessage.has("type"))
                        pushMessage.setType(jsonObjectMessage.getString("type"));
                    if (jsonObjectMessage.has("url"))
                        pushMessage.setUrl(jsonObjectMessage.getString("url"));
                    if (jsonObjectMessage.has("reqId"))
                        pushMessage.setReqId(jsonObjectMessage.getString("reqId"));
                    if (jsonObjectMessage.has("friendhandle"))
                        pushMessage.setFriendHandle(jsonObjectMessage.getString("friendhandle"));
                    if (jsonObjectMessage.has("runid"))
                        pushMessage.setRunId(jsonObjectMessage.getString("runid"));
                    if (jsonObjectMessage.has("familyid"))
                        pushMessage.setFamilyid(jsonObjectMessage.getString("familyid"));
                    if (jsonObjectMessage.has("familyhandle"))
                        pushMessage.setFamilyhandle(jsonObjectMessage.getString("familyhandle"));
                    if (jsonObjectMessage.has("subType"))
                        pushMessage.setSubType(jsonObjectMessage.getString("subType"));
                    if(jsonObjectMessage.has("clubid"))
                        pushMessage.setClubid(jsonObjectMessage.getString("clubid"));
                    if(jsonObjectMessage.has("isjoin"))
                        pushMessage.setIsjoin(jsonObjectMessage.getString("isjoin"));
                    if(jsonObjectMessage.has("ismanage"))
                        pushMessage.setIsmanage(jsonObjectMessage.getString("ismanage"));
                    if(jsonObjectMessage.has("clubAvatar"))
                        pushMessage.setClubAvatar(jsonObjectMessage.getString("clubAvatar"));
                    if(jsonObjectMessage.has("activityUrl"))
                        pushMessage.setActivityUrl(jsonObjectMessage.getString("activityUrl"));
                    if(jsonObjectMessage.has("certificateUrl"))
                        pushMessage.setCertificateUrl(jsonObjectMessage.getString("certificateUrl"));
                    mListMessage.add(pushMessage);
                }
                getPushMessageReturn.setmListPublishMessage(mListMessage);
            }
        }
        return getPushMessageReturn;
    }

    /**
     * Same null-on-missing-"result" rule as the other parsers. Only the status fields and the
     * unread count are read.
     */
    public static GetUnreadPushMessageReturn parserUnreadPushMessageReturn(String response) throws Exception {
        GetUnreadPushMessageReturn baseReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            baseReturn = new GetUnreadPushMessageReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                baseReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                baseReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                baseReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("unReadCount"))
                baseReturn.setUnReadCount(jsonObjectResult.getString("unReadCount"));
        }
        return baseReturn;
    }

    /**
     * Parses trend entries that carry two series. Max and min are tracked only over entries that
     * are not before registration. data0 is read as a double and data1 as a long. Both maxima
     * start at 0, so all-negative values report a maximum of 0.
     */
    public static GetTrendDataReturn parserGetTrendData(String response, int mTrendType0, int mTrendType1) throws Exception {
        GetTrendDataReturn getTrendDataReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            double data0 = 0.0d;
            double min0 = 0;
            long data1 = 0;
            long min1 = 0;
            getTrendDataReturn = new GetTrendDataReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                getTrendDataReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                getTrendDataReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                getTrendDataReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("trendData")) {
                JSONArray jsonArraySport = jsonObjectResult.getJSONArray("trendData");
                List<TrendDataPeriod> mListTrend = new ArrayList<TrendDataPeriod>();
                for (int i = 0; i < jsonArraySport.length(); i++) {
                    TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
                    JSONObject jsonObjectTrend = (JSONObject) jsonArraySport.get(i);
                    boolean isBeforeRegister = false;
                    // The flag is inverted: 0 means before registration, any other number means
                    // not. When the key is absent the entry counts as after registration.
                    if (jsonObjectTrend.has("isBeforeRegister")) {
                        int bb = jsonObjectTrend.getInt("isBeforeRegister");
                        if (bb == 0) {
                            isBeforeRegister = true;
                        } else {
                            isBeforeRegister = false;
                        }
                    }
                    trendDataPeriod.setBeforeRegister(isBeforeRegister);
                    if (jsonObjectTrend.has("data0")) {
                        double d0 = jsonObjectTrend.getDouble("data0");
                        if (d0 > data0 && !isBeforeRegister) {
                            data0 = d0;
                        }
                        // The minimum is seeded only from entry 0; later entries replace it only
                        // when lower. With after-registration values 5, 3, 7, the max is 7 and the
                        // min is 3. If entry 0 is before registration, the min stays at its
                        // starting 0 unless a later value is negative.
                        if (i == 0 &&  !isBeforeRegister) {
                            min0 = d0;
                        } else {
                            if (d0 < min0 && !isBeforeRegister) {
                                min0 = d0;
                            }
                        }
                        // Starts false so a period without the flag, or with an out-of-range trend
                        // type, is never marked predicted.
                        trendDataPeriod.setPreData(false);
                        // Only trend types 0 to 8 honour the predicted-data flag. As with the
                        // registration flag, 0 means true.
                        if(mTrendType0 >= 0 && mTrendType0 < 9) {
                            if(jsonObjectTrend.has("isData0PreData")) {
                                int isPredata = jsonObjectTrend.getInt("isData0PreData");
                                if(isPredata == 0)
                                    trendDataPeriod.setPreData(true);
                            }
                        }
                        trendDataPeriod.setData0(d0);
                    }
                    if (jsonObjectTrend.has("data1")) {
                        long d1 = jsonObjectTrend.getLong("data1");
                        if (d1 > data1 && !isBeforeRegister) {
                            data1 = d1;
                        }
                        // Same seeding rule as data0: only entry 0 can set the starting minimum.
                        if (i == 0 && !isBeforeRegister) {
                            min1 = d1;
                        } else {
                            if (d1 < min1 && !isBeforeRegister) {
                                min1 = d1;
                            }
                        }
                        trendDataPeriod.setPreData1(false);
                        if(mTrendType1 >= 0 && mTrendType1 < 9) {
                            if(jsonObjectTrend.has("isData1PreData")) {
                                int isPredata = jsonObjectTrend.getInt("isData1PreData");
                                if(isPredata == 0)
                                    trendDataPeriod.setPreData1(true);
                            }
                        }
                        trendDataPeriod.setData1(d1);
                    }
                    mListTrend.add(trendDataPeriod);
                }
                getTrendDataReturn.setmListTrends(mListTrend);
            }
            // These are set even when "trendData" is absent. In that case both max and min stay 0.
            getTrendDataReturn.setResponseValue(response);
            getTrendDataReturn.setDataMaxValue0(data0);
            getTrendDataReturn.setDataMaxValue1(data1);
            getTrendDataReturn.setDataMinValue0(min0);
            getTrendDataReturn.setDataMinValue1(min1);
        }
        return getTrendDataReturn;
    }

    /**
     * Single-series variant that also computes an average. Zero values of data0 are skipped
     * entirely. They do not affect max, min or average, and the period's data0 is left unset.
     */
    public static GetTrendDataReturn parserGetTrendData(String response, int mTrendType) throws Exception {
        GetTrendDataReturn getTrendDataReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            double data0 = 0;
            double min0 = 0;
            double average0 = 0;
            int averageCount = 0;
            getTrendDataReturn = new GetTrendDataReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            if (jsonObjectResult.has("status"))
                getTrendDataReturn.setStatus(jsonObjectResult.getString("status"));
            if (jsonObjectResult.has("code"))
                getTrendDataReturn.setCode(jsonObjectResult.getString("code"));
            if (jsonObjectResult.has("message"))
                getTrendDataReturn.setMessage(jsonObjectResult.getString("message"));
            if (jsonObjectResult.has("trendData")) {
                JSONArray jsonArraySport = jsonObjectResult.getJSONArray("trendData");
                List<TrendDataPeriod> mListTrend = new ArrayList<TrendDataPeriod>();
                for (int i = 0; i < jsonArraySport.length(); i++) {
                    TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
                    JSONObject jsonObjectTrend = (JSONObject) jsonArraySport.get(i);
                    boolean isBeforeRegister = false;
                    if (jsonObjectTrend.has("isPreData")) {
                        // read only to validate the field; the value is not used
                        jsonObjectTrend.getInt("isPreData");
                    }
                    if (jsonObjectTrend.has("isBeforeRegister")) {
                        int bb = jsonObjectTrend.getInt("isBeforeRegister");
                        if (bb == 0) {
                            isBeforeRegister = true;
                        } else {
                            isBeforeRegister = false;
                        }
                    }
                    trendDataPeriod.setBeforeRegister(isBeforeRegister);
                    if (jsonObjectTrend.has("data0")) {
                        double d0 = jsonObjectTrend.getDouble("data0");
                        // With values 4, 0, 8, the average is 12 / 2 = 6, the max is 8 and the min
                        // is 4. The zero is not counted.
                        if(d0 != 0) {
                            // If entry 0 is zero or before registration, the min is never seeded.
                            // It then stays 0 unless a negative value arrives.
                            if (i == 0 &&  !isBeforeRegister) {
                                min0 = d0;
                            } else {
                                if (d0 < min0 && !isBeforeRegister) {
                                    min0 = d0;
                                }
                            }
                            // Unlike the minimum, the maximum also includes entries before
                            // registration.
                            if (d0 > data0) {
                                data0 = d0;
                            }
                            average0 += d0;
                            averageCount++;
                            trendDataPeriod.setData0(d0);
                        }
                    }
                    mListTrend.add(trendDataPeriod);
                }
                getTrendDataReturn.setmListTrends(mListTrend);
            }
            getTrendDataReturn.setResponseValue(response);
            double dataAverage0 = 0;
            // Guards against dividing by zero when every entry was zero or absent. The average is
            // then reported as 0.
            if (averageCount > 0) {
                dataAverage0 = average0 / averageCount;
            }
            getTrendDataReturn.setDataAverage0(dataAverage0);
            getTrendDataReturn.setDataMaxValue0(data0);

            // Trend types 9 and above always report a minimum of 0, whatever was collected.
            if(mTrendType >= 9) {
                getTrendDataReturn.setDataMinValue0(0);
            } else {
                getTrendDataReturn.setDataMinValue0(min0);
            }
        }
        return getTrendDataReturn;
    }
}
