/*
 * Presents the sound-effect list to an EffectView and forwards the user's choices to
 * MusicKeyboardManager. loadEffects shows the manager's cached list with the manager's current
 * effect checked. When that list is null or empty, it shows the empty state and asks the manager
 * to load, and onSoundListLoaded later fills the view. selectEffect previews an index and
 * remembers it, and playEffect then applies it. A view must be set first; without one, loading
 * does nothing.
 */
package com.iflytek.inputmethod.musickeyboard.ui.presenter;

import com.iflytek.inputmethod.musickeyboard.ui.view.EffectView;
import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;
import com.iflytek.inputmethod.musickeyboard.manager.SoundListCallback;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;

import java.util.List;

public class EffectPresenter implements SoundListCallback {

	private MusicKeyboardManager manager;
	private EffectView view;
	
	private int selectedIndex;
	
	public EffectPresenter(MusicKeyboardManager manager) {
		this.manager = manager;
	}
	
	public void loadEffects() {
		if (view!=null) {
			List<SoundItem> items = manager.getSoundList();
			if (items!=null&&!items.isEmpty()) {
				selectedIndex = manager.getEffectIndex();
				this.view.showEffects(items, selectedIndex);
			}else {
				// Wait for the manager to deliver the list
				this.view.showEmpty();
				manager.loadSoundList(this);
			}
		}
	}
	
	/**
	 * The index is kept locally because playEffect applies it later. It starts at the effect the
	 * list shows checked.
	 */
	public void selectEffect(int index) {
		this.manager.previewEffect(index);
		selectedIndex = index;
	}
	
	public void setView(EffectView view) {
		this.view = view;
	}

	@Override
	public void onSoundListLoaded(List<SoundItem> items) {
		if (view!=null) {
			view.clearEffects();
			selectedIndex = manager.getEffectIndex();
			this.view.showEffects(items, selectedIndex);
		}
		
	}

	public String getCurrentEffectName() {
		return manager.getCurrentEffectName();
	}

	public void release() {
		if (this.view!=null) {
			view.clearEffects();
			view.stopPlayback();
			view.hide();
			// Cleared so that a list arriving after release is not shown.
			view = null;
		}
	}

	public void playEffect() {
		manager.applyEffect(selectedIndex);
	}

	public void stopEffect() {
		manager.reset();
	}
	
}
