/*
 * Response shape for one set of table-lap data: result wraps a version number, uid, a list of data
 * strings and a time value, all exposed through getters only.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

public class TableLapDataReturn {

    public static class TLDataReturn extends BaseReturn {

        private int version;
        private String uid;
        private List<String> data;
        private long time;

        public int getVersion() {
            return version;
        }

        public String getUid() {
            return uid;
        }

        public List<String> getData() {
            return data;
        }

        /**
         * Returns the field named time.
         */
        public long getDateTime() {
            return time;
        }
    }

    private TLDataReturn result;

    public TLDataReturn getResult() {
        return result;
    }

}
