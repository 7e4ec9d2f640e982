// Stand-in for the host input method's plug-in library: what the host calls on an enabled plug-in.
package com.iflytek.coreplugin;

import android.os.Bundle;

public interface IPlugin {
    void setCallback(ICallback callback);

    Bundle onCall(String method, Bundle bundle);
}
