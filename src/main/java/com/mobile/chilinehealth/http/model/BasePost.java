/*
 * Base for all request parameter classes: subclasses fill one shared map.
 */
package com.mobile.chilinehealth.http.model;

import java.util.HashMap;
import java.util.Map;

public class BasePost {

    public HashMap<String, String> mHashMapParameter = new HashMap<String, String>();

    /**
     * Returns the live map itself, so later setter calls still show through it.
     */
    public Map<String, String> getPostMap() {
        return mHashMapParameter;
    }
}
