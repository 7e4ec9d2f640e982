/*
 * Derives the key-sound volume from the user's setting and the current system stream volume, and
 * tells whether the relevant stream is muted. Both methods read STREAM_MUSIC when a wired headset
 * is on and STREAM_RING otherwise; computeVolume also picks the music stream when the caller says
 * a headset is on.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import android.content.Context;
import android.media.AudioManager;

import com.iflytek.common.util.log.Logging;

/**
 * 根据系统音量判断应该播放声音的大小
 */
public class VolumeAdjustUtil {

    /**
     * Compute the volume that will be applied.
     */
    public static float computeVolume(Context context, float originVolume, boolean isHeadsetOn) {
        float systemVolume = 0;
        float result = 0;
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            int stream = AudioManager.STREAM_MUSIC;
            // Music stream when a wired headset is on or the caller's flag is set; otherwise the
            // ring stream.
            if (!audioManager.isWiredHeadsetOn() && !isHeadsetOn) {
                stream = AudioManager.STREAM_RING;
            }
            try {
                // A fraction from 0 to 1, e.g. level 6 of 15 gives 0.4. If the call throws, it
                // stays 0.
                systemVolume = (float) audioManager
                        .getStreamVolume(stream) / audioManager
                        .getStreamMaxVolume(stream);
            } catch (Exception e) {
            }
            if (Logging.isDebugLogging()) {
                Logging.d("VolumeAdjustUtil", "setting volume : " + originVolume
                        + ", system volume : " + systemVolume);
            }
            // Even mix of setting and system volume, e.g. 0.8 and 0.4 give 0.6. A zero on either
            // side, or a null AudioManager, gives 0, so muted stays muted.
            if (originVolume != 0 && systemVolume != 0) {
                result = originVolume * 0.5f + systemVolume * 0.5f;
            }
        }
        return result;
    }

    /**
     * if the current volume of equipment is zero
     */
    public static boolean isVolumeZero(Context mContext) {
        // Stays 0 if anything throws, so a failure is reported as zero volume.
        int streamvolume = 0;
        try {
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            int streamType = AudioManager.STREAM_RING;
            if (audioManager.isWiredHeadsetOn()) {
                // with a wired headset on, check the music stream
                streamType = AudioManager.STREAM_MUSIC;
            }
            streamvolume = audioManager.getStreamVolume(streamType);
        } catch (Throwable e) {
            if (Logging.isDebugLogging()) {
                Logging.v("VolumeAdjustUtil", "Exception : ", e);
            }
        }
        if (streamvolume == 0) {
            return true;
        } else {
            return false;
        }
    }
}
