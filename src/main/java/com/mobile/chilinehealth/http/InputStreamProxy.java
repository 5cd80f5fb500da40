/*
 * Wraps a stream and keeps a running total of bytes read, passing each new total and the fixed
 * totalBytes to the optional ProgressCallback after every successful read.
 */
package com.mobile.chilinehealth.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a download stream through and reports the running count of bytes read to the
 * ProgressCallback.
 */
public class InputStreamProxy extends FilterInputStream {
	private ProgressCallback progressCallback;
	private long totalBytes;
	private long readBytes;

	public InputStreamProxy(InputStream in, ProgressCallback progressCallback, long totalBytes) {
		super(in);
		this.progressCallback = progressCallback;
		this.totalBytes = totalBytes;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			transferred(1);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		// Only positive counts are added, so end of stream (-1) or a zero-length read leaves the
		// total and the callback untouched.
		if (n > 0) {
			transferred(n);
		}
		return n;
	}

	/**
	 * For example, reads returning 4096 then 904 report 4096 and then 5000.
	 */
	private void transferred(int n) {
		readBytes += n;
		if (progressCallback != null) {
			progressCallback.transferred(readBytes, totalBytes);
		}
	}
}
