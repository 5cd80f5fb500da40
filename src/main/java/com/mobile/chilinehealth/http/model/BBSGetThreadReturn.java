/*
 * Holds a fetched thread listing: raw data, forum, formhash and a thread list that starts empty.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.BBSFourm;
import com.mobile.chilinehealth.model.BBSThread;

import java.util.ArrayList;
import java.util.List;

public class BBSGetThreadReturn {
    private String data;
    private BBSFourm bbsFourm;
    private String formhash;
    private List<BBSThread> mListBBSThread = new ArrayList<>();



}
