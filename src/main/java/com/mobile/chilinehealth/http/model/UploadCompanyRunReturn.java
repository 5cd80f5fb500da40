/*
 * Adds no members, so it behaves exactly like BaseReturn while giving this response its own type.
 */
package com.mobile.chilinehealth.http.model;

public class UploadCompanyRunReturn extends BaseReturn{

}
