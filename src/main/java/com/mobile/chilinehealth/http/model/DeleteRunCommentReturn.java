/*
 * Response type for run comment deletion that adds nothing to BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class DeleteRunCommentReturn extends BaseReturn{
	
}
