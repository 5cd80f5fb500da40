/*
 * Supplies the shared HttpClientProxy singleton as the app's Proxy.
 */
package com.mobile.chilinehealth.http;

public class ProxyFactory {
	public static Proxy getDefaultProxy() {
		return HttpClientProxy.getInstance();
	}
}
