/*
 * The reply to collecting a friend's post, adding nothing to BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class CollectFriendDynamicReturn extends BaseReturn {
}
