/*
 * Shows a paged history of received income in a RecyclerView backed by CashHisAdapter. initView
 * calls getData for page 1 with flag "get"; onAccessComplete parses the "data" array into list,
 * builds the adapter and attaches a scroll listener that calls addData with flag "add" when the
 * footer row comes to rest on screen. Pages are taken as 20 rows: a shorter page hides the footer,
 * which stops further loads. The page counter and list are shared between these calls, and a
 * failed "add" rolls page back so the same page is requested next time.
 */
package com.fennonex.www.ui.pay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class CashHisActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CashHisAdapter adapter;
    /**
     * Same list object the adapter holds, so addAll followed by notifyDataSetChanged shows the
     * appended rows without building a new adapter.
     */
    private List<CashList>list;
    /**
     * Number of the last page requested; 1 after getData, raised before each addData request.
     */
    private int page;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash_his);
    }

    @Override
    public void initData() {
        mq=new MQuery(this);
        mq.id(R.id.title).text("历史收入");
        mq.id(R.id.back).clicked(this);
        recyclerView=(RecyclerView)findViewById(R.id.recycler);
        linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView() {

        getData();

    }

    private void getData() {

        // No "p" parameter is sent for the first page; page is reset so later increments start
        // from 2.
        page=1;
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("token", Token.getNewToken());
        mq.request().setFlag("get").showDialog(false).setParams(map).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=lssr", this);

    }

    private void addData() {

        // Incremented before the request; the failure branch of onAccessComplete subtracts it
        // again.
        page=page+1;
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("token", Token.getNewToken());
        map.put("p",page+"");
        mq.request().setFlag("add").setParams(map).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=lssr",this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.back:

                finish();
                break;

        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String data, VolleyError error, String flag) {

        if (flag.equals("get"))
        {
            if(NetResult.isSuccess(this,isSuccess,data,error))
            {
                JSONArray jsarr = JSONObject.parseObject(data).getJSONArray("data");
                list = JSON.parseArray(jsarr.toJSONString(), CashList.class);
                adapter = new CashHisAdapter(list,this);
                // Fewer than 20 rows means the first page is also the last, so there is no footer
                // row and no further loading.
                if(list.size()<20)
                {
                    adapter.setShowFooter(false);
                }
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    private int lastVisibleItem;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // lastVisibleItem + 1 equals getItemCount only when the final row, the
                        // footer while it is shown, is on screen; with 20 rows plus footer,
                        // position 20 triggers.
                        if (newState==RecyclerView.SCROLL_STATE_IDLE&&(lastVisibleItem+1==adapter.getItemCount()))
                        {
                            // Once a short page has hidden the footer this stays false, so
                            // scrolling to the end no longer requests pages.
                            if(adapter.isShowFooter())
                            {
                                addData();
                            }

                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Cached here because onScrollStateChanged receives only the view and the
                        // new state.
                        lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                    }
                });
            }
        }

        if (flag.equals("add"))
        {
            if(NetResult.isSuccess(this,isSuccess,data,error))
            {
                JSONArray jsarr = JSONObject.parseObject(data).getJSONArray("data");
                list.addAll(JSON.parseArray(jsarr.toJSONString(), CashList.class));
                if(jsarr.size()<20)
                {
                    adapter.setShowFooter(false);
                }
                adapter.notifyDataSetChanged();
            }
            else
            {
                // Undo the increment so the next scroll to the end asks for the same page again.
                page=page-1;
            }
        }

    }
}
