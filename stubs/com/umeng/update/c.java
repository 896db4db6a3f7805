// Stand-in for the Umeng update agent, which no registry serves: every check answers later, on the
// main thread, to the listener set by then, that there is no update (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
    private static k listener;

    public static void a(boolean updateOnlyWifi) {}

    public static void a(k updateListener) {
        listener = updateListener;
    }

    public static void a(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(1, null);
                }
            }
        });
    }

    public static void b(Context context) {
        a(context);
    }

    public static void a(Context context, o updateInfo) {}
}
