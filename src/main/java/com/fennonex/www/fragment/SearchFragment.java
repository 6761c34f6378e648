/*
 * Shows a two-level category browser and a search bar that opens SearchActivity. initData first
 * shows category JSON cached in preferences, then getData requests the first-level categories
 * under the flag "title". That response is cached and shown, and it triggers getClassifyTwo, which
 * requests the children of the first category under the flag "two". Its response is cached and
 * shown in the second list, so each launch shows cached data first and then replaces it with fresh
 * data.
 */
package com.fennonex.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.ClassifyOneAdapter;
import com.fennonex.www.adapter.ClassifyTwoAdapter;
import com.fennonex.www.dao.BaseFragment;
import com.fennonex.www.enty.ClassifyOne;
import com.fennonex.www.enty.ClassifyTwo;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.SearchActivity;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

/**
 * 简介：这是搜索功能的页面
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {

    private View view;
    private MQuery mq;
    private ListView one_list;
    private ClassifyOneAdapter adapter;
    private List<ClassifyOne> list;
    private List<ClassifyTwo> list2;
    private ClassifyTwoAdapter adapter2;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        mq.id(R.id.search).clicked(this);
        one_list = (ListView) view.findViewById(R.id.classify_one);

        // The cache exists only after an earlier successful response. Parse errors are ignored,
        // and the network responses fill both lists later.
        if (!SPUtils.getPrefString(getActivity(), "classify_one", "").equals("")) {
            try {
                list = JSON.parseArray(SPUtils.getPrefString(getActivity(), "classify_one", ""), ClassifyOne.class);
                adapter = new ClassifyOneAdapter(list, getActivity());
                one_list.setAdapter(adapter);
                list2 = JSON.parseArray(SPUtils.getPrefString(getActivity(), "classify_two", ""), ClassifyTwo.class);
                adapter2 = new ClassifyTwoAdapter(list2, getActivity());
                mq.id(R.id.classify_two).adapter(adapter2);
            } catch (Exception e) {

            }
        }

        getData();

    }

    @Override
    public void initView() {

    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "4");
        // The sign is computed over the key name followed by its value, here "type4".
        map.put("sign", Sign.getSign("type" + "4"));
        mq.request().setParams(map).setFlag("title").byPost("http://mall.example/?act=api&ctrl=getCates", this);
    }

    private void getClassifyTwo() {
        HashMap<String, String> map = new HashMap<>();
        // Children are always fetched for the first category, index 0. An empty first-level list
        // throws here, and the try in onAccessComplete catches it.
        map.put("id", list.get(0).getId());
        map.put("sign", Sign.getSign("id" + list.get(0).getId()));
        mq.request().setParams(map).setFlag("two").byPost("http://mall.example/?act=api&ctrl=getCatesChild", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search://搜索栏

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // SearchActivity opens with an empty title and cid, type "2" and temp "0".
                intent.putExtra("temp", "0");
                intent.putExtra("title", "");
                intent.putExtra("type", "2");
                intent.putExtra("cid", "");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {

        try {
            // The body is parsed before the flag is checked, and any parse or field error is
            // caught and printed below.
            JSONObject json = JSONObject.parseObject(object);
            // A failed response leaves the current adapters, cached or earlier, in place.
            if (flag.equals("title") && NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                list = JSON.parseArray(jsarr.toJSONString(), ClassifyOne.class);
                SPUtils.setPrefString(getActivity(), "classify_one", jsarr.toJSONString());
                adapter = new ClassifyOneAdapter(list, getActivity());
                one_list.setAdapter(adapter);
                getClassifyTwo();
            }
            if (flag.equals("two") && NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                list2 = JSON.parseArray(jsarr.toJSONString(), ClassifyTwo.class);
                SPUtils.setPrefString(getActivity(), "classify_two", jsarr.toJSONString());
                adapter2 = new ClassifyTwoAdapter(list2, getActivity());
                mq.id(R.id.classify_two).adapter(adapter2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
