package com.mobile.chilinehealth.camera;

import android.widget.Toast;

/** Holds a reference to the toast that is currently being shown.
 */
public class ToastBoxer {
    public Toast toast = null;

   /**
    * Package-private, so only classes in this package can create a boxer.
    */
   ToastBoxer() {
    }
}
