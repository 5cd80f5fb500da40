// Stand-in for Baidu Frontia's FrontiaApplication (not served by any registry): a plain Application; there is no push service to start.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
