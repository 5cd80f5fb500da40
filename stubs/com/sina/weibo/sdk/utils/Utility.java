// Stand-in for the Weibo SDK's Utility (not served by any registry): makes the unique id of a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
