/*
 * Holds one familyName string behind a getter only, so a new instance returns null.
 */
package com.mobile.chilinehealth.model;

public class FamilyPowerArray {

	private String familyName;

	public String getFamilyName() {
		return familyName;
	}

}
