/*
 * Reads a line-based ini text from a stream into a map from section name to that section's
 * key/value map. parse resets the inherited flags, builds a fresh map, wraps the stream in a
 * buffered reader using the inherited encoding and hands it to parseSections. It then closes the
 * readers and the stream whether or not reading succeeded. getSections returns the map only after
 * parseSections has read to the end; an IOException sets readFailed instead.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 读取自定义格式的Ini文件
 *
 */
public class IniResourceReader extends StreamLoader {
    /**
     * Section name to its key/value pairs; a new map is made on each parse call that gets a
     * non-null stream.
     */
    public HashMap<String, HashMap<String, String>> sections;

    public IniResourceReader(final InputStream streamIn) {
        super(streamIn);
    }

    private void parseSections(final BufferedReader buffReader)
            throws IOException {
        boolean isFirstLine = true;
        String line = null;
        HashMap<String, String> section = null;

        while ((line = buffReader.readLine()) != null) {
            // Lines are trimmed before any test, so indented comments, headers and pairs are still
            // recognised, and a blank line matches no branch and is skipped.
            line = line.trim();
            if (isFirstLine) {
                // A byte-order mark decoded as U+FEFF would otherwise stay on the first line and
                // stop a first header from starting with "[".
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                isFirstLine = false;
            }

            if (line.startsWith("#")) {
                continue;
            }

            String key = null;
            String val = null;

            // For "[sound]" the key is "sound". "[]" makes no new section, so the pairs after it
            // go into the previous section; a repeated name replaces the earlier map.
            if (line.startsWith("[") && line.endsWith("]")) {
                key = line.substring(1, line.length() - 1);
                if (key.length() > 0) {
                    section = new HashMap<String, String>();
                    sections.put(key, section);
                }
            } else if (line.contains("=")) {
                // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c". Pairs
                // before any header or with an empty key are dropped, and a repeated key
                // overwrites.
                int keyEnd = line.indexOf("=");
                key = line.substring(0, keyEnd).trim();
                val = line.substring(keyEnd + 1).trim();
                if (key.length() > 0 && section != null) {
                    section.put(key, val);
                }
            }
        }

        // Cleared only after every line has been read. If reading throws, incomplete stays true
        // and getSections() returns null.
        this.incomplete = false;

    }

    public HashMap<String, HashMap<String, String>> getSections() {
        // Null until parsing has run to the end: also when the stream was null or reading threw.
        if (!this.incomplete) {
            return this.sections;
        } else {
            return null;
        }
    }

    @Override
    protected void parse(final InputStream streamIn) {
        InputStreamReader inputStrReader = null;
        BufferedReader buffReader = null;
        // The flags are reset before the null check, so a null stream leaves incomplete true and
        // the old sections untouched.
        incomplete = true;
        readFailed = false;
        if (null == streamIn) {
            return;
        }
        sections = new HashMap<String, HashMap<String, String>>();
        try {
            inputStrReader = new InputStreamReader(streamIn, this.encoding);
            buffReader = new BufferedReader(inputStrReader, 8192);
            parseSections(buffReader);
        } catch (IOException e) {
            // 读取出错时置位
            this.readFailed = true;
        } finally {
            if (null != buffReader) {
                try {
                    buffReader.close();
                } catch (IOException e) {
                }
            }
            if (null != inputStrReader) {
                try {
                    inputStrReader.close();
                } catch (IOException e) {
                }
            }
            try {
                streamIn.close();
            } catch (IOException e) {
            }
        }
    }
}
