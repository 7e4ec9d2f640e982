/*
 * Maps key codes to sound sources in a SparseArray and holds an optional ordered id array for the
 * sequence set.
 */
package com.iflytek.inputmethod.musickeyboard.model;

import android.util.SparseArray;

public class SoundMap {
    private SparseArray<String> names;
    private int[] ids;

    /**
     * Negative keys and null names are ignored. The array is created on the first accepted add, so
     * names stays null if nothing is added, and a repeated key replaces the earlier name.
     */
    public void addName(int key, String name) {
        if (key >= 0 && name != null) {
            if (names == null) {
                names = new SparseArray<String>();
            }
            names.put(key, name);
        }
    }

    public void setNames(SparseArray<String> names) {
        this.names = names;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public int[] getIds() {
        return ids;
    }

    public SparseArray<String> getNames() {
        return names;
    }
}
