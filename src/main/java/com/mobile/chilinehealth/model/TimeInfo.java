package com.mobile.chilinehealth.model;

import java.io.Serializable;

/**
 * An element of the SleepTime and SportTime period lists; Serializable so that Parcel.writeList can write it.
 */
public class TimeInfo implements Serializable {

}
