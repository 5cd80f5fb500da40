/*
 * Bundles the ids that a like or reply action needs: the post id, its author's id and nickname,
 * and two reply ids, one for the reply target and one for ordering.
 */
package com.mobile.chilinehealth.model;

/** 记录点击点赞回复时候需要的参数的组装类 */
public class ThreeUId {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null when its
     * setter was never called.
     */
    private String mainId = "";// 微博id
    private String uid = "";// 发布微博的人的id
    private String replyId = "";// 回复评论的id (专门用于被回复的id)
    private String mainNickName = "";// 发微博的人的昵称
    private String commandId = "";//回复评论的id （用于排序的id）

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getMainNickName() {
        return mainNickName;
    }

    public void setMainNickName(String mainNickName) {
        this.mainNickName = mainNickName;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
