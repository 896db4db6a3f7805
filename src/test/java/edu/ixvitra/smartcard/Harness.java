/*
 * Base class for the Robolectric tests. It starts a fresh card server before each test and stops
 * it after. Its helpers advance the main looper, read the latest toast, sign in over HTTP and
 * start activities. Replies come from Volley's worker threads, so tests call settle or waitFor
 * after any action that sends a request.
 */
package edu.ixvitra.smartcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cardserver.CardServer;

/** Starts the card-server stand-in around each test and lets the main thread run. */
public abstract class Harness {
    protected static final String CARD = "20140001";
    protected static final String PASSWORD = "123456";

    /**
     * Protected and reassignable, so a test can stop the server and put a new one in its place, as
     * the history test does.
     */
    protected CardServer server;

    @Before
    public void startServer() throws Exception {
        server = CardServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies come from Volley's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second wall-clock limit; each round advances the looper and sleeps 20 ms, so there
        // are roughly 750 rounds at most.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            settle(20);
        }
    }

    protected static void settle(long millis) {
        // Both the looper's clock and real time move by millis: the looper runs posted work, and
        // the sleep gives worker threads time to deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String toast() {
        // Null when no toast has been shown; otherwise the text of the message field in the
        // toast's custom view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /** Signs in on the stand-in as the login screen does and stores what it stores. */
    protected static void signIn(String card, String password) throws Exception {
        // The form is built without URL encoding, so it relies on the digit-only card and password
        // used here.
        JSONObject reply = post("/Api/Account/SignInForMobile", "account=" + card + "&password=" + password);
        // The token comes from the reply's obj field; the timestamp, card and name are set locally
        // without further requests.
        App.preferences.saveToken(reply.getString("obj"));
        App.preferences.saveTimestamp(System.currentTimeMillis());
        App.preferences.saveCard(card, password);
        App.preferences.saveRealName("张三");
    }

    protected static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example:8070" + path).openConnection();
        // setDoOutput gives the connection a request body, which HttpURLConnection sends as a
        // POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup runs the activity through create, start, resume and visible, and the short settle
        // lets work posted during those steps run.
        T activity = Robolectric.buildActivity(type).setup().get();
        settle(10);
        return activity;
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the next intent the activity started, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
