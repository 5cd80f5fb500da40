/*
 * Holds the security and privacy reply as two model objects, datas and infodatas, each null until
 * its setter runs. The getters return the stored objects themselves, so changes made through them
 * affect this reply.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetSecurityAndPrivacyDatas;
import com.mobile.chilinehealth.model.GetSecurityAndPrivacyInfodatas;

public class GetSecurityAndPrivacyReturn extends BaseReturn{
	private GetSecurityAndPrivacyDatas datas;
	private GetSecurityAndPrivacyInfodatas infodatas;
	public GetSecurityAndPrivacyReturn() {
		super();
	}
	public GetSecurityAndPrivacyDatas getDatas() {
		return datas;
	}
	public void setDatas(GetSecurityAndPrivacyDatas datas) {
		this.datas = datas;
	}
	public GetSecurityAndPrivacyInfodatas getInfodatas() {
		return infodatas;
	}
	public void setInfodatas(GetSecurityAndPrivacyInfodatas infodatas) {
		this.infodatas = infodatas;
	}
	
}
