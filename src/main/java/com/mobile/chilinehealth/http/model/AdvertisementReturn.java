package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.AdvertImage;

import java.util.ArrayList;

/**
 * Holds the advertisement list. It stays null until a list is set.
 */
public class AdvertisementReturn extends BaseReturn {

	ArrayList<AdvertImage> mAdList;

	public void setAdvertiseList(ArrayList<AdvertImage> list){
		mAdList = list;
	}

	public ArrayList<AdvertImage> getAdvertiseList(){
		return mAdList;
	}
}
