/*
 * Returns a new Handler on the main looper on each call, for posting work to the UI thread.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

public class SyHandler {

    /** A handler on the main (UI) thread. */
    public static Handler getUi() {
        return new Handler(Looper.getMainLooper());
    }
}
