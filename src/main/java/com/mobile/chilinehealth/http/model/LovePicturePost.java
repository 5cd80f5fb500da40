/*
 * Request model storing uid and pictureId under the keys "uid" and "pictureId".
 */
package com.mobile.chilinehealth.http.model;

public class LovePicturePost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_PICTUREID = "pictureId";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    /**
     * Whatever string is passed is stored as the uid entry, regardless of the parameter's name.
     */
    public void setUid(String city) {
        mHashMapParameter.put(KEY_UID, city);
    }

    public String getPictureId() {
        return mHashMapParameter.get(KEY_PICTUREID);
    }

    public void setPictureId(String pictureId) {
        mHashMapParameter.put(KEY_PICTUREID, pictureId);
    }

}
