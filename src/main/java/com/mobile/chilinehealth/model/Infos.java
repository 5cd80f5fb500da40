/*
 * Declares an empty class with no fields or methods.
 */
package com.mobile.chilinehealth.model;

public class Infos {

}
