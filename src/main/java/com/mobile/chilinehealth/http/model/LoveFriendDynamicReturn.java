/*
 * Response type adding nothing to BaseReturn; it uses only the inherited members.
 */
package com.mobile.chilinehealth.http.model;

public class LoveFriendDynamicReturn extends BaseReturn {

}
