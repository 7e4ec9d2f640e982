/*
 * Tests how the enabled plug-in plays key presses, as seen through the shadowed SoundPools. Every
 * test installs the bundled files at ring volume 5, enables the plug-in, then presses key 42 and
 * asks whether a named pool played a given installed file. The default effect is a five-note
 * sequence, so successive presses expect notes 1, 2 and so on.
 */
package com.iflytek.inputmethod.musickeyboard;

import static com.iflytek.inputmethod.musickeyboard.PluginHost.field;
import static com.iflytek.inputmethod.musickeyboard.PluginHost.idle;
import static com.iflytek.inputmethod.musickeyboard.PluginHost.installed;
import static com.iflytek.inputmethod.musickeyboard.PluginHost.pool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;
import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicKeyboardManagerTest {
    private static final String HEADSET_ACTION = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
    private final Application context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final PluginActivatorImpl activator = new PluginActivatorImpl();
    private MusicKeyboardManager plugin;

    @Before
    public void setUp() throws Exception {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        PluginHost.installFiles(context);
        enable();
    }

    /**
     * idle lets the work queued by enable, such as loading sounds into both pools, run before any
     * press.
     */
    private void enable() {
        plugin = (MusicKeyboardManager) activator.enable(context);
        idle();
    }

    private static String note(int number) {
        return installed("sounds/duolaameng/" + number + ".wav");
    }

    /** Presses a key and tells whether the given pool played the given sound for it. */
    private boolean press(String poolName, String sound) {
        ShadowSoundPool pool = pool(plugin, poolName);
        // Clearing first makes the answer about this press alone.
        pool.clearPlayed();
        plugin.playKeyDown(42);
        idle();
        return pool.wasPathPlayed(sound);
    }

    private void headsetBroadcast(String action, int state) {
        shadowOf(adapter).setEnabled(true);
        // Profile 1 is BluetoothProfile.HEADSET; state 2 is STATE_CONNECTED and state 1 is
        // STATE_CONNECTING.
        shadowOf(adapter).setProfileConnectionState(1, state);
        context.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void enableLoadsTheDefaultEffectIntoBothPoolsAndReadsTheHeadset() {
        assertTrue(press("speakerPool", note(1)));
        // The headset state is read when the plug-in is enabled, so a headset connected before
        // enable sends the first press to the headset pool.
        activator.disable(context);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(1, 2);
        enable();
        assertTrue(press("headsetPool", note(1)));
    }

    @Test
    public void keyPressesWalkTheSequenceAndStartAgainAtItsEnd() {
        for (int i = 0; i < 6; i++) {
            // Presses 1 to 6 expect notes 1, 2, 3, 4, 5, 1, because after note 5 the sequence
            // starts over.
            assertTrue(press("speakerPool", note(i % 5 + 1)));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.iflytek.inputmethod.musickeyboard.presenter")
    public void sequenceStartsAgainAfterAPauseOfMoreThanEightSeconds() {
        assertTrue(press("speakerPool", note(1)));
        assertTrue(press("speakerPool", note(2)));
        // Nine seconds is past the eight-second limit, so the third press plays note 1 rather than
        // note 3.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        assertTrue(press("speakerPool", note(1)));
    }

    @Test
    public void withTheKeyMapEffectEveryKeyPlaysItsSound() {
        // Loading the list and then applying index 1 switches to the key-map effect, where each
        // press plays the same knock sound.
        plugin.loadSoundList(null);
        idle();
        plugin.applyEffect(1);
        idle();
        assertTrue(press("speakerPool", installed("sounds/muyu/knock.wav")));
        assertTrue(press("speakerPool", installed("sounds/muyu/knock.wav")));
    }

    @Test
    public void aSoundThatFailedToLoadIsLoadedAgainAndPlaysUnderItsNewId() {
        ShadowSoundPool speaker = pool(plugin, "speakerPool");
        // The sound ids are keyed by asset-relative path; note 2's first id is kept to compare
        // with the id it gets after reloading.
        Map<?, ?> soundIds = (Map<?, ?>) field(field(field(plugin, "effectPlayer"), "soundPlayer"), "soundIds");
        Object failedId = soundIds.get("sounds/duolaameng/2.wav");
        for (int i = 1; i <= 5; i++) {
            speaker.notifyPathLoaded(note(i), i != 2);
        }
        // With note 2 reported as failed, this press plays no note 1; once the reload reports
        // success, the next press plays note 2 under a new id.
        assertFalse("the press asks for the reload", press("speakerPool", note(1)));
        speaker.notifyPathLoaded(note(2), true);
        assertTrue(press("speakerPool", note(2)));
        assertNotEquals(failedId, speaker.getPathPlaybacks(note(2)).get(0).soundId);
    }

    @Test
    public void onAMutedDeviceTheFirstPressWarnsAndIsSilent() {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        // On a muted device the first press shows the toast and plays nothing, but the sequence
        // still moves on, so the second press plays note 2.
        assertFalse(press("speakerPool", note(1)));
        assertEquals("静音时，键盘不发声", ShadowToast.getTextOfLatestToast());
        assertTrue(press("speakerPool", note(2)));
    }

    @Test
    public void volumeIsStoredAndPlaysTheNextKey() {
        plugin.setVolume(0.8f, context);
        assertEquals(0.8f, plugin.getVolume(), 0f);
        // A second manager reading 0.8 shows that the volume is stored and not only held in
        // memory.
        MusicKeyboardManager another = new MusicKeyboardManager(context);
        assertEquals(0.8f, another.getVolume(), 0f);
        another.release();
        assertTrue(press("speakerPool", note(1)));
        assertEquals(0.8f, pool(plugin, "speakerPool").getPathPlaybacks(note(1)).get(0).leftVolume, 0f);
        new MusicSettings(context).setVolume(0f);
        assertEquals("mute is stored", 0f, new MusicSettings(context).getVolume(), 0f);
    }

    @Test
    public void headsetBroadcastsPickThePool() {
        headsetBroadcast(HEADSET_ACTION, 2);
        assertTrue(press("headsetPool", note(1)));
        // AUDIO_BECOMING_NOISY moves playback back to the speaker even though the adapter still
        // reports the headset as connected.
        headsetBroadcast("android.media.AUDIO_BECOMING_NOISY", 2);
        assertTrue(press("speakerPool", note(2)));
    }

    @Test
    public void connectingHeadsetIsCheckedAgainThreeSecondsLater() {
        // A connecting headset keeps the speaker; three seconds later the plug-in checks again,
        // finds a Bluetooth A2DP output and switches to the headset pool.
        headsetBroadcast(HEADSET_ACTION, 1);
        assertTrue(press("speakerPool", note(1)));
        shadowOf(audioManager).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(press("headsetPool", note(2)));
    }

    @Test
    public void disableReleasesTheCallbackAndTheReceiverAndClearsTheHeadsetFlag() {
        PluginHost.RecordingCallback callback = new PluginHost.RecordingCallback();
        plugin.setCallback(callback);
        headsetBroadcast(HEADSET_ACTION, 2);
        // Disabling releases the host's share screen once, drops the callback, unregisters every
        // receiver and stores the headset flag as false, even though a headset was connected.
        activator.disable(context);
        assertEquals(Collections.singletonList("release"), callback.calls);
        assertNull(plugin.getCallback());
        assertTrue(shadowOf(context).getRegisteredReceivers().isEmpty());
        assertFalse(context.getSharedPreferences("musickeyboardsettings.xml", 0).getBoolean("has_bluetooth_headset", true));
    }
}
