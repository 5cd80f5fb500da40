/*
 * Maps body-composition readings to small integer face codes, and syncs one day's measurement
 * records from the server into the local content provider. The five face methods have no side
 * effects: each walks ascending thresholds and returns one of the colour constants for a value
 * inside a band, or 5, 6 or 7 when the value equals a band edge exactly. UpdateLocalChengDataEx is
 * the only method with side effects. It can first push local data up, then fetch the server's
 * records for a date and type. It replaces that day's already-uploaded local rows with them and
 * keeps the fetched list in a shared static field.
 */
package com.mobile.chilinehealth.utils;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.GetMeasureDataPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataReturn;
import com.mobile.chilinehealth.model.bs01_MeasureData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Health {
    /**
     * Face codes returned by the face methods; the edge codes 5, 6 and 7 appear below as bare
     * literals.
     */
    private final static int green = 1;
    private final static int red = 2;
    private final static int blue = 3;
    private final static int yellow = 4;
    /**
     * Package-private and static, so every caller shares one list. UpdateLocalChengDataEx replaces
     * it wholesale with each successful reply, so it can also become null when the reply carries
     * no list.
     */
    static ArrayList<bs01_MeasureData> mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();;
    
    
    /**
     * BMI判断
     * @param BMI
     * @return
     */
    public static int JudgeBmiFace(float BMI)
    {
        // Thresholds are 18.5, 24 and 28, checked from low to high: below 18.5 gives green,
        // between edges red or blue, above 28 yellow, and exactly on an edge 5, 6 or 7. Example:
        // 22.3 fails < 18.5 and == 18.5, passes < 24, and returns red (2). NaN fails every
        // comparison and falls through to yellow.
        int imageId=0;
        //BMI
        if (BMI < 18.5)
        {
            imageId = green;
        }
        else if (BMI == 18.5)
        {
            // 18.5 is exact in float, so an input of 18.5f really reaches this branch; 24 and 28
            // are exact as well.
            imageId = 5;
        }
        else if (BMI < 24)
        {
            imageId = red;
        }
        else if (BMI == 24)
        {
            imageId = 6;
        }
        else if (BMI < 28)
        {
            imageId = blue;
        }
        else if (BMI == 28)
        {
            imageId = 7;
        }
        else
        {
            imageId = yellow;
        }
        return imageId;
    }
    
    public static int JudgeNzFace(float Nz)
    {
        // Uses two edges, 9.9 and 14: below 9.9 green, exactly 9.9 gives 5, below 14 red, exactly
        // 14 gives 7, anything larger blue. Example: 12.0 passes < 14 and returns red (2).
        int imageId=0;
       
        if (Nz < 9.9f)
        {
            imageId = green;
        }
        else if (Nz == 9.9f)
        {
            // Matches only the float nearest to 9.9, which is what a reading of 9.9 parsed or
            // narrowed to float becomes.
            imageId = 5;
        }
        else if (Nz < 14)
        {
            imageId = red;
        }
        else if (Nz == 14)
        {
            imageId = 7;
        }
        else
        {
            imageId = blue;
        }
        return imageId;
    }
    
    /**
     * 脂肪率表情判断
     * @param sex
     * @param age
     * @param BMI
     * @param zfl
     * @return
     */
    public static int JdugeTzFace(int sex, int age, float BMI, float zfl)
    {

        // Chooses one of six tables: sex 0 or any other value, then age up to 39, 40 to 59, or 60
        // and over. Each table has three ascending zfl edges, with the same below/equal pattern as
        // the BMI method. Example: sex 0, age 45, zfl 24.5 lands in the 11/22/27 table, fails < 22
        // and == 22, passes < 27, and returns blue (3). A negative age falls in the first band.
        int imageId = 0;
        //体脂肪
        if (sex == 0 ? true : false)
        {
            if (age <= 39)
            {

                if (zfl < 10f)
                {
                    imageId = green;
                }
                else if (zfl == 10f)
                {
                    imageId = 5;
                }
                else if (zfl < 21)
                {
                    imageId = red;
                }
                else if (zfl == 21)
                {
                    imageId = 6;
                }
                else if (zfl < 26)
                {
                    imageId = blue;
                }
                else if (zfl == 26)
                {
                    imageId = 7;
                }
                else
                {
                    imageId = yellow;
                }
            }
            else if (age <= 59)
            {
                if (zfl < 11f)
                {
                    imageId = green;
                }
                else if (zfl == 11f)
                {
                    imageId = 5;
                }
                else if (zfl < 22)
                {
                    imageId = red;
                }
                else if (zfl == 22)
                {
                    imageId = 6;
                }
                else if (zfl < 27)
                {
                    imageId = blue;
                }
                else if (zfl == 27)
                {
                    imageId = 7;
                }
                else
                {
                    imageId = yellow;
                }
            }
            else
            {
                // From 60 on, the sex-0 edges rise by two points (13/24/29), not by one as between
                // the first two bands.
                if (zfl < 13f)
                {
                    imageId = green;
                }
                else if (zfl == 13f)
                {
                    imageId = 5;
                }
                else if (zfl < 24)
                {
                    imageId = red;
                }
                else if (zfl == 24)
                {
                    imageId = 6;
                }
                else if (zfl < 29)
                {
                    imageId = blue;
                }
                else if (zfl == 29)
                {
                    imageId = 7;
                }
                else
                {
                    imageId = yellow;
                }
            }
        }
        else
        {
            // Any sex value other than 0 uses these higher edges, 20/34/39, which rise by one
            // point per older age band.
            if (age <= 39)
            {
                if (zfl < 20f)
                {
                    imageId = green;
                }
                else if (zfl == 20f)
                {
                    imageId = 6;
                }
                else if (zfl < 34)
                {
                    imageId = red;
                }
                else if (zfl == 34)
                {
                    imageId = 6;
                }
                else if (zfl < 39)
                {
                    imageId = blue;
                }
                else if (zfl == 39)
                {
                    imageId = 7;
                }
                else
                {
                    imageId = yellow;
                }
            }
            else if (age <= 59)
            {
                if (zfl < 21f)
                {
                    imageId = green;
                }
                else if (zfl == 21f)
                {
                    imageId = 5;
                }
                else if (zfl < 35)
                {
                    imageId = red;
                }
                else if (zfl == 35)
                {
                    imageId = 6;
                }
                else if (zfl < 40)
                {
                    imageId = blue;
                }
                else if (zfl == 40)
                {
                    imageId = 7;
                }
                else
                {
                    imageId = yellow;
                }
            }
            else
            {
                if (zfl < 22f)
                {
                    imageId = green;
                }
                else if (zfl == 22f)
                {
                    imageId = 5;
                }
                else if (zfl < 36)
                {
                    imageId = red;
                }
                else if (zfl == 36)
                {
                    imageId = 6;
                }
                else if (zfl < 41)
                {
                    imageId = blue;
                }
                else if (zfl == 41)
                {
                    imageId = 7;
                }
                else
                {
                    imageId = yellow;
                }
            }
        }

        return imageId;

    }
    
    /**
     * 基础代谢表情显示
     * @param sex
     * @param weight
     * @param height
     * @param age
     * @param Kcal
     * @return
     */
    public static int judgeKcalFace(int sex, float weight, float height, int age, int Kcal)
    {
        // Computes an expected value with the formula in the comments below, in double arithmetic,
        // and the int cast truncates it toward zero. A Kcal above it gives green, an equal Kcal
        // gives 5, and a lower one gives blue.
        int DefaultBMK = 0;
        int imageId = 0;
        //男：66+(13.7×体重(kg))+(5.0×身高(cm)) - （6.8×年龄(岁)） 
        //女：655+(9.6×体重(kg))+(1.8×身高(cm)) - （4.7×年龄(岁)）
        if (sex == 0 ? true : false)
        {
            // Example: weight 65, height 170, age 30 gives 66 + 890.5 + 850 - 204 = 1602.5, cast
            // to 1602. Kcal 1650 then returns green and Kcal 1602 returns 5.
            DefaultBMK = (int)(66 + (13.7 * weight) + (5.0 * height) - (6.8 * age));
        }
        else
        {
            DefaultBMK = (int)(655 + (9.6 * weight) + (1.8 * height) - (4.7 * age));
        }

        if (Kcal > DefaultBMK)
        {
            imageId = green;
        }
        else if (Kcal == DefaultBMK)
        {
            imageId = 5;
        }
        else
        {
            imageId = blue;
        }
        return imageId;
    }
    
    /**
     * 含水量表情显示
     * @param sex
     * @param Water
     * @return
     */
    public static int JudegWaterFace(int sex, int Water)
    {
        // Water is a whole number checked against two edges per sex: 49 and 60 for sex 0, 44 and
        // 55 otherwise. Below the low edge gives green, on it 5, between red, on the high edge 6,
        // above blue. Example: sex 1 and Water 50 passes < 55 and returns red (2).
        int imageId;
        if (sex == 0 ? true : false)
        {
            if (Water < 49)
            {
                imageId = green;
            }
            else if (Water == 49)
            {
                imageId = 5;
            }
            else if (Water < 60)
            {
                imageId = red;
            }
            else if (Water == 60)
            {
                imageId = 6;
            }
            else
            {
                imageId = blue;
            }
        }
        else
        {
            if (Water < 44)
            {
                imageId = green;
            }
            else if (Water == 44)
            {
                imageId = 5;
            }
            else if (Water < 55)
            {
                imageId = red;
            }
            else if (Water == 55)
            {
                imageId = 6;
            }
            else
            {
                imageId = blue;
            }
        }
        return imageId;
    }

    /**
     * 保存或获取日数据
     * @param mCr
     * @param mDate 时间戳
     * @param keyType
     * @param bForse
     * @param isUpload
     * 
     */
    public static synchronized void UpdateLocalChengDataEx(ContentResolver mCr, long mDate, int keyType, boolean bForse, boolean isUpload)
    {
        // Synchronized on the class, so concurrent calls run one at a time and never interleave
        // their delete and insert steps or their writes to the shared list. When bForse is set,
        // the push through Utils.upLoadToServer4 runs before any fetch.
        if (bForse)
        {
            Utils.upLoadToServer4(mCr);
        }
        // Without isUpload the method only does the optional push; nothing is fetched and no local
        // rows change.
        if (isUpload)
        {
            //从服务器获取测量数据并更新本地
            SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd:HH:mm:ss");
            Date mParamDate = new Date();
            mParamDate.setTime(mDate);

            // The request carries the raw millisecond timestamp as a string, the current user's
            // uid, and keyType as a string.
            GetMeasureDataPost mPost = new GetMeasureDataPost();
            mPost.setDate(String.valueOf(mDate));
            mPost.setUid(User.getInstance().getUid());
            mPost.setType(String.valueOf(keyType));
            try
            {
                GetMeasureDataReturn mReturn = PYHHttpServerUtils.getGetMeasureData(mPost);
                // A null reply or any status other than the exact text true leaves the local rows
                // and the static list unchanged. A null status throws and is swallowed by the
                // catch below.
                if (mReturn != null && mReturn.getStatus().equals("true"))
                {
                    // 删除当天已上传的本地数据，再写入服务器返回的数据
                    mCurrentDateMeasureList = mReturn.getmListMeasure();
                    if (mCurrentDateMeasureList != null && mCurrentDateMeasureList.size() > 0)
                    {       
                        // The day to replace comes from the first returned record's time, read as
                        // epoch milliseconds, not from mDate. A non-numeric time throws before
                        // anything is deleted.
                        long time = Long.parseLong(mCurrentDateMeasureList.get(0).getTime());
                        Date keydate = new Date();
                        keydate.setTime(time);
                        // Day bounds use the deprecated Date field constructor in the device's
                        // default time zone: midnight and 23:59:59 of that day.
                        Date mDateStart = new Date(keydate.getYear(),keydate.getMonth(),keydate.getDate(),0,0,0);
                        Date mDateFinish = new Date(keydate.getYear(),keydate.getMonth(),keydate.getDate(),23,59,59);
                       // Only this user's rows with upload != 0 inside the day are removed, so
                       // rows still marked upload 0 survive. Both bounds are strict comparisons.
                       int num = mCr.delete(DataStore.MeasureDataTab.CONTENT_URI, "time_stamp <? AND time_stamp >? AND upload != 0 AND uid = ?",
                                new String[] { mDateFinish.getTime() + "", mDateStart.getTime() + "", User.getInstance().getUid() });
                       LogUtils.logDebug("delete num:"+num+" starttime:"+mFormat.format(mDateStart)+" endtime:"+mFormat.format(mDateFinish));
                        
                        
                        // Every returned record is inserted as it comes; because each one is
                        // flagged upload 1, a later sync of the same day deletes and rewrites it
                        // instead of duplicating it.
                        for (int i = 0; i < mCurrentDateMeasureList.size(); i++)
                        {
                            bs01_MeasureData mMeasureData = mCurrentDateMeasureList.get(i);
                            ContentValues cv = new ContentValues();
                            cv.put("uid", User.getInstance().getUid());// 测量数据
                            cv.put("Weight", mMeasureData.getWeight());
                            cv.put("isWeightUserInput", mMeasureData.getmIsWeightUserInput());
                            cv.put("BMI", mMeasureData.getBMI());
                            cv.put("isBMIUserInput", mMeasureData.getmIsBMIUserInput());
                            cv.put("FatRate", mMeasureData.getFatRate());
                            cv.put("isFatRateUserInput", mMeasureData.getmIsFatRateUserInput());
                            cv.put("MuscleMass", mMeasureData.getMuscleMass());
                            cv.put("isMuscleMassUserInput", mMeasureData.getmIsMuscleMassUserInput());
                            cv.put("BoneMass", mMeasureData.getBoneMass());
                            cv.put("isBoneMassUserInput", mMeasureData.getmIsBoneMassUserInput());
                            cv.put("VisceralFat", mMeasureData.getVisceralFat());
                            cv.put("isVisceralFatUserInput", mMeasureData.getmIsVisceralFatUserInput());
                            cv.put("BodyWater", mMeasureData.getBodyWater());
                            cv.put("isBodyWaterUserInput", mMeasureData.getmIsBodyWaterUserInput());
                            cv.put("BodyAge", mMeasureData.getBodyAge());
                            cv.put("isBodyAgeUserInput", mMeasureData.getmIsBodyAgeUserInput());
                            cv.put("BasalMetabolism", mMeasureData.getBasalmetabolism());
                            cv.put("isBasalMetabolismUserInput", mMeasureData.getmIsBasalmetabolismUserInput());
                            cv.put("BMI_Lv", mMeasureData.getBMI_Lv());
                            cv.put("FatRate_Lv", mMeasureData.getFatRate_Lv());
                            cv.put("MuscleMass_Lv", mMeasureData.getMuscleMass_Lv());
                            cv.put("BoneMass_Lv", mMeasureData.getBoneMass_Lv());
                            cv.put("VisceralFat_Lv", mMeasureData.getVisceralFat_Lv());
                            cv.put("BodyWater_Lv", mMeasureData.getBodyWater_Lv());
                            cv.put("BodyAge_Lv", mMeasureData.getBodyAge_Lv());
                            cv.put("BasalMetabolism_Lv", mMeasureData.getBasalmetabolism_Lv());
                            cv.put("time_stamp", mMeasureData.getTime());
                            LogUtils.logDebug("measure data from server insert:"+mFormat.format(new Date(Long.valueOf(mMeasureData.getTime()))));
                            cv.put("upload", 1);
                            mCr.insert(DataStore.MeasureDataTab.CONTENT_URI, cv);
                        }
                    }
                   
                }
            }
            catch (Exception e)
            {
                // Any failure, network or database, is only printed; rows already deleted or
                // inserted before it stay as they are.
                e.printStackTrace();
            }
        }
    }
}
