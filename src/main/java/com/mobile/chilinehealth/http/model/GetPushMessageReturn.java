/*
 * Holds a push message reply: a raw data string, six counts for different message kinds, and a
 * list of PushMessage items. Every count is kept as the string it was set with, so callers must
 * parse it themselves. The scalar fields start as null, while the message list starts as an empty
 * ArrayList.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class GetPushMessageReturn extends BaseReturn {

	/**
	 * Raw data string, stored and returned as given with no parsing here.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private String systemremindCount;// 系统提醒未读消息条数

	public String getSystemremindCount() {
		return systemremindCount;
	}

	public void setSystemremindCount(String systemremindCount) {
		this.systemremindCount = systemremindCount;
	}
	
	private String friendmessageCount;// 好友消息未读消息条数
	
	
    public String getFriendmessageCount() {
		return friendmessageCount;
	}

	public void setFriendmessageCount(String friendmessageCount) {
		this.friendmessageCount = friendmessageCount;
	}

	private String systemmessageCount;// 系统消息未读消息条数
    
    
	public String getSystemmessageCount() {
		return systemmessageCount;
	}

	public void setSystemmessageCount(String systemmessageCount) {
		this.systemmessageCount = systemmessageCount;
	}

	private String runmessageCount;// 跑计划条数

	public String getRunmessageCount() {
		return runmessageCount;
	}

	public void setRunmessageCount(String runmessageCount) {
		this.runmessageCount = runmessageCount;
	}

	private String societymessageCount;// 社区消息条数

	public String getSocietymessageCount() {
		return societymessageCount;
	}

	public void setSocietymessageCount(String societymessageCount) {
		this.societymessageCount = societymessageCount;
	}

	private String familymessageCount;// 家庭消息条数

	public String getFamilymessageCount() {
		return familymessageCount;
	}

	public void setFamilymessageCount(String familymessageCount) {
		this.familymessageCount = familymessageCount;
	}

	/**
	 * Starts as an empty list so getmListPublishMessage returns a list even when no messages were
	 * set; setmListPublishMessage replaces the reference.
	 */
	private List<PushMessage> mListPublishMessage = new ArrayList<PushMessage>();

	public List<PushMessage> getmListPublishMessage() {
		return mListPublishMessage;
	}

	public void setmListPublishMessage(List<PushMessage> mListPublishMessage) {
		this.mListPublishMessage = mListPublishMessage;
	}

}
