/*
 * Loads mall categories into a list and the malls of a chosen category into a grid; tapping a mall
 * opens its url in WebActivity with its name as title. initView posts the category request with
 * flag "cates"; that reply fills the list, checks row 0 and calls getMalls for the first category,
 * whose "malls" reply fills the grid. Tapping another category calls getMalls again. Both requests
 * share one onAccessComplete and are told apart only by their flag.
 */
package com.fennonex.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.JsonAdapter;
import com.fennonex.www.dao.BaseFragment;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.Sign;

import java.util.HashMap;

/** 商城返利：商城分类（getmallalliancecates），所选分类的商城（getmallalliance），点商城打开它的网页 */
public class MallReturnFragment extends BaseFragment implements NetAccess.NetAccessListener {
    /**
     * The inflated root, kept so initData can build mq on it and the cates reply can find the list
     * to check its first row.
     */
    private View view;
    /**
     * Created in initData and used by initView and getMalls, so initData has to run before either
     * of them.
     */
    private MQuery mq;
    /**
     * Replaced by each reply; the click handlers read rows from them by position, so a tap maps to
     * the row now shown.
     */
    private JsonAdapter cates, malls;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall_return, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        mq.id(R.id.mall_cates).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                getMalls(cates.get(position).getString("id"));
            }
        });
        mq.id(R.id.mall_grid).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", malls.get(position).getString("url"));
                intent.putExtra("title", malls.get(position).getString("name"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", Sign.getSign());
        mq.request().setParams(map).setFlag("cates").byPost(Urls.mallclassify, this);
    }

    private void getMalls(String cid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", cid);
        // The sign is computed over key and value joined, so cid "7" passes "cid7" to
        // Sign.getSign.
        map.put("sign", Sign.getSign("cid" + cid));
        mq.request().setParams(map).setFlag("malls").byPost(Urls.mall, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (!NetResult.isSuccess(getActivity(), success, object, error)) return;
        if (flag.equals("cates")) {
            cates = new JsonAdapter(getActivity(), JSON.parseObject(object).getJSONArray("data"), R.layout.item_word,
                    new String[]{"name"}, new int[]{R.id.name});
            mq.id(R.id.mall_cates).adapter(cates);
            // With no categories there is no row to check and no id to ask malls for, so the grid
            // stays as it was.
            if (cates.getCount() == 0) return;
            ((ListView) view.findViewById(R.id.mall_cates)).setItemChecked(0, true);
            getMalls(cates.get(0).getString("id"));
        } else {
            malls = new JsonAdapter(getActivity(), JSON.parseObject(object).getJSONArray("data"), R.layout.item_mall,
                    new String[]{"img", "name", "fl"}, new int[]{R.id.img, R.id.name, R.id.fan});
            mq.id(R.id.mall_grid).adapter(malls);
        }
    }
}
