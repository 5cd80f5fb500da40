/*
 * Holds a viewed thread: its formhash, the thread and its posts, starting empty.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.BBSPost;
import com.mobile.chilinehealth.model.BBSThread;

import java.util.ArrayList;
import java.util.List;

public class BBSThreadViewReturn {
    private String formhash;
    private BBSThread bbsThread;
    private List<BBSPost> mListBBSPost = new ArrayList<>();

}
