/*
 * Holds string constants for two permission names, grouped in a nested permission class.
 */
package com.mobile.chilinehealth;

public final class Manifest { 
    public static final class permission {
        public static final String SYSTEM_ALERT_WINDOW="android.permission.SYSTEM_ALERT_WINDOW";
        public static final String C2D_MESSAGE="com.mobile.chilinehealth.permission.C2D_MESSAGE";
    }
}
