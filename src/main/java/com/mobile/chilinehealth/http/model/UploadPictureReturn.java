/*
 * Extends BaseReturn with one UploadPictureResult field, set and read through a plain getter and
 * setter and kept outside any parameter map.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.UploadPictureResult;

public class UploadPictureReturn extends BaseReturn {
    private UploadPictureResult result;

    public UploadPictureResult getResult() {
        return result;
    }

    public void setResult(UploadPictureResult result) {
        this.result = result;
    }
}
