package com.mobile.chilinehealth.http.model;

/** The certificate of a run (api/getruncertificate): the same fields as a personal run certificate. */
public class GetRunCertificateReturn extends GetPersonalRunCertificateReturn {
}
