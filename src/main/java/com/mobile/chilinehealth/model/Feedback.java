/*
 * Declares no fields or methods; it is an empty model type.
 */
package com.mobile.chilinehealth.model;

public class Feedback {
}
