// Stand-in for the AVOS cloud SDK's set-up call, which no registry serves: it keeps nothing.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static void initialize(Context context, String appId, String appKey) {}
}
