/*
 * The Application: starts action tracking, which only an Application's onCreate may do.
 */
package com.pictureutil.cartoon.cartoon;

import android.app.Application;

import com.baidu.mobads.action.BaiduAction;

import action.core.ActionManager;
import util.Logger;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Placeholders: the real app id and key come from the ad platform's console.
        ActionManager.getInstance().init(this, 0L, "YOUR_ACTION_APP_KEY", new BaiduAction.b() {
            @Override
            public void a() {
                Logger.info("action tracking started");
            }

            @Override
            public void a(String msg) {
                Logger.error("action tracking failed: " + msg);
            }
        });
    }
}
