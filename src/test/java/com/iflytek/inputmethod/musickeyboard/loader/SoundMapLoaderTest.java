/*
 * Tests how the current sound map is read from the stored data path: the [SOUND] section names a
 * sequence of section ids and a set section, and each section gives KEYCODE and SRC. It also
 * covers an external sound and the places where the ini file is looked for.
 */
package com.iflytek.inputmethod.musickeyboard.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.SparseArray;

import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;
import com.iflytek.inputmethod.musickeyboard.model.SoundMap;
import com.iflytek.inputmethod.musickeyboard.utils.FilePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SoundMapLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MusicSettings settings = new MusicSettings(context);
    private final SoundMapLoader loader = new SoundMapLoader(context, settings);

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sequenceMap(String id) {
        return "[SOUND]\nSEQUENCE_SOUND_SET=" + id + "\n[" + id + "]\nKEYCODE=" + id + "\nSRC=" + id + ".wav\n";
    }

    @Test
    public void decodesHexAndOctalIdsAndDropsNegativeOnes() throws IOException {
        File map = new File(context.getFilesDir(), "map.ini");
        // "0x10" reads as 16, "010" as octal 8 and "#20" as 32. The sequence keeps -1, but the
        // names leave it out, which leaves 16, 8, and 0 and 32 from the "all" section: four in
        // all.
        write(map, "[SOUND]\nSEQUENCE_SOUND_SET=0x10,010,-1\nSOUND_SET=all\n"
                + "[0x10]\nKEYCODE=0x10\nSRC=hex.wav\n[010]\nKEYCODE=010\nSRC=octal.wav\n[-1]\nKEYCODE=-1\nSRC=negative.wav\n"
                + "[all]\nKEYCODE=0,#20\nSRC=all.wav\n");
        settings.setDataPath(map.getAbsolutePath());
        SoundMap soundMap = loader.loadCurrent();
        assertArrayEquals(new int[] {16, 8, -1}, soundMap.getIds());
        SparseArray<String> names = soundMap.getNames();
        assertEquals(4, names.size());
        assertEquals("hex.wav", names.get(16));
        assertEquals("octal.wav", names.get(8));
        assertEquals("all.wav", names.get(0));
        assertEquals("all.wav", names.get(32));
    }

    @Test
    public void externalSoundMapsKeyZeroToTheFile() {
        settings.setExtSound(true);
        settings.setDataPath("/sdcard/mine.mp3");
        SoundMap soundMap = loader.loadCurrent();
        // An external sound has no sequence, and key 0 maps straight to the file path.
        assertNull(soundMap.getIds());
        assertEquals(1, soundMap.getNames().size());
        assertEquals("/sdcard/mine.mp3", soundMap.getNames().get(0));
    }

    @Test
    public void looksForTheFileThenThePluginFolderThenTheAssets() throws IOException {
        // With no stored path, the default map has ids 1 to 5.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, loader.loadCurrent().getIds());
        // A copy under the plug-in folder at the same relative path wins over the assets.
        write(new File(FilePaths.getPluginResDirectory(), "configini/duolaameng.ini"), sequenceMap("7"));
        assertArrayEquals(new int[] {7}, loader.loadCurrent().getIds());
        File map = new File(context.getFilesDir(), "map.ini");
        write(map, sequenceMap("9"));
        write(new File(FilePaths.getPluginResDirectory(), map.getAbsolutePath()), sequenceMap("8"));
        // An absolute path that exists as a file wins over a copy under the plug-in folder at that
        // path.
        settings.setDataPath(map.getAbsolutePath());
        assertArrayEquals(new int[] {9}, loader.loadCurrent().getIds());
    }
}
