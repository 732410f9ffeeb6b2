package com.lanrenia.welfareh5sdk.helper;

import android.content.Context;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

public class AnalysisHelper {
    private static final AnalysisHelper instance = new AnalysisHelper();

    public static AnalysisHelper getInstance() {
        return instance;
    }

    /**
     * The channel the game was published through, as the SDK settings name it.
     */
    public String getChannelID(Context context) {
        return SDKConfig.getConfig().getChannel();
    }
}
