// Stand-in for the host input method's plug-in library: the callback the host hands the music keyboard plug-in.
// The host implements it; the plug-in only calls it.
package com.iflytek.inputmethod.plugin.interfaces.music;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.coreplugin.ICallback;

public interface IMusicKeyboardCallback extends ICallback {
    Bundle getShareMessage();

    void launchShareActivity(Context context, String title, String text, String content, String url, String imageUrl);

    void releaseShareActivity();

    void call(String method, Bundle bundle);
}
