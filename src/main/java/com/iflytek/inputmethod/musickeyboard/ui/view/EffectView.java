/*
 * Callbacks the effect presenter uses to show, clear or hide the effect list and to stop its
 * playback.
 */
package com.iflytek.inputmethod.musickeyboard.ui.view;

import com.iflytek.inputmethod.musickeyboard.model.SoundItem;

import java.util.List;

public interface EffectView {

	void showEffects(List<SoundItem> items, int effectIndex);

	void showEmpty();

	void clearEffects();

	void stopPlayback();

	void hide();

}
