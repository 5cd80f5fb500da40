/*
 * Wraps one GetMyAlbumResult on top of BaseReturn; it is null until setResult is called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetMyAlbumResult;

public class GetMyAlbumReturn extends BaseReturn{

	private GetMyAlbumResult result;

	public GetMyAlbumResult getResult() {
		return result;
	}

	public void setResult(GetMyAlbumResult result) {
		this.result = result;
	}

	
	
}
