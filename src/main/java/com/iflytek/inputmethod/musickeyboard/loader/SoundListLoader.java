/*
 * Builds the list of selectable sounds. It first reads the bundled entries from the sound_info.ini
 * asset, then appends supported audio files found in the user sound directory. In the INI, the
 * info section's set key names a comma-separated list of other sections, and each of those
 * sections becomes one SoundItem. User files become external items whose preview and source are
 * both the file's absolute path, and they are added in order of last-modified time. load() rereads
 * both sources on every call.
 */
package com.iflytek.inputmethod.musickeyboard.loader;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.system.AssetHelper;
import com.iflytek.inputmethod.musickeyboard.constant.SoundConstants;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;
import com.iflytek.inputmethod.musickeyboard.utils.FileTypeUtils;
import com.iflytek.inputmethod.musickeyboard.utils.IniResourceReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SoundListLoader {
    private Context context;

    public SoundListLoader(Context context) {
        this.context = context;
    }

    /**
     * Copies the PREVIEW, SOUNDNAME and SRC keys of one section into a new item, matching key
     * names without regard to case. Other keys are ignored, and a missing key leaves that field
     * null. Items built here are always marked as bundled, not external.
     */
    private static SoundItem parseSoundItem(HashMap<String, HashMap<String, String>> sections, String sectionName) {
        SoundItem item = new SoundItem();

        for (Map.Entry<String, String> entry : sections.get(sectionName).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equalsIgnoreCase("PREVIEW")) {
                item.setPreview(value);
            } else if (key.equalsIgnoreCase("SOUNDNAME")) {
                item.setName(value);
            } else if (key.equalsIgnoreCase("SRC")) {
                item.setSrc(value);
            }
        }

        item.setExternal(false);
        return item;
    }

    /**
     * Returns null when the reader has no sections or no info section, so the caller can tell a
     * failed parse from an empty list. Otherwise each info entry goes through handleEntry, which
     * acts only on the set key.
     */
    private static List<SoundItem> parseSoundList(IniResourceReader reader) {
        ArrayList<SoundItem> sounds = new ArrayList<SoundItem>();
        HashMap<String, HashMap<String, String>> sections = reader.getSections();
        if (sections == null) {
            return null;
        } else {
            HashMap<String, String> infoSection = sections.get(SoundConstants.SOUND_INFO_KEY);
            if (infoSection == null) {
                return null;
            } else {
                for (Map.Entry<String, String> entry : infoSection.entrySet()) {
                    handleEntry(sections, sounds, entry.getKey(), entry.getValue());
                }

                return sounds;
            }
        }
    }

    private static void addSoundItems(HashMap<String, HashMap<String, String>> sections, List<SoundItem> sounds, String sectionNames) {
        // Starting from an empty array means a null or empty value adds nothing. Names are split
        // on commas without trimming, so "a, b" looks up a section named " b".
        String[] names = new String[0];
        if (!TextUtils.isEmpty(sectionNames)) {
            names = sectionNames.split(",");
        }

        for (String name : names) {
            SoundItem item = parseSoundItem(sections, name);
            if (item != null) {
                sounds.add(item);
            }
        }

    }

    private static void handleEntry(HashMap<String, HashMap<String, String>> sections, List<SoundItem> sounds, String key, String value) {
        if (key.equalsIgnoreCase(SoundConstants.SOUND_INFO_SET_KEY)) {
            addSoundItems(sections, sounds, value);
        }

    }

    /**
     * A failed asset read leaves sounds null. The list is then created only when a user file
     * qualifies, so the result is null when neither source yields anything.
     */
    private List<SoundItem> loadSoundList() {
        List<SoundItem> sounds;

        try {
            IniResourceReader reader = new IniResourceReader(AssetHelper.open(this.context.getResources().getAssets(), "sound_info.ini"));
            sounds = parseSoundList(reader);
        } catch (IOException e) {
            sounds = null;
        }

        // Append user sound files, oldest first.
        String soundDir = SoundConstants.SOUND_DIR;
        if (soundDir != null && soundDir.length() > 0 && (new File(soundDir)).exists()) {
            File[] files = (new File(soundDir)).listFiles();
            if (files != null && files.length > 0) {
                // Sorts ascending by lastModified, so a file stamped 100 comes before one stamped
                // 200, and equal stamps compare as 0.
                Arrays.sort(files, new Comparator<File>() {
                    public int compareByModified(File first, File second) {
                        long firstModified = first.lastModified();
                        long secondModified = second.lastModified();
                        return firstModified > secondModified ? 1 : (firstModified < secondModified ? -1 : 0);
                    }

                    @Override
                    public int compare(File first, File second) {
                        return this.compareByModified(first, second);
                    }
                });

                for (File file : files) {
                    // The name is lower-cased before the type lookup, so extension matching
                    // ignores case. Only types that FileTypeUtils reports as supported become
                    // items.
                    FileTypeUtils.FileTypeInfo typeInfo = FileTypeUtils.getFileTypeInfo(file.getName().toLowerCase(Locale.getDefault()));
                    if (typeInfo != null && FileTypeUtils.isSupported(typeInfo.type)) {
                        SoundItem item = new SoundItem();
                        item.setPreview(file.getAbsolutePath());
                        item.setSrc(file.getAbsolutePath());
                        String name = file.getName();
                        // The display name is cut at the first dot, so "my.song.mp3" becomes "my".
                        int dotIndex = name.indexOf(".");
                        name = name.substring(0, dotIndex);
                        item.setName(name);
                        item.setExternal(true);
                        if (sounds == null) {
                            sounds = new ArrayList<SoundItem>();
                        }

                        sounds.add(item);
                    }
                }
            }
        }

        return sounds;
    }

    public List<SoundItem> load() {
        return this.loadSoundList();
    }
}
