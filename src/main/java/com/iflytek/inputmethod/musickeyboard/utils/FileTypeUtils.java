/*
 * Classifies a file by the text after its last dot, using a fixed table that is filled once at
 * class load and that also marks each known type as a playable sound or not. getFileTypeInfo tells
 * known types from unknown ones, and isSupported tells playable types from the rest.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * File types known by their extension. The audio types are the ones SoundPool and MediaPlayer
 * play.
 */
public final class FileTypeUtils {
    /** Each known extension, and whether its type is a playable sound. */
    private static final Map<String, Boolean> KNOWN_TYPES = new HashMap<String, Boolean>();

    static {
        for (String type : new String[] {"wav", "ogg", "mp3", "aac", "m4a", "amr", "mid"}) {
            KNOWN_TYPES.put(type, true);
        }
        for (String type : new String[] {"txt", "ini", "jpg", "png", "gif", "zip", "apk"}) {
            KNOWN_TYPES.put(type, false);
        }
    }

    public static class FileTypeInfo {
        /** The extension, without its dot. */
        public final String type;

        FileTypeInfo(String type) {
            this.type = type;
        }
    }

    /**
     * The type is the text after the last dot. Returns null for a name without one or of an
     * unknown type.
     */
    public static FileTypeInfo getFileTypeInfo(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0) {
            return null;
        }
        // Matching is exact: "a.b.ogg" yields "ogg", while "song.MP3" yields "MP3", which the
        // table lacks, so the result is null.
        String type = fileName.substring(dotIndex + 1);
        return KNOWN_TYPES.containsKey(type) ? new FileTypeInfo(type) : null;
    }

    public static boolean isSupported(String type) {
        // An unknown type gets null from the map, and TRUE.equals(null) is false, so it counts as
        // not playable.
        return Boolean.TRUE.equals(KNOWN_TYPES.get(type));
    }
}
