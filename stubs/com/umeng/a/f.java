// Stand-in for the Umeng analytics agent, which no registry serves: it records nothing and answers nothing.
package com.umeng.a;

import android.content.Context;

public class f {
    public static void a(Context context) {}

    public static void b(Context context) {}

    public static void c(Context context) {}
}
