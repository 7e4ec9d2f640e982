// Stand-in for the host input method's library: opens a plug-in's asset.
package com.iflytek.common.util.system;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetHelper {
    public static InputStream open(AssetManager assets, String path) throws IOException {
        return assets.open(path);
    }
}
