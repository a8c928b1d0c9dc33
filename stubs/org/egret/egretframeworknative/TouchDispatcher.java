// Stand-in for the Egret runtime's render-thread queue: here the main looper runs what is posted.
package org.egret.egretframeworknative;

import android.os.Handler;
import android.os.Looper;

public class TouchDispatcher {
    public static volatile boolean running = false;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
