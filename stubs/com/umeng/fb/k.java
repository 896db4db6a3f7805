// Stand-in for the Umeng feedback agent, which no registry serves: nothing to sync, nothing to open.
package com.umeng.fb;

import android.content.Context;

public class k {
    public k(Context context) {}

    public void c() {}

    public void f() {}
}
