// Stand-in for the WeChat SDK's WXTextObject (not served by any registry): shared text.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
