/*
 * Holds an upload-success flag, a list of strings named as local files and a show-local-first
 * flag. Callers set and read all three, and the class adds no logic of its own.
 */
package com.mobile.chilinehealth.model;

import java.util.ArrayList;

public class HomeQueue {
	private boolean uploadSuccess;
	/**
	 * Begins empty, not null; the getter returns the live list, so callers can add to it without
	 * the setter.
	 */
	private ArrayList<String> mListLocalFiles = new ArrayList<String>();
	private boolean isShowLocalFirst;
	public boolean isUploadSuccess() {
		return uploadSuccess;
	}
	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}
	public ArrayList<String> getmListLocalFiles() {
		return mListLocalFiles;
	}
	public void setmListLocalFiles(ArrayList<String> mListLocalFiles) {
		this.mListLocalFiles = mListLocalFiles;
	}
	public boolean isShowLocalFirst() {
		return isShowLocalFirst;
	}
	public void setShowLocalFirst(boolean isShowLocalFirst) {
		this.isShowLocalFirst = isShowLocalFirst;
	}

	
}
