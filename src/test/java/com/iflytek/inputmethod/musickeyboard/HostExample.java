/*
 * Runs the plug-in end to end the way a host would. It sets up an activity with the ring volume at
 * maximum, installs the bundled files, enables the plug-in with a callback that prints and starts
 * real intents, and shows its settings view as the content. It then presses one key for each
 * character of the text property and reports which installed wav played and in which pool. Finally
 * it destroys the view and disables the plug-in.
 */
package com.iflytek.inputmethod.musickeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;
import com.iflytek.inputmethod.musickeyboard.utils.FilePaths;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the host input method, which is another program: it loads the plug-in, hands it a
 * callback, shows its settings view and sends it key presses. Run it with
 * {@code mvn -q test -Dtest=HostExample -Dtext="hello"} (and optionally {@code -Dvolume=0.8}).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The host's callback: shares and opens pages with the device's activities. */
    static class HostCallback implements IMusicKeyboardCallback {
        private final Context context;

        HostCallback(Context context) {
            this.context = context;
        }

        @Override
        public Bundle getShareMessage() {
            System.out.println("host: no share message of its own");
            // Returning null leaves the plug-in to build its own default share text.
            return null;
        }

        @Override
        public void launchShareActivity(Context context, String title, String text, String content, String url,
                String imageUrl) {
            System.out.println("host: share " + title + ": " + text + " " + url);
            // The text and the url travel as one plain-text extra; NEW_TASK lets the chooser start
            // from a context that is not an activity.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text + " " + url);
            context.startActivity(Intent.createChooser(share, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public void releaseShareActivity() {
            System.out.println("host: share screen released");
        }

        @Override
        public void call(String method, Bundle bundle) {
            String url = bundle.getString("more_music_mmp_url");
            System.out.println("host: " + method + " " + url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Test
    public void run() throws Exception {
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audioManager = (AudioManager) window.getSystemService(Context.AUDIO_SERVICE);
        // At maximum ring volume the first press is not treated as muted and silent.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        PluginHost.installFiles(window);

        PluginActivatorImpl activator = new PluginActivatorImpl();
        MusicKeyboardManager plugin = (MusicKeyboardManager) activator.enable(window);
        plugin.setCallback(new HostCallback(window));
        PluginHost.idle();
        String volume = System.getProperty("volume");
        if (volume != null) {
            // A volume property that is not a number throws NumberFormatException here.
            plugin.setVolume(Float.parseFloat(volume), window);
        }
        DetailView detailView = new DetailView();
        detailView.attach(window, plugin);
        detailView.onCreate();
        window.setContentView(detailView.onCreateView());
        System.out.println("effect: " + ((TextView) window.findViewById(R.id.current_effect_name)).getText());

        Path installed = new File(FilePaths.getPluginResDirectory()).toPath();
        List<Path> sounds;
        // Every installed wav is collected up front so that a played path can be traced back to a
        // file; try-with-resources closes the directory walk.
        try (Stream<Path> files = Files.walk(installed)) {
            sounds = files.filter(path -> path.toString().endsWith(".wav")).collect(Collectors.toList());
        }
        // Each char widens to its character code, which becomes the key code, so "hello" presses
        // 104, 101, 108, 108, 111.
        for (char key : System.getProperty("text", "hello").toCharArray()) {
            plugin.playKeyDown(key);
            PluginHost.idle();
            String played = "nothing";
            // Both pools are checked because the headset state decides which one plays.
            // clearPlayed after each key keeps the next report to that key alone, and when several
            // files match, the last one found wins.
            for (String poolName : new String[] {"speakerPool", "headsetPool"}) {
                ShadowSoundPool pool = PluginHost.pool(plugin, poolName);
                for (Path sound : sounds) {
                    if (pool.wasPathPlayed(sound.toString())) {
                        played = installed.relativize(sound) + " (" + poolName + ")";
                    }
                }
                pool.clearPlayed();
            }
            System.out.println("key '" + key + "': " + played);
        }

        detailView.onDestroy();
        activator.disable(window);
    }
}
