// Stand-in for the WeChat SDK's BaseReq (not served by any registry): a request the app would hand to WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
