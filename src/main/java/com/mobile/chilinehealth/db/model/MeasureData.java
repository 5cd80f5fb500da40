/*
 * Maps each body-composition measurement to one row of the SQLite table measure_data through the
 * afinal annotations. Every annotated instance field becomes a column, and the @Transient string
 * constants are kept out of the table. A row holds the owning user, an upload flag, a mode, two
 * time values, the measured values with a level for each, the device strings, how the row was
 * collected, and one user-input flag per measured value. Each getter and setter only reads or
 * writes its own field, with no range check or unit conversion. Unset numbers therefore read 0 and
 * unset Strings read null.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

//测量表

@Table(name = "measure_data")
public class MeasureData {
    /**
     * Key column _id; a new instance carries the int default 0 until setId or a load from the
     * table fills it.
     */
    @Id(column = "_id")
    private int id;
    /**
     * The column name usr_idx is repeated in USER_IDX below, so both must change together or
     * queries built from the constant miss the column.
     */
    @Property(column = "usr_idx")
    private int userIdx;
    /**
     * Stored as an int rather than a boolean, and nothing here limits it to particular values.
     */
    @Property(column = "upload")
    private int upLoad;  //上传标志
    @Property(column = "test_mode")
    private int test_mode;
    /**
     * time_stamp and date_time are separate columns; setting one never updates the other, so
     * callers keep them consistent.
     */
    @Property(column = "time_stamp")
    private long timeStamp;
    @Property(column = "date_time")
    private long dateTime;
    /**
     * YMD and HMS are not derived from dateTime or timeStamp here, so a caller that sets a time
     * must fill these as well.
     */
    @Property(column = "ymd")
    private int YMD; //年月日
    @Property(column = "hms")
    private int HMS;//时分秒
    /**
     * Every measured value is an int and is stored exactly as given, so any fractional part must
     * be scaled by the caller before setting it.
     */
    @Property(column = "Weight")
    private int weight; //体重
    @Property(column = "BMI")
    private int bmi;
    @Property(column = "FatRate")
    private int fatRate;
    /**
     * The column is MuscleMass even though the field and its accessors use muscleMassx; the
     * annotation, not the field name, decides the column.
     */
    @Property(column = "MuscleMass")
    private int muscleMassx;
    @Property(column = "BoneMass")
    private int boneMass;
    @Property(column = "VisceralFat")
    private int visceralFat;
    @Property(column = "BodyWater")
    private int bodyWater;
    @Property(column = "BodyAge")
    private int bodyAge;
    @Property(column = "BasalMetabolism")
    private int basalMetabolism;
    /**
     * Each _Lv column pairs with the value column of the same stem; no level is computed from its
     * value here, so a caller that sets a value sets its level too.
     */
    @Property(column = "BMI_Lv")
    private int bmiLV; //BMI等级
    @Property(column = "FatRate_Lv")
    private int fatRateLv; //脂肪率等级
    @Property(column = "MuscleMass_Lv")
    private int muscleMassLv;
    @Property(column = "BoneMass_Lv")
    private int boneMassLv;
    @Property(column = "VisceralFat_Lv")
    private int visceralFatLv;
    @Property(column = "BodyWater_Lv")
    private int bodyWaterLv;
    @Property(column = "BodyAge_Lv")
    private int bodyAgeLv;
    /**
     * Column BasalMetabolism_Lv is stored in the field basalMetalBolismLv, and the accessors keep
     * that spelling.
     */
    @Property(column = "BasalMetabolism_Lv")
    private int basalMetalBolismLv;
    /**
     * dev_id and dev_sn are Strings that stay null until set; the DEV_ID and DEV_SN constants
     * carry the same column names.
     */
    @Property(column = "dev_id")
    private String devId;
    @Property(column = "dev_sn")
    private String devSn;
    @Property(column = "uid")
    private String uid;
    /**
     * The Java default and the annotation's defaultValue both give 0, so a row saved without
     * calling setDataCollectType counts as a normal measurement; values other than 0 and 1 are not
     * rejected.
     */
    @Property(column = "collect", defaultValue = "0") //数据采集方式。0为正常测量，1为录入
    private int dataCollectType;
    /**
     * The nine IS_*_USER_INPUT fields are public and also have accessors, so they can be written
     * either way; each pairs with one measured value and defaults to 0.
     */
    @Property(column = "isWeightUserInput")
    public int IS_WEIGHT_USER_INPUT; // 1用户自己录入的
    @Property(column = "isBMIUserInput")
    public int IS_BMI_USER_INPUT;
    @Property(column = "isFatRateUserInput")
    public int IS_FATRATE_USER_INPUT;
    @Property(column = "isMuscleMassUserInput")
    public int IS_MUSCLEMASS_USER_INPUT;
    @Property(column = "isBoneMassUserInput")
    public int IS_BONEMASS_USER_INPUT;
    @Property(column = "isVisceralFatUserInput")
    public int IS_VISCERALFAT_USER_INPUT;
    @Property(column = "isBodyWaterUserInput")
    public int IS_BODYWATER_USER_INPUT;
    @Property(column = "isBodyAgeUserInput")
    public int IS_BODYAGE_USER_INPUT;
    @Property(column = "isBasalMetabolismUserInput")
    public int IS_BASALMETABOLISM_USER_INPUT;


    @Transient
    public static final String UID = "uid";
    @Transient
    public static final String USER_IDX = "usr_idx"; // 属于用户的唯一标识
    @Transient
    public static final String UPLOAD = "upload"; // 测量结果是否上传完成
    @Transient
    public static final String DATE_TIME = "date_time";// 测量时间
    @Transient
    public static final String TIME_STAMP = "time_stamp"; // 时间戳
    @Transient
    public static final String TEST_MODE = "test_mode";
    @Transient
    public static final String DEV_ID = "dev_id";
    @Transient
    public static final String DEV_SN = "dev_sn";

    /**
     * Returns 0 for an instance that was neither set by setId nor loaded from the table.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(int userIdx) {
        this.userIdx = userIdx;
    }

    public int getUpLoad() {
        return upLoad;
    }

    public void setUpLoad(int upLoad) {
        this.upLoad = upLoad;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The accessor names follow the underscored field name test_mode; the column stays test_mode,
     * as TEST_MODE repeats.
     */
    public int getTest_mode() {
        return test_mode;
    }

    public void setTest_mode(int test_mode) {
        this.test_mode = test_mode;
    }

    /**
     * Returns the int exactly as stored; no date format is applied or checked here.
     */
    public int getYMD() {
        return YMD;
    }

    public void setYMD(int YMD) {
        this.YMD = YMD;
    }

    public int getHMS() {
        return HMS;
    }

    public void setHMS(int HMS) {
        this.HMS = HMS;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getBmi() {
        return bmi;
    }

    public void setBmi(int bmi) {
        this.bmi = bmi;
    }

    public int getFatRate() {
        return fatRate;
    }

    public void setFatRate(int fatRate) {
        this.fatRate = fatRate;
    }

    /**
     * Reads the MuscleMass column's value through the field name muscleMassx.
     */
    public int getMuscleMassx() {
        return muscleMassx;
    }

    public void setMuscleMassx(int muscleMassx) {
        this.muscleMassx = muscleMassx;
    }

    public int getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(int boneMass) {
        this.boneMass = boneMass;
    }

    public int getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(int visceralFat) {
        this.visceralFat = visceralFat;
    }

    public int getBodyWater() {
        return bodyWater;
    }

    public void setBodyWater(int bodyWater) {
        this.bodyWater = bodyWater;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getBasalMetabolism() {
        return basalMetabolism;
    }

    public void setBasalMetabolism(int basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public int getBmiLV() {
        return bmiLV;
    }

    public void setBmiLV(int bmiLV) {
        this.bmiLV = bmiLV;
    }

    public int getFatRateLv() {
        return fatRateLv;
    }

    public void setFatRateLv(int fatRateLv) {
        this.fatRateLv = fatRateLv;
    }

    public int getMuscleMassLv() {
        return muscleMassLv;
    }

    public void setMuscleMassLv(int muscleMassLv) {
        this.muscleMassLv = muscleMassLv;
    }

    public int getBoneMassLv() {
        return boneMassLv;
    }

    public void setBoneMassLv(int boneMassLv) {
        this.boneMassLv = boneMassLv;
    }

    public int getVisceralFatLv() {
        return visceralFatLv;
    }

    public void setVisceralFatLv(int visceralFatLv) {
        this.visceralFatLv = visceralFatLv;
    }

    public int getBodyWaterLv() {
        return bodyWaterLv;
    }

    public void setBodyWaterLv(int bodyWaterLv) {
        this.bodyWaterLv = bodyWaterLv;
    }

    public int getBodyAgeLv() {
        return bodyAgeLv;
    }

    public void setBodyAgeLv(int bodyAgeLv) {
        this.bodyAgeLv = bodyAgeLv;
    }

    /**
     * Reads the BasalMetabolism_Lv column through the field spelled basalMetalBolismLv.
     */
    public int getBasalMetalBolismLv() {
        return basalMetalBolismLv;
    }

    public void setBasalMetalBolismLv(int basalMetalBolismLv) {
        this.basalMetalBolismLv = basalMetalBolismLv;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getDataCollectType() {
        return dataCollectType;
    }

    public void setDataCollectType(int dataCollectType) {
        this.dataCollectType = dataCollectType;
    }

    /**
     * Returns the public field itself, so a direct write to IS_WEIGHT_USER_INPUT shows up here
     * too.
     */
    public int getIS_WEIGHT_USER_INPUT() {
        return IS_WEIGHT_USER_INPUT;
    }

    public void setIS_WEIGHT_USER_INPUT(int IS_WEIGHT_USER_INPUT) {
        this.IS_WEIGHT_USER_INPUT = IS_WEIGHT_USER_INPUT;
    }

    public int getIS_BMI_USER_INPUT() {
        return IS_BMI_USER_INPUT;
    }

    public void setIS_BMI_USER_INPUT(int IS_BMI_USER_INPUT) {
        this.IS_BMI_USER_INPUT = IS_BMI_USER_INPUT;
    }

    public int getIS_FATRATE_USER_INPUT() {
        return IS_FATRATE_USER_INPUT;
    }

    public void setIS_FATRATE_USER_INPUT(int IS_FATRATE_USER_INPUT) {
        this.IS_FATRATE_USER_INPUT = IS_FATRATE_USER_INPUT;
    }

    public int getIS_MUSCLEMASS_USER_INPUT() {
        return IS_MUSCLEMASS_USER_INPUT;
    }

    public void setIS_MUSCLEMASS_USER_INPUT(int IS_MUSCLEMASS_USER_INPUT) {
        this.IS_MUSCLEMASS_USER_INPUT = IS_MUSCLEMASS_USER_INPUT;
    }

    public int getIS_BONEMASS_USER_INPUT() {
        return IS_BONEMASS_USER_INPUT;
    }

    public void setIS_BONEMASS_USER_INPUT(int IS_BONEMASS_USER_INPUT) {
        this.IS_BONEMASS_USER_INPUT = IS_BONEMASS_USER_INPUT;
    }

    public int getIS_VISCERALFAT_USER_INPUT() {
        return IS_VISCERALFAT_USER_INPUT;
    }

    public void setIS_VISCERALFAT_USER_INPUT(int IS_VISCERALFAT_USER_INPUT) {
        this.IS_VISCERALFAT_USER_INPUT = IS_VISCERALFAT_USER_INPUT;
    }

    public int getIS_BODYWATER_USER_INPUT() {
        return IS_BODYWATER_USER_INPUT;
    }

    public void setIS_BODYWATER_USER_INPUT(int IS_BODYWATER_USER_INPUT) {
        this.IS_BODYWATER_USER_INPUT = IS_BODYWATER_USER_INPUT;
    }

    public int getIS_BODYAGE_USER_INPUT() {
        return IS_BODYAGE_USER_INPUT;
    }

    public void setIS_BODYAGE_USER_INPUT(int IS_BODYAGE_USER_INPUT) {
        this.IS_BODYAGE_USER_INPUT = IS_BODYAGE_USER_INPUT;
    }

    public int getIS_BASALMETABOLISM_USER_INPUT() {
        return IS_BASALMETABOLISM_USER_INPUT;
    }

    public void setIS_BASALMETABOLISM_USER_INPUT(int IS_BASALMETABOLISM_USER_INPUT) {
        this.IS_BASALMETABOLISM_USER_INPUT = IS_BASALMETABOLISM_USER_INPUT;
    }
}
