/*
 * Response wrapper for album creation that adds one CreateAlbumResult payload to the fields it
 * inherits from BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.CreateAlbumResult;

public class CreateAlbumReturn extends BaseReturn {
    private CreateAlbumResult result;

	public CreateAlbumResult getResult() {
		return result;
	}

	public void setResult(CreateAlbumResult result) {
		this.result = result;
	}

}
