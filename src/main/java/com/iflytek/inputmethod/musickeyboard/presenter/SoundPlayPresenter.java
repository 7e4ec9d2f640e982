/*
 * Plays a key sound for each key press from the current sound map. loadSounds reads the map on the
 * serial executor and posts it as message 0. applySoundSet then stores the key-code-to-name array
 * and the id sequence, and preloads each distinct name once. playSound picks a name by key code,
 * then by the sequence, then by entry 0, and plays it at the set volume unless the device is
 * muted.
 */
package com.iflytek.inputmethod.musickeyboard.presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.inputmethod.musickeyboard.loader.SoundMapLoader;
import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;
import com.iflytek.inputmethod.musickeyboard.model.SoundMap;
import com.iflytek.inputmethod.musickeyboard.utils.SoundPlayer;
import com.iflytek.inputmethod.musickeyboard.utils.VolumeAdjustUtil;
import com.iflytek.sdk.thread.AsyncExecutor;

import java.util.HashSet;
import java.util.Set;

public class SoundPlayPresenter extends WeakHandlerPresenter {
	private SoundMapLoader soundDataLoader;
	private SoundPlayer soundPlayer;
	private SparseArray<String> soundNames;
	private int[] sequence;
	private float volume;
	private boolean silentWarned = false;
	private int sequenceIndex = 0;
	private long lastPlayTime = 0;
	private Context context;

	public SoundPlayPresenter(Context context, MusicSettings pluginSettings) {
		this.context = context;
		soundDataLoader = new SoundMapLoader(context, pluginSettings);
		soundPlayer = new SoundPlayer(context, pluginSettings);
	}

	private void applySoundSet(SoundMap soundMap) {
		// A null map leaves the previous sound set in place.
		if (null == soundMap) {
			return;
		}
		sequenceIndex = 0;
		soundNames = soundMap.getNames();
		sequence = soundMap.getIds();
		if (soundNames != null && soundNames.size() > 0) {
			int size = soundNames.size();
			// Names are deduplicated, so a sound shared by several keys is loaded once.
			Set<String> tempSet = new HashSet<String>();
			for (int i = 0; i < size; i++) {
				tempSet.add(soundNames.valueAt(i));
			}
			String[] array = new String[tempSet.size()];
			tempSet.toArray(array);
			if (soundPlayer != null && array.length > 0) {
				soundPlayer.load(array);
			}
		}
	}

	public void loadSounds() {
		AsyncExecutor.executeSerial(new Runnable() {

			@Override
			public void run() {
				SoundMap soundSet = soundDataLoader.loadCurrent();
				handler.obtainMessage(0, soundSet).sendToTarget();
			}
		});
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void playSound(int keyCode) {
		if (null == soundNames || soundNames.size() <= 0) {
			return;
		}
		String name = null;
		// A key with its own mapping wins; unmapped keys step through the sequence instead.
		if (soundNames.get(keyCode) != null) {
			name = soundNames.get(keyCode);
		} else if (sequence != null && sequence.length > 0) {
			long now = System.currentTimeMillis();
			// restart the sequence at its end or after a pause of more than 8 seconds
			if (sequenceIndex >= sequence.length || now - lastPlayTime > 8000) {
				sequenceIndex = 0;
			}
			lastPlayTime = now;
			int id = sequence[sequenceIndex];
			// Sequence ids missing from the map fall back to the first id's sound. For example,
			// sequence {5, 9} with no entry for 9 plays 5's sound on the second press.
			if (soundNames.get(id) != null) {
				name = soundNames.get(id);
			} else {
				name = soundNames.get(sequence[0]);
			}
			sequenceIndex++;
		} else {
			if (soundNames.get(0) != null) {
				name = soundNames.get(0);
			}
		}
		// The mute toast appears once until release. Later presses while muted skip the toast and
		// reach play.
		if (VolumeAdjustUtil.isVolumeZero(context) && !silentWarned) {
			silentWarned = true;
			Toast.makeText(context, "静音时，键盘不发声", Toast.LENGTH_SHORT).show();
		} else {
			soundPlayer.play(name, volume);
		}
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case 0:
			applySoundSet((SoundMap) msg.obj);
			break;
		default:
			break;
		}
	}

	public void release() {
		if (null != soundNames) {
			// Clearing the names makes playSound return early until a new map is applied.
			soundNames.clear();
		}
		if (null != soundPlayer) {
			soundPlayer.release();
		}
		sequence = null;
		// Resetting the flag lets the mute toast show again after the next load.
		silentWarned = false;
		sequenceIndex = 0;
	}
}
