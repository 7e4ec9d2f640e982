// Stand-in for the host input method's plug-in library: what the host calls on the music keyboard plug-in.
package com.iflytek.inputmethod.plugin.interfaces.music;

import android.content.Context;

import com.iflytek.coreplugin.IPlugin;

public interface IMusicKeyboardManager extends IPlugin {
    void playKeyDown(int keyCode);

    void setVolume(float volume, Context context);

    float getVolume();
}
