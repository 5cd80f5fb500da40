package com.mobile.chilinehealth.http.model;

/**
 * 收藏健康报告返回
 *
 */
public class CollectHealthReportReturn extends BaseReturn {

}
