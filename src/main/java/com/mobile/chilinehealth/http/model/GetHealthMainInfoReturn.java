package com.mobile.chilinehealth.http.model;

/**
 * Reply of api/getHealthmaininfo as JsonUtil maps the whole body; no caller reads a field of it.
 */
public class GetHealthMainInfoReturn {

}
