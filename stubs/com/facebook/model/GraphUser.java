// Stand-in for the Facebook SDK's GraphUser (not served by any registry): a signed-in user's profile; none is ever fetched here.
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	String getId();

	String getName();

	String getFirstName();

	String getLastName();

	String getLink();

	String getBirthday();

	Map<String, Object> asMap();
}
