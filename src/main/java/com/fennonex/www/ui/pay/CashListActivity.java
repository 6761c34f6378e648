/*
 * Lists received payments in a ListView with a summary header and a load-more footer, optionally
 * limited to one day passed in as the "time" extra. initView wires the header, footer and scroll
 * listener before getData requests page 1 with flag "get"; that response fills the header from the
 * "data" object and builds the adapter from its "interal" array. Scrolling until the footer is the
 * last visible row calls addData with flag "add", which appends the next page. A page with fewer
 * than 20 entries removes the footer, ending further loads. getDate also serves CashHisAdapter for
 * formatting second-based timestamps.
 */
package com.fennonex.www.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashListActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener {

    private MQuery mq;
    /**
     * Queries views inside headerView rather than the activity layout.
     */
    private MQuery aq;

    private ListView listView;
    private CashListAdapter adapter;
    private List<CashList>list;
    private View footerView;
    private View headerView;
    private int page;
    /**
     * Index of the last visible row in ListView positions, which count the header as 0.
     */
    private int visibleLastIndex = 0;
    /**
     * Day filter from the intent; empty or null means no filter.
     */
    private String time;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash_list);
    }

    @Override
    public void initData() {

        mq=new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.right).clicked(this);

        time=getIntent().getStringExtra("time");

        // The right button, which opens CashHisActivity, is shown only on the unfiltered screen; a
        // screen opened from a history row hides it.
        if(time!=null&&!time.equals(""))
        {
            mq.id(R.id.right).visibility(View.GONE);
        }
        else {
            mq.id(R.id.right).visibility(View.VISIBLE);
        }

    }

    @Override
    public void initView() {

        headerView = LayoutInflater.from(this).inflate(R.layout.header_cash_list,null);
        footerView = LayoutInflater.from(this).inflate(R.layout.load_more_test,null);
        aq=new MQuery(headerView);
        listView=(ListView)findViewById(R.id.listview);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) return; // 记录还没有加载成功，没有下一页可加载
                // header + items + footer: the footer sits at index count + 1
                int lastIndex = adapter.getCount()+1;

                // After the footer is removed, the last row index is count, never count + 1, so
                // this check stops triggering.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    addData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, with rows 5 to 14 visible, firstVisibleItem is 5 and
                // visibleItemCount 10, giving a last index of 14.
                visibleLastIndex = firstVisibleItem+visibleItemCount-1;
            }
        });
        getData();
    }

    private void getData()
    {

        page=1;
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("token", Token.getNewToken());

        if(time!=null&&!time.equals(""))
        {
            // The same filter is sent for every page so appended pages stay on that day.
            map.put("sx_time",time);
        }

        mq.request().setFlag("get").showDialog(false).setParams(map).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=skzd",this);

    }

    private void addData()
    {

        page=page+1;
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("token", Token.getNewToken());
        map.put("p",page+"");
        if(time!=null&&!time.equals(""))
        {
            map.put("sx_time",time);
        }
        mq.request().setFlag("add").setParams(map).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=skzd",this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.back:

                finish();
                break;

            case R.id.right:

                startActivity(new Intent(this,CashHisActivity.class));
                break;

        }

    }

    @Override
    public void onAccessComplete(boolean isSuccess, String data, VolleyError error, String flag) {

        if (flag.equals("get"))
        {
            if(NetResult.isSuccess(this,isSuccess,data,error))
            {
                JSONObject day = JSONObject.parseObject(data).getJSONObject("data");
                aq.id(R.id.time).text(getDate(day.getString("today"))+"收到");
                aq.id(R.id.integral).text(day.getString("commission"));
                aq.id(R.id.count).text(day.getString("count"));
                aq.id(R.id.money).text(day.getString("sum"));
                JSONArray jsarr = day.getJSONArray("interal");
                list = JSON.parseArray(jsarr.toJSONString(), CashList.class);
                adapter=new CashListAdapter(list,this);
                listView.setAdapter(adapter);

                if(jsarr.size()<20)
                {
                    // Less than a full page of 20 means nothing more to load; removing the footer
                    // also disables the scroll trigger.
                    listView.removeFooterView(footerView);
                }

            }

        }

        if (flag.equals("add"))
        {

            if(NetResult.isSuccess(this,isSuccess,data,error))
            {
                // Paged responses keep the same shape as the first one; only the array is used
                // here and the header totals stay unchanged.
                JSONArray jsarr = JSONObject.parseObject(data).getJSONObject("data").getJSONArray("interal");
                list.addAll(JSON.parseArray(jsarr.toJSONString(), CashList.class));
                if(jsarr.size()<20)
                {
                    listView.removeFooterView(footerView);
                }
                adapter.notifyDataSetChanged();

            }
            else
            {
                // Rolls back the increment so the next scroll to the end retries the same page.
                page=page-1;
            }


        }

    }

    /**
     * Treats time as seconds since the Unix epoch and formats it in the device's default time
     * zone; "86400" becomes 86,400,000 ms, which is 1970年01月02日 in UTC. A non-numeric string makes
     * Long.parseLong throw NumberFormatException.
     */
    public static String getDate(String time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(Long.parseLong(time)*1000L));
    }
}
