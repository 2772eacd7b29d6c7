/*
 * Keeps one static, process-wide Activity reference, null until code assigns it.
 */
package com.elvivex.yangqianhua.yehaizi;

import android.app.Activity;
import android.app.Application;

public class AnalyticsApplication extends Application {
    public static Activity currentActivity = null;
}
