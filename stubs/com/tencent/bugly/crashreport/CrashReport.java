// Stands in for Bugly's crash reporter: no report server here, so the user id is logged under tag "CrashReport".
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    public static void setUserId(String userId) {
        Log.i("CrashReport", "setUserId " + userId);
    }
}
