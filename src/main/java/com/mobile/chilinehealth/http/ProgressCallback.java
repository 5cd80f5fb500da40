/*
 * Receives a transfer's bytes read so far and its expected total.
 */
package com.mobile.chilinehealth.http;

public interface ProgressCallback {
	public void transferred(long currentChunk, long totalBytes);
}
