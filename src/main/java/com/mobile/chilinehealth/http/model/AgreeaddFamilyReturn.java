/*
 * The reply to the agree-family request, adding nothing to BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class AgreeaddFamilyReturn extends BaseReturn {

}
