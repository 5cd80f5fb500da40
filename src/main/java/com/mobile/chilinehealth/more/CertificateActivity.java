package com.mobile.chilinehealth.more;

/**
 * The page of a certificate message (type "34"), opened from the message list with the page's
 * address in the extra "url"; shown like the other web pages of this part.
 */
public class CertificateActivity extends HelpDeviceBrowseViewActivity {
}
