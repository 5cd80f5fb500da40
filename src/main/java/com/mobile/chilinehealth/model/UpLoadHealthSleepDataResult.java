/*
 * Adds no fields to BaseReturn; only its own type sets this result apart.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class UpLoadHealthSleepDataResult extends BaseReturn
{

}
