/*
 * Holds the hot forum reply: a formhash string and the list of threads returned.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.BBSThread;

import java.util.ArrayList;
import java.util.List;

public class BBSHotForumReturn {
        private String formhash;
        /**
         * Starts as an empty list so the getter does not return null unless a setter passes null.
         * The setter stores the given reference, not a copy.
         */
        private List<BBSThread> mListBBSThread = new ArrayList<>();

    public String getFormhash() {
        return formhash;
    }

    public void setFormhash(String formhash) {
        this.formhash = formhash;
    }

    public List<BBSThread> getmListBBSThread() {
        return mListBBSThread;
    }

    public void setmListBBSThread(List<BBSThread> mListBBSThread) {
        this.mListBBSThread = mListBBSThread;
    }
}
