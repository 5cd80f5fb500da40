/*
 * Wraps one GetMyAlbumHomeResult on top of BaseReturn; the result is null until setResult assigns
 * it.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetMyAlbumHomeResult;

public class GetMyAlbumHomeReturn extends BaseReturn{

	private GetMyAlbumHomeResult result;

	public GetMyAlbumHomeResult getResult() {
		return result;
	}

	public void setResult(GetMyAlbumHomeResult result) {
		this.result = result;
	}
	
	
	
}
