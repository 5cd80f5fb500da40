/*
 * Holds one album row: an id, a name, a description, a photo count and a cover, all as strings,
 * plus two permission lists of family and friend power entries. Each list starts empty, and its
 * getter returns the list itself, so edits made by callers change this object.
 */
package com.mobile.chilinehealth.model;

import java.util.ArrayList;

public class MyAlbumHomeListItem {

	private String albumId;
	private String albumDescript;
	private String albumName;
	/**
	 * The count is kept as a String, so any arithmetic needs parsing by the caller, and that
	 * parsing fails on non-numeric text.
	 */
	private String photoNum;
	private String albumCover;
	/**
	 * Both lists start empty; a setter may replace either one with null, and after that its getter
	 * returns null.
	 */
	private ArrayList<FamilyPowerArray>  isFamilyPowerarray = new ArrayList<FamilyPowerArray>();
	private ArrayList<FriendPowerArray>  friendpowerarray = new ArrayList<FriendPowerArray>();
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumDescript() {
		return albumDescript;
	}
	public void setAlbumDescript(String albumDescript) {
		this.albumDescript = albumDescript;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getPhotoNum() {
		return photoNum;
	}
	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}
	public String getAlbumCover() {
		return albumCover;
	}
	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}
	public ArrayList<FamilyPowerArray> getIsFamilyPowerarray() {
		return isFamilyPowerarray;
	}
	public void setIsFamilyPowerarray(
			ArrayList<FamilyPowerArray> isFamilyPowerarray) {
		this.isFamilyPowerarray = isFamilyPowerarray;
	}
	public ArrayList<FriendPowerArray> getFriendpowerarray() {
		return friendpowerarray;
	}
	public void setFriendpowerarray(ArrayList<FriendPowerArray> friendpowerarray) {
		this.friendpowerarray = friendpowerarray;
	}
	
	
}
