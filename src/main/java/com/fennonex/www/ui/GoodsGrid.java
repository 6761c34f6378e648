/*
 * Pages goods into a grid with a load-more footer. load stores the filter params and fetches page
 * 1; scrolling to the last position while the footer is attached fetches the next page. A page-1
 * reply replaces the list and later ones append, and a page shorter than 20 removes the footer and
 * stops further loads until load runs again.
 */
package com.fennonex.www.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.HighReturnAdapter;
import com.fennonex.www.enty.HighReturn;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;
import com.fennonex.www.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 商品网格（HighReturnAdapter）：每页 20 件，滑到底取下一页，最后一页去掉“加载更多” */
class GoodsGrid implements NetAccess.NetAccessListener, AbsListView.OnScrollListener {
    private final Activity activity;
    private final String url;
    private final GridViewWithHeaderAndFooter grid;
    private final View loadMoreView;
    private final List<HighReturn> list = new ArrayList<>();
    private HighReturnAdapter adapter;
    private HashMap<String, String> params;
    private int page;
    /**
     * True once a short page has removed the footer; it blocks scroll loading until a new page-1
     * reply puts the footer back.
     */
    private boolean is_remove;

    GoodsGrid(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        // The activity's layout must already be set, since high_grid is looked up here and used at
        // once.
        grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.high_grid);
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.load_more_test, null);
        grid.addFooterView(loadMoreView);
        grid.setOnScrollListener(this);
    }

    /** 按 params 取第一页 */
    void load(HashMap<String, String> params) {
        this.params = params;
        get(1);
    }

    private void get(int p) {
        page = p;
        // Copies the stored params so p, num and token never land in the caller's map between
        // pages.
        HashMap<String, String> map = new HashMap<>(params);
        map.put("p", p + "");
        map.put("num", "20");
        map.put("token", Token.getToken(activity));
        // Only page 1 shows the loading dialog, so scroll loads run without one.
        new MQuery(activity).request().setParams(map).setFlag("goods").showDialog(p == 1).byPost(url, this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !is_remove && view.getLastVisiblePosition() == view.getCount() - 1) {
            get(page + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (!NetResult.isSuccess(activity, success, object, error)) return;
        JSONArray data = JSON.parseObject(object).getJSONArray("data");
        if (page == 1) {
            list.clear();
            // A new search after the footer was removed: the adapter is cleared and the footer is
            // detached from any parent before being added again, because a view can have only one
            // parent.
            if (is_remove) {
                is_remove = false;
                grid.setAdapter(null);
                if (loadMoreView.getParent() != null) ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
                grid.addFooterView(loadMoreView);
            }
            if (data.isEmpty()) T.showMessage(activity, "没有找到相关商品");
        }
        list.addAll(JSON.parseArray(data.toJSONString(), HighReturn.class));
        // A short page is the last: e.g. page 3 with 12 rows removes the footer. A last page of
        // exactly 20 keeps it, so one more request is sent and its empty reply removes it.
        if (data.size() < 20) {
            grid.removeFooterView(loadMoreView);
            is_remove = true;
        }
        if (page == 1) {
            adapter = new HighReturnAdapter(list, activity);
            grid.setAdapter(adapter);
        } else {
            // Later pages reuse the adapter built on page 1 around this same list, so the appended
            // rows are announced with notifyDataSetChanged.
            adapter.configCheckMap(false);
            adapter.notifyDataSetChanged();
        }
    }
}
