/*
 * Shows the user's orders of one type, taken from the fragment arguments, in a pull-to-refresh
 * list with a load-more footer. Loading is lazy: initData runs only after the view exists and the
 * fragment is visible. getData resets to page 1, and its "get" response replaces the list and
 * adapter. addData advances the page, and its "add" response appends to the same list. A page with
 * fewer than 20 rows removes the footer, which ends load-more.
 */
package com.fennonex.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.MyOrderAdapter;
import com.fennonex.www.enty.MyOrder;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.HighReturnActivity;
import com.fennonex.www.utils.Token;
import com.fennonex.www.widget.LazyFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class MyOrderFragment extends LazyFragment implements NetAccess.NetAccessListener {

    private View view;
    private ListView listview;
    private MyOrderAdapter adapter;
    private List<MyOrder> list;
    /**
     * This field is static, so every instance shares it. Each initData overwrites it with its own
     * argument, and all later requests send the latest value.
     */
    public static String type;
    private MQuery mq;
    /**
     * Current page number. getData resets it to 1, addData increments it before requesting, and a
     * failed "add" response decrements it back.
     */
    private int page;
    private View loadMoreView;
    /**
     * Adapter index of the last visible row, footer included, updated on every scroll.
     */
    private int visibleLastIndex = 0;
    private boolean isPrepared;
    /**
     * Set by pull-to-refresh and never reset here. Once it is true, getData uses the request
     * without showDialog(false).
     */
    private boolean is_refresh = false;
    PtrClassicFrameLayout mPtrFrame;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_order, container, false);
        // isPrepared is set before lazyLoad so that its check can pass now that the view exists.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }

        initData();
    }

    public void initData() {
        mq = new MQuery(view);

        mq.id(R.id.go).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HighReturnActivity.class);
                intent.putExtra("title", "超高返");
                intent.putExtra("type_one", "3");
                intent.putExtra("type_two", "1");
                intent.putExtra("item", "0");
                startActivity(intent);
            }
        });
        // The fragment must be created with arguments containing "type".
        type = getArguments().getString("type");
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();
        listview = (ListView) view.findViewById(R.id.order_list);

        // Removes any footer left by an earlier initData call before inflating a new one, so a
        // repeated call leaves a single footer.
        listview.removeFooterView(loadMoreView);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.load_more_test, null);
        listview.addFooterView(loadMoreView);

        getData();

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) return; // 订单还没有加载成功，没有下一页可加载
                // Example: with 20 orders, itemsLastIndex is 19 and the footer sits at index 20.
                // When scrolling stops with visibleLastIndex equal to 20, addData requests page 2.
                int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex) {
                    addData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            }
        });
    }


    /**
     * Refresh fires after pulling 1.2 times the header height against a resistance of 1.7. With
     * setPullToRefresh(false) it fires on release, not during the pull, and the header stays shown
     * until refreshComplete.
     */
    private void initPullToRefresh() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                is_refresh = true;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

    }

    /**
     * No "p" parameter is sent, so the request implies the first page. The initial load passes
     * showDialog(false), and later calls after a pull use the default request.
     */
    private void getData() {
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("token", Token.getToken(getActivity()));

        if (!is_refresh) {
            mq.request().setParams(map).setFlag("get").showDialog(false).byPost("http://mall.example/?mod=appapi&act=user&ctrl=order", this);
        }else {
            mq.request().setParams(map).setFlag("get").byPost("http://mall.example/?mod=appapi&act=user&ctrl=order", this);
        }


    }

    private void addData() {
        page++;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("p", page + "");
        map.put("token", Token.getToken(getActivity()));

        // The "add" flag routes the response to the append branch of onAccessComplete.
        mq.request().setParams(map).setFlag("add").byPost("http://mall.example/?mod=appapi&act=user&ctrl=order", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {

        if (flag.equals("get")) {
            // refreshComplete runs for every "get" response, successful or not, so the refresh
            // header always closes.
            mPtrFrame.refreshComplete();
            if (NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                list = JSON.parseArray(jsarr.toJSONString(), MyOrder.class);
                if (jsarr.size() == 0) {
                    mq.id(R.id.emty_list).visibility(View.VISIBLE);
                    mq.id(R.id.haved_list).visibility(View.GONE);
                } else {
                    mq.id(R.id.emty_list).visibility(View.GONE);
                    mq.id(R.id.haved_list).visibility(View.VISIBLE);
                }
                // Re-adds a footer that an earlier short page removed, then removes it again if
                // this page is also short. Example: 7 orders means the footer is removed and
                // load-more stops.
                if (listview.getFooterViewsCount() == 0) {
                    listview.addFooterView(loadMoreView);
                }
                if (jsarr.size() < 20) {
                    listview.removeFooterView(loadMoreView);
                }
                // Each "get" response builds a new adapter over the new list, discarding the
                // earlier one.
                adapter = new MyOrderAdapter(list, getActivity());
                listview.setAdapter(adapter);

            }
        }
        if (flag.equals("add")) {
            if (NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                list.addAll(JSON.parseArray(jsarr.toJSONString(), MyOrder.class));
                if (jsarr.size() < 20) {
                    listview.removeFooterView(loadMoreView);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Rolling page back lets the next scroll to the bottom request the same page
                // again.
                page--;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
