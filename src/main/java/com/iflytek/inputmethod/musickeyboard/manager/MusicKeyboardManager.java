/*
 * Implements the music keyboard plugin manager. It connects MusicSettings to two presenters: one
 * plays the selected effect on key presses, and the other lists and previews the available sounds.
 * It also keeps a Bluetooth headset flag in the settings current. The constructor loads sounds,
 * applies the stored volume, records whether a headset is connected now and registers a receiver
 * for headset-connection and audio-becoming-noisy broadcasts; release() unregisters it. A headset
 * still connecting is rechecked three seconds later through a main-looper handler.
 * VolumeAdjustUtil uses the headset flag to adjust the preview volume, while the effect player
 * gets the raw setting.
 */
package com.iflytek.inputmethod.musickeyboard.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.coreplugin.ICallback;
import com.iflytek.inputmethod.musickeyboard.presenter.SoundListPresenter;
import com.iflytek.inputmethod.musickeyboard.presenter.SoundPlayPresenter;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;
import com.iflytek.inputmethod.musickeyboard.utils.VolumeAdjustUtil;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardCallback;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class MusicKeyboardManager implements IMusicKeyboardManager {
    private MusicSettings settings;
    private SoundPlayPresenter effectPlayer;
    private SoundListPresenter listPresenter;
    private Context context;
    private final Handler handler;
    private HeadsetReceiver receiver;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set once the receiver is registered and cleared when it is unregistered, so release()
     * unregisters at most once per registration.
     */
    private boolean started = false;
    /**
     * Last headset profile state the receiver saw. checkHeadsetState reads it, and it starts at 0
     * until the first broadcast.
     */
    private int headsetState;
    /**
     * Fetched lazily by the first delayed headset check.
     */
    private AudioManager audioManager;

    /**
     * Settings must exist before either presenter is built. The adjusted preview volume is
     * computed from the headset flag as stored before this constructor updates it further down.
     */
    public MusicKeyboardManager(Context context) {
        this.settings = new MusicSettings(context);
        this.effectPlayer = new SoundPlayPresenter(context, this.settings);
        this.effectPlayer.loadSounds();
        this.listPresenter = new SoundListPresenter(context, this.settings);
        boolean hasHeadset = this.settings.hasHeadset();
        float adjustedVolume = VolumeAdjustUtil.computeVolume(context, this.settings.getVolume(), hasHeadset);
        this.effectPlayer.setVolume(this.settings.getVolume());
        this.listPresenter.setVolume(adjustedVolume);
        this.context = context;
        this.handler = new MusicKeyboardManager.MainHandler(Looper.getMainLooper(), this);
        if (this.receiver == null) {
            this.receiver = new MusicKeyboardManager.HeadsetReceiver();
        }

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is null on devices without Bluetooth.
        boolean headsetConnected = this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled() && this.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        if (this.settings != null) {
            this.settings.setHeadsetFlag(headsetConnected);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // release() holds the matching unregisterReceiver call, and started records that this
        // registration happened.
        this.context.registerReceiver(this.receiver, filter);
        this.started = true;
    }

    /**
     * Tells the current callback to release its share activity and then drops it, so a replaced or
     * released callback is notified only once.
     */
    private void releaseCallback() {
        if (this.callback != null) {
            this.callback.releaseShareActivity();
            this.callback = null;
        }

    }

    // Re-checks the audio outputs after a headset reported it was still connecting.
    private void checkHeadsetState() {
        // Runs only if the last reported headset state was STATE_CONNECTING. This method only
        // ever sets the flag to true and never clears it.
        if (this.headsetState == BluetoothProfile.STATE_CONNECTING) {
            if (this.audioManager == null) {
                this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (this.audioManager != null) {
                // From API 23 the output devices are scanned for A2DP or SCO Bluetooth types.
                // Below that, the flag is set to whatever isBluetoothA2dpOn reports.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only output devices are checked.
                    for (AudioDeviceInfo device : this.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                        int type = device.getType();
                        // The first match is enough.
                        if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                            if (this.settings != null) {
                                this.settings.setHeadsetFlag(true);
                            }

                            if (Logging.isDebugLogging()) {
                                Logging.d("MusicKeyboardManager", "mHeadSetIn2 true");
                            }
                            break;
                        }
                    }
                } else if (this.settings != null) {
                    this.settings.setHeadsetFlag(this.audioManager.isBluetoothA2dpOn());
                }

            }
        }
    }

    /**
     * Releases in this order: callback, list presenter, effect player, then receiver. The receiver
     * block runs only while started, so a second release() neither unregisters again nor rewrites
     * the headset flag.
     */
    public void release() {
        this.releaseCallback();
        this.reset();
        this.effectPlayer.release();
        if (this.receiver != null && this.context != null && this.started) {
            if (this.settings != null) {
                this.settings.setHeadsetFlag(false);
            }

            this.context.unregisterReceiver(this.receiver);
            this.started = false;
        }

    }

    /**
     * The effect player reloads only when selectSound returns true, so choosing the current index
     * again does no reload. Any preview is stopped either way.
     */
    public void applyEffect(int index) {
        boolean changed = this.listPresenter.selectSound(index);
        if (changed) {
            this.effectPlayer.loadSounds();
        }

        this.listPresenter.stopSound();
    }

    public void loadSoundList(SoundListCallback listCallback) {
        this.listPresenter.loadSounds(listCallback);
    }

    public void reset() {
        this.listPresenter.stopSound();
        this.listPresenter.release();
    }

    public void previewEffect(int index) {
        this.listPresenter.playSound(index);
    }

    public int getEffectIndex() {
        return this.listPresenter.getSelectedIndex();
    }

    public List<SoundItem> getSoundList() {
        return this.listPresenter.getSounds();
    }

    public IMusicKeyboardCallback getCallback() {
        return this.callback;
    }

    public String getCurrentEffectName() {
        return this.settings.getName();
    }

    public float getVolume() {
        return this.settings.getVolume();
    }

    public Bundle onCall(String method, Bundle bundle) {
        return null;
    }

    public void playKeyDown(int keyCode) {
        this.effectPlayer.playSound(0);
    }

    private IMusicKeyboardCallback callback;

    /**
     * The previous callback is released before the new one is stored. The cast throws
     * ClassCastException if the argument is not an IMusicKeyboardCallback.
     */
    public void setCallback(ICallback newCallback) {
        this.releaseCallback();
        this.callback = (IMusicKeyboardCallback) newCallback;
    }

    /**
     * The effect player gets the raw volume, while the list presenter gets the headset-adjusted
     * value. The context argument, not the one stored at construction, is passed to
     * VolumeAdjustUtil.
     */
    public void setVolume(float volume, Context context) {
        this.settings.setVolume(volume);
        float adjustedVolume = VolumeAdjustUtil.computeVolume(context, this.settings.getVolume(), this.settings.hasHeadset());
        if (this.effectPlayer != null) {
            this.effectPlayer.setVolume(volume);
        }

        if (this.listPresenter != null) {
            this.listPresenter.setVolume(adjustedVolume);
        }

    }

    /**
     * Turns broadcasts into the headset flag. On a connection-state change it queries the
     * adapter's headset profile state rather than the intent's extras, cancels any pending recheck
     * and schedules a new one while connecting. Audio becoming noisy cancels the recheck and
     * clears the flag.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = false;
            // A null context or intent, or an empty action, leaves everything unchanged.
            if (context != null && intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (Logging.isDebugLogging()) {
                        Logging.d("MusicKeyboardManager", "HeadSetReceiver action: " + action);
                    }

                    switch (action) {
                        case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                            // An adapter that was null at construction is fetched again here. If
                            // it is still null, the broadcast is ignored.
                            if (MusicKeyboardManager.this.bluetoothAdapter == null) {
                                MusicKeyboardManager.this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            }

                            if (MusicKeyboardManager.this.bluetoothAdapter != null) {
                                int state = MusicKeyboardManager.this.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                                if (Logging.isDebugLogging()) {
                                    Logging.d("MusicKeyboardManager", "connectState " + state);
                                }

                                if (MusicKeyboardManager.this.handler != null) {
                                    // Removing message 1 first keeps at most one recheck pending.
                                    // For example, a connecting broadcast writes false and queues
                                    // a check for 3000 ms later; a connected broadcast arriving
                                    // before then removes that check and writes true.
                                    MusicKeyboardManager.this.handler.removeMessages(1);
                                }

                                switch (state) {
                                    case BluetoothProfile.STATE_CONNECTING:
                                        // Still connecting: check again once the connection has settled.
                                        if (MusicKeyboardManager.this.handler != null) {
                                            MusicKeyboardManager.this.handler.sendEmptyMessageDelayed(1, 3000L);
                                        }
                                        break;
                                    case BluetoothProfile.STATE_CONNECTED:
                                        // Only STATE_CONNECTED counts as connected. Connecting,
                                        // disconnecting and disconnected all write false until the
                                        // delayed re-check.
                                        connected = true;
                                        break;
                                    default:
                                        break;
                                }

                                if (MusicKeyboardManager.this.settings != null) {
                                    MusicKeyboardManager.this.settings.setHeadsetFlag(connected);
                                }

                                // The delayed check runs its test only while this is still
                                // STATE_CONNECTING.
                                MusicKeyboardManager.this.headsetState = state;
                            }
                            break;
                        case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                            if (MusicKeyboardManager.this.handler != null) {
                                MusicKeyboardManager.this.handler.removeMessages(1);
                            }

                            if (MusicKeyboardManager.this.settings != null) {
                                MusicKeyboardManager.this.settings.setHeadsetFlag(false);
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    /**
     * Holds the manager through a weak reference, so a delayed message does not keep it reachable;
     * a message arriving after the manager is collected is dropped. Message 1 is the only one
     * acted on.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MusicKeyboardManager> owner;

        MainHandler(Looper looper, MusicKeyboardManager manager) {
            super(looper);
            this.owner = new WeakReference<MusicKeyboardManager>(manager);
        }

        @Override
        public void handleMessage(Message message) {
            MusicKeyboardManager manager = this.owner.get();
            if (manager != null) {
                switch (message.what) {
                    case 1:
                        manager.checkHeadsetState();
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
