/*
 * Mutable holder for one item in a friends' activity feed. It records who posted the item, its
 * text, time, source and images, and its like, comment and favourite counts. It also keeps flags
 * for the viewer's own like and favourite, plus official-item and award links. A second set of
 * fields describes another user that an item can refer to. Fields have package access, so other
 * classes in this package can read them without the getters. Nothing is validated or derived: each
 * getter returns whatever was last set.
 */
package com.mobile.chilinehealth.model;

public class FriendDynamic {

    /**
     * Kept as a String, while the like flag isLoved is an int, so callers set and test the two
     * flags differently.
     */
    String isCollect;//是否被收藏

    /**
     * Favourite total kept as text, unlike mLove and mComment, which are ints that start at 0.
     */
    String collect;//收藏总数

    int mLove;//点赞数（喜欢数）
    int mComment;//评论数
    int mType;//动态类型
    int mUserType;//用户类型
    int mDynamicId;//动态ID


    /**
     * Int flag that starts at 0; it pairs with mOfficialUrl, which getOfficialUrl and
     * setOfficialUrl read and write without the m prefix in their names.
     */
    int isOfficial;//是否官方动态
    String mOfficialUrl;//官方点击时的链接
	int isLoved;//是否喜欢了

    String mAwardUrl;

	String mContent;//动态内容
	String mTime;//动态发表时间
	String mFrom;//来自于
	
	String mUID;//用户对应的UID


	String mNickName;//用户名称
	String mAvatar;//用户头像
	
	/**
	 * Single image path; mImageArray holds the several-image case as one String, and nothing here
	 * splits it or keeps the two in step.
	 */
	String mImageUri;//图片路径

    String mImageArray;//图片路径（多张的时候）

	String mDeclaration;//文章标签
	
//	另一条动态中用户的信息：
	String mNewFriendNickname;//用户名称
	String mNewFriendUid;//用户UID
	String mNewFriendAvatar;//用户头像


    public String getmImageArray() {
        return mImageArray;
    }

    public void setmImageArray(String mImageArray) {
        this.mImageArray = mImageArray;
    }

    public String getOfficialUrl() {
        return mOfficialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.mOfficialUrl = officialUrl;
    }

    public int getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }


    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }


    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }


    /**
     * Returns 0 until setIsLoved is called, because int fields default to zero.
     */
    public int getIsLoved() {
        return isLoved;
    }

    public void setIsLoved(int index) {
        this.isLoved = index;
    }

    public String getAwardUrl() {
        return mAwardUrl;
    }

    public void setAwardUrl(String url) {
        this.mAwardUrl = url;
    }

    public String getmUID() {
        return mUID;
    }

    public void setmUID(String mUID) {
        this.mUID = mUID;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    /**
     * mDynamicId is an int that defaults to 0, so an item whose id was never set reads as id 0.
     */
    public int getmDynamicId() {
        return mDynamicId;
    }

    public void setmDynamicId(int mDynamicId) {
        this.mDynamicId = mDynamicId;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public int getmLove() {
        return mLove;
    }

    public void setmLove(int mLove) {
        this.mLove = mLove;
    }

    public int getmComment() {
        return mComment;
    }

    public void setmComment(int mComment) {
        this.mComment = mComment;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmUserType() {
        return mUserType;
    }

    public void setmUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public String getmImageUri() {
        return mImageUri;
    }

    public void setmImageUri(String mImageUri) {
        this.mImageUri = mImageUri;
    }

	public String getmDeclaration() {
		return mDeclaration;
	}
	public void setmDeclaration(String mDeclaration) {
		this.mDeclaration = mDeclaration;
	}
	
	//	另一条动态中用户的信息：
    public String getmNewFriendNickname() {
		return mNewFriendNickname;
	}
	public void setmNewFriendNickname(String mNewFriendNickname) {
		this.mNewFriendNickname = mNewFriendNickname;
	}
	public String getmNewFriendUid() {
		return mNewFriendUid;
	}
	public void setmNewFriendUid(String mNewFriendUid) {
		this.mNewFriendUid = mNewFriendUid;
	}
	public String getmNewFriendAvatar() {
		return mNewFriendAvatar;
	}
	public void setmNewFriendAvatar(String mNewFriendAvatar) {
		this.mNewFriendAvatar = mNewFriendAvatar;
	}

}
