// Stand-in for the host input method's library: dip to pixels, as ConvertUtils.
package com.iflytek.common.util.data;

import android.content.Context;

public final class CalculateUtils {
    public static int convertDipOrPx(Context context, int dip) {
        return ConvertUtils.convertDipOrPx(context, dip);
    }
}
