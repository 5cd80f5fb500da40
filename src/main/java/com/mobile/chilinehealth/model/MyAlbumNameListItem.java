/*
 * Holds an album id and album name as private Strings with no accessors declared.
 */
package com.mobile.chilinehealth.model;

public class MyAlbumNameListItem {

	private String albumId;
	private String albumName;

}
