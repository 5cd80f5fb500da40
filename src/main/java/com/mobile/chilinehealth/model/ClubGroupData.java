/*
 * Declares three private strings for an avatar, a group name and a group rank, with no accessors.
 */
package com.mobile.chilinehealth.model;

/**
 * 组别数据
 */
public class ClubGroupData {
    private String mAvatar;
    private String mGroupName;
    private String mGroupRank;
}
