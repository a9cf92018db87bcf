/*
 * Application subclass that adds nothing beyond the default startup.
 */
package cn.dravanor.activity;

import android.app.Application;

public class DravanorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
