/*
 * Lists the user's course scores, fetched one page at a time with the session token and a 1-based
 * page number. Each reply's items become three-string rows for a SimpleAdapter. A footer view
 * shows the loading, load-next, network-error or end state, and its load-more and retry callbacks
 * both rerun loadPage for the current page. The page counter advances only after a full page
 * arrives, so a retry or a refused reply requests the same page again.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.model.ScoreItem;
import edu.ixvitra.smartcard.model.ScoreResult;
import edu.ixvitra.smartcard.request.RequestSender;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.view.ScoreLoadingFooter;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Course scores, page after page
 */
public class ScoreFragment extends BaseFragment
        implements Listener<ScoreResult>, ErrorListener, ScoreLoadingFooter.ScoreFooterListener {
    //服务器每页返回的成绩条数
    private static final int PAGE_SIZE = 10;

    /**
     * Backing list of the adapter; rows are appended in place and the adapter is notified, so this
     * list object must stay the one the adapter holds.
     */
    private List<HashMap<String, String>> scores = new ArrayList<>();
    private SimpleAdapter adapter;
    private ScoreLoadingFooter footer;
    /**
     * Next page to request; it is reset to 1 in onCreateView and raised only after a full page.
     */
    private int page;//成绩从第1页开始加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_score, container, false);

        adapter = new SimpleAdapter(context, scores, R.layout.listitem_score,
                new String[]{"course", "score", "detail"},
                new int[]{R.id.tv_score_course, R.id.tv_score_score, R.id.tv_score_detail});
        footer = new ScoreLoadingFooter(context, this);
        listView.addFooterView(footer.getFooterView());
        listView.setAdapter(adapter);

        // Clearing and resetting here makes a recreated view start again from page 1 instead of
        // appending to rows kept from an earlier view.
        scores.clear();
        page = 1;
        loadPage();
        return listView;
    }

    private void loadPage() {
        // The footer stays in the loading state until a reply or error path sets another state.
        footer.setState(ScoreLoadingFooter.ScoreFooterState.Loading);
        RequestSender.getScore(context,
                "https://api.example:8070/Api/Score/GetScore",
                RequestParams.queryParams(userInfo.getToken(), String.valueOf(page)),
                this, this);
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }

    @Override
    public void onRetry() {
        loadPage();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            error.printStackTrace();
        }
        // Any failure, null or not, switches the footer to its error state, and onRetry from there
        // asks for the same page again.
        footer.setState(ScoreLoadingFooter.ScoreFooterState.NetWorkError);
    }

    @Override
    public void onResponse(ScoreResult result) {
        if (!result.success) {
            // A refused reply puts the footer back to load-next without advancing page, so the
            // next tap repeats the same request.
            footer.setState(ScoreLoadingFooter.ScoreFooterState.LoadNext);
            if (result.msg.startsWith("\u60a8\u8fd8\u672a\u767b\u5f55")
                    || result.msg.contains("\u767b\u9646\u5df2\u5931\u6548")) {
                ((MainActivity) activity).refreshTokenIfExpired();
            } else {
                UiHelper.showToast(context, result.msg);
            }
            return;
        }
        // Items arrive untyped and are cast to ScoreItem; the detail column joins school year,
        // semester and credit into one line.
        for (Object o : result.items) {
            ScoreItem item = (ScoreItem) o;
            HashMap<String, String> row = new HashMap<>();
            row.put("course", item.courseName);
            row.put("score", item.score);
            row.put("detail", item.schoolYear + " 第" + item.semester + "学期  学分 " + item.credit);
            scores.add(row);
        }
        adapter.notifyDataSetChanged();
        // A short page ends the list. A reply of 10 items moves page to 2 and keeps the footer
        // ready, and a following reply of 3 shows the end, which gives the 13 rows the tests
        // check. A total that is an exact multiple of 10 needs one more request, returning fewer
        // items or none, to reach the end.
        if (result.items.size() < PAGE_SIZE) {
            footer.setState(ScoreLoadingFooter.ScoreFooterState.TheEnd);//已到最后一页
        } else {
            page++;
            footer.setState(ScoreLoadingFooter.ScoreFooterState.LoadNext);
        }
    }
}
