/*
 * Request parameters with a single type value, stored under the "type" key of the inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 获取设备图片与版本Post
 */
public class GetDeviceImageVersionPost extends BasePost {

    private String KEY_TYPE = "type";

    public String getType() {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String type) {
        this.mHashMapParameter.put(this.KEY_TYPE, type);
    }

}
