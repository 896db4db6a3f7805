/*
 * Shows the card's transaction history as a paged list, with period and type filters in the action
 * bar and two date fields for the date-range period. loadFirstPage and loadNextPage both go
 * through loadData, which builds the URL and parameters and sends the request with this fragment
 * as both listeners; replies reach handleResult through onResponse, and failures reach
 * onErrorResponse. The page counter, the firstPageLoading flag and the footer state are shared by
 * these paths. firstPageLoading decides whether rows replace or extend the list, and whether a
 * failure rolls the page back. Scrolling to the end while the footer is Idle fetches the next
 * page, and a swipe refresh or a period change restarts at page 1.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.adapter.HistoryAdapter;
import edu.ixvitra.smartcard.model.HistoryResult;
import edu.ixvitra.smartcard.request.RequestSender;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.view.LoadingFooter;
import edu.ixvitra.smartcard.ui.view.PeriodFilterPopup;
import edu.ixvitra.smartcard.ui.view.TypeFilterPopup;
import edu.ixvitra.smartcard.util.DateUtil;
import edu.ixvitra.smartcard.util.DeviceIdUtil;
import edu.ixvitra.smartcard.util.JsonUtil;
import edu.ixvitra.smartcard.util.MoneyUtil;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;

import java.util.HashMap;

public class HistoryFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        Response.ErrorListener, Response.Listener,
        PeriodFilterPopup.PeriodSelectListener, TypeFilterPopup.TypeSelectListener {

    private SwipeRefreshLayout swipeContainer;
    private View datePickerLayout;
    /**
     * dateFrom and dateTo hold year-month-day text. onClick and loadData read it, and
     * DateFromListener and DateToListener write it, which is why these fields are package-visible.
     */
    TextView dateFrom;
    TextView dateTo;
    /**
     * Package-visible so that FooterCallback can scroll it.
     */
    ListView listView;
    private TextView emptyView;
    private View loadingContainer;
    private LoadingFragment loadingFragment;

    /**
     * Advanced before a next-page request and decremented again when that load fails or is
     * rejected, so after a failure it points back to the last page that loaded.
     */
    private int page;//历史记录要从第1页开始加载。第一页id为1
    private TypeFilterPopup typePopup;
    private PeriodFilterPopup periodPopup;
    /**
     * Number of data rows up to the bottom of the visible window, with header and footer excluded.
     * It equals the adapter count when the last row is on screen.
     */
    private int lastVisibleItem;
    //记录用户选择的“类型”和“查询”
    private int periodIndex = 0;
    /**
     * Converted to a request type code by MoneyUtil.getTypeCode in loadData.
     */
    private int typeIndex = 0;
    /**
     * True from loadFirstPage until its reply or error is handled. While it is set, rows replace
     * the list instead of being appended, and a failure leaves page untouched.
     */
    private boolean firstPageLoading = false;
    private HistoryAdapter adapter;
    private View actionBarView;
    private TextView periodText;
    private TextView typeText;
    private LoadingFooter footer;
    private LoadingFooter.LoadingFooterListener footerCallback = new FooterCallback(this);

    @Override
    public void onResponse(Object o) {
        // The cast relies on the history request delivering a HistoryResult; any other object
        // would throw ClassCastException.
        handleResult((HistoryResult) o);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so the same adapter and its rows survive
        // if only the view is recreated.
        adapter = new HistoryAdapter(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.avos.avoscloud.b.a("HistoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.avos.avoscloud.b.b("HistoryFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        datePickerLayout = rootView.findViewById(R.id.history_date_picker);
        dateFrom = (TextView) rootView.findViewById(R.id.history_date_from);
        dateTo = (TextView) rootView.findViewById(R.id.history_date_to);
        listView = (ListView) rootView.findViewById(R.id.lv_history_main);
        emptyView = (TextView) rootView.findViewById(R.id.history_empty_view);
        loadingContainer = rootView.findViewById(R.id.history_loading_container);

        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeColors(new int[]{
                Color.parseColor(getString(R.color.holo_blue_light))});

        // The footer is added before setAdapter, the order that older ListView releases require
        // for footer views.
        footer = new LoadingFooter(context, footerCallback);
        addFooter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Order matters here. initActionBar restores the saved period and type before
        // updateDatePicker and loadFirstPage use them, and initDates fills the date fields that
        // loadData reads for period 1.
        initActionBar();
        updateDatePicker(periodIndex);
        initDates();
        loadFirstPage();
        //显示全屏loading
        showLoading((FragmentActivity) activity);
        return rootView;
    }

    /**
     * Puts the two filter labels at the right of the action bar, builds their popups, and restores
     * the user's last saved selections into the labels and the popups.
     */
    private void initActionBar() {
        //a.设置Actionbar 布局
        actionBarView
                = layoutInflater.inflate(R.layout.actionbar_view_historytype, null);
        periodText = (TextView) actionBarView.findViewById(R.id.actionbar_custom_period);
        typeText = (TextView) actionBarView.findViewById(R.id.actionbar_custom_type);

        periodText.setOnClickListener(this);
        typeText.setOnClickListener(this);

        ActionBar.LayoutParams activityActionbarParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarView, activityActionbarParams);

        periodPopup = new PeriodFilterPopup(context,this);
        typePopup = new TypeFilterPopup(context,this);
        // The saved values replace the field defaults of 0.
        periodIndex = userInfo.getPeriod();
        typeIndex = userInfo.getType();
        showTypeText(typeIndex);
        showPeriodText(periodIndex);
        //两个弹出菜单各自选中上一次查询的结果
        periodPopup.selectPeriod(periodIndex);
        typePopup.selectType(typeIndex);

    }

    /**
     * Fades the custom action-bar view in proportion to slideOffset, where 0 is opaque and 1 is
     * invisible. For example, 0.25 gives alpha (int)(255 * 0.75) = 191.
     */
    public void applyMenuScale(float slideOffset) {
        // 根据偏移百分比应用alpha值
        int alpha = (int) (255 * (1 - slideOffset));
        if (actionBarView != null) {
            // Above API level 10 the alpha is applied to drawables and text colours directly.
            // Older levels use a zero-length AlphaAnimation that setFillAfter keeps in place.
            if (Build.VERSION.SDK_INT > 10) {
                setViewAlpha(alpha, actionBarView);
            } else {
                AlphaAnimation anim = new AlphaAnimation(1 - slideOffset, 1 - slideOffset);
                anim.setDuration(0);
                anim.setFillAfter(true);
                actionBarView.startAnimation(anim);
            }
        }

        if (periodText != null && typeText != null) {
            // //禁止可点击
            if (slideOffset != 0) {
                periodText.setOnClickListener(null);
                typeText.setOnClickListener(null);
            } else {
                periodText.setOnClickListener(this);
                typeText.setOnClickListener(this);
            }
        }
    }

    /**
     * Walks the view tree recursively. For groups it recurses into the children and also fades the
     * group's background; for images it fades the drawable and background; for text views it fades
     * the text colour and background.
     */
    public boolean setViewAlpha(int alpha, View view) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setViewAlpha(alpha, ((ViewGroup) view).getChildAt(i));
                // The group's own background is faded inside the child loop, so a group with no
                // children keeps its background alpha.
                if (((ViewGroup) view).getBackground() != null) {
                    ((ViewGroup) view).getBackground().setAlpha(alpha);
                }
            }
        } else if (view instanceof ImageView) {
            if (((ImageView) view).getDrawable() != null) {
                ((ImageView) view).getDrawable().setAlpha(alpha);
            }
            if (((ImageView) view).getBackground() != null) {
                ((ImageView) view).getBackground().setAlpha(alpha);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(((TextView) view).getTextColors().withAlpha(alpha));
            if (((TextView) view).getBackground() != null) {
                ((TextView) view).getBackground().setAlpha(alpha);
            }
        } else if (view instanceof EditText) {
            ((EditText) view).setTextColor(((EditText) view).getTextColors().withAlpha(alpha));
            if (((EditText) view).getBackground() != null) {
                ((EditText) view).getBackground().setAlpha(alpha);
            }
        }
        return true;
    }

    /**
     * Defaults the range to seven days ago through yesterday. onClick expects this text to split
     * on '-' into year, month and day.
     */
    private void initDates() {
        //“日期”默认是7天前-昨天
        final String date1 = DateUtil.getDateAfterDays(-7);
        final String date2 = DateUtil.getDateAfterDays(-1);
        dateFrom.setText(date1);
        dateTo.setText(date2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_custom_type:
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    typePopup.showAsDropDown(v);
                }
                break;
            case R.id.actionbar_custom_period:
                if (periodPopup.isShowing()) {
                    periodPopup.dismiss();
                } else {
                    periodPopup.showAsDropDown(v);
                }
                break;
            case R.id.history_date_from: {
                // The field text is split on '-', and the month is made zero-based for the picker,
                // so text with month 3 opens the dialog at month index 2.
                String[] date = dateFrom.getText().toString().split("-");
                DatePickerDialog from = new DatePickerDialog(context,
                        new DateFromListener(this),
                        Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]) - 1,
                        Integer.parseInt(date[2]));
                from.show();
                break;
            }
            case R.id.history_date_to: {
                String[] date = dateTo.getText().toString().split("-");
                DatePickerDialog to = new DatePickerDialog(getActivity(),
                        new DateToListener(this),
                        Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]) - 1,
                        Integer.parseInt(date[2]));
                to.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the list, rewinds to page 1 and idles the footer, without sending a request. The
     * reload comes from the next pull-down, which runs onRefresh and then loadFirstPage.
     */
    final void resetAndLoad() {
        adapter.clearItems();
        page = 1;
        swipeContainer.setRefreshing(false);
        setFooterIdle();
    }

    /**
     * 自动重新下拉刷新才能重新加载数据
     */
    @Override
    public void onTypeSelected(int position) {
        // Saves the type and updates its label only. Unlike a period change, it neither clears nor
        // reloads the list.
        typePopup.dismiss();
        typeIndex = position;
        userInfo.saveType(typeIndex);
        showTypeText(typeIndex);
        setFooterIdle();
        UiHelper.showToast(context, getString(R.string.history_tip_pull2refresh));
    }

    @Override
    public void onPeriodSelected(int position) {
        periodPopup.dismiss();
        periodIndex = position;
        userInfo.savePeriod(periodIndex);
        showPeriodText(periodIndex);
        // Shows or hides the date fields before loadFirstPage, because the period-1 query reads
        // them.
        updateDatePicker(periodIndex);
        //日期类型一旦选中，就立即重新加载数据
        adapter.clearItems();
        loadFirstPage();
        // firstPageLoading is still set unless loadData rejected the date range, so the overlay
        // appears only for a request that was actually sent into an empty list.
        if (firstPageLoading && adapter.getCount() == 0) {
            showLoading((FragmentActivity) activity);
        }
        emptyView.setVisibility(View.GONE);
        setFooterIdle();
    }

    private void showTypeText(int typeIndex) {
        // The label is replaced only when the popup returns non-empty text; otherwise the previous
        // label stays.
        String typeText = typePopup.getType(typeIndex);
        if (JsonUtil.isNotEmpty(typeText)) {
            this.typeText.setText(typeText);
        }
    }

    private void showPeriodText(int periodIndex) {
        String date = periodPopup.getPeriod(periodIndex);
        if (JsonUtil.isNotEmpty(date)) {
            this.periodText.setText(date);
        }
    }

    private void updateDatePicker(int periodIndex) {
        // Only indexes 0 and 1 are handled; any other value leaves the picker's visibility as it
        // was.
        switch (periodIndex) {
            case 0:
                datePickerLayout.setVisibility(View.GONE);
                break;
            case 1:
                datePickerLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadFirstPage() {
        firstPageLoading = true;
        page = 1;
        loadData(periodIndex, typeIndex, 1);
    }

    /**
     * page is advanced before the request, and the footer shows Loading while it runs. loadData,
     * onErrorResponse or handleResult step page back if the load does not succeed.
     */
    final void loadNextPage() {
        page++;
        footer.setState(LoadingFooter.FooterState.Loading);
        loadData(periodIndex, typeIndex, page);
    }

    /**
     * 加载数据，自动区分刷新或加载
     */
    private void loadData(int period, int type, int page) {//page从1开始
        // Both query kinds send the page as text and the type code. Period 1 also sends the two
        // dates, after checking that the range is valid.
        final String typeCode = MoneyUtil.getTypeCode(type);
        String url = "";
        HashMap<String, String> params = new HashMap<>();
        switch (period) {
            case 0:
                url = "https://api.example:8070/Api/Card/GetCurrentTrjn";
                //只限制了typecode
                params = RequestParams.recordParams(
                        userInfo.getToken(), String.valueOf(page), typeCode);
                break;
            case 1:
                //查询日期来限制查询
                String date1 = dateFrom.getText().toString();
                String date2 = dateTo.getText().toString();
                // With an invalid range, a first-page load only stops the spinner. A next-page
                // load undoes the increment from loadNextPage and re-idles the footer. In both
                // cases a toast is shown and nothing is sent.
                if (!DateUtil.isOnOrBefore(date1, date2)) {
                    if (firstPageLoading) {
                        firstPageLoading = false;
                        swipeContainer.setRefreshing(false);
                    } else {
                        // this.page is named explicitly because the parameter page shadows the
                        // field.
                        this.page--;
                        setFooterIdle();
                    }
                    UiHelper.showToast(context, context.getString(R.string.history_query_period_error));
                    return;
                }
                url = "https://api.example:8070/Api/Card/GetHistoryTrjn";
                params = RequestParams.recordParamsByDate(
                        userInfo.getToken(), String.valueOf(page), date1, date2, typeCode);
                break;
        }
        // This fragment is passed as both the success and the error listener.
        RequestSender.getHistory(context, url, params, this, this);
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        swipeContainer.setRefreshing(false);
        hideLoading();
        // A failed next page rolls the counter back and sets the footer to NetWorkError. For
        // example, if page 3 fails, page returns to 2 and a retry from the footer asks for page 3
        // again. A failed first page leaves page at 1.
        if (!firstPageLoading) {
            page--;
            setFooterState(LoadingFooter.FooterState.NetWorkError);
        }
        firstPageLoading = false;
        if (error != null) {
            error.printStackTrace();
            UiHelper.showToast(context,
                    context.getString(R.string.tip_net_error));
        }
    }

    public void handleResult(HistoryResult result) {
        if (result != null) {
            if (result.success) {
                if (firstPageLoading) {//第一页
                    // A first page replaces all rows; later pages are appended.
                    adapter.setItems(result.list);
                } else {
                    adapter.addItems(result.list);
                }
                // The empty view appears only when the first page comes back with no rows.
                if (firstPageLoading && result.list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // A page holds up to 20 rows here. For example, 12 rows marks TheEnd, 0 rows
                // leaves the footer Idle, and 20 rows sets it to Idle so that reaching the bottom
                // fetches more.
                if (result.list.size() < 20) {
                    if (result.list.size() == 0) {
                        setFooterIdle();//本页没有数据说明到顶了
                    } else if (listView.getFooterViewsCount() > 0) {
                        footer.setState(LoadingFooter.FooterState.TheEnd);//已到最后一页
                    }
                } else if (listView.getFooterViewsCount() > 0) {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            } else {
                String msg = result.msg;
                // Messages saying the login is missing or has expired, or that contain "NL", ask
                // the host to refresh its token instead of showing a toast. This cast requires the
                // host activity to be MainActivity.
                if (msg.startsWith("您还未登录") || msg.contains("登陆已失效") || msg.contains("NL")) {
                    ((MainActivity) activity).refreshTokenIfExpired();
                } else {
                    UiHelper.showToast(context, msg);
                }
            }
        } else {//获得的result对象为空，即请求结果为空
            // A null result is treated like a network failure: page is rolled back and the footer
            // offers a retry.
            page--;
            setFooterState(LoadingFooter.FooterState.NetWorkError);
        }

        // These resets run on every path, so the spinner and the overlay are cleared even after a
        // failed or unsuccessful reply.
        firstPageLoading = false;
        swipeContainer.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the overlay when the view is torn down, so it is not left covering the container.
        hideLoading();
    }

    private void hideLoading() {
        loadingContainer.setVisibility(View.GONE);
        // loadingFragment stays null until the first showLoading call.
        if (loadingFragment != null) {
            loadingFragment.hide();
        }
    }

    private void showLoading(FragmentActivity activity) {
        loadingContainer.setVisibility(View.VISIBLE);
        // getOrCreate finds an existing overlay by its container tag, so repeated calls reuse one
        // fragment.
        loadingFragment = LoadingFragment.getOrCreate(R.id.history_loading_container, activity);
        loadingFragment.show(getString(R.string.history_tip_loading));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs only when scrolling stops with the last data row on screen. The nonzero check keeps
        // an empty list, where both counts are 0, from requesting a page.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getCount()
                && lastVisibleItem != 0) {
            if (!DeviceIdUtil.isNetworkAvailable(context)) {
                // Offline sets the footer to NetWorkError first, so the Idle check below fails and
                // no request is made.
                setFooterState(LoadingFooter.FooterState.NetWorkError);
            }
            // The Idle check also blocks a second request while the footer shows Loading or
            // TheEnd.
            if (footer.getState() == LoadingFooter.FooterState.Idle) {
                loadNextPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //获得显示到了最后一项  计数时应去除显示的footer、header
        lastVisibleItem = firstVisibleItem + visibleItemCount
                - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
    }

    private void addFooter() {
        // The guard keeps the footer from being added twice.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer.getFooterView());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Footer
    ///////////////////////////////////////////////////////////////////////////

    private void setFooterState(LoadingFooter.FooterState state) {
        // Footer updates are skipped when no footer is attached to the list.
        if (listView.getFooterViewsCount() > 0) {
            footer.setState(state);
        }
    }

    private void setFooterIdle() {
        if (listView.getFooterViewsCount() > 0) {
            footer.setState(LoadingFooter.FooterState.Idle);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe gesture reloads page 1 with the current period and type.
        loadFirstPage();
    }
}
