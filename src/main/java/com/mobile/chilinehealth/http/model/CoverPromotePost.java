/*
 * Holds the cover promote request parameters: an app type that is set by default and a word type
 * that is filled only by its setter.
 */
package com.mobile.chilinehealth.http.model;

public class CoverPromotePost extends BasePost {
    private String KEY_APP_TYPE = "appType";
    private String KEY_WORD_TYPE = "wordType";

    /**
     * App type starts as "2" until setAppType overwrites it. Word type has no default and reads
     * null until set.
     */
    public CoverPromotePost() {
        mHashMapParameter.put(KEY_APP_TYPE, "2");
    }

    public String getAppType() {
        return mHashMapParameter.get(KEY_APP_TYPE);
    }

    public void setAppType(String appType) {
        mHashMapParameter.put(KEY_APP_TYPE, appType);
    }

    public String getWordType() {
        return mHashMapParameter.get(KEY_WORD_TYPE);
    }

    public void setWordType(String wordType) {
        mHashMapParameter.put(KEY_WORD_TYPE, wordType);
    }
}
