/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.mobile.chilinehealth.model;

public class Latlng {

}
