/*
 * Response holder for a list of ClubMessage entries, null until setClubMessages stores the given
 * list reference.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubMessage;

import java.util.List;

public class GetClubMessageReturn extends BaseReturn {
	private List<ClubMessage> clubMessages;

	public List<ClubMessage> getClubMessages() {
		return clubMessages;
	}

	public void setClubMessages(List<ClubMessage> clubMessages) {
		this.clubMessages = clubMessages;
	}

}
