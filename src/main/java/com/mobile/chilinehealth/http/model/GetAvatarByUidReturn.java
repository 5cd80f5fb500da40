package com.mobile.chilinehealth.http.model;

/**
 * 根据UID取头像Return
 * 
 */
public class GetAvatarByUidReturn extends BaseReturn {

}
