package com.mobile.chilinehealth.more.LRF;

import com.mobile.chilinehealth.more.HelpDeviceBrowseViewActivity;

/**
 * The web page of a race that carries its own activityUrl, opened from the message list with the
 * address in the extra "url"; shown like the other web pages of this part.
 */
public class LRFWebUiActivity extends HelpDeviceBrowseViewActivity {
}
