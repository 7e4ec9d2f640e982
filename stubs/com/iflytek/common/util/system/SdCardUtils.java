// Stand-in for the host input method's library: the external storage folder.
package com.iflytek.common.util.system;

import android.os.Environment;

public final class SdCardUtils {
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
