/*
 * Loads the list of selectable sounds off the main thread, keeps it, and ties the chosen index to
 * MusicSettings, which stores the effect index, data path, name and external flag. loadSounds runs
 * the loader on the serial executor and posts the result as message 0. onMessage then stores the
 * list on the main thread, reconciles the saved selection and calls the callback. Previews play
 * through a lazily created AudioPlayer at the volume given to setVolume, and release frees that
 * player.
 */
package com.iflytek.inputmethod.musickeyboard.presenter;

import android.content.Context;
import android.os.Message;
import android.util.Pair;

import com.iflytek.inputmethod.musickeyboard.loader.SoundListLoader;
import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;
import com.iflytek.inputmethod.musickeyboard.manager.SoundListCallback;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;
import com.iflytek.inputmethod.musickeyboard.utils.AudioPlayer;
import com.iflytek.inputmethod.musickeyboard.utils.FilePaths;
import com.iflytek.sdk.thread.AsyncExecutor;

import java.io.File;
import java.util.List;

public class SoundListPresenter extends WeakHandlerPresenter {
	private SoundListLoader soundListLoader;
	private MusicSettings settings;
	private AudioPlayer audioPlayer;
	private float volume;
	private List<SoundItem> sounds;
	private Context context;

	public SoundListPresenter(Context context, MusicSettings settings) {
		this.context = context;
		this.settings = settings;
		soundListLoader = new SoundListLoader(context);
	}

	private void onSoundsLoaded(List<SoundItem> sounds, SoundListCallback callback) {
		this.sounds = sounds;
		syncSelection();
		if (null != callback) {
			callback.onSoundListLoaded(this.sounds);
		}
	}

	/**
	 * If the stored index is out of range or names a different sound, the index moves to the sound
	 * whose name matches the stored name. For example, stored index 3 with its name found at
	 * sounds[1] becomes 1, and nothing else changes.
	 */
	private void syncSelection() {
		if (null != sounds) {
			int effectIndex = settings.getEffect();
			String dataname = settings.getName();
			if (effectIndex < 0 || sounds.size() <= effectIndex || !sounds.get(effectIndex).getName().equals(dataname)) {
				for (int i = 0; i < sounds.size(); i++) {
					if (sounds.get(i).getName().equals(dataname)) {
						settings.setEffect(i);
						return;
					}
				}
				// The first sound takes the stored one's place, path, name and flag too.
				settings.setEffect(0);
				if (!sounds.isEmpty()) {
					settings.setDataPath(sounds.get(0).getSrc());
					settings.setName(sounds.get(0).getName());
					settings.setExtSound(sounds.get(0).isExternal());
				}
			}
		}
	}

	public List<SoundItem> getSounds() {
		return sounds;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Message 0 carries the loaded list together with the caller's callback, so each load
			// answers its own caller.
			Pair<List<SoundItem>, SoundListCallback> result = (Pair<List<SoundItem>, SoundListCallback>) msg.obj;
			onSoundsLoaded(result.first, result.second);
			break;
		default:
			break;
		}
	}

	public void loadSounds(final SoundListCallback callback) {
		AsyncExecutor.executeSerial(new Runnable() {

			@Override
			public void run() {
				List<SoundItem> loaded = soundListLoader.load();
				handler.obtainMessage(0, new Pair<List<SoundItem>, SoundListCallback>(loaded, callback)).sendToTarget();
			}
		});

	}

	public boolean selectSound(int item) {
		// Any preview is stopped first, even when the same item is picked again and false is
		// returned.
		stopSound();
		// Picking the current index changes nothing. Otherwise all four settings are copied from
		// the chosen item, and true tells the caller the selection changed.
		if (item != settings.getEffect()) {
			settings.setEffect(item);
			settings.setDataPath(sounds.get(item).getSrc());
			settings.setName(sounds.get(item).getName());
			settings.setExtSound(sounds.get(item).isExternal());
			return true;
		}
		return false;
	}

	public int getSelectedIndex() {
		return settings.getEffect();
	}

	public void playSound(int position) {
		if (null == audioPlayer) {
			audioPlayer = new AudioPlayer(context, settings);
		}
		// Before a list is stored, or for positions at or past the end, nothing plays.
		if (null == sounds || position >= sounds.size()) {
			return;
		}
		SoundItem soundItem = sounds.get(position);
		String path;
		boolean fromAssets = false;
		// External sounds play their preview value as given.
		if (soundItem.isExternal()) {
			path = soundItem.getPreview();
		} else {
			// Built-in previews are looked up in the plugin resource directory. If the file is
			// missing, the raw preview value is played from the assets.
			File file = new File(FilePaths.getPluginResDirectory(), soundItem.getPreview());
			if (file.exists()) {
				path = file.getAbsolutePath();
			} else {
				path = soundItem.getPreview();
				fromAssets = true;
			}
		}
		// The task keeps this player, as release() may clear the field before it runs.
		final AudioPlayer player = audioPlayer;
		final String playPath = path;
		final boolean playFromAssets = fromAssets;
		AsyncExecutor.executeSerial(new Runnable() {

			@Override
			public void run() {
				// volume is read when the task runs, not when it is queued.
				player.play(playPath, volume, playFromAssets);

			}
		});
	}

	public void stopSound() {
		if (null != audioPlayer && audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
	}

	public void release() {
		// The player is released even when stopped, and the next preview makes a new one.
		if (null != audioPlayer) {
			audioPlayer.stop();
			audioPlayer.release();
			audioPlayer = null;
		}
	}
}
