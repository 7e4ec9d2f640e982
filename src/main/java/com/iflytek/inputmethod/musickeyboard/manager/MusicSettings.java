/*
 * Persists the music keyboard's choices in the musickeyboardsettings.xml preferences through
 * BaseSettings: effect index, data path, display name, external-sound flag, volume and Bluetooth
 * headset flag. Volume also keeps an in-memory copy, while the other getters read the preferences
 * on every call.
 */
package com.iflytek.inputmethod.musickeyboard.manager;

import android.content.Context;

import com.iflytek.common.lib.sharedPreferences.AsynSharedPreferences;
import com.iflytek.common.lib.sharedPreferences.BaseSettings;

public class MusicSettings {
    private BaseSettings prefs;
    private Context context;
    /**
     * In-memory volume. Any value at or below 0 counts as not loaded, so getVolume rereads the
     * stored value, which defaults to 0.5.
     */
    private float volume;

    public MusicSettings(Context context) {
        this.context = context;
        initPreferences();
    }

    private void initPreferences() {
        AsynSharedPreferences preferences = new AsynSharedPreferences(this.context, "musickeyboardsettings.xml");
        this.prefs = new BaseSettings(this.context, preferences);
    }

    public int getEffect() {
        return this.prefs.getInt("current_music_effect", 0);
    }

    public void setVolume(float volume) {
        // An unchanged value skips the preference write. getVolume() loads the stored value first.
        if (getVolume() != volume) {
            this.volume = volume;
            this.prefs.putFloat("current_music_volume", volume);
        }
    }

    public void setEffect(int effect) {
        this.prefs.putInt("current_music_effect", effect);
    }

    public void setDataPath(String path) {
        this.prefs.putString("current_music_data_path", path);
    }

    public void setExtSound(boolean extSound) {
        this.prefs.putBoolean("is_ext_sound", extSound);
    }

    public String getDataPath() {
        // This default matches the fallback path SoundMapLoader uses when the stored path is
        // empty.
        return this.prefs.getString("current_music_data_path", "configini/duolaameng.ini");
    }

    public void setName(String name) {
        this.prefs.putString("current_music_name", name);
    }

    public void setHeadsetFlag(boolean hasHeadset) {
        this.prefs.putBoolean("has_bluetooth_headset", hasHeadset);
    }

    public String getName() {
        return this.prefs.getString("current_music_name", "\u54c6\u5566A\u68a6");
    }

    public boolean isExtSound() {
        return this.prefs.getBoolean("is_ext_sound", false);
    }

    public float getVolume() {
        // Because of the ≤ 0 test, a stored volume of 0 is read from preferences again on every
        // call instead of being cached.
        if (this.volume <= 0.0F) {
            this.volume = this.prefs.getFloat("current_music_volume", 0.5F);
        }

        return this.volume;
    }

    public boolean hasHeadset() {
        return this.prefs.getBoolean("has_bluetooth_headset", false);
    }
}
