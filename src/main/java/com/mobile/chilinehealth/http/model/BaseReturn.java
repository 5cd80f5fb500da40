package com.mobile.chilinehealth.http.model;

/**
 * Common part of the server's replies: status ("true" on success), code (read by
 * ErrorMessageUtils when status is not "true") and message. JsonUtil fills these fields by name,
 * so they must keep the JSON keys as their names.
 */
public class BaseReturn {

	private String status;
	private String code;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
