// Stand-in for the Weibo SDK's WeiboAuth (not served by any registry): the app key, redirect address and scope a sign-in would use.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
