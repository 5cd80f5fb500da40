/*
 * Holds one body-composition reading as strings and carries it across Android Parcels. A reading
 * is nine measured values, a time, eight matching level strings, a user comment, and nine int
 * flags, one per measured value. Every value is reached through a plain getter and setter pair.
 * writeToParcel writes the nineteen strings and then the nine flags in a fixed order. CREATOR's
 * createFromParcel rebuilds a fresh instance by reading them back in exactly that order through
 * the setters, so any field that is added or moved must change both methods together.
 */
package com.mobile.chilinehealth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class bs01_MeasureData implements Parcelable {
	/**
	 * Nine measured values and the reading time, all kept as strings with no parsing or unit check
	 * here; any of them may be null, which writeString and readString carry through the parcel
	 * unchanged.
	 */
	private String weight,BMI,FatRate,Basalmetabolism,BodyAge,MuscleMass,BoneMass,VisceralFat,BodyWater,time;
	/**
	 * Level strings for eight of the measured values; weight has no level field.
	 */
	private String BMI_Lv,FatRate_Lv,Basalmetabolism_Lv,BodyAge_Lv,MuscleMass_Lv,BoneMass_Lv,VisceralFat_Lv,BodyWater_Lv;
	/**
	 * Free-text comment; it is written last among the strings and read back last among them.
	 */
	private String UserComment;
	/**
	 * One int flag per measured value, each starting at 1 on a new instance; this class gives the
	 * numbers no meaning and stores whatever a setter passes.
	 */
	private int mIsWeightUserInput = 1;
	private int mIsBMIUserInput = 1;
	private int mIsFatRateUserInput = 1;
	private int mIsBasalmetabolismUserInput = 1;
	private int mIsBodyAgeUserInput = 1;
	private int mIsMuscleMassUserInput = 1;
	private int mIsBoneMassUserInput = 1;
	private int mIsVisceralFatUserInput = 1;
	private int mIsBodyWaterUserInput = 1;


	public int getmIsWeightUserInput() {
		return mIsWeightUserInput;
	}

	public void setmIsWeightUserInput(int mIsWeightUserInput) {
		this.mIsWeightUserInput = mIsWeightUserInput;
	}

	public int getmIsBMIUserInput() {
		return mIsBMIUserInput;
	}

	public void setmIsBMIUserInput(int mIsBMIUserInput) {
		this.mIsBMIUserInput = mIsBMIUserInput;
	}

	public int getmIsFatRateUserInput() {
		return mIsFatRateUserInput;
	}

	public void setmIsFatRateUserInput(int mIsFatRateUserInput) {
		this.mIsFatRateUserInput = mIsFatRateUserInput;
	}

	public int getmIsBasalmetabolismUserInput() {
		return mIsBasalmetabolismUserInput;
	}

	public void setmIsBasalmetabolismUserInput(int mIsBasalmetabolismUserInput) {
		this.mIsBasalmetabolismUserInput = mIsBasalmetabolismUserInput;
	}

	public int getmIsBodyAgeUserInput() {
		return mIsBodyAgeUserInput;
	}

	public void setmIsBodyAgeUserInput(int mIsBodyAgeUserInput) {
		this.mIsBodyAgeUserInput = mIsBodyAgeUserInput;
	}

	public int getmIsMuscleMassUserInput() {
		return mIsMuscleMassUserInput;
	}

	public void setmIsMuscleMassUserInput(int mIsMuscleMassUserInput) {
		this.mIsMuscleMassUserInput = mIsMuscleMassUserInput;
	}

	public int getmIsBoneMassUserInput() {
		return mIsBoneMassUserInput;
	}

	public void setmIsBoneMassUserInput(int mIsBoneMassUserInput) {
		this.mIsBoneMassUserInput = mIsBoneMassUserInput;
	}

	public int getmIsVisceralFatUserInput() {
		return mIsVisceralFatUserInput;
	}

	public void setmIsVisceralFatUserInput(int mIsVisceralFatUserInput) {
		this.mIsVisceralFatUserInput = mIsVisceralFatUserInput;
	}

	public int getmIsBodyWaterUserInput() {
		return mIsBodyWaterUserInput;
	}

	public void setmIsBodyWaterUserInput(int mIsBodyWaterUserInput) {
		this.mIsBodyWaterUserInput = mIsBodyWaterUserInput;
	}

	public String getWeight() {
		return weight;
	}




	public void setWeight(String weight) {
		this.weight = weight;
	}




	public String getBMI() {
		return BMI;
	}




	public void setBMI(String bMI) {
		BMI = bMI;
	}




	public String getFatRate() {
		return FatRate;
	}




	public void setFatRate(String fatRate) {
		FatRate = fatRate;
	}




	public String getBasalmetabolism() {
		return Basalmetabolism;
	}




	public void setBasalmetabolism(String basalmetabolism) {
		Basalmetabolism = basalmetabolism;
	}




	public String getBodyAge() {
		return BodyAge;
	}




	public void setBodyAge(String bodyAge) {
		BodyAge = bodyAge;
	}




	public String getMuscleMass() {
		return MuscleMass;
	}




	public void setMuscleMass(String muscleMass) {
		MuscleMass = muscleMass;
	}




	public String getBoneMass() {
		return BoneMass;
	}




	public void setBoneMass(String boneMass) {
		BoneMass = boneMass;
	}




	public String getVisceralFat() {
		return VisceralFat;
	}




	public void setVisceralFat(String visceralFat) {
		VisceralFat = visceralFat;
	}




	public String getBodyWater() {
		return BodyWater;
	}




	public void setBodyWater(String bodyWater) {
		BodyWater = bodyWater;
	}




	public String getTime() {
		return time;
	}




	public void setTime(String time) {
		this.time = time;
	}

	public String getBMI_Lv() {
		return BMI_Lv;
	}




	public void setBMI_Lv(String bMI_Lv) {
		BMI_Lv = bMI_Lv;
	}




	public String getFatRate_Lv() {
		return FatRate_Lv;
	}




	public void setFatRate_Lv(String fatRate_Lv) {
		FatRate_Lv = fatRate_Lv;
	}




	public String getBasalmetabolism_Lv() {
		return Basalmetabolism_Lv;
	}




	public void setBasalmetabolism_Lv(String basalmetabolism_Lv) {
		Basalmetabolism_Lv = basalmetabolism_Lv;
	}




	public String getBodyAge_Lv() {
		return BodyAge_Lv;
	}




	public void setBodyAge_Lv(String bodyAge_Lv) {
		BodyAge_Lv = bodyAge_Lv;
	}




	public String getMuscleMass_Lv() {
		return MuscleMass_Lv;
	}




	public void setMuscleMass_Lv(String muscleMass_Lv) {
		MuscleMass_Lv = muscleMass_Lv;
	}




	public String getBoneMass_Lv() {
		return BoneMass_Lv;
	}




	public void setBoneMass_Lv(String boneMass_Lv) {
		BoneMass_Lv = boneMass_Lv;
	}




	public String getUserComment() {
		return UserComment;
	}




	/**
	 * The parameter name differs from the field, but the value is stored as UserComment and
	 * parcelled as such.
	 */
	public void setUserComment(String sleepComment) {
		UserComment = sleepComment;
	}




	public String getVisceralFat_Lv() {
		return VisceralFat_Lv;
	}




	public void setVisceralFat_Lv(String visceralFat_Lv) {
		VisceralFat_Lv = visceralFat_Lv;
	}




	public String getBodyWater_Lv() {
		return BodyWater_Lv;
	}




	public void setBodyWater_Lv(String bodyWater_Lv) {
		BodyWater_Lv = bodyWater_Lv;
	}

	@Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, with no file descriptors or other
        // special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      
        // Strings go first in declaration order: the nine values, time, the eight levels, then the
        // comment. A Parcel keeps no field names, so createFromParcel must read them in this same
        // sequence, or each string would land in the wrong field.
        dest.writeString(weight);
        dest.writeString(BMI);
        dest.writeString(FatRate);
        dest.writeString(Basalmetabolism);
        dest.writeString(BodyAge);
        dest.writeString(MuscleMass);
        dest.writeString(BoneMass);
        dest.writeString(VisceralFat);
        dest.writeString(BodyWater);
        dest.writeString(time);
        dest.writeString(BMI_Lv);
        dest.writeString(FatRate_Lv);
        dest.writeString(Basalmetabolism_Lv);
        dest.writeString(BodyAge_Lv);
        dest.writeString(MuscleMass_Lv);
        dest.writeString(BoneMass_Lv);
        dest.writeString(VisceralFat_Lv);
        dest.writeString(BodyWater_Lv);
        dest.writeString(UserComment);
		// The flags follow in alphabetical order (Basalmetabolism, BMI, BodyAge, BodyWater,
		// BoneMass, FatRate, MuscleMass, VisceralFat, Weight), not in declaration order; the
		// reader mirrors this order, so any change must be made in both places.
		dest.writeInt(mIsBasalmetabolismUserInput);
		dest.writeInt(mIsBMIUserInput);
		dest.writeInt(mIsBodyAgeUserInput);
		dest.writeInt(mIsBodyWaterUserInput);
		dest.writeInt(mIsBoneMassUserInput);
		dest.writeInt(mIsFatRateUserInput);
		dest.writeInt(mIsMuscleMassUserInput);
		dest.writeInt(mIsVisceralFatUserInput);
		dest.writeInt(mIsWeightUserInput);


    }
    

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, for example
     * when one arrives as an Intent extra or inside a Bundle.
     */
    public static final Parcelable.Creator<bs01_MeasureData> CREATOR = new Parcelable.Creator<bs01_MeasureData>(){

        @Override
        public bs01_MeasureData createFromParcel(Parcel source) {
        	// Starts from a fresh instance whose flags are all 1, then overwrites every field from
        	// the parcel.
        	bs01_MeasureData info = new bs01_MeasureData();
            info.setWeight(source.readString());
            info.setBMI(source.readString());
            info.setFatRate(source.readString());
            info.setBasalmetabolism(source.readString());
            info.setBodyAge(source.readString());
            info.setMuscleMass(source.readString());
            info.setBoneMass(source.readString());
            info.setVisceralFat(source.readString());
            info.setBodyWater(source.readString());
            info.setTime(source.readString());
            info.setBMI_Lv(source.readString());
            info.setFatRate_Lv(source.readString());
            info.setBasalmetabolism_Lv(source.readString());
            info.setBodyAge_Lv(source.readString());
            info.setMuscleMass_Lv(source.readString());
            info.setBoneMass_Lv(source.readString());
            info.setVisceralFat_Lv(source.readString());
            info.setBodyWater_Lv(source.readString());
            info.setUserComment(source.readString());
			// Reads the flags in the writer's alphabetical order: the first int written is
			// mIsBasalmetabolismUserInput, so the first int read goes to
			// setmIsBasalmetabolismUserInput.
			info.setmIsBasalmetabolismUserInput(source.readInt());
			info.setmIsBMIUserInput(source.readInt());
			info.setmIsBodyAgeUserInput(source.readInt());
			info.setmIsBodyWaterUserInput(source.readInt());
			info.setmIsBoneMassUserInput(source.readInt());
			info.setmIsFatRateUserInput(source.readInt());
			info.setmIsMuscleMassUserInput(source.readInt());
			info.setmIsVisceralFatUserInput(source.readInt());
			info.setmIsWeightUserInput(source.readInt());

            return info;
        }

        @Override
        public bs01_MeasureData[] newArray(int size) {
            // Gives the Parcelable framework an array of nulls of the requested size to fill.
            return new bs01_MeasureData[size];
        }
        
    };
}
