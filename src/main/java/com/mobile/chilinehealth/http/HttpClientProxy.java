/*
 * Wraps one shared Apache HttpClient behind the Proxy interface, configured once in the private
 * constructor. It offers GET, form and entity POST, ranged download and upload calls, plus access
 * to the client's cookie store. GET and download build the URL with queryString, and the form POST
 * builds its body with encodedFormEntity. Each GET, POST and download then hands its request to a
 * RequestExecutor paired with a Handler that turns the response into a String or an Asset. The
 * executor returns the status code with the handler's result and maps failures to
 * ConnectionException or ResponseException, while the two uploads run the client directly and read
 * the reply with EntityUtils.
 */
package com.mobile.chilinehealth.http;

import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * This proxy wraps Apache HttpClient framework and abstracts-out HTTP
 * communication functionality of the app. It also implements thread-safe
 * communication and asset downloading also with multi-part support.
 */
public class HttpClientProxy implements Proxy {
	private static final String TAG = "HttpClientProxy";
	/**
	 * Pool size used as both the per-route and the total connection limit set in the constructor,
	 * so at most 10 connections are open at once.
	 */
	private static final int CONCURRENCY = 10;
	/**
	 * Milliseconds a socket read may block without data before it times out.
	 */
	public static final int SOCKET_TIMEOUT = 10000;
	/**
	 * Milliseconds allowed to open the TCP connection.
	 */
	public static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Also the buffer size of the response readers and the chunk size of each AssetHandler read.
	 */
	public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

	/** The singleton instance of this class. */
	private static HttpClientProxy instance;

	/** Number of executions below which a failed request is retried. */
	final int retryTime;

	/**
	 * Single client shared by every request; its cookie store is what getCookie, setCookie and
	 * clearCookies read and change, and its cookies are sent with matching requests.
	 */
	private DefaultHttpClient client;

	/**
	 * Private Constructor.
	 */
	private HttpClientProxy() {

		retryTime = 1;

		// Initialize connection parameters
		HttpParams neighborhoodParams = new BasicHttpParams();

		// Set max connection pool size
		ConnPerRoute connPerRoute = new ConnPerRouteBean(CONCURRENCY);
		// Also how long a request waits, in milliseconds, for a free pooled connection once all 10
		// are in use.
		ConnManagerParams.setTimeout(neighborhoodParams, CONNECTION_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(neighborhoodParams, connPerRoute);
		ConnManagerParams.setMaxTotalConnections(neighborhoodParams, CONCURRENCY);

		// Set connection timeout
		HttpConnectionParams.setConnectionTimeout(neighborhoodParams, CONNECTION_TIMEOUT);
		// Set socket timeout
		HttpConnectionParams.setSoTimeout(neighborhoodParams, SOCKET_TIMEOUT);
		// Ensure TCP_NO_DELAY is enabled
		HttpConnectionParams.setTcpNoDelay(neighborhoodParams, true);
		// Set socket buffer size as 8KiB
		HttpConnectionParams.setSocketBufferSize(neighborhoodParams, DEFAULT_SOCKET_BUFFER_SIZE);

		// Maps http and https to their default ports and socket factories; if setup throws, the
		// exception is only printed and any scheme not yet registered stays missing.
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		// Configure HTTP connection scheme
		// Prepare factory for SSL schemes
		try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // The browser-compatible verifier lets a wildcard certificate name match subdomains at
            // any depth.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			supportedSchemes.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Requests go out as HTTP/1.1 with UTF-8 as the default content charset and a fixed
		// User-Agent.
		HttpProtocolParams.setVersion(neighborhoodParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(neighborhoodParams, "UTF-8");
		HttpProtocolParams.setUserAgent(neighborhoodParams, "Linux; Android; PoYangHu");

		// The thread-safe manager lets several threads share the one client, each leasing its own
		// pooled connection.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(neighborhoodParams, supportedSchemes);

		this.client = new DefaultHttpClient(cm, neighborhoodParams);

		// Enable compression for higher performance and low-bandwidth usage
		client.addRequestInterceptor(new HttpRequestInterceptor() {

			// Runs before every request; an Accept-Encoding set by the caller is kept, otherwise
			// gzip is asked for, and both handlers decode gzip replies.
			@Override
			public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
				// Set the "accept-encoding" header if it is not set
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
			}
		});

		// Redirects are not followed, so a 301 or 302 reaches the handler and the caller gets that
		// status code.
		client.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

		client.setRedirectHandler(new RedirectHandler() {

			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				switch (response.getStatusLine().getStatusCode()) {
					case 301:
					case 302:
				}

				return false;
			}

			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
				return null;
			}
		});

		// Called by the client after an IOException during execution to decide whether to send the
		// same request again.
		HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {

			public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
				boolean retry;

				LogUtils.logDebug("&&&&&&&retry time=" + executionCount + ",exception name=" + exception.getClass().getName());

				// No retry is considered once executionCount reaches retryTime.
				if (executionCount < retryTime) {

					if (ConnectionException.class.isInstance(exception)) {
						retry = true;

					} else if (ResponseException.class.isInstance(exception)) {
						retry = true;

					} else if (exception instanceof NoHttpResponseException) {
						retry = true;

					} else if (exception instanceof  ConnectTimeoutException) {
						// Both timeout types are subclasses of InterruptedIOException, so they
						// must be tested before that branch or they would be refused.
						retry = true;

					} else if (exception instanceof  SocketTimeoutException) {
						retry = true;

						// Do not retry on other interrupted or unknown host exceptions
					} else if (exception instanceof InterruptedIOException || exception instanceof UnknownHostException) {
						retry = false;

					} else if (exception instanceof ConnectException) {

						retry = true;

						// Do not retry on SSL handshake exceptions
					} else if (exception instanceof SSLException) {
						retry = false;

					} else {
						// For any other I/O failure, a request carrying a body, such as POST, is
						// not resent because repeating it could repeat its effect on the server; a
						// bodiless request such as GET is.
						HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
						retry = !(request instanceof HttpEntityEnclosingRequest);
					}

				} else {
					retry = false;
				}

				return retry;
			}
		};

		client.setHttpRequestRetryHandler(myRetryHandler);


	}

	/**
	 * Creates or retrieves the singleton instance of this class.
	 */
	public static HttpClientProxy getInstance() {
		// Built on first call and then reused, so all callers share one client, pool and cookie
		// store.
		if (instance == null) {
			instance = new HttpClientProxy();
		}
		return instance;
	}

	@Override
	public HttpResult<String> get(String url, Map<String, String> parameters) throws ConnectionException,
			Exception {
		// Parameters become an encoded query string on the URL, and the reply body is decoded to
		// text by StringHandler.
		HttpGet get = new HttpGet(this.queryString(url, parameters));
		RequestExecutor<String> request = new RequestExecutor<String>(get, new StringHandler());
		return request.execute();
	}

	@Override
	public HttpResult<String> post(String url, Map<String, String> parameters) throws ConnectionException,
			Exception {

		LogUtils.logDebug("post url=" + url);

		// Parameters go in a UTF-8 url-encoded form body; the URL is given to the handler only so
		// the reply log names it.
		HttpPost post = new HttpPost(url);
		
		post.setEntity(this.encodedFormEntity(parameters));
		RequestExecutor<String> request = new RequestExecutor<String>(post, new StringHandler(url));
		return request.execute();
	}

	@Override
	public HttpResult<String> post(String url, Map<String, String> parameters, HttpEntity entity)
			throws ConnectionException, Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		RequestExecutor<String> request = new RequestExecutor<String>(post, new StringHandler());
		return request.execute();
	}

	@Override
	public HttpResult<Asset> download(String url, Map<String, String> parameters,
                                      ProgressCallback callback) throws ConnectionException, Exception {
		// Zero for both bounds adds no Range header, so the whole resource is fetched.
		return download(url, parameters, 0, 0, callback);
	}

	@Override
	public HttpResult<Asset> download(String url, Map<String, String> parameters, long startByte,
                                      long endByte, ProgressCallback callback) throws ConnectionException, Exception {
		HttpGet get = new HttpGet(this.queryString(url, parameters));
		if (startByte > 0 || endByte > 0) {
			// Start 100 with end 0 gives "bytes=100-", meaning to the end; start 0 with end 499
			// gives "bytes=0-499".
			get.addHeader("Range", "bytes=" + startByte + "-" + (endByte > 0 ? String.valueOf(endByte) : ""));
		}

		return new RequestExecutor<Asset>(get, new AssetHandler(callback)).execute();
	}

	@Override
	public String getCookie(String key) {
		// Matches by name only, ignoring case, domain and path; the first match in store order
		// wins and null means no cookie has that name.
		String value = null;
		CookieStore cookieStore = client.getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		for (Cookie cookie : cookies) {
			if (cookie.getName().equalsIgnoreCase(key)) {
				value = cookie.getValue();
				break;
			}
		}

		return value;
	}

	@Override
	public void setCookie(String key, String value, String domain, String path, Date expiryDate) {
		// A null domain, path or expiry date is simply left unset on the new cookie.
		CookieStore cookieStore = client.getCookieStore();
		BasicClientCookie cookie = new BasicClientCookie(key, value);
		if (domain != null)
			cookie.setDomain(domain);
		if (path != null)
			cookie.setPath(path);
		if (expiryDate != null)
			cookie.setExpiryDate(expiryDate);

		cookieStore.addCookie(cookie);
	}

	@Override
	public void clearCookies() {
		client.getCookieStore().clear();
	}

	private String queryString(String url, Map<String, String> parameters) {
		StringBuilder fullUrl = new StringBuilder(url);
		if (parameters != null && parameters.keySet().size() > 0) {
			if (!url.contains("?")) {
				fullUrl.append("?");
			}
			int count = 0;
			for (String key : parameters.keySet()) {
				// Skip null values.
				if (parameters.get(key) == null) {
					continue;
				}
				fullUrl.append(URLEncoder.encode(key));
				fullUrl.append("=");
				fullUrl.append(URLEncoder.encode(parameters.get(key)));
				count++;
				if (count < parameters.keySet().size()) {
					fullUrl.append("&");
				}
			}
		}
		return fullUrl.toString();
	}

	/**
	 * A null map returns null, so the POST carries no body; otherwise each entry becomes one UTF-8
	 * url-encoded pair in key order.
	 */
	private HttpEntity encodedFormEntity(Map<String, String> parameters) {
		HttpEntity entity = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (parameters != null) {
			for (String key : parameters.keySet()) {

				// Only keys are logged, so parameter values stay out of the debug log.
				LogUtils.logDebug("****post message:key=" + key);

				pairs.add(new BasicNameValuePair(key, parameters.get(key)));
			}

			try {
				entity = new UrlEncodedFormEntity(pairs, "UTF-8");

			} catch (UnsupportedEncodingException ex) {
				// Every JVM must support UTF-8, so this branch is not expected to run.
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * The Request Executor that executes Http requests and get response and
	 * data using a generic handler.
	 * 
	 * @param <T>
	 *            The type of the result object
	 */
	class RequestExecutor<T> {
		private HttpUriRequest request;
		private Handler<T> handler;

		public RequestExecutor(HttpUriRequest request, Handler<T> handler) {
			this.request = request;
			this.handler = handler;
		}

		/**
		 * Executes the request and returns the expected data.
		 * 
		 * @return a HttpResult<T> instance containing the result
		 * @throws ConnectionException
		 *             In case of any failure related to establishing
		 *             connection.
		 */
		public HttpResult<T> execute() throws ConnectionException, Exception {
			// Keep-Alive and Charset headers are added on each execution.
			try {
				request.addHeader("Connection", "Keep-Alive");
				request.addHeader("Charset", "UTF-8");

				CookieStore cookieStore = client.getCookieStore();
				
				Object[] cookiesObj = cookieStore.getCookies().toArray();
				
				for(Object cookieObject : cookiesObj) {
					Cookie cookie = (Cookie)cookieObject;

				}
				
				// The handler reads and releases the body before the status code is paired with
				// its result.
				HttpResponse response = client.execute(request);
				return new HttpResult<T>(response.getStatusLine().getStatusCode(), handler.handleResponse(response));
			} catch (ClientProtocolException e) {
				// ClientProtocolException is itself an IOException, so it must be caught first to
				// become ConnectionException; other I/O failures, such as socket timeouts, become
				// ResponseException, and anything else becomes ConnectionException.
				throw new ConnectionException(e);
			} catch (IOException e) {
				throw new ResponseException(e);
			} catch (Exception e) {
				throw new ConnectionException(e);
			}

		}
	}

	/**
	 * Turns a raw response into the result type; both implementations consume the entity in
	 * finally, which frees the pooled connection.
	 */
	interface Handler<T> {
		public T handleResponse(HttpResponse response) throws ResponseException;
	}

	/**
	 * The implementation of the {@link Handler}. This implementation employs
	 * {@link String} construction for handling the data. Data is returned as
	 * {@link String} from {@link StringHandler#handleResponse(HttpResponse)}.
	 */
	class StringHandler implements Handler<String> {
		/**
		 * Emptied in finally; each request makes a new handler, so calls never share this buffer.
		 */
		StringBuilder buffer = new StringBuilder();
		private String url;

		public StringHandler() {
		}

		public StringHandler(String paramString) {
			url = paramString;
		}

		@Override
		public String handleResponse(HttpResponse response) throws ResponseException {

			HttpEntity entity = response.getEntity();
			InputStream in = null;

			try {
				in = entity.getContent();

				boolean isGZip = false;
				// If response is compressed using gzip, decompression must be
				// performed for further processing
				if (response.containsHeader("Content-Encoding")) {
					Header header = response.getFirstHeader("Content-Encoding");

					// Any Content-Encoding value containing gzip, such as "gzip" or "x-gzip",
					// selects the decompressing stream.
					if (header.getValue().contains("gzip")) {
						isGZip = true;
					}
				}

				BufferedReader reader;
				if (isGZip) {
					// No charset is passed, so the reader decodes with the platform default
					// charset.
					reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)), DEFAULT_SOCKET_BUFFER_SIZE);
				} else {
					reader = new BufferedReader(new InputStreamReader(in), DEFAULT_SOCKET_BUFFER_SIZE);
				}

				String line = null;
				// Lines are rejoined with a newline, so CRLF endings become LF, and trim then
				// drops leading and trailing whitespace.
				while ((line = reader.readLine()) != null) {
					buffer.append(line).append('\n');
				}

				String result = buffer.toString().trim();
				if (url == null) {
					LogUtils.logDebug("***response string=" + result);
				} else {
					LogUtils.logDebug("***url:" + url + " with response string=" + result);
				}

				return result;

			} catch (IOException ex) {

				throw new ResponseException(ex);
			} finally {
				// Errors while releasing are ignored so they cannot replace the result or the
				// original exception.
				try {
					if (entity != null) {
						entity.consumeContent();
					}
					if (in != null) {
						in.close();
					}
					if (buffer != null && buffer.length() > 0) {
						buffer.delete(0, buffer.length());
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The implementation of the {@link Handler}. This implementation employs
	 * {@link Asset} construction for handling the data. Data is returned as
	 * {@link Asset} from {@link AssetHandler#handleResponse(HttpResponse)}.
	 * 
	 * Supports GZIP compression.
	 * 
	 * Implementation extracts file name from the http header
	 * "Content-Disposition".
	 */
	class AssetHandler implements Handler<Asset> {
		ProgressCallback progressCallback;

		public AssetHandler(ProgressCallback progressCallback) {
			this.progressCallback = progressCallback;
		}

		@Override
		public Asset handleResponse(HttpResponse response) throws ResponseException {

			HttpEntity entity = response.getEntity();

			InputStream in = null;
			Asset asset = null;

			try {

				in = entity.getContent();

				asset = new Asset();

				boolean isGZip = false;
				// If response is compressed using gzip, decompression must be
				// performed for further processing
				if (response.containsHeader("Content-Encoding")) {
					Header header = response.getFirstHeader("Content-Encoding");

					if (header.getValue().contains("gzip")) {
						isGZip = true;
					}
				}

				BufferedInputStream reader;
				// If compression is enabled, it wraps input stream within a gzip
				// decompressor
				if (isGZip) {
					// For gzip the raw stream is wrapped in InputStreamProxy with the callback and
					// the compressed length before decompression.
					reader = new BufferedInputStream(new GZIPInputStream(new InputStreamProxy(in, progressCallback,
                            entity.getContentLength())), DEFAULT_SOCKET_BUFFER_SIZE);
				} else {
					reader = new BufferedInputStream(in, DEFAULT_SOCKET_BUFFER_SIZE);
				}

				// Dealing with multi part responses
				if (response.containsHeader("Content-Range")) {
					Header header = response.getFirstHeader("Content-Range");

					/*
					 * Expected syntax is: "bytes start-end/total"
					 */
					String[] values = header.getValue().split("[\\s-/]");
					// With "bytes 0-499/1234" the pieces are bytes, 0, 499 and 1234, giving start
					// 0, end 499 and total 1234; any other count of pieces is rejected.
					if (values.length != 4) {
						throw new ResponseException("Invalid Content-Range header: " + header.getValue());
					}

					asset.setTotalSize(Long.parseLong(values[3]));
					asset.setEndByte(Long.parseLong(values[2]));
					asset.setStartByte(Long.parseLong(values[1]));

				} else {
					// Without Content-Range the whole body is the span, so a length of 1000 gives
					// bytes 0 to 999.
					asset.setTotalSize(entity.getContentLength());
					asset.setStartByte(0);
					// When the length is unknown (-1), end becomes -2 and the span below becomes
					// -1, which the clamp turns into 0; the body is then read to end of stream.
					asset.setEndByte(asset.getTotalSize() - 1);
				}

				String filename = "";

				if (response.containsHeader("Content-Disposition")) {
					String[] values = response.getFirstHeader("Content-Disposition").getValue().split("=");
					// For attachment; filename="a.txt" the part after = is "a.txt" and cutting its
					// first and last characters leaves a.txt; a value with no = or several leaves
					// the name empty.
					if (values.length == 2) {
						filename = values[1].substring(1, values[1].length() - 1);
					}
				}
				asset.setFileName(filename);

				// The span is inclusive, so start 0 and end 499 means 500 bytes.
				int totalBytes = (int) (asset.getEndByte() - asset.getStartByte() + 1);

				if (totalBytes < 0) {
					totalBytes = 0;
				}
				// Decompressed data or a body of unknown length is read until end of stream.
				boolean untilEnd = isGZip
						|| (!response.containsHeader("Content-Range") && entity.getContentLength() < 0);
				// Capacity starts at no more than 8 KiB and grows as data arrives, so a large
				// declared span is not allocated up front.
				ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(totalBytes, DEFAULT_SOCKET_BUFFER_SIZE));
				byte[] chunk = new byte[DEFAULT_SOCKET_BUFFER_SIZE];

				boolean isCallback = false;

				// Progress is reported only for 200 and 206; other bodies are still read into the
				// asset, without callbacks.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
					isCallback = true;
				}

				int readSize = 0;

				while (untilEnd || readSize < totalBytes) {

					// Unless reading to end of stream, never asks for more than the remaining span,
					// so bytes past endByte are left unread. End of stream stops the loop early, and
					// the data may then be shorter than the span.
					int bytesRead = reader.read(chunk, 0,
							untilEnd ? chunk.length : Math.min(chunk.length, totalBytes - readSize));

					if (bytesRead == -1)
						break;
					else {
						output.write(chunk, 0, bytesRead);
						readSize += bytesRead;
					}

					if (isCallback && progressCallback != null) {
						// Reports the running byte count against the span, which is 0 when the
						// length is unknown.
						progressCallback.transferred(readSize, totalBytes);
					}

				}
				asset.setData(output.toByteArray());

				return asset;

			} catch (IOException ex) {
				throw new ResponseException(ex);
			} finally {
				// Closing the stream and consuming the entity both happen even after a failure,
				// and their own errors are ignored.
				try {
					if (in != null) {
						in.close();
					}
					if (entity != null) {
						entity.consumeContent();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public HttpResult<String> post(String url, HttpEntity entity) throws ConnectionException, Exception {
		LogUtils.logDebug("***url=" + url);
		LogUtils.logDebug(entity.getContent());

		// The given entity becomes the body and the reply is decoded by StringHandler through the
		// executor.
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		RequestExecutor<String> request = new RequestExecutor<String>(post, new StringHandler());
		return request.execute();
	}

	/***
	 * Build a String entity that can be easily added to a POST request. This
	 * assumes the incoming string is UTF-8 encoded.
	 */
	public static StringEntity buildStringEntity(String xml) {
		StringEntity entity;
		try {

			// The text is sent as UTF-8 bytes labelled application/xml with a UTF-8
			// Content-Encoding header; any failure prints the stack and returns null, so callers
			// must check.
			entity = new StringEntity(xml, HTTP.UTF_8);
			entity.setContentType("application/xml");
			entity.setContentEncoding(HTTP.UTF_8);

		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}

		return entity;
	}

	@Override
	public HttpResult<String> upload(String url, byte[] content, Map<String, String> parameters,
                                     ProgressCallback callback) throws ConnectionException, Exception {
		// Parameters travel in the query string, while the bytes form one multipart part named
		// file with the file name avatar.
		HttpPost post = new HttpPost(this.queryString(url, parameters));

		post.addHeader("Connection", "Keep-Alive");
		post.addHeader("Charset", "UTF-8");

		ByteArrayInputStream bis = new ByteArrayInputStream(content);
		InputStreamBody stream = new InputStreamBody(bis, "avatar");

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("file", stream);
		post.setEntity(multipartEntity);

		post.setEntity(multipartEntity);

		System.out.println("end setEntity");

		// The client runs directly instead of through RequestExecutor, so exceptions reach the
		// caller unwrapped and the body is read with EntityUtils rather than a Handler.
		HttpResponse response = client.execute(post);

		String result = EntityUtils.toString(response.getEntity());

		return new HttpResult<String>(response.getStatusLine().getStatusCode(), result);
	}

	@Override
	public HttpResult<String> upload(String url, File file, Map<String, String> parameters, ProgressCallback callback)
			throws ConnectionException, Exception {

		HttpPost post = new HttpPost(this.queryString(url, parameters));

		post.addHeader("Connection", "Keep-Alive");
		post.addHeader("Charset", "UTF-8");

		// The file is sent as the whole raw body, not as a multipart part.
		FileEntity entity = new FileEntity(file,"binary/octet-stream");
		post.setEntity(entity);

		System.out.println("end setEntity");

		// As with the byte upload, exceptions are not wrapped and the reply is read with
		// EntityUtils.
		HttpResponse response = client.execute(post);

		String result = EntityUtils.toString(response.getEntity());

		return new HttpResult<String>(response.getStatusLine().getStatusCode(), result);
	}

}
