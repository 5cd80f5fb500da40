// Stand-in for Baidu push's PushManager (not served by any registry): no push service is reachable here, so binding and tagging go nowhere and no answer comes.
package com.baidu.android.pushservice;

import java.util.List;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setTags(Context context, List<String> tags) {
	}

	public static void delTags(Context context, List<String> tags) {
	}
}
