/*
 * Declares the HTTP operations the app uses: GET and POST returning the reply text with its
 * status, ranged downloads returning an Asset, uploads of a file or of bytes, and access to the
 * cookies sent with requests.
 */
package com.mobile.chilinehealth.http;

import com.mobile.chilinehealth.exception.ConnectionException;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;

public interface Proxy {
	public HttpResult<String> get(String url, Map<String, String> parameters) throws ConnectionException,
			Exception;

	public HttpResult<String> post(String url, Map<String, String> parameters) throws ConnectionException,
			Exception;

	public HttpResult<String> post(String url, Map<String, String> parameters, HttpEntity httpEntity)
			throws ConnectionException, Exception;

	public HttpResult<String> post(String pathOfInterface, HttpEntity entity) throws ConnectionException,
			SocketTimeoutException, SocketException, ConnectTimeoutException, Exception;

	/**
	 * In HttpClientProxy, zero for both bounds fetches the whole resource, and a zero end means up
	 * to the last byte.
	 */
	public HttpResult<Asset> download(String url, Map<String, String> parameters, long startByte, long endByte,
			ProgressCallback callback) throws ConnectionException, Exception;

	public HttpResult<Asset> download(String url, Map<String, String> parameters, ProgressCallback callback)
			throws ConnectionException, Exception;

	public HttpResult<String> upload(String url, File file, Map<String, String> parameters, ProgressCallback callback)
			throws ConnectionException, Exception;

	public HttpResult<String> upload(String url, byte[] htmlContent, Map<String, String> parameters, ProgressCallback callback)
			throws ConnectionException, Exception;

	/**
	 * In HttpClientProxy, this returns the value of the first cookie with that name, ignoring
	 * case, or null.
	 */
	public String getCookie(String key);

	public void setCookie(String key, String value, String domain, String path, Date expiryDate);

	public void clearCookies();
}
