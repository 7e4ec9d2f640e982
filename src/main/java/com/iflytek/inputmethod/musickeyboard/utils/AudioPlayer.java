/*
 * Plays one sound at a time through a single MediaPlayer, from an app asset or a file path, and
 * picks the audio stream by headset state. play resets the player, sets the source and stream,
 * prepares synchronously and then starts. Errors there are printed and swallowed, so a failed play
 * leaves nothing playing. stop and release are synchronized with each other, but play is not.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.iflytek.common.util.log.Logging;
import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {

	private MediaPlayer mediaPlayer;
	private Context context;
	private boolean playing = false;
	private AudioPlayerListener listener;
	
	private MusicSettings audioSettings;
	
	public AudioPlayer(Context context, MusicSettings audioSettings) {
		this.context = context;
		mediaPlayer = new MediaPlayer();
		this.audioSettings = audioSettings;
	}

	public synchronized void stop() {
		try {
			mediaPlayer.stop();
		} catch (Exception e) {
			Logging.d("AudioPlayer", "stop error");
		}
		this.playing = false;
	}
	
	/**
	 * A null path does nothing. volume is applied to both channels on MediaPlayer's 0 to 1 scale.
	 */
	public void play(String path, float volume, boolean fromAssets) {
		if (path!= null&&mediaPlayer!=null) {
			FileInputStream fis = null;
			try {
				// Reset first so that a player left started, stopped or completed can take a new
				// data source.
				mediaPlayer.reset();
				
				if (fromAssets) {
					AssetFileDescriptor assetFileDesc = context.getAssets().openFd(path);
					mediaPlayer.setDataSource(assetFileDesc.getFileDescriptor(), 
							assetFileDesc.getStartOffset(), assetFileDesc.getLength());
					// The asset descriptor can be closed here because MediaPlayer has already
					// taken its own reference in setDataSource.
					assetFileDesc.close();
				}else {
					fis = new FileInputStream(path);
					FileDescriptor fd = fis.getFD();
					mediaPlayer.setDataSource(fd);
				}
				
				AudioManager audioManager = 
					(AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
				
				// Use the music stream when a headset is in use, the ring stream otherwise
				int streamType = AudioManager.STREAM_RING;
				// && binds tighter than ||, so this reads as (manager present and wired headset
				// on) or (settings report a headset); either case picks the music stream.
				if (audioManager != null && audioManager.isWiredHeadsetOn() || 
						(audioSettings != null && audioSettings.hasHeadset())) {
					streamType = AudioManager.STREAM_MUSIC;
				}
				mediaPlayer.setAudioStreamType(streamType);
				
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(onCompletionListener);
				
				if (mediaPlayer.isPlaying()) {
					return;
				}
				
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (fis!=null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (Logging.isDebugLogging()) {
				Logging.d("AudioPlayer", "MediaPlayer | onCompletion");
			}
			if (listener!=null) {
				listener.onCompletion2(mp);
			}
		}
	};
	
	OnPreparedListener onPreparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (Logging.isDebugLogging()) {
				Logging.d("AudioPlayer", "MediaPlayer | onPrepared");
			}
			if (listener!=null) {
				listener.onPrepared2(mp);
			}
		}
	};
	
	OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (listener!=null) {
				if (Logging.isDebugLogging()) {
					Logging.d("AudioPlayer", "MediaPlayer | onError = " + what);
				}
				listener.onError2(mp, what, extra);
			}
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener. The player is then released.
			playing = false;
			release();
			return true;
		}
	};
	
	/**
	 * stop swallows its own failure, so release is still attempted after it.
	 */
	public synchronized void release() {
		try {
			stop();
			mediaPlayer.release();
		} catch (Exception e) {
			Logging.d("AudioPlayer", "release error");
		}
	}
	
	
	/**
	 * Reports false instead of throwing when the player is in a state where isPlaying fails, such
	 * as after release.
	 */
	public boolean isPlaying() {
	    boolean ret = false;
	    try {
	        ret = mediaPlayer.isPlaying();
        } catch (Exception e) {
        }
	    return ret;
	}
	
	/**
	 * Callbacks that the player forwards from MediaPlayer's prepared, error and completion events.
	 */
	public interface AudioPlayerListener {
		
		public void onPrepared2(MediaPlayer mp);
		
		public void onError2(MediaPlayer mp, int what, int extra);
		
		public void onCompletion2(MediaPlayer mp);
		
	}
	
}
