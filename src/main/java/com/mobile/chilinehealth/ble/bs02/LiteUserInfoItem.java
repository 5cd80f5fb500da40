/*
 * Declares an empty serializable type with no fields or methods of its own.
 */
package com.mobile.chilinehealth.ble.bs02;

import java.io.Serializable;

public class LiteUserInfoItem implements Serializable {
}
