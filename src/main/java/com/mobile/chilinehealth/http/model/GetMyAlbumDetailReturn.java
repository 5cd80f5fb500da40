/*
 * Wraps one GetMyAlbumDetailResult on top of BaseReturn; getResult yields null until setResult
 * stores one.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetMyAlbumDetailResult;

public class GetMyAlbumDetailReturn extends BaseReturn{

	private GetMyAlbumDetailResult result;

	public GetMyAlbumDetailResult getResult() {
		return result;
	}

	public void setResult(GetMyAlbumDetailResult result) {
		this.result = result;
	}
	
	
}
