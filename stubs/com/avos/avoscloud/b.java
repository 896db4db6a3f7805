// Stand-in for the AVOS analytics agent, which no registry serves: it records nothing and answers nothing.
package com.avos.avoscloud;

import android.content.Context;

public class b {
    public static void a(Context context, boolean enabled) {}

    public static void a(Context context) {}

    public static void b(Context context) {}

    public static void a(String page) {}

    public static void b(String page) {}

    public static void a(Context context, String event) {}
}
