/*
 * Builds directory paths under the iFlyIME folder on external storage; the plugin resource path is
 * the base path plus a fixed subpath.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import com.iflytek.common.util.system.SdCardUtils;

import java.io.File;

public final class FilePaths {

    public static String getBaseDirectory() {
        return SdCardUtils.getExternalStorageDirectory() + File.separator + "iFlyIME" + File.separator;
    }

    public static String getPluginResDirectory() {
        return getBaseDirectory() + "/plugin/enable/EFACDBD6-64A1-EF28-47C1-E3AD81B71811/res/";
    }
}
