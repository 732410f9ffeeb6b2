/*
 * Loads a properties file from the app's assets and answers four string settings from it. load
 * must run first, through WelfareH5SDK.initApplication; until then every getter returns null,
 * because the Properties object is empty.
 */
package com.lanrenia.welfareh5sdk.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK settings shipped in assets/h5sdk_config.properties: app id, tg key, channel and the
 * server address.
 */
public class SDKConfig {
    /**
     * One shared instance, so settings loaded once are seen by every caller.
     */
    private static final SDKConfig config = new SDKConfig();
    private final Properties properties = new Properties();

    public static SDKConfig getConfig() {
        return config;
    }

    public void load(Context context) {
        // try-with-resources closes the stream. Loading a second time merges into the same
        // Properties, and keys that appear again are overwritten.
        try (InputStream in = context.getAssets().open("h5sdk_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // A missing file becomes an unchecked exception, so initApplication fails at once
            // instead of leaving every getter null.
            throw new IllegalStateException("h5sdk_config.properties is missing from assets", e);
        }
    }

    /**
     * Returns null when the key is absent from the file.
     */
    public String getAppId() {
        return properties.getProperty("app_id");
    }

    public String getTgKey() {
        return properties.getProperty("tg_key");
    }

    public String getChannel() {
        return properties.getProperty("channel");
    }

    public String getServerUrl() {
        return properties.getProperty("server_url");
    }
}
