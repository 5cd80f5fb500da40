/*
 * Keeps the fields for creating a run group as public static strings, each starting empty. One
 * shared set of values therefore serves the whole process rather than one set per object.
 */
package com.mobile.chilinehealth.model;

/**
 * 创建跑团数据
 */
public class CreateRunPostData {
    public static String uid = "";
    public static String title = "";
    public static String content = "";
    public static String startDate = "";
    public static String endDate = "";
    public static String totalPeople = "";
    public static String award = "";
    public static String awardqualify = "";
    public static String friendlist = "";
}
