/*
 * Response wrapper that adds one GetAlbumDetailResult payload to BaseReturn; result stays null
 * until setResult runs.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetAlbumDetailResult;

public class GetAlbumDetailReturn extends BaseReturn {
	private GetAlbumDetailResult result;

	public GetAlbumDetailResult getResult() {
		return result;
	}

	public void setResult(GetAlbumDetailResult result) {
		this.result = result;
	}

}
