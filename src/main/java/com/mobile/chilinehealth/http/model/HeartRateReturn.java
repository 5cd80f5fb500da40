/*
 * Response wrapper whose result carries a list of VersionData entries, each pairing an int version
 * with a date string.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

public class HeartRateReturn
{
    private HRReturn result;

    public HRReturn getResult()
    {
        return result;
    }

    public static class HRReturn extends BaseReturn
    {

        private List<VersionData> versionlist;

        /**
         * Returns the versionlist field as is; it is null when nothing was assigned.
         */
        public List<VersionData> getVersionList()
        {
            return versionlist;
        }
    }

    /**
     * VersionData is static, so entries can exist without an enclosing HeartRateReturn.
     */
    public static class VersionData
    {
        private int version;
        private String date;

        public String getDate() {
            return date;
        }

        public int getVersion() {
            return version;
        }
    }

}
