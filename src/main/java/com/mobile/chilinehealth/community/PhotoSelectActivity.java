/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.mobile.chilinehealth.community;

public class PhotoSelectActivity{

}
