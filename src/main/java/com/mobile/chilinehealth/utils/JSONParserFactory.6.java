package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataNewReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataReturn;
import com.mobile.chilinehealth.model.BestGrade;
import com.mobile.chilinehealth.model.DailyTargect;
import com.mobile.chilinehealth.model.LongestContinuousMovement;
import com.mobile.chilinehealth.model.SportAndSleepPerformance;
import com.mobile.chilinehealth.model.SuccessRate;
import com.mobile.chilinehealth.model.UserNew;
import org.json.JSONObject;

/**
 * Static parsers that turn JSON response strings into return objects.
 */
public class JSONParserFactory {

    /**
     * Parses a personal-data reply. Returns null when the top level has no "result" key. Malformed
     * JSON throws, and so does a present key whose value is not an object where getJSONObject
     * expects one; in that case no partial object is returned. Keys absent from the reply leave
     * the matching setter uncalled, so those fields keep whatever default the return type holds.
     */
    public static GetPersonalDataReturn parserGetPersonalData(String jsonString) throws Exception {
        GetPersonalDataReturn mPerSonalData = null;
        JSONObject jsonOB = null;
        jsonOB = new JSONObject(jsonString);
        if (jsonOB.has("result")) {
            mPerSonalData = new GetPersonalDataReturn();
            // The whole raw reply is kept alongside the parsed fields.
            mPerSonalData.setData(jsonString);
            JSONObject josnResult = jsonOB.getJSONObject("result");
            if (josnResult.has("status")) {
                mPerSonalData.setStatus(josnResult.getString("status"));
            }
            if (josnResult.has("code")) {
                mPerSonalData.setCode(josnResult.getString("code"));
            }
            if (josnResult.has("message")) {
                mPerSonalData.setMessage(josnResult.getString("message"));
            }
            // PersonInfo is attached whenever "userInfo" exists, even if that object is empty, so
            // a non-null PersonInfo does not mean that any field was filled.
            if (josnResult.has("userInfo")) {
                JSONObject josnUserInfo = josnResult.getJSONObject("userInfo");
                GetPersonalDataReturn.PersonInfo mPersonInfo = new GetPersonalDataReturn.PersonInfo();
                if (josnUserInfo.has("uid")) {
                    mPersonInfo.setUid(josnUserInfo.getString("uid"));
                }
                if (josnUserInfo.has("nickname")) {
                    mPersonInfo.setNickname(josnUserInfo.getString("nickname"));
                }
                if (josnUserInfo.has("city")) {
                    mPersonInfo.setCity(josnUserInfo.getString("city"));
                }
                if (josnUserInfo.has("level")) {
                    mPersonInfo.setLevel(josnUserInfo.getString("level"));
                }
                if (josnUserInfo.has("declaration")) {
                    mPersonInfo.setDeclaration(josnUserInfo.getString("declaration"));
                }
                if (josnUserInfo.has("isMyFriend")) {
                    mPersonInfo.setIsMyFriend(josnUserInfo.getString("isMyFriend"));
                }
                if (josnUserInfo.has("isNeedVerify")) {
                    mPersonInfo.setIsNeedVerify(josnUserInfo.getString("isNeedVerify"));
                }
                if (josnUserInfo.has("avatar")) {
                    mPersonInfo.setAvatar(josnUserInfo.getString("avatar"));
                }
                if (josnUserInfo.has("permission")) {
                    mPersonInfo.setPermission(josnUserInfo.getString("permission"));
                }
                if (josnUserInfo.has("realname")) {
                    mPersonInfo.setRealname(josnUserInfo.getString("realname"));
                }
                if (josnUserInfo.has("isRealnameVisible")) {
                    mPersonInfo.setRealnameVisible(josnUserInfo.getString("isRealnameVisible"));
                }
                if (josnUserInfo.has("height")) {
                    mPersonInfo.setHeight(josnUserInfo.getString("height"));
                }
                if (josnUserInfo.has("weight")) {
                    mPersonInfo.setWeight(josnUserInfo.getString("weight"));
                }
                if (josnUserInfo.has("gender")) {
                    mPersonInfo.setGender(josnUserInfo.getString("gender"));
                }
                if (josnUserInfo.has("birthday")) {
                    mPersonInfo.setBirthday(josnUserInfo.getString("birthday"));
                }
                // The key is all lower case even though the setter is setActiveTime; the lookup
                // must follow the reply's spelling, not the Java name.
                if (josnUserInfo.has("activetime")) {
                    mPersonInfo.setActiveTime(josnUserInfo.getString("activetime"));
                }
                // JSON keys are case-sensitive. This reply is read with "OuBi", whereas
                // parserGetPersonalDataNew reads "oubi". Each parser must match the casing of its
                // own response, or the field stays unset without any error.
                if (josnUserInfo.has("OuBi")) {
                    mPersonInfo.setOuBi(josnUserInfo.getString("OuBi"));
                }
                if (josnUserInfo.has("awardlevel")) {
                    mPersonInfo.setAwardLevel(josnUserInfo.getString("awardlevel"));
                }
                if (josnUserInfo.has("praiseTimes")) {
                    mPersonInfo.setPraiseTimes(josnUserInfo.getString("praiseTimes"));
                }
                if (josnUserInfo.has("commentTimes")) {
                    mPersonInfo.setCommentTimes(josnUserInfo.getString("commentTimes"));
                }
                mPerSonalData.setPersonInfo(mPersonInfo);
            }

            // The performance record is attached only when "sportPerformance" is present. When it
            // is present but has none of the five keys, an empty record is still set.
            if (josnResult.has("sportPerformance")) {
                JSONObject josnSportAndSleepPerformance = josnResult.getJSONObject("sportPerformance");
                SportAndSleepPerformance mSportAndSleepPerformance = new SportAndSleepPerformance();
                if (josnSportAndSleepPerformance.has("totalSteps")) {
                    mSportAndSleepPerformance.setTotalSteps(josnSportAndSleepPerformance.getString("totalSteps"));
                }
                if (josnSportAndSleepPerformance.has("totalTime")) {
                    mSportAndSleepPerformance.setTotalTime(josnSportAndSleepPerformance.getString("totalTime"));
                }
                if (josnSportAndSleepPerformance.has("totalCalorie")) {
                    mSportAndSleepPerformance.setTotalCalorie(josnSportAndSleepPerformance.getString("totalCalorie"));
                }
                if (josnSportAndSleepPerformance.has("totalDistance")) {
                    mSportAndSleepPerformance.setTotalDistance(josnSportAndSleepPerformance.getString("totalDistance"));
                }
                if (josnSportAndSleepPerformance.has("activityDays")) {
                    mSportAndSleepPerformance.setActivityDays(josnSportAndSleepPerformance.getString("activityDays"));
                }
                mPerSonalData.setSportAndSleepPerformance(mSportAndSleepPerformance);
            }

            // Each sub-record is built only when its own key is present. A "bestGrade" object with
            // none of these keys sets no best-grade field at all.
            if (josnResult.has("bestGrade")) {
                JSONObject josnbestGrade = josnResult.getJSONObject("bestGrade");
                if (josnbestGrade.has("bestDaily")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestDaily");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("steps")) {
                        mBestGrade.setData(josnBestDaily.getString("steps"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeDaily(mBestGrade);
                }

                if (josnbestGrade.has("bestWeek")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestWeek");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("steps")) {
                        mBestGrade.setData(josnBestDaily.getString("steps"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeWeek(mBestGrade);
                }

                if (josnbestGrade.has("bestMonth")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestMonth");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("steps")) {
                        mBestGrade.setData(josnBestDaily.getString("steps"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeMonth(mBestGrade);
                }

                // Each best-grade entry stores its main figure through setData, but the source key
                // differs: "steps" for daily, weekly and monthly, "speed" for runs, and "sleep"
                // for sleep. Changing a key here alters which value lands in setData without any
                // compile error.
                if (josnbestGrade.has("bestRun")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestRun");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("speed")) {
                        mBestGrade.setData(josnBestDaily.getString("speed"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeRun(mBestGrade);
                }

                if (josnbestGrade.has("bestSleep")) {
                    JSONObject josnBestDaily = josnbestGrade.getJSONObject("bestSleep");
                    BestGrade mBestGrade = new BestGrade();
                    if (josnBestDaily.has("sleep")) {
                        mBestGrade.setData(josnBestDaily.getString("sleep"));
                    }
                    if (josnBestDaily.has("time")) {
                        mBestGrade.setTime(josnBestDaily.getString("time"));
                    }
                    mPerSonalData.setBestGradeSleep(mBestGrade);
                }

                // This record holds a day count rather than a single figure passed to setData, so
                // it is built as its own type instead of a BestGrade.
                if (josnbestGrade.has("longestContinuousMovement")) {
                    JSONObject josnLongestContinuousMovement = josnbestGrade
                            .getJSONObject("longestContinuousMovement");
                    LongestContinuousMovement mLongestContinuousMovement = new LongestContinuousMovement();
                    if (josnLongestContinuousMovement.has("days")) {
                        mLongestContinuousMovement
                                .setDays(josnLongestContinuousMovement.getString("days"));
                    }
                    if (josnLongestContinuousMovement.has("time")) {
                        mLongestContinuousMovement.setTime(josnLongestContinuousMovement
                                .getString("time"));
                    }
                    mPerSonalData.setLongestContinuousMovement(mLongestContinuousMovement);
                }
            }

            // The three rates are copied as strings exactly as sent. Any rate key that is absent
            // stays unset on the SuccessRate object, which is still attached.
            if (josnResult.has("successRate")) {
                JSONObject josnSuccessRate = josnResult.getJSONObject("successRate");
                SuccessRate mSuccessRate = new SuccessRate();
                if (josnSuccessRate.has("weekRate")) {
                    mSuccessRate.setWeekRate(josnSuccessRate.getString("weekRate"));
                }
                if (josnSuccessRate.has("monthRate")) {
                    mSuccessRate.setMonthRate(josnSuccessRate.getString("monthRate"));
                }
                if (josnSuccessRate.has("totalRate")) {
                    mSuccessRate.setTotalRate(josnSuccessRate.getString("totalRate"));
                }

                mPerSonalData.setSuccessRate(mSuccessRate);
            }

        }
        return mPerSonalData;
    }

    /**
     * Returns a GetPersonalDataNewReturn, or null if the response has no result.
     */
    public static GetPersonalDataNewReturn parserGetPersonalDataNew(String jsonString)
            throws Exception {
        GetPersonalDataNewReturn mPerSonalData = null;
        JSONObject jsonOB = null;
        jsonOB = new JSONObject(jsonString);
        if (jsonOB.has("result")) {
            mPerSonalData = new GetPersonalDataNewReturn();
            mPerSonalData.setData(jsonString);
            // Only "status" and "userInfo" are read from this reply, so this parser never sets a
            // code or message on its return object.
            JSONObject josnResult = jsonOB.getJSONObject("result");
            if (josnResult.has("status")) {
                mPerSonalData.setStatus(josnResult.getString("status"));
            }
            if (josnResult.has("userInfo")) {
                JSONObject josnUserInfo = josnResult.getJSONObject("userInfo");
                UserNew mPersonInfo = new UserNew();
                if (josnUserInfo.has("uid")) {
                    mPersonInfo.setUid(josnUserInfo.getString("uid"));
                }
                if (josnUserInfo.has("nickname")) {
                    mPersonInfo.setNickname(josnUserInfo.getString("nickname"));
                }
                if (josnUserInfo.has("city")) {
                    mPersonInfo.setCity(josnUserInfo.getString("city"));
                }
                if (josnUserInfo.has("level")) {
                    mPersonInfo.setLevel(josnUserInfo.getString("level"));
                }
                if (josnUserInfo.has("avatar")) {
                    mPersonInfo.setAvatar(josnUserInfo.getString("avatar"));
                }
                if (josnUserInfo.has("gender")) {
                    mPersonInfo.setGender(josnUserInfo.getString("gender"));
                }
                if (josnUserInfo.has("birthday")) {
                    mPersonInfo.setBirthday(josnUserInfo.getString("birthday"));
                }
                if (josnUserInfo.has("isMyFriend")) {
                    mPersonInfo.setIsMyFriend(josnUserInfo.getString("isMyFriend"));
                }
                if (josnUserInfo.has("totalDistance")) {
                    mPersonInfo.setTotalDistance(josnUserInfo.getString("totalDistance"));
                }
                if (josnUserInfo.has("totalStep")) {
                    mPersonInfo.setTotalStep(josnUserInfo.getString("totalStep"));
                }
                if (josnUserInfo.has("awardlevel")) {
                    mPersonInfo.setAwardLevel(josnUserInfo.getString("awardlevel"));
                }
                if (josnUserInfo.has("isNeedVerify")) {
                    mPersonInfo.setIsNeedVerify(josnUserInfo.getString("isNeedVerify"));
                }
                if (josnUserInfo.has("dynamicPicture")) {
                    mPersonInfo.setDynamicPicture(josnUserInfo.getString("dynamicPicture"));
                }
                if (josnUserInfo.has("oubi")) {
                    mPersonInfo.setOuBi(josnUserInfo.getString("oubi"));
                }
                mPerSonalData.setUser(mPersonInfo);
            }

        }
        return mPerSonalData;
    }

    /**
     * Returns a GetDailyTargetReturn, or null if the response has no result.
     */
    public static GetDailyTargetReturn parserGetDailyTarget(String jsonString) throws Exception {
        GetDailyTargetReturn mGetDailyTargetReturn = null;
        JSONObject jsonOB = null;
        jsonOB = new JSONObject(jsonString);
        if (jsonOB.has("result")) {
            // Unlike the two personal-data parsers, this one does not store the raw reply through
            // setData.
            mGetDailyTargetReturn = new GetDailyTargetReturn();
            JSONObject josnResult = jsonOB.getJSONObject("result");
            if (josnResult.has("status")) {
                mGetDailyTargetReturn.setStatus(josnResult.getString("status"));
            }
            if (josnResult.has("code")) {
                mGetDailyTargetReturn.setCode(josnResult.getString("code"));
            }
            if (josnResult.has("message")) {
                mGetDailyTargetReturn.setMessage(josnResult.getString("message"));
            }
            // A target object is always attached once "result" exists, even when the reply carries
            // no target keys. Sleep time and steps start as empty strings, so callers get ""
            // rather than an unset value for those two, while weight, gender and height are set
            // only when their keys are present.
            DailyTargect targect=new DailyTargect();
            String sleepTime="";
            String steps="";
            if(josnResult.has("targetSleep")){
                sleepTime=josnResult.getString("targetSleep");
            }
            if (josnResult.has("targetSteps")) {
                steps=josnResult.getString("targetSteps");
            }
            targect.setSleepTime(sleepTime);
            targect.setSteps(steps);
            if(josnResult.has("targetWeight")){
                targect.setTargetWeight(josnResult.getString("targetWeight"));
            }
            if(josnResult.has("gender")){
                targect.setGender(josnResult.getString("gender"));
            }
            if(josnResult.has("height")){
                targect.setHeight(josnResult.getString("height"));
            }
            mGetDailyTargetReturn.setDailyTargect(targect);
        }
        return mGetDailyTargetReturn;
    }
}
