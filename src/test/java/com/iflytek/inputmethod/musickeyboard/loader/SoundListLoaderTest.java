/*
 * Checks that the loaded list holds the bundled effects first, then the user files in SOUND_DIR
 * whose type is a sound, oldest modification time first.
 */
package com.iflytek.inputmethod.musickeyboard.loader;

import static org.junit.Assert.assertEquals;

import com.iflytek.inputmethod.musickeyboard.constant.SoundConstants;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundListLoaderTest {

    @After
    public void removeUserFiles() {
        for (File file : new File(SoundConstants.SOUND_DIR).listFiles()) {
            file.delete();
        }
    }

    private static void userFile(String name, long modified) throws IOException {
        File file = new File(SoundConstants.SOUND_DIR, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
    }

    @Test
    public void listsBundledEffectsThenSupportedUserFilesOldestFirst() throws IOException {
        // older.wav at 1000000 ms sorts before newer.song.mp3 at 3000000. notes.txt is a known
        // non-sound type and README has no dot, so both are left out. The name stops at the first
        // dot, so newer.song.mp3 shows as "newer".
        userFile("newer.song.mp3", 3000000L);
        userFile("older.wav", 1000000L);
        userFile("notes.txt", 500000L);
        userFile("README", 500000L);
        List<SoundItem> sounds = new SoundListLoader(RuntimeEnvironment.getApplication()).load();
        List<String> names = new ArrayList<String>();
        for (SoundItem sound : sounds) {
            names.add(sound.getName() + (sound.isExternal() ? " external" : ""));
        }
        assertEquals(Arrays.asList("哆啦A梦", "木鱼", "older external", "newer external"), names);
        // A user file's src is its absolute path; a bundled effect's src is its ini path.
        assertEquals(new File(SoundConstants.SOUND_DIR, "older.wav").getAbsolutePath(), sounds.get(2).getSrc());
        assertEquals("configini/muyu.ini", sounds.get(1).getSrc());
    }
}
