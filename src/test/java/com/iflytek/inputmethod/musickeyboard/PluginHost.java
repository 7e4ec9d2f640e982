/*
 * Plays the host's part for the tests. installFiles copies the bundled assets into the plug-in's
 * resource folder, and tests call it before enabling the plug-in. idle drains the loopers after
 * any call that queues work. pool and field reach the plug-in's private SoundPools by reflection
 * so that a test can ask what was played, and RecordingCallback logs each host request as a
 * string, in call order.
 */
package com.iflytek.inputmethod.musickeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;

import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;
import com.iflytek.inputmethod.musickeyboard.utils.FilePaths;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardCallback;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Test help: plays the host's part around the plug-in. */
public final class PluginHost {

    /** Copies the bundled files into the plug-in's resource folder, where the host installs a plug-in's files. */
    public static void installFiles(Context context) throws IOException {
        for (String path : new String[] {"sound_info.ini", "configini", "sounds"}) {
            copy(context.getAssets(), path);
        }
    }

    private static void copy(AssetManager assets, String path) throws IOException {
        // An asset path that lists children is a folder and is copied child by child; any other
        // path is copied as a single file.
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            for (String child : children) {
                copy(assets, path + "/" + child);
            }
            return;
        }
        // The file keeps its asset-relative path under the resource folder, which is where
        // installed points.
        File target = new File(FilePaths.getPluginResDirectory(), path);
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(path)) {
            // REPLACE_EXISTING lets every test install the files again over the previous copy.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The installed file of a bundled asset path, as the plug-in loads it. */
    public static String installed(String path) {
        return new File(FilePaths.getPluginResDirectory(), path).getAbsolutePath();
    }

    /** Runs what the main and the background loopers have queued, until their hand-offs settle. */
    public static void idle() {
        // Several rounds let work that one looper posts to another run too, since a single pass
        // could leave such a hand-off queued; only loopers whose thread is alive are idled.
        for (int round = 0; round < 4; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** The plug-in's speaker pool ("speakerPool") or headset pool ("headsetPool"). */
    public static ShadowSoundPool pool(MusicKeyboardManager plugin, String name) {
        // The pool is reached along plugin.effectPlayer.soundPlayer, then by its field name.
        Object soundPlayer = field(field(plugin, "effectPlayer"), "soundPlayer");
        return shadowOf((SoundPool) field(soundPlayer, name));
    }

    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones; a missing field fails the test with an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A host callback that records what the plug-in asks of it. */
    public static class RecordingCallback implements IMusicKeyboardCallback {
        public final List<String> calls = new ArrayList<String>();
        /**
         * This is null until a test sets it, and while it is null the plug-in shares its default
         * text.
         */
        public Bundle shareMessage;

        @Override
        public Bundle getShareMessage() {
            return shareMessage;
        }

        @Override
        public void launchShareActivity(Context context, String title, String text, String content, String url,
                String imageUrl) {
            calls.add("share " + text + " " + url);
        }

        @Override
        public void releaseShareActivity() {
            calls.add("release");
        }

        @Override
        public void call(String method, Bundle bundle) {
            calls.add(method + " " + bundle.getString("more_music_mmp_url"));
        }
    }
}
