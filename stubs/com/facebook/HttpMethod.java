// Stand-in for the Facebook SDK's HttpMethod (not served by any registry).
package com.facebook;

public enum HttpMethod {
	GET
}
