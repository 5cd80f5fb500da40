/*
 * Checks the device's Build.MODEL against a given string exactly, and Build.BRAND against ASUS
 * ignoring case, logging the brand.
 */
package com.mobile.chilinehealth.utils;

import android.os.Build;

public class PhoneUtils {
    public static final String VIVO_X6 = "vivo X6S A";
    public static final String ASUS = "ASUS";
    public static boolean equalsPhoneModel(String brand){
        return Build.MODEL.equals(brand);
    }
    public static boolean equalsPhoneBrand(String brand){
        LogUtils.logDebug("stepLMO",Build.BRAND);
        return Build.BRAND.equalsIgnoreCase(ASUS);
    }
}
