// Stand-in for a ShareSDK platform, which no registry serves: share answers its listener with
// onComplete when the platform was registered with Enable true, and with onError otherwise.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * share ignores its params and answers the listener at once, succeeding only if dev info has
 * Enable true, whereas real ShareSDK sends the content out.
 */
public class Platform {
    public static final int SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        HashMap<String, Object> info = ShareSDK.devInfo(name);
        if (info != null && Boolean.TRUE.equals(info.get("Enable"))) {
            listener.onComplete(this, SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, SHARE, new IllegalStateException(name + " is not registered"));
        }
    }

    public static class ShareParams {
        public String title;
        public String text;
        public int shareType;
        public String url;
        public Bitmap imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
