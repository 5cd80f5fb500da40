/*
 * Holds a downloaded body as bytes, along with a file name and the start, end and total byte
 * counts it covers; setters store values without any check, and the three long fields read 0 until
 * they are set.
 */
package com.mobile.chilinehealth.http;

/**
 * A downloaded file: its bytes, its name from "Content-Disposition" and the byte range it covers.
 */
public class Asset {
	private byte[] data;
	private String fileName;
	private long startByte;
	private long endByte;
	private long totalSize;

	public byte[] getData() {
		return data;
	}

	/**
	 * Stores the caller's array itself, so later writes to that array show through getData().
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getStartByte() {
		return startByte;
	}

	public void setStartByte(long startByte) {
		this.startByte = startByte;
	}

	public long getEndByte() {
		return endByte;
	}

	public void setEndByte(long endByte) {
		this.endByte = endByte;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
