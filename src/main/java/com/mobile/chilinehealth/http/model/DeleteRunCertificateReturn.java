/*
 * Response type for run certificate deletion that adds nothing to BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class DeleteRunCertificateReturn extends BaseReturn{
	
}
