/*
 * Feeds the INI reader UTF-8 bytes built from a string and expects exactly one parsed section map
 * back.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IniResourceReaderTest {

    @Test
    public void readsSectionsPastByteOrderMarkCommentsAndEmptyHeaders() {
        // The sample expects a leading byte order mark and the '#' line to be skipped, the value
        // split at the first '=' only and trimmed, and keys after '[]' kept in first.
        String ini = "\uFEFF[first]\n# comment=ignored\nkey = a=b=c\n[]\nother=1\n";
        HashMap<String, HashMap<String, String>> sections =
                new IniResourceReader(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8))).getSections();
        Map<String, String> first = new HashMap<String, String>();
        first.put("key", "a=b=c");
        first.put("other", "1");
        assertEquals(java.util.Collections.singletonMap("first", first), sections);
    }
}
