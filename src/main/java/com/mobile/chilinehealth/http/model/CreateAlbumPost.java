/*
 * Holds the request parameters for creating an album. The uid, album name, description and the
 * family and friend power values each go into the inherited map under a key spelled like its
 * field, and getPostMap exposes them.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 创建相册请求参数
 *
 */
public class CreateAlbumPost extends BasePost {

    /**
     * These fields hold key names, not values. Each setter's parameter shares a name with one of
     * them, so the setters use this. to reach the key.
     */
    private String uid = "uid";
    private String albumName = "albumName";
    private String albumDescript = "albumDescript";
    private String familyPower = "familyPower";
    private String friendPower = "friendPower";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * Without this., the call would put the uid value in as its own key. A second call replaces
     * the stored uid.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getAlbumName() {
        return mHashMapParameter.get(albumName);
    }

    public void setAlbumName(String albumName) {
        mHashMapParameter.put(this.albumName, albumName);
    }

    public String getAlbumDescript() {
        return mHashMapParameter.get(albumDescript);
    }

    public void setAlbumDescript(String albumDescript) {
        mHashMapParameter.put(this.albumDescript, albumDescript);
    }

    public String getFamilyPower() {
        return mHashMapParameter.get(familyPower);
    }

    public void setFamilyPower(String familyPower) {
        mHashMapParameter.put(this.familyPower, familyPower);
    }

    public String getFriendPower() {
        return mHashMapParameter.get(friendPower);
    }

    public void setFriendPower(String friendPower) {
        mHashMapParameter.put(this.friendPower, friendPower);
    }
}
