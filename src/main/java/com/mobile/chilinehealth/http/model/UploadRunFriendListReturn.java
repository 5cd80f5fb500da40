/*
 * Adds no members to BaseReturn, so it exposes only what that class defines.
 */
package com.mobile.chilinehealth.http.model;

public class UploadRunFriendListReturn extends BaseReturn {
}
