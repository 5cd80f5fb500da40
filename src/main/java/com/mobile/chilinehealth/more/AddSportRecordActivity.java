/*
 * Empty activity extending the platform Activity; it declares no members.
 */
package com.mobile.chilinehealth.more;

import android.app.Activity;

public class AddSportRecordActivity extends Activity  {
}
