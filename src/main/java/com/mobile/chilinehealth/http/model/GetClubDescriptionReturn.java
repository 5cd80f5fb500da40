/*
 * Holds one Club, created up front so getClub returns non-null unless setClub passes null.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.Club;

public class GetClubDescriptionReturn extends BaseReturn {
	private Club club = new Club();
	
	public Club getClub() {
		return club;
	}

	public void setClub(Club club) {
		this.club = club;
	}

}
