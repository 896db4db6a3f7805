/*
 * Drives MainActivity's screens against the card server after a direct sign-in. It covers the
 * quick view's cached and pulled balances, history filters and paging across a server restart,
 * score paging from the footer, and the drawer's holder details, saved photo and content scaling.
 * Checks wait on visible effects with waitFor, since replies arrive from worker threads.
 */
package edu.ixvitra.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cardserver.CardServer;

import edu.ixvitra.smartcard.model.HistoryTrans;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.fragment.HistoryFragment;
import edu.ixvitra.smartcard.ui.fragment.ScoreFragment;
import edu.ixvitra.smartcard.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends Harness {

    private MainActivity openMain() throws Exception {
        signIn(CARD, PASSWORD);
        return start(MainActivity.class);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Fragment screen(MainActivity main) {
        // The main content container holds whichever fragment the drawer chose last.
        return main.getSupportFragmentManager().findFragmentById(R.id.home_main_content);
    }

    private static int rows(ListView list) {
        // The list's adapter is wrapped to carry the footer, so the wrapped adapter's count gives
        // data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Events are dispatched at x 50 with the given y; callers send a down, some moves and an
        // up to form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void quickViewShowsCachesAndRefreshesWhenPulled() throws Exception {
        MainActivity main = openMain();
        // The cached amount of 45230 cents shows as 452.30元, and this wait passes only once the
        // server's reply has been displayed.
        waitFor(() -> text(main, R.id.tv_quick_card_balance).equals("452.30元"));
        assertEquals("1000.00元", text(main, R.id.tv_quick_bank_balance));
        assertEquals("计算机学院", text(main, R.id.tv_quick_dept));
        assertEquals("45230", App.preferences.getUserInfo(PASSWORD).cardBalance);

        // Moving 100 on the server raises the card balance to 552.30, which only a refresh can
        // show.
        post("/Api/Card/BankTransfer", "iPlanetDirectoryPro=" + App.preferences.getToken() + "&amount=100&password=" + PASSWORD);
        View pull = main.findViewById(R.id.quick_scroll);
        // Down at 10, a small move to 20, then a long drag to 600 and a release form a pull that
        // the view treats as a refresh, as the following wait shows.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 600);
        touch(pull, MotionEvent.ACTION_UP, 600);
        waitFor(() -> text(main, R.id.tv_quick_card_balance).equals("552.30元"));

        // a refused reply leaves the cached info on screen
        App.preferences.saveToken("expired");
        // With an expired token the new screen still shows the cached 552.30, because a refused
        // reply neither caches nor redraws.
        MainActivity again = start(MainActivity.class);
        settle(500);
        assertEquals("552.30元", text(again, R.id.tv_quick_card_balance));
    }

    @Test
    public void historyListsTodayDatesTypesAndPages() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.home_menu_main_history).performClick();
        settle(10);
        HistoryFragment history = (HistoryFragment) screen(main);
        ListView list = (ListView) main.findViewById(R.id.lv_history_main);
        // The default period gives three rows and hides the date picker.
        waitFor(() -> rows(list) == 3);
        assertEquals(View.GONE, main.findViewById(R.id.history_date_picker).getVisibility());

        // Period 1 shows the date picker and yields a full first page of 20 rows.
        history.onPeriodSelected(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.history_date_picker).getVisibility());
        waitFor(() -> rows(list) == 20);
        // Stopping the server makes the next page's request fail; the scroll calls mimic reaching
        // row 21 of 21 and going idle, which asks for more.
        server.stop();
        history.onScroll(list, 0, 21, 21);
        history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View retry = main.findViewById(R.id.tv_footer_error);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        server = CardServer.start();
        // Signing in again stores a token from the new server before the retry.
        signIn(CARD, PASSWORD);
        retry.performClick();
        // The retried page adds 5 rows to the 20, and the stored period is still 1.
        waitFor(() -> rows(list) == 25);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView).getVisibility());
        assertEquals(1, App.preferences.getPeriod());

        // Changing the type only shows a pull hint; the list changes after onRefresh, and every
        // row then has consume type 15.
        history.onTypeSelected(1);
        assertEquals(main.getString(R.string.history_tip_pull2refresh), toast());
        history.onRefresh();
        waitFor(() -> rows(list) > 0 && rows(list) < 20);
        for (int i = 0; i < rows(list); i++) {
            assertEquals("15", ((HistoryTrans) list.getItemAtPosition(i)).consumeType);
        }

        ((TextView) main.findViewById(R.id.history_date_from)).setText(DateUtil.getDateAfterDays(1));
        // A start date after today makes refresh refuse with an error toast, and choosing the
        // period again leaves the loading container hidden.
        history.onRefresh();
        assertEquals(main.getString(R.string.history_query_period_error), toast());
        history.onPeriodSelected(1);
        assertEquals(View.GONE, main.findViewById(R.id.history_loading_container).getVisibility());
    }

    @Test
    public void scoresLoadTheNextPageFromTheFooter() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.home_menu_main_score).performClick();
        settle(10);
        assertTrue(screen(main) instanceof ScoreFragment);
        ListView list = (ListView) main.findViewById(R.id.lv_score_main);
        // The first page has 10 rows, a full page, so the footer offers more; the second adds 3,
        // and the footer then hides both its text and its progress bar.
        waitFor(() -> rows(list) == 10);
        View more = main.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> rows(list) == 13);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void drawerShowsTheHolderSavesThePhotoAndScalesTheContent() throws Exception {
        MainActivity main = openMain();
        // Name and card number come from the values signIn stored.
        assertEquals("张三", text(main, R.id.home_menu_realname));
        assertEquals(CARD, text(main, R.id.home_menu_cardnumber));
        File photo = new File(main.getFilesDir(), CARD + ".png");
        // The photo is saved in the files directory under the card number with a .png suffix, and
        // the avatar then shows it as a bitmap drawable.
        waitFor(photo::exists);
        waitFor(() -> ((ImageView) main.findViewById(R.id.home_menu_avatar)).getDrawable() instanceof BitmapDrawable);

        ((DrawerLayout) main.findViewById(R.id.main_drawer_root_layout)).openDrawer(Gravity.START, false);
        settle(10);
        // Opening the drawer without animation scales the main content to 0.95.
        assertEquals(0.95f, main.findViewById(R.id.main_content).getScaleX(), 0.001f);
    }
}
