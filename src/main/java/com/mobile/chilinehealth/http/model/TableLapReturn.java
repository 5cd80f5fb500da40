/*
 * Response shape listing available versions: result holds a list of VersionData entries, each
 * pairing a date string with an integer version, readable through getters only.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

public class TableLapReturn {

    public static class VersionData {

        private String date;
        private int version;

        public String getDate() {
            return date;
        }
        public int getVersion() {
            return version;
        }
    }

    public static class TLReturn extends BaseReturn {

        private List<VersionData> versionlist;

        /**
         * Returns the field's own list reference.
         */
        public List<VersionData> getVersionList() {
            return versionlist;
        }
    }

    private TLReturn result;

    public TLReturn getResult() {
        return result;
    }


}
