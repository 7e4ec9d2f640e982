/*
 * Checks VolumeAdjustUtil.computeVolume against Robolectric's audio service: the setting is
 * averaged with the system volume, and a zero on either side gives zero.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeAdjustUtilTest {

    @Test
    public void averagesSettingAndSystemVolumeAndGivesZeroWhenEitherIsZero() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ring at 7: the expected 0.9 is the mean of 0.8 and the system share, so that share is
        // 1.0 and 7 is the full ring volume here.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        assertEquals(0.9f, VolumeAdjustUtil.computeVolume(context, 0.8f, false), 1e-6f);
        // A zero setting gives zero even though the ring is at full volume.
        assertEquals(0f, VolumeAdjustUtil.computeVolume(context, 0f, false), 0f);
        // With a headset the music stream counts, and it is still at zero.
        assertEquals(0f, VolumeAdjustUtil.computeVolume(context, 0.8f, true), 0f);
    }
}
