/*
 * Adds nothing to BasePhoto; it only names that type for album detail.
 */
package com.mobile.chilinehealth.model;

public class GetAlbumDetailPhoto extends BasePhoto {
}
