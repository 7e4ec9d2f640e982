/*
 * Builds the key-to-sound mapping used for playback from an INI config. loadCurrent() chooses the
 * source from MusicSettings. An external sound becomes a map holding only its data path under key
 * 0. Otherwise the config is tried as a file path, then under the plugin resource directory, then
 * in the assets, and the first one that parses wins. Parsing reads the sound section, whose set
 * entries name other sections; each such section maps its keycode list to its SRC, and the
 * sequence set also stores its own values as the id array.
 */
package com.iflytek.inputmethod.musickeyboard.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.inputmethod.musickeyboard.constant.SoundConstants;
import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;
import com.iflytek.inputmethod.musickeyboard.model.SoundMap;
import com.iflytek.inputmethod.musickeyboard.utils.FilePaths;
import com.iflytek.inputmethod.musickeyboard.utils.IniResourceReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SoundMapLoader {
    private Context context;
    private MusicSettings settings;

    public SoundMapLoader(Context context, MusicSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Integer.decode accepts decimal, hex ("0x1F" gives 31) and octal ("010" gives 8). Null or
     * unparseable text, including a part with spaces such as " 5", yields 0 instead of throwing.
     */
    private static int decodeInt(String text) {
        int value = 0;
        if (text != null) {
            try {
                value = Integer.decode(text);
            } catch (NumberFormatException e) {
            }
        }

        return value;
    }

    /**
     * Returning null when there are no sections or no sound section lets loadCurrent move on to
     * the next source.
     */
    private static SoundMap parseSoundMap(IniResourceReader reader) {
        SoundMap soundMap = new SoundMap();
        HashMap<String, HashMap<String, String>> sections = reader.getSections();
        if (sections == null) {
            return null;
        } else {
            HashMap<String, String> infoSection = sections.get(SoundConstants.SOUND_KEY);
            if (infoSection == null) {
                return null;
            } else {
                for (Map.Entry<String, String> entry : infoSection.entrySet()) {
                    handleEntry(sections, soundMap, entry.getKey(), entry.getValue());
                }

                return soundMap;
            }
        }
    }

    /**
     * Opens the stream from the assets or the file system, parses it, and closes it in finally
     * whatever the outcome. An IOException is logged and turned into null.
     */
    private SoundMap loadFile(String path, boolean fromAssets) {
        InputStream stream = null;

        try {
            if (fromAssets) {
                stream = this.context.getAssets().open(path);
            } else {
                stream = new FileInputStream(path);
            }

            IniResourceReader reader = new IniResourceReader(stream);
            return parseSoundMap(reader);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * For each named section, the keycode and SRC keys are read, with names compared ignoring
     * case. Every keycode is mapped only when both keys are present, so KEYCODE "1,2" with SRC
     * "a.ogg" adds 1→a.ogg and 2→a.ogg. Sections that don't exist are skipped.
     */
    private static void addIds(HashMap<String, HashMap<String, String>> sections, SoundMap soundMap, String setNames) {
        String[] names = new String[0];
        if (!TextUtils.isEmpty(setNames)) {
            names = setNames.split(",");
        }

        for (String name : names) {
            HashMap<String, String> section = sections.get(name);
            if (section != null) {
                String src = null;
                int[] ids = null;

                for (Map.Entry<String, String> entry : section.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.equalsIgnoreCase(SoundConstants.KEYCODE_KEY)) {
                        ids = splitInts(value, ",");
                    } else if (key.equalsIgnoreCase("SRC")) {
                        src = value;
                    }
                }

                if (ids != null && src != null) {
                    for (int id : ids) {
                        soundMap.addName(id, src);
                    }
                }
            }
        }

    }

    private static void handleEntry(HashMap<String, HashMap<String, String>> sections, SoundMap soundMap, String key, String value) {
        // The sequence-set value is used twice: its parts are decoded as the id array, and the
        // same parts are then looked up as section names by addIds.
        if (key.equalsIgnoreCase(SoundConstants.SEQUENCE_SOUND_SET_KEY)) {
            soundMap.setIds(splitInts(value, ","));
            addIds(sections, soundMap, value);
        } else if (key.equalsIgnoreCase(SoundConstants.SOUND_SET_KEY)) {
            addIds(sections, soundMap, value);
        }

    }

    /**
     * Empty text gives an empty array. Each part is decoded on its own, so "1,x,3" gives {1, 0,
     * 3}. String.split drops trailing empty parts, so "1,2," yields two values.
     */
    private static int[] splitInts(String text, String separator) {
        int[] values;
        if (TextUtils.isEmpty(text)) {
            values = new int[0];
        } else {
            String[] parts = text.split(separator);
            if (parts.length > 0) {
                values = new int[parts.length];

                for (int i = 0; i < values.length; ++i) {
                    values[i] = decodeInt(parts[i]);
                }
            } else {
                values = new int[0];
            }
        }

        return values;
    }

    /**
     * An external sound is not parsed: its data path becomes the only name, at key 0, and no ids
     * are set.
     */
    public SoundMap loadCurrent() {
        String resDirectory = FilePaths.getPluginResDirectory();
        SoundMap soundMap;
        if (this.settings.isExtSound()) {
            soundMap = new SoundMap();

            SparseArray<String> names = new SparseArray<String>();
            names.put(0, this.settings.getDataPath());
            soundMap.setNames(names);
        } else {
            String dataPath = this.settings.getDataPath();
            if (TextUtils.isEmpty(dataPath)) {
                dataPath = "configini/duolaameng.ini";
            }

            // Look for the config as an absolute path, then under the resource directory, then in the assets.
            SoundMap loaded;
            File file = new File(dataPath);
            if (file.exists()) {
                loaded = this.loadFile(file.getAbsolutePath(), false);
            } else {
                loaded = null;
            }

            File resFile = new File(resDirectory, dataPath);
            if (loaded == null && resFile.exists()) {
                loaded = this.loadFile(resFile.getAbsolutePath(), false);
            }

            // The asset attempt runs last, and its result is returned as is, even when it is null.
            if (loaded == null) {
                loaded = this.loadFile(dataPath, true);
            }

            soundMap = loaded;
        }

        return soundMap;
    }
}
