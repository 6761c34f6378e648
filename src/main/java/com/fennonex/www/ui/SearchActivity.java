/*
 * Searches goods through a GoodsGrid bound to Urls.search_goods, in one of two modes chosen by the
 * temp extra. With temp "1", the title extra is the keyword, the search bar is hidden and the
 * search runs at once with the cid extra. Otherwise hot words are fetched and shown, and typing a
 * keyword or tapping a hot word starts a search with an empty cid. Each search hides the hot-word
 * area.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.JsonAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Sign;

import java.util.HashMap;

/** 搜索：temp "0" 输入关键字或点热搜词；temp "1" 直接显示 title（关键字）与 cid 的商品 */
public class SearchActivity extends BaseActivity implements NetAccess.NetAccessListener {
    private MQuery mq;
    private GoodsGrid goods;
    /**
     * Set only when the hot words arrive; the hot_grid click listener reads it by row position.
     */
    private JsonAdapter hot;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mq.id(R.id.search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mq.id(R.id.search_edit).getText().toString().trim());
            }
        });
        mq.id(R.id.hot_grid).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped word is also copied into the edit box so the box shows what was
                // searched.
                String word = hot.get(position).getString("name");
                mq.id(R.id.search_edit).text(word);
                search(word);
            }
        });
        goods = new GoodsGrid(this, Urls.search_goods);
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        if ("1".equals(getIntent().getStringExtra("temp"))) {
            mq.id(R.id.title).text(title);
            mq.id(R.id.search_ly).visibility(View.GONE);
            search(title);
        } else {
            mq.id(R.id.title).text("搜索");
            HashMap<String, String> map = new HashMap<>();
            // The hot-word request is signed with no parameters at all.
            map.put("sign", Sign.getSign());
            mq.request().setParams(map).setFlag("hot").showDialog(false).byPost(Urls.hot_search, this);
        }
    }

    private void search(String keyword) {
        mq.id(R.id.hot_ly).visibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        // cid is read from the intent again on every search: in temp "1" mode it is the cid extra,
        // and otherwise it is empty.
        map.put("cid", "1".equals(getIntent().getStringExtra("temp")) ? getIntent().getStringExtra("cid") : "");
        goods.load(map);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // Only the hot-word request is sent with this listener, since goods requests go through
        // GoodsGrid, so the flag is not checked.
        if (NetResult.isSuccess(this, success, object, error)) {
            hot = new JsonAdapter(this, JSON.parseObject(object).getJSONArray("data"), R.layout.item_word,
                    new String[]{"name"}, new int[]{R.id.name});
            mq.id(R.id.hot_grid).adapter(hot);
        }
    }
}
