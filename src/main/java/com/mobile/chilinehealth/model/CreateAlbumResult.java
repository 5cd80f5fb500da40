/*
 * Response for album creation that adds nothing to BaseReturn, so it carries only BaseReturn's
 * fields.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class CreateAlbumResult extends BaseReturn {

}
