/*
 * Empty activity extending BaseActivity; it declares no members of its own.
 */
package com.mobile.chilinehealth.more;

import com.mobile.chilinehealth.BaseActivity;

public class AboutBraceletActivity extends BaseActivity {
 	 }
