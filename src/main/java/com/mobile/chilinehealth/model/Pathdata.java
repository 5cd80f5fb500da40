/*
 * Carries one walk's calorie, distance, steps, start, end and sport times, an index and its
 * PointToServer locations, and copies them across an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel handle the fields in one shared sequence with locations last; a field
 * added to one must be added at the same place in the other, or every later read gets the wrong
 * value.
 */
package com.mobile.chilinehealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One recorded walk of a day. Parcelable so that the day's walks can go to the sport and trace
 * screens in an Intent.
 */
public class Pathdata implements Parcelable {

	private double calorie;
	private double distance;
	private long endTime;
	private List<PointToServer> locations;
	private long sportTime;
	private long startTime;
	private String step;
	/**
	 * index is written and restored through the Parcel, but this class offers no getter for it.
	 */
	private long index;

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public List<PointToServer> getLocations() {
		return locations;
	}

	public void setLocations(List<PointToServer> locations) {
		this.locations = locations;
	}

	public long getSportTime() {
		return sportTime;
	}

	public void setSportTime(long sportTime) {
		this.sportTime = sportTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads back in this order.
		dest.writeDouble(calorie);
		dest.writeDouble(distance);
		dest.writeLong(endTime);
		dest.writeLong(sportTime);
		dest.writeLong(startTime);
		dest.writeString(step);
		dest.writeLong(index);
		// writeList writes each PointToServer through Java serialization, since that class is
		// Serializable and not Parcelable; a null list is written as a marker and reads back as
		// null.
		dest.writeList(locations);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild a Pathdata from a
	 * Parcel.
	 */
	public static final Creator<Pathdata> CREATOR = new Creator<Pathdata>() {
		public Pathdata createFromParcel(Parcel source) {
			Pathdata pathdata = new Pathdata();
			pathdata.setCalorie(source.readDouble());
			pathdata.setDistance(source.readDouble());
			pathdata.setEndTime(source.readLong());
			pathdata.setSportTime(source.readLong());
			pathdata.setStartTime(source.readLong());
			pathdata.setStep(source.readString());
			pathdata.setIndex(source.readLong());
			// The PointToServer class loader lets the serialized points resolve to their class
			// when read back.
			pathdata.setLocations(source.readArrayList(PointToServer.class.getClassLoader()));
			return pathdata;
		}

		public Pathdata[] newArray(int size) {
			return new Pathdata[size];
		}
	};

}
