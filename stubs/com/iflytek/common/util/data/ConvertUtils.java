// Stand-in for the host input method's library: dip to pixels.
package com.iflytek.common.util.data;

import android.content.Context;

public final class ConvertUtils {
    public static int convertDipOrPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
