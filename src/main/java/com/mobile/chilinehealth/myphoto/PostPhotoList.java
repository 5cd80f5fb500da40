/*
 * Holds one static, mutable list of picture strings shared process-wide.
 */
package com.mobile.chilinehealth.myphoto;

import java.util.ArrayList;

public class PostPhotoList {
	
	public static ArrayList<String> picList=new ArrayList<String>();

}
