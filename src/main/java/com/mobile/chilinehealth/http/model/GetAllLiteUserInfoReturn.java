/*
 * Response holder carrying a list of per-user info objects; the list stays null until
 * setUserInfoList assigns it, and the given list reference is kept as is.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

public class GetAllLiteUserInfoReturn extends BaseReturn {
    private List<GetUserInfoReturn> userInfoList;

    public void setUserInfoList(List<GetUserInfoReturn> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<GetUserInfoReturn> getUserInfoList() {
        return userInfoList;
    }
}
