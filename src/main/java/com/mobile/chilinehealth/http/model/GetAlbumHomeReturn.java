/*
 * Holds one AlbumHomeList result and, unlike the other return types here, extends no base class,
 * so it has no BaseReturn fields.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.AlbumHomeList;

public class GetAlbumHomeReturn {
	private AlbumHomeList result;

	public AlbumHomeList getResult() {
		return result;
	}

	public void setResult(AlbumHomeList result) {
		this.result = result;
	}

}
