// Stand-in for the host input method's plug-in library: the entry point through which the host loads a plug-in.
package com.iflytek.coreplugin;

import android.content.Context;

public interface PluginActivator {
    IPlugin enable(Context context);

    void disable(Context context);
}
