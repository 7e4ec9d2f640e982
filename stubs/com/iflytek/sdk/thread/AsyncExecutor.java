// Stand-in for the host input method's library: runs tasks one after another on one background thread.
package com.iflytek.sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncExecutor {
    private static Handler serialHandler;

    public static synchronized void executeSerial(Runnable task) {
        if (serialHandler == null || !serialHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("AsyncExecutor");
            thread.start();
            serialHandler = new Handler(thread.getLooper());
        }
        serialHandler.post(task);
    }
}
