/*
 * Receives the sounds that the list presenter loads through MusicKeyboardManager.loadSoundList.
 */
package com.iflytek.inputmethod.musickeyboard.manager;

import com.iflytek.inputmethod.musickeyboard.model.SoundItem;

import java.util.List;

public interface SoundListCallback {
    void onSoundListLoaded(List<SoundItem> sounds);
}
