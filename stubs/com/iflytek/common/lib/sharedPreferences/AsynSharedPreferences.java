// Stand-in for the host input method's library: a named SharedPreferences whose writes are applied
// asynchronously.
package com.iflytek.common.lib.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AsynSharedPreferences {
    private final SharedPreferences preferences;

    public AsynSharedPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    SharedPreferences get() {
        return preferences;
    }

    void write(SharedPreferences.Editor changes) {
        changes.apply();
    }
}
