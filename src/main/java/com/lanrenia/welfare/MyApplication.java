/*
 * Initializes the welfare SDK with this Application when the process starts.
 */
package com.lanrenia.welfare;

import android.app.Application;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WelfareH5SDK.getSDK().initApplication(this);
    }
}
