/*
 * Holds the parameters for collecting a friend's post: uid, dynamic id and type.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 收藏好友动态请求参数
 *
 */
public class CollectFriendDynamicPost extends BasePost {

    private String uid = "uid";
    private String dynamicId = "dynamicId";
    private String type = "type";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * this.uid names the key field, since the parameter of the same name shadows it.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getDynamicId() {
        return mHashMapParameter.get(dynamicId);
    }

    public void setDynamicId(String dynamicId) {
        mHashMapParameter.put(this.dynamicId, dynamicId);
    }
    
    public void setType(String type){
        mHashMapParameter.put(this.type, type);
    }
    
    public String getType(){
        return mHashMapParameter.get(type);
    }


}
