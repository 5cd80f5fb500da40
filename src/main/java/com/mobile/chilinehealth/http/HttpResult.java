package com.mobile.chilinehealth.http;

/**
 * The HTTP status code of a reply together with its body as the handler read it.
 */
public class HttpResult<T> {
	private int code;
	private T value;

	public HttpResult(int code, T value) {
		this.code = code;
		this.value = value;
	}

	public int getCode() {
		return code;
	}

	public T getValue() {
		return value;
	}
}
