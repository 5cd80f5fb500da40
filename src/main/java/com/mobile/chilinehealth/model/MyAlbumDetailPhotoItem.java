/*
 * Adds nothing to BasePhoto and only gives album detail photos a type of their own.
 */
package com.mobile.chilinehealth.model;

public class MyAlbumDetailPhotoItem extends BasePhoto{

}
