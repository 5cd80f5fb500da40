// Stand-in for the Weibo SDK's request base (not served by any registry): a request the app would hand to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
