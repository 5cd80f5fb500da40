/*
 * Declares an empty public class with no fields or methods.
 */
package com.mobile.chilinehealth.utils;

public class Helper {
}
