// Stand-in for the host input method's library: typed reads and writes of a settings file, with defaults.
package com.iflytek.common.lib.sharedPreferences;

import android.content.Context;

public class BaseSettings {
    private final AsynSharedPreferences preferences;

    public BaseSettings(Context context, AsynSharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.get().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.write(preferences.get().edit().putInt(key, value));
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.get().getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.write(preferences.get().edit().putFloat(key, value));
    }

    public String getString(String key, String defaultValue) {
        return preferences.get().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.write(preferences.get().edit().putString(key, value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.get().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.write(preferences.get().edit().putBoolean(key, value));
    }
}
