/*
 * Response wrapper whose result exposes one int heart rate setting.
 */
package com.mobile.chilinehealth.http.model;

public class HeartRateSwitchReturn
{
    private HeartRateSwitch result;

    public HeartRateSwitch getResult()
    {
        return result;
    }

    public static class HeartRateSwitch extends BaseReturn
    {

        private int heartSetting;

        /**
         * getSwitch returns the heartSetting field, which reads 0 if it was never assigned.
         */
        public int getSwitch()
        {
            return heartSetting;
        }
    }

}
