/*
 * Runs once at process start. It sets up user statistics and crash reporting, then stores the app
 * Resources in Global so that code without a Context can read them.
 */
package com.lorvavex.wifiSafe;

import android.app.Application;

import com.lorvavex.wifiSafe.util.Global;
import com.tencent.beacon.event.UserAction;
import com.tencent.feedback.eup.CrashReport;

/*
 * HaboWiFi Application
 */

public class HaboWiFiApplication extends Application {
    
    public static String sFilesDir = "";
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // 用户统计
        UserAction.initUserAction(this);
        // 崩溃调试
        CrashReport.setLogAble(true, false);
        CrashReport.initCrashReport(this);
        
        Global.sResources = getResources();
    }
}
