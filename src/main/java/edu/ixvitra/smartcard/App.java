/*
 * Application subclass created once per process before any activity. onCreate builds the shared
 * AppPreferences in the static preferences field, then initializes the AVOSCloud SDK. The Volley
 * request queue is created on first use and then reused for every later request.
 */
package edu.ixvitra.smartcard;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.b;

import edu.ixvitra.smartcard.storage.AppPreferences;

public class App extends Application {

    public static final String tag = App.class.getSimpleName();

    private RequestQueue requestQueue;

    /**
     * Static and set in onCreate, so it is null until the Application has been created.
     */
    public static AppPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = new AppPreferences(this);

        AVOSCloud.initialize(this, "YOUR_APP_ID",
                "YOUR_APP_KEY");

        b.a(this, true);
    }

    public RequestQueue getRequestQueue() {
        // Built lazily from the application context rather than from any activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public void addToRequestQueue(Request req, String tag) {
        // An empty or null tag falls back to App.tag, the simple class name.
        req.setTag(TextUtils.isEmpty(tag) ? App.tag : tag);
        getRequestQueue().add(req);
    }
}
