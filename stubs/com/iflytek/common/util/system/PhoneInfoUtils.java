// Stand-in for the host input method's library: the screen size in pixels.
package com.iflytek.common.util.system;

import android.content.Context;

public final class PhoneInfoUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
