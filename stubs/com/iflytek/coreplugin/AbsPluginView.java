// Stand-in for the host input method's plug-in library: a plug-in's settings view. The host creates it, hands it
// its Context and the enabled plug-in with attach(), then calls onCreate(), onCreateView() and at last onDestroy().
package com.iflytek.coreplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbsPluginView<T extends IPlugin> {
    private Context context;
    private T plugin;

    public void attach(Context context, T plugin) {
        this.context = context;
        this.plugin = plugin;
    }

    public void onCreate() {
    }

    public abstract View onCreateView();

    public void onDestroy() {
    }

    public T getPlugin() {
        return plugin;
    }

    public Context getContext() {
        return context;
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
