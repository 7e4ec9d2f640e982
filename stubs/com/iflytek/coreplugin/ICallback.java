// Stand-in for the host input method's plug-in library: the marker type of the callbacks the host hands a plug-in.
package com.iflytek.coreplugin;

public interface ICallback {
}
