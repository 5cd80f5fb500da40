/*
 * Response type for comment deletion that adds nothing to BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class DeleteCommentReturn extends BaseReturn{
	
}
