package com.mobile.chilinehealth.heartrate;

/**
 * 设备心率，实时心率(即时测量的心率)
 *
 */
public class DeviceHeartRateDetail {

}
