/*
 * Response type for push message deletion that adds nothing to BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class DeletePushMessageReturn extends BaseReturn{

}
