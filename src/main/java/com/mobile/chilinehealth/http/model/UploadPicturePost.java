/*
 * Stores a user id, album id, picture description and picture string in the inherited parameter
 * map, one key per field, and reads each back unchanged.
 */
package com.mobile.chilinehealth.http.model;

public class UploadPicturePost extends BasePost {
    /**
     * These fields hold the key literals and share names with the setters' parameters, so each
     * setter writes this.field as the key; dropping this. would make the value its own key.
     */
    private String uid = "uid";
    private String albumId = "albumId";
    private String pictureDescript = "pictureDescript";
    private String picture = "picture";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getAlbumId() {
        return mHashMapParameter.get(albumId);
    }

    public void setAlbumId(String albumId) {
        mHashMapParameter.put(this.albumId, albumId);
    }

    public String getPictureDescript() {
        return mHashMapParameter.get(pictureDescript);
    }

    public void setPictureDescript(String pictureDescript) {
        mHashMapParameter.put(this.pictureDescript, pictureDescript);
    }

    public String getPicture() {
        return mHashMapParameter.get(picture);
    }

    public void setPicture(String picture) {
        mHashMapParameter.put(this.picture, picture);
    }
}
