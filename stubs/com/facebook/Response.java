// Stand-in for the Facebook SDK's Response (not served by any registry): a Graph API answer; without a session it has no body.
package com.facebook;

public class Response {
	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
