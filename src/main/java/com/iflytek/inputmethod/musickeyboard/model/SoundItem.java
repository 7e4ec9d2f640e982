/*
 * Holds one selectable sound: its display name, preview path, source path, and whether it came
 * from a user file or from the bundled list.
 */
package com.iflytek.inputmethod.musickeyboard.model;

public class SoundItem {
    private String name;
    private String preview;
    private String src;
    /**
     * SoundListLoader sets this to true for files from the user sound directory and to false for
     * entries parsed from the INI.
     */
    private boolean external;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public boolean isExternal() {
        return external;
    }
}
