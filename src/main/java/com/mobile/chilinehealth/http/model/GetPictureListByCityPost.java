/*
 * Holds the city, page and count parameters for a city picture list request. Each is written as a
 * string to the inherited parameter map under its own key, and page and count are passed through
 * with no range or number check.
 */
package com.mobile.chilinehealth.http.model;

public class GetPictureListByCityPost extends BasePost{
	private String KEY_CITY = "city";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	
	public String getCity() {
		return mHashMapParameter.get(KEY_CITY);
	}

	public void setCity(String city) {
		mHashMapParameter.put(KEY_CITY, city);
	}

	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	public void setPage(String page) {
		mHashMapParameter.put(KEY_PAGE, page);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		mHashMapParameter.put(KEY_COUNT, count);
	}

}
