// Stand-in for the Umeng update SDK's listener, which no registry serves.
package com.umeng.update;

public interface k {
    void a(int updateStatus, o updateInfo);
}
