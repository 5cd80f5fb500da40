/*
 * A photo in the album feed. It adds nothing to BasePhoto, so its only state is BasePhoto's img
 * string.
 */
package com.mobile.chilinehealth.model;

public class AlbumHomePhotoItem extends BasePhoto {

}
