/*
 * Loads key sounds into two SoundPools, one on the ring stream for the speaker and one on the
 * music stream for headsets, and plays them on a background HandlerThread. load clears the load
 * flags and posts the names; the handler thread loads each name into both pools and records the
 * speaker pool's id in soundIds and idToName. The load-complete listeners store a status per id
 * and, once their count matches idToName, set the loaded and failed flags. play posts the stored
 * id, and the handler plays it on whichever pool useHeadsetPool picks. While any load has failed
 * and fewer than 4 retries have run, play queues reloads of the failed names instead of playing.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线程中加载和播放按键音效.
 */
public class SoundPlayer {
    private Context context;
    private MusicSettings settings;
    private SoundPool speakerPool;
    private SoundPool headsetPool;
    private SparseArray<String> idToName;
    /**
     * Counts retryFailedLoads calls; play stops retrying once this reaches 4.
     */
    private int retryCount = 0;

    /**
     * Per pool, sound id to load result; true when the reported status was 0.
     */
    private SparseBooleanArray speakerLoadStatus;
    private SparseBooleanArray headsetLoadStatus;

    private HandlerThread handlerThread;

    private AudioManager audioManager;

    // 各SoundPool是否已收到全部加载回调
    private boolean speakerLoaded;
    private boolean headsetLoaded;
    // 各SoundPool是否有音效加载失败
    private boolean speakerLoadFailed;
    private boolean headsetLoadFailed;

    /**
     * Runs on the HandlerThread's looper. It holds the player weakly, so queued messages do not
     * keep it alive and are dropped once it is gone. Codes: 1 plays arg1 as id with obj as Float
     * volume, 2 loads, 3 reloads into the speaker pool, 4 into the headset pool.
     */
    private final static class SoundHandler extends Handler {
        private WeakReference<SoundPlayer> owner;

        SoundHandler(Looper looper, SoundPlayer owner) {
            super(looper);
            this.owner = new WeakReference<SoundPlayer>(owner);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            SoundPlayer owner = this.owner.get();
            if (null == owner) {
                return;
            }
            switch (msg.what) {
                case 1:
                    owner.playOnPool(msg.arg1, (Float) msg.obj);
                    break;
                case 2:
                    owner.loadSounds((List<String>) msg.obj);
                    break;
                case 3:
                    owner.reloadSounds((List<String>) msg.obj, owner.speakerPool);
                    break;
                case 4:
                    owner.reloadSounds((List<String>) msg.obj, owner.headsetPool);
                    break;
                default:
                    break;
            }
        }
    }

    private final Handler handler;

    /**
     * Sound name to the id the speaker pool returned for it.
     */
    private Map<String, Integer> soundIds;

    /**
     * 构造函数.
     */
    public SoundPlayer(Context context, MusicSettings settings) {
        this.context = context;
        this.settings = settings;

        createPools();

        handlerThread = new HandlerThread("SoundPlayThread");
        handlerThread.start();
        handler = new SoundHandler(handlerThread.getLooper(), this);

        // play() reads it on the caller's thread while the handler thread fills it.
        soundIds = Collections.synchronizedMap(new HashMap<String, Integer>());
        idToName = new SparseArray<String>();
        speakerLoadStatus = new SparseBooleanArray();
        headsetLoadStatus = new SparseBooleanArray();
    }

    /**
     * 加载一个资源.
     * <p>包括APK中的Assets资源和外挂资源.
     */
    private int loadSound(SoundPool pool, String soundName) {
        // Lookup order: the name as a path, then relative to the plugin resource directory, then
        // as an asset. The result stays 0 when the asset cannot be opened; that IOException is
        // printed and swallowed.
        File file = new File(soundName);
        if (!file.exists()) {
            // 外挂相对路径
            file = new File(FilePaths.getPluginResDirectory(), soundName);
        }
        int soundId = 0;
        if (file.exists()) {
            soundId = pool.load(file.getAbsolutePath(), 1);
        } else {
            try {
                // SoundPool keeps its own copy of the descriptor, so this one is closed at once.
                AssetFileDescriptor descriptor = context.getAssets().openFd(soundName);
                soundId = pool.load(
                        descriptor,
                        1);
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return soundId;
    }

    /**
     * 在某个SoundPool中播放音频.
     */
    private void playOnPool(int soundId, float volume) {
        // The pool is chosen when the message is handled, not when play posted it.
        if (useHeadsetPool()) {
            if (headsetPool != null) {
                headsetPool.play(soundId, volume, volume, 0, 0, 1f);
            }
        } else {
            if (speakerPool != null) {
                speakerPool.play(soundId, volume, volume, 0, 0, 1f);
            }
        }
    }

    private void requestLoad(List<String> soundNames) {
        // Cleared on the caller's thread before the message is queued, so a play call in between
        // does not start a retry from an earlier load's failure.
        speakerLoaded = false;
        headsetLoaded = false;
        speakerLoadFailed = false;
        headsetLoadFailed = false;
        handler.obtainMessage(2, soundNames).sendToTarget();
    }

    /**
     * 在指定的SoundPool中重新加载音效.
     */
    private void reloadSounds(List<String> soundNames, SoundPool pool) {
        // Only names with an empty-or-null check passed are reloaded, into the one pool given by
        // the handler code.
        if (null == soundNames || soundNames.isEmpty()) {
            return;
        }
        for (String soundName : soundNames) {
            if (!TextUtils.isEmpty(soundName)) {
                int soundId = loadSound(pool, soundName);
                // The reloaded sound plays under its new id, which takes the failed id's place.
                if (soundId != 0) {
                    idToName.remove(soundIds.get(soundName));
                    soundIds.put(soundName, soundId);
                    idToName.put(soundId, soundName);
                }
            }
        }
    }

    /**
     * A load round ends when the number of stored statuses equals idToName's size. Example: ids 1,
     * 2 and 3 were loaded; after callbacks for 1 and 2 the count is 2, not 3, so speakerLoaded
     * stays false; after 3 it is true, and failed is true if any stored status is false. If the
     * last callback itself failed, failed is set without the scan.
     */
    private OnLoadCompleteListener speakerLoadListener = new OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            boolean success = (0 == status);
            speakerLoadStatus.put(sampleId, success);

            final int count = speakerLoadStatus.size();
            if (count == idToName.size()) {
                speakerLoaded = true;

                if (success) {
                    boolean totalSuccess = true;
                    for (int index = 0; index < count; index++) {
                        totalSuccess = speakerLoadStatus.valueAt(index);
                        if (!totalSuccess) {
                            break;
                        }
                    }
                    speakerLoadFailed = !totalSuccess;
                } else {
                    speakerLoadFailed = true;
                }
            } else {
                speakerLoaded = false;
            }
        }
    };

    /**
     * Same as the speaker listener, but compared against idToName, which holds speaker ids, so it
     * depends on both pools loading the same names in the same order.
     */
    private OnLoadCompleteListener headsetLoadListener = new OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            boolean success = (0 == status);
            headsetLoadStatus.put(sampleId, success);

            final int count = headsetLoadStatus.size();
            if (count == idToName.size()) {
                headsetLoaded = true;

                if (success) {
                    boolean totalSuccess = true;
                    for (int index = 0; index < count; index++) {
                        totalSuccess = headsetLoadStatus.valueAt(index);
                        if (!totalSuccess) {
                            break;
                        }
                    }
                    headsetLoadFailed = !totalSuccess;
                } else {
                    headsetLoadFailed = true;
                }
            } else {
                headsetLoaded = false;
            }
        }
    };

    private void createPools() {
        try {
            // At most 8 sounds play at once per pool. If either construction throws, both pools
            // are left null and loadSounds tries again.
            speakerPool = new SoundPool(8, AudioManager.STREAM_RING, 0);
            speakerPool.setOnLoadCompleteListener(speakerLoadListener);

            headsetPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            headsetPool.setOnLoadCompleteListener(headsetLoadListener);
        } catch (Throwable e) {
            speakerPool = null;
            headsetPool = null;
        }
    }

    /**
     * Each name goes into both pools in the same order, so their ids match and one stored id plays
     * on either pool. Names whose id is 0 are kept out of the maps, so play ignores them.
     */
    private void loadSounds(List<String> soundNames) {
        if (null == soundNames) {
            return;
        }
        if (speakerPool == null || headsetPool == null) {
            createPools();
        }
        if (speakerPool == null || headsetPool == null) {
            return;
        }

        for (String soundName : soundNames) {
            int soundId = loadSound(speakerPool, soundName);
            // 两个SoundPool的ID一一对应.
            loadSound(headsetPool, soundName);
            if (soundId != 0) {
                soundIds.put(soundName, soundId);
                idToName.put(soundId, soundName);
            }
        }
    }

    /**
     * 失败重试.
     * <p>重试超过4次就不再重试.
     */
    private void retryFailedLoads() {
        retryCount++;

        List<String> failedList = new ArrayList<String>();
        // Walks backwards because deleting an entry shifts the later indexes. Failed ids are
        // mapped back to names through idToName before their status is deleted.
        for (int index = speakerLoadStatus.size() - 1; index >= 0; index--) {
            if (!speakerLoadStatus.valueAt(index)) {
                failedList.add(idToName.get(speakerLoadStatus.keyAt(index)));
                // The reload reports under a new id, so the failed id's status goes.
                speakerLoadStatus.delete(speakerLoadStatus.keyAt(index));
            }
        }
        if (!failedList.isEmpty()) {
            // A copy is posted because failedList is cleared and refilled for the headset pass
            // while the handler may still read it.
            handler.obtainMessage(3, new ArrayList<String>(failedList)).sendToTarget();
        }
        failedList.clear();

        for (int index = headsetLoadStatus.size() - 1; index >= 0; index--) {
            if (!headsetLoadStatus.valueAt(index)) {
                failedList.add(idToName.get(headsetLoadStatus.keyAt(index)));
                // The reload reports under a new id, so the failed id's status goes.
                headsetLoadStatus.delete(headsetLoadStatus.keyAt(index));
            }
        }
        if (!failedList.isEmpty()) {
            handler.obtainMessage(4, new ArrayList<String>(failedList)).sendToTarget();
        }
    }

    // 私有辅助函数，判断是否使用耳机播放按键音效
    private boolean useHeadsetPool() {
        // Fetched once and cached; if that fails it stays null and the speaker pool is used.
        if (audioManager == null) {
            try {
                audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
        }

        // The headset pool plays when a wired headset is on or the settings report a headset.
        return audioManager != null
                && (audioManager.isWiredHeadsetOn() || (settings != null && settings
                .hasHeadset()));
    }

    /**
     * 释放声音应用资源.
     */
    public void release() {
        if (speakerPool != null) {
            // Listeners are detached before release. quit ends the handler thread and discards any
            // message still queued.
            speakerPool.setOnLoadCompleteListener(null);
            speakerPool.release();
        }
        if (headsetPool != null) {
            headsetPool.setOnLoadCompleteListener(null);
            headsetPool.release();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * @param soundName 按键音.
     */
    public void play(String soundName, float volume) {
        // While a failure persists, up to four play calls each queue a retry and play nothing;
        // after that, sounds play again with whatever ids did load.
        if ((speakerLoadFailed || headsetLoadFailed) && retryCount < 4) {
            retryFailedLoads();
        } else {
            if (soundIds.containsKey(soundName)) {
                // An id from the speaker pool, also valid on the headset pool under the
                // matching-id rule.
                int id = soundIds.get(soundName);
                handler.obtainMessage(1, id, 0, volume).sendToTarget();
            }
        }
    }

    /**
     * 加载音效.
     *
     * @param soundNames 音效数组.
     */
    public void load(String[] soundNames) {
        // The list is backed by the caller's array, which should not change before the handler
        // thread has read it.
        requestLoad(Arrays.asList(soundNames));
    }

}
