package edu.ixvitra.smartcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cardserver.CardServer;

/**
 * The app's start, not a test: with the card-server stand-in up, the App is created from the
 * manifest and the launcher activity found through MAIN/LAUNCHER is resumed; each activity it
 * hands on to is started in turn. It prints the screen's title and visible texts and saves
 * target/start.png. With -Dcard=... -Dpassword=... it signs in through the login screen first;
 * with -Dmenu=<drawer item id, e.g. home_menu_main_history> it then opens the drawer and picks
 * that item.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dcard=... ...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CardServer server = CardServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            Activity activity = current = follow(launch(Class.forName(info.activityInfo.name), launch));
            String card = System.getProperty("card");
            if (card != null) {
                ((TextView) activity.findViewById(R.id.login_name)).setText(card);
                ((TextView) activity.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
                activity.findViewById(R.id.login_submit).performClick();
                for (int i = 0; i < 200 && !activity.isFinishing(); i++) settle(50);
                activity = follow(activity);
            }
            String menu = System.getProperty("menu");
            if (menu != null) {
                ((DrawerLayout) activity.findViewById(R.id.main_drawer_root_layout)).openDrawer(Gravity.START);
                settle(1000);
                activity.findViewById(activity.getResources().getIdentifier(menu, "id", activity.getPackageName()))
                        .performClick();
            }
            settle(3000);
            activity = follow(activity);
            show(activity);
        } finally {
            server.stop();
        }
    }

    /** Starts, as Android would, each activity that a finishing one hands on to. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = current = launch(Class.forName(next.getComponent().getClassName()), next);
            settle(500);
        }
        return activity;
    }

    /** Creates the activity and, unless it finished in onCreate, starts and resumes it, as Android does. */
    private static Activity launch(Class<?> type, Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private static Activity current;

    /** Lets the main thread run, and draws the screen as Android does, so animations go on. */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View decor = current == null ? null : current.getWindow().getDecorView();
            if (decor != null && decor.getWidth() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) throws Exception {
        CharSequence title = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + title);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ((TextView) ShadowToast.getLatestToast().getView()
                    .findViewById(R.id.toast_msg)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
