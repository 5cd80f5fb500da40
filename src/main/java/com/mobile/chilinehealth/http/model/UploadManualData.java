/*
 * Collects one body-composition record as string entries in the inherited parameter map, each
 * under a fixed key held in an instance field. Measurement setters take an int and store its
 * decimal text, flag setters store the caller's string unchanged, and every getter hands back the
 * stored string, so callers that want numbers must parse it themselves. Nine measurements have an
 * "is...UserInput" flag key and eight have a "_Lv" level key, and Weight is the only one without a
 * level. The device type passed to the constructor lives in a plain field, never enters the map,
 * and is read only through getDevType.
 */
package com.mobile.chilinehealth.http.model;

public class UploadManualData extends BasePost {
    /**
     * Each key field is used by exactly one getter and one setter, so editing a literal changes
     * where both of them read and write. Keys are matched by exact, case-sensitive string, so
     * "Weight" and "weight" would be separate entries.
     */
    private String KEY_UID = "uid";
    private String KEY_DATE = "date";
    private String KEY_WEIGHT = "Weight";
    /**
     * Each flag key sits next to the measurement it describes; its value is whatever string the
     * caller passes, and this class does no boolean conversion.
     */
    private String KEY_IS_WEIGHT_USER_INPUT = "isWeightUserInput";
    private String KEY_BMI = "BMI";
    private String KEY_IS_BMI_USER_INPUT = "isBMIUserInput";
    private String KEY_FATRATE = "FatRate";
    private String KEY_IS_FATRATE_USER_INPUT = "isFatRateUserInput";
    private String KEY_VISCERALFAT = "VisceralFat";
    private String KEY_IS_VISCERALFAT_USER_INPUT = "isVisceraFatUserInput";
    private String KEY_BODYWATER = "BodyWater";
    private String KEY_IS_BODYWATER_USER_INPUT = "isBodyWaterUserInput";
    private String KEY_BONEMASS = "BoneMass";
    private String KEY_IS_BONEMASS_USER_INPUT = "isBoneMassUserInput";
    private String KEY_MUSCLEMASS = "MuscleMass";
    private String KEY_IS_MUSCLEMASS_USER_INPUT = "isMuscleMassUserInput";
    private String KEY_BASALMETABOLISM = "Basalmetabolism";
    private String KEY_IS_BASALMETABOLISM_USER_INPUT = "isBasaImetabolismUserInput";
    private String KEY_BODYAGE = "BodyAge";
    private String KEY_IS_BODYAGE_USER_INPUT = "isBodyAageUserInput";
    /**
     * Each level key is the measurement key plus "_Lv"; KEY_WEIGHT has no level partner, so there
     * is no level setter for weight.
     */
    private String KEY_BMI_LV = "BMI_Lv";
    private String KEY_FATRATE_LV = "FatRate_Lv";
    private String KEY_VISCERALFAT_LV = "VisceralFat_Lv";
    private String KEY_BODYWATER_LV = "BodyWater_Lv";
    private String KEY_BONEMASS_LV = "BoneMass_Lv";
    private String KEY_MUSCLEMASS_LV = "MuscleMass_Lv";
    private String KEY_BASALMETABOLISM_LV = "Basalmetabolism_Lv";
    private String KEY_BODYAGE_LV = "BodyAge_Lv";

    /**
     * Assigned only by the constructor, since no setter exists, and never copied into
     * mHashMapParameter.
     */
    private int devType;

    /**
     * Adds no map entries, so a fresh instance has no measurement keys until setters run, unlike
     * the posts in this package that preset a value in their constructors.
     */
    public UploadManualData(int devType) {
        this.devType = devType;
    }

    /**
     * Returns exactly the string given to setIsWeightUserInput; the same holds for each
     * is...UserInput getter below.
     */
    public String getIsWeightUserInput() {
        return mHashMapParameter.get(KEY_IS_WEIGHT_USER_INPUT);
    }

    public void setIsWeightUserInput(String mIsWeightUserInput) {
        mHashMapParameter.put(KEY_IS_WEIGHT_USER_INPUT, mIsWeightUserInput);
    }

    public String getIsBmiUserInput() {
        return mHashMapParameter.get(KEY_IS_BMI_USER_INPUT);
    }

    public void setIsBmiUserInput(String mIsBmiUserInput) {
        mHashMapParameter.put(KEY_IS_BMI_USER_INPUT, mIsBmiUserInput);
    }

    public String getIsFatrateUserInput() {
        return mHashMapParameter.get(KEY_IS_FATRATE_USER_INPUT);
    }

    public void setIsFatrateUserInput(String mIsFatrateUserInput) {
        mHashMapParameter.put(KEY_IS_FATRATE_USER_INPUT, mIsFatrateUserInput);
    }

    public String getIsVisceralFatUserInput() {
        return mHashMapParameter.get(KEY_IS_VISCERALFAT_USER_INPUT);
    }

    public void setIsVisceralFatUserInput(String mIsVisceralFatUserInput) {
        mHashMapParameter.put(KEY_IS_VISCERALFAT_USER_INPUT, mIsVisceralFatUserInput);
    }

    public String getIsBodyWaterUserInput() {
        return mHashMapParameter.get(KEY_IS_BODYWATER_USER_INPUT);
    }

    public void setIsBodyWaterUserInput(String mIsBodyWaterUserInput) {
        mHashMapParameter.put(KEY_IS_BODYWATER_USER_INPUT, mIsBodyWaterUserInput);
    }

    public String getIsBoneMassUserInput() {
        return mHashMapParameter.get(KEY_IS_BONEMASS_USER_INPUT);
    }

    public void setIsBoneMassUserInput(String mIsBoneMassUserInput) {
        mHashMapParameter.put(KEY_IS_BONEMASS_USER_INPUT, mIsBoneMassUserInput);
    }

    public String getIsMuscleMassUserInput() {
        return mHashMapParameter.get(KEY_IS_MUSCLEMASS_USER_INPUT);
    }

    public void setIsMuscleMassUserInput(String mIsMuscleMassUserInput) {
        mHashMapParameter.put(KEY_IS_MUSCLEMASS_USER_INPUT, mIsMuscleMassUserInput);
    }

    public String getIsBasalmetaBolismUserInput() {
        return mHashMapParameter.get(KEY_IS_BASALMETABOLISM_USER_INPUT);

    }

    public void setIsBasalmetaBolismUserInput(String mIsBasalmetaBolismUserInput) {
        mHashMapParameter.put(KEY_IS_BASALMETABOLISM_USER_INPUT, mIsBasalmetaBolismUserInput);
    }

    public String getIsBodyAgeUserInput() {
        return mHashMapParameter.get(KEY_IS_BODYAGE_USER_INPUT);
    }

    public void setIsBodyAgeUserInput(String mIsBodyAgeUserInput) {
        mHashMapParameter.put(KEY_IS_BODYAGE_USER_INPUT, mIsBodyAgeUserInput);
    }

    /**
     * The only way to read the constructor's device type; it stays an int and is not turned into
     * text like the map entries.
     */
    public int getDevType() {
        return devType;
    }

    /**
     * uid and date are the only keys in this class that begin in lower case; no check is made on
     * the value before it is put.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    /**
     * The long is stored as its decimal text, for example 1500000000000L becomes "1500000000000";
     * getDate returns that string, not a long, so callers must parse it back.
     */
    public void setDate(long date) {
        mHashMapParameter.put(KEY_DATE, String.valueOf(date));
    }

    public String getDate() {
        return mHashMapParameter.get(KEY_DATE);
    }

    /**
     * The int becomes decimal text, for example setWeight(655) stores "655" and -1 stores "-1".
     * Only whole numbers can be passed, so the caller must fold any fractional part into the int
     * before this call.
     */
    public void setWeight(int weight) {
        mHashMapParameter.put(KEY_WEIGHT, String.valueOf(weight));
    }

    /**
     * Returns the stored text; turning it back into a number, for example with Integer.parseInt,
     * is left to the caller.
     */
    public String getWeight() {
        return mHashMapParameter.get(KEY_WEIGHT);
    }

    public void setBMI(int BMI) {
        mHashMapParameter.put(KEY_BMI, String.valueOf(BMI));
    }

    public String getBMI() {
        return mHashMapParameter.get(KEY_BMI);
    }

    public void setFatRate(int fatRate) {
        mHashMapParameter.put(KEY_FATRATE, String.valueOf(fatRate));
    }

    public String getFatRate() {
        return mHashMapParameter.get(KEY_FATRATE);
    }

    public void setVisceralFat(int visceralFat) {
        mHashMapParameter.put(KEY_VISCERALFAT, String.valueOf(visceralFat));
    }

    public String getVisceralFat() {
        return mHashMapParameter.get(KEY_VISCERALFAT);
    }

    public void setBodyWater(int bodyWater) {
        mHashMapParameter.put(KEY_BODYWATER, String.valueOf(bodyWater));
    }

    public String getBodyWater() {
        return mHashMapParameter.get(KEY_BODYWATER);
    }

    public void setBoneMass(int boneMass) {
        mHashMapParameter.put(KEY_BONEMASS, String.valueOf(boneMass));
    }

    public String getBoneMass() {
        return mHashMapParameter.get(KEY_BONEMASS);
    }

    public void setMuscleMass(int muscleMass) {
        mHashMapParameter.put(KEY_MUSCLEMASS, String.valueOf(muscleMass));
    }

    public String getMuscleMass() {
        return mHashMapParameter.get(KEY_MUSCLEMASS);
    }

    /**
     * Writes under KEY_BASALMETABOLISM, the same key that getBasalmetabollism reads.
     */
    public void setBasalmetabollism(int basalmetabollism) {
        mHashMapParameter.put(KEY_BASALMETABOLISM, String.valueOf(basalmetabollism));
    }

    public String getBasalmetabollism() {
        return mHashMapParameter.get(KEY_BASALMETABOLISM);
    }

    public void setBodyAge(int bodyAge) {
        mHashMapParameter.put(KEY_BODYAGE, String.valueOf(bodyAge));
    }

    public String getBodyAge() {
        return mHashMapParameter.get(KEY_BODYAGE);
    }

    /**
     * Level values follow the same int-to-text rule, for example setBMI_LV(2) stores "2" under
     * "BMI_Lv".
     */
    public void setBMI_LV(int BMI_Lv) {
        mHashMapParameter.put(KEY_BMI_LV, String.valueOf(BMI_Lv));
    }

    public String getBMI_LV() {
        return mHashMapParameter.get(KEY_BMI_LV);
    }

    public void setFatRate_LV(int fatRate_Lv) {
        mHashMapParameter.put(KEY_FATRATE_LV, String.valueOf(fatRate_Lv));
    }

    public String getFatRate_LV() {
        return mHashMapParameter.get(KEY_FATRATE_LV);
    }

    public void setVisceralFat_LV(int visceralFat_Lv) {
        mHashMapParameter.put(KEY_VISCERALFAT_LV, String.valueOf(visceralFat_Lv));
    }

    public String getVisceralFat_LV() {
        return mHashMapParameter.get(KEY_VISCERALFAT_LV);
    }

    public void setBodyWater_LV(int bodyWater_Lv) {
        mHashMapParameter.put(KEY_BODYWATER_LV, String.valueOf(bodyWater_Lv));
    }

    public String getBodyWater_LV() {
        return mHashMapParameter.get(KEY_BODYWATER_LV);
    }

    public void setBoneMass_LV(int boneMass_Lv) {
        mHashMapParameter.put(KEY_BONEMASS_LV, String.valueOf(boneMass_Lv));
    }

    public String getBoneMass_LV() {
        return mHashMapParameter.get(KEY_BONEMASS_LV);
    }

    public void setMuscleMass_LV(int muscleMass_Lv) {
        mHashMapParameter.put(KEY_MUSCLEMASS_LV, String.valueOf(muscleMass_Lv));
    }

    public String getMuscleMass_LV() {
        return mHashMapParameter.get(KEY_MUSCLEMASS_LV);
    }

    public void setBasalmetabollism_LV(int basalmetabollism_Lv) {
        mHashMapParameter.put(KEY_BASALMETABOLISM_LV, String.valueOf(basalmetabollism_Lv));
    }

    public String getBasalmetabollism_LV() {
        return mHashMapParameter.get(KEY_BASALMETABOLISM_LV);
    }

    /**
     * Last of the eight level pairs; each reads and writes only its own "_Lv" key, so setting a
     * level never changes the matching measurement entry.
     */
    public void setBodyAge_LV(int bodyAge_Lv) {
        mHashMapParameter.put(KEY_BODYAGE_LV, String.valueOf(bodyAge_Lv));
    }

    public String getBodyAge_LV() {
        return mHashMapParameter.get(KEY_BODYAGE_LV);
    }
}
