/*
 * Response wrapper for heart rate data, where result holds a list of data strings along with
 * version, uid and time.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

public class HeartRateDataReturn
{
    private HRDataReturn result;

    public HRDataReturn getResult()
    {
        return result;
    }

    /**
     * No setters exist here, so the fields only change from outside these methods; if never
     * assigned, data and uid are null and version and time are 0.
     */
    public static class HRDataReturn extends BaseReturn
    {
        private  List<String> data;
        private int version;

        public int getVersion() {
            return version;
        }

        private String uid;

        public String getUid() {
            return uid;
        }

        public List<String> getData()
        {
            return data;
        }

        private long time;

        /**
         * getDateTime returns the long time field.
         */
        public long getDateTime() {
            return time;
        }

    }

}
