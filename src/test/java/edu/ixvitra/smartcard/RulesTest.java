/*
 * Unit checks of the app's small rules, run under Robolectric on the shared Harness base: the PIN
 * buffer, the AES helpers and encrypted preferences, money and date helpers, lenient JSON access,
 * model parsing, one network error path, the list footers and the filter popups. Most tests call
 * the classes directly and assert on return values or view visibility. Only the network test signs
 * in through signIn and uses waitFor to wait for a callback. Preferences written here are read
 * back through App.preferences within the same test.
 */
package edu.ixvitra.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.ixvitra.smartcard.model.CardInfo;
import edu.ixvitra.smartcard.model.HistoryResult;
import edu.ixvitra.smartcard.model.HistoryTrans;
import edu.ixvitra.smartcard.model.ScoreItem;
import edu.ixvitra.smartcard.model.ScoreResult;
import edu.ixvitra.smartcard.model.UserInfoResponse;
import edu.ixvitra.smartcard.request.RequestSender;
import edu.ixvitra.smartcard.ui.view.LoadingFooter;
import edu.ixvitra.smartcard.ui.view.PeriodFilterPopup;
import edu.ixvitra.smartcard.ui.view.ScoreLoadingFooter;
import edu.ixvitra.smartcard.ui.view.TypeFilterPopup;
import edu.ixvitra.smartcard.util.CryptoUtil;
import edu.ixvitra.smartcard.util.DateUtil;
import edu.ixvitra.smartcard.util.JsonUtil;
import edu.ixvitra.smartcard.util.MoneyUtil;
import edu.ixvitra.smartcard.util.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Harness {

    /**
     * The Robolectric application, used to build views and to read the app_config preferences file
     * directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinBufferCapsBacksSpaceAndNotifiesOnClear() {
        List<Integer> sizes = new ArrayList<>();
        // The listener records the size passed on each change, and the buffer is capped at 4
        // digits.
        LockBaseActivity.PinBuffer pin = new LockBaseActivity.PinBuffer((size, buffer) -> sizes.add(size), 4);
        // The fifth digit is dropped without notice, so only sizes 1 to 4 are reported for the
        // five adds.
        for (int digit = 1; digit <= 5; digit++) pin.add(digit);
        assertEquals("1234", pin.getPin());
        assertEquals(List.of(1, 2, 3, 4), sizes);
        // popDigit returns the removed last digit, 4, and reports size 3.
        assertEquals(4, pin.popDigit());
        pin.clear();
        // Popping an empty buffer returns null and reports no size.
        assertNull(pin.popDigit());
        // A clear on an already empty buffer still notifies. The sizes are 1, 2, 3 and 4 from the
        // adds, 3 from the pop, and 0 and 0 from the two clears.
        pin.clear();
        assertEquals(List.of(1, 2, 3, 4, 3, 0, 0), sizes);
    }

    @Test
    public void cryptoRoundTripsAndPreferencesStoreSecretsEncrypted() throws Exception {
        // The round trip uses multi-byte text, and the ciphertext must differ from the input.
        String secret = CryptoUtil.encryptAes("卡号 123", "key");
        assertNotEquals("卡号 123", secret);
        assertEquals("卡号 123", CryptoUtil.decryptAes(secret, "key"));
        // Decrypting with a different key must throw rather than return text.
        try {
            CryptoUtil.decryptAes(secret, "other");
            fail();
        } catch (Exception expected) {
        }

        // The password and PIN are saved, then the raw preference map is turned into text to show
        // that neither appears in the clear. The getters still return the originals.
        App.preferences.saveCard(CARD, PASSWORD);
        App.preferences.saveLock("4321");
        String stored = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains(PASSWORD));
        assertFalse(stored.contains("4321"));
        assertEquals(PASSWORD, App.preferences.getPassword());
        assertEquals("4321", App.preferences.getLock());

        // Before any save, getUserInfo yields null.
        assertNull(App.preferences.getUserInfo(PASSWORD));
        CardInfo info = new CardInfo();
        info.cardBalance = "45230";
        info.deptName = "计算机学院";
        App.preferences.saveUserInfo(info, PASSWORD);
        assertEquals("45230", App.preferences.getUserInfo(PASSWORD).cardBalance);
        // With the wrong password the record still comes back as an object, but its fields are
        // null, so callers must check the fields rather than the object.
        assertNull(App.preferences.getUserInfo("wrong").cardBalance);
    }

    @Test
    public void moneyIsFormattedFromCentsAndTypesMapToCodes() {
        // Amounts are cent strings shown with two decimals: 5 gives 0.05, -355 gives -3.55 and
        // 9876 gives 98.76. Zero and the empty string both give a plain 0 without decimals.
        assertEquals("0.05", MoneyUtil.formatMoney("5"));
        assertEquals("-3.55", MoneyUtil.formatMoney("-355"));
        assertEquals("98.76", MoneyUtil.formatMoney("9876"));
        assertEquals("0", MoneyUtil.formatMoney("0"));
        assertEquals("0", MoneyUtil.formatMoney(""));
        // getTypeCode maps popup positions to code strings. Position 0 and anything past 7 give
        // the empty string.
        assertEquals("", MoneyUtil.getTypeCode(0));
        assertEquals("15", MoneyUtil.getTypeCode(1));
        assertEquals("30", MoneyUtil.getTypeCode(7));
        assertEquals("", MoneyUtil.getTypeCode(8));
    }

    @Test
    public void datesCompareAndCount() {
        // Dates are unpadded y-M-d strings. Equal dates count as on or before, and an unparsable
        // first date yields false instead of throwing.
        assertTrue(DateUtil.isOnOrBefore("2014-9-1", "2014-9-1"));
        assertTrue(DateUtil.isOnOrBefore("2014-8-31", "2014-9-1"));
        assertFalse(DateUtil.isOnOrBefore("2014-9-2", "2014-9-1"));
        assertFalse(DateUtil.isOnOrBefore("yesterday", "2014-9-1"));
        // getDateAfterDays uses the same unpadded form. The expected string is built from Calendar
        // fields, with MONTH raised by one because Calendar months start at 0.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
                + tomorrow.get(Calendar.DAY_OF_MONTH), DateUtil.getDateAfterDays(1));
    }

    @Test
    public void jsonUtilFallsBackToDefaults() throws Exception {
        // Here a is the text null padded with spaces, b is a string that is not a boolean, and n
        // is an array holding a number.
        JSONObject obj = new JSONObject("{\"a\":\" null \",\"b\":\"x\",\"n\":[1]}");
        // getString returns the empty string both for a padded null and for a missing key.
        assertEquals("", JsonUtil.getString(obj, "a"));
        assertEquals("", JsonUtil.getString(obj, "missing"));
        // A value that is not a boolean falls back to the given default, true.
        assertTrue(JsonUtil.getBoolean(obj, "b", true));
        // A type mismatch gives an empty container, not null: a string read as an array and an
        // array read as an object both have length 0.
        assertEquals(0, JsonUtil.getJSONArray(obj, "b").length());
        assertEquals(0, JsonUtil.getJSONObject(obj, "n").length());
        // getJSONObjectAt returns null both for an element that is not an object and for an index
        // past the end.
        assertNull(JsonUtil.getJSONObjectAt(obj.getJSONArray("n"), 0));
        assertNull(JsonUtil.getJSONObjectAt(obj.getJSONArray("n"), 5));
        assertTrue(JsonUtil.isEmpty(" null "));
    }

    @Test
    public void modelsReadSuccessFailureAndBadElements() throws Exception {
        // On success the fields are read from the msg object under lower-case keys.
        CardInfo card = CardInfo.fromJson(new JSONObject("{\"success\":true,\"msg\":{\"cardbalance\":\"120\",\"state\":\"正常\",\"showcardno\":true}}"));
        assertEquals("120", card.cardBalance);
        assertTrue(card.showCardNo);
        assertEquals("正常", card.state);
        // On failure msg is a plain string and becomes the message, and the data fields stay null.
        card = CardInfo.fromJson(new JSONObject("{\"success\":false,\"msg\":\"您还未登录\"}"));
        assertEquals("您还未登录", card.msg);
        assertNull(card.cardBalance);

        // History rows come from obj, and tranAmt keeps the raw cent string.
        HistoryResult history = HistoryResult.fromJson(new JSONObject("{\"success\":true,\"obj\":[{\"TranAmt\":\"-650\"}]}"));
        assertEquals("-650", ((HistoryTrans) history.list.get(0)).tranAmt);
        // The result and its list must be Serializable, or writeObject throws.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(history);
        // On failure the list is left null even when obj holds rows.
        history = HistoryResult.fromJson(new JSONObject("{\"success\":false,\"msg\":\"no\",\"obj\":[{}]}"));
        assertNull(history.list);
        assertEquals("no", history.msg);
        // A row that is not an object in a successful reply raises JSONException instead of being
        // skipped.
        try {
            HistoryResult.fromJson(new JSONObject("{\"success\":true,\"obj\":[1]}"));
            fail();
        } catch (JSONException expected) {
        }

        // Unlike history, scores are parsed even when success is false, and an element that is not
        // an object becomes an item with an empty score.
        ScoreResult scores = ScoreResult.fromJson(new JSONObject("{\"success\":false,\"msg\":\"m\",\"obj\":[{\"CJ\":\"90\"},2]}"));
        assertFalse(scores.success);
        assertEquals("90", ((ScoreItem) scores.items.get(0)).score);
        assertEquals("", ((ScoreItem) scores.items.get(1)).score);

        // An empty name falls back to the nickname.
        assertEquals("李四", UserInfoResponse.fromJson(
                new JSONObject("{\"success\":true,\"obj\":{\"name\":\"\",\"nickname\":\"李四\"}}")).userName);
        // On failure obj is a string, and that string is placed in userName.
        assertEquals("您还未登录", UserInfoResponse.fromJson(
                new JSONObject("{\"success\":false,\"obj\":\"您还未登录\"}")).userName);
        // A successful reply without obj throws.
        try {
            UserInfoResponse.fromJson(new JSONObject("{\"success\":true}"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void aReplyThatIsNotJsonReachesTheErrorListener() throws Exception {
        // The test signs in to get a session token, then sends the card-info request to an address
        // whose reply is not JSON. The success listener must not run, and the error listener must
        // receive a ParseError.
        signIn(CARD, PASSWORD);
        AtomicReference<VolleyError> error = new AtomicReference<>();
        RequestSender.getCardInfo(context, "https://card-server.example:8070/Api/Card/GetMyPhoto",
                RequestParams.sessionParams(App.preferences.getToken()), response -> fail(), error::set);
        // waitFor polls until the error listener has stored its argument.
        waitFor(() -> error.get() != null);
        assertTrue(error.get() instanceof ParseError);
    }

    @Test
    public void footersShowOneChildPerState() {
        // A new LoadingFooter starts hidden.
        LoadingFooter footer = new LoadingFooter(context, null);
        View view = footer.getFooterView();
        assertEquals(View.GONE, view.getVisibility());
        // Each state shows exactly one child and hides the other: the error text for NetWorkError
        // and the progress bar for Loading.
        footer.setState(LoadingFooter.FooterState.NetWorkError);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_footer_error).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        footer.setState(LoadingFooter.FooterState.Loading);
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_footer_error).getVisibility());

        // calls[0] counts retries and calls[1] counts load-more requests.
        int[] calls = new int[2];
        ScoreLoadingFooter score = new ScoreLoadingFooter(context, new ScoreLoadingFooter.ScoreFooterListener() {
            public void onRetry() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        View scoreView = score.getFooterView();
        // A new score footer shows its textView. TheEnd keeps the footer visible but hides that
        // text.
        assertEquals(View.VISIBLE, scoreView.findViewById(R.id.textView).getVisibility());
        score.setState(ScoreLoadingFooter.ScoreFooterState.TheEnd);
        assertEquals(View.VISIBLE, scoreView.getVisibility());
        assertEquals(View.GONE, scoreView.findViewById(R.id.textView).getVisibility());
        // In NetWorkError the error text triggers onRetry and textView triggers onLoadMore, each
        // exactly once.
        score.setState(ScoreLoadingFooter.ScoreFooterState.NetWorkError);
        scoreView.findViewById(R.id.tv_footer_error).performClick();
        scoreView.findViewById(R.id.textView).performClick();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void filterPopupsSelectOneRow() {
        // Holds the last position a popup's listener received. It starts at -1 so that a missing
        // callback shows.
        int[] chosen = {-1};
        TypeFilterPopup types = new TypeFilterPopup(context, position -> chosen[0] = position);
        ListView list = (ListView) types.getContentView();
        list.measure(0, 0);
        list.layout(0, 0, 200, 800);
        // Clicking row 3 reports position 3. The adapter items become booleans marking the choice,
        // so only item 3 of the 8 is true.
        list.performItemClick(list.getAdapter().getView(3, null, new FrameLayout(context)), 3, 3);
        assertEquals(3, chosen[0]);
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 3, list.getAdapter().getItem(i));
        }
        assertEquals("取款", types.getType(3));
        // buildSelection(8) has no true entry, since position 8 is past the last of the 8 rows.
        assertFalse(types.buildSelection(8).contains(true));

        PeriodFilterPopup periods = new PeriodFilterPopup(context, position -> chosen[0] = position);
        // selectPeriod(1) marks the second of two periods, so item 0 then reads false.
        periods.selectPeriod(1);
        assertEquals(List.of(false, true), periods.buildSelection(1));
        assertEquals(false, ((ListView) periods.getContentView()).getAdapter().getItem(0));
        assertEquals("按日期", periods.getPeriod(1));
    }
}
