/*
 * A reply type that adds nothing to BaseReturn beyond its own name.
 */
package com.mobile.chilinehealth.http.model;

public class GetSearchFamilyReturn extends BaseReturn {

	public GetSearchFamilyReturn() {
		super();
	}

}
