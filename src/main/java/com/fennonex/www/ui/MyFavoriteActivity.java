/*
 * Shows the user's favourites as a paged list with a footer row. initView loads page 1 under flag
 * "get", which replaces the list and attaches a new adapter. Scrolling, while idle, to the footer
 * calls addData, which requests the next page under flag "add" and appends its rows. A page with
 * fewer than 20 rows removes the footer, so no further loads can start. A failed "add" rolls the
 * page counter back.
 */
package com.fennonex.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.adapter.MyFavoriteAdapter;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.enty.MyFavorite;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener, AbsListView.OnScrollListener {

	private MQuery mq;
	private List<MyFavorite> list;
	private MyFavoriteAdapter adapter;
	private ListView my_list;
	private View loadMoreView;
	/**
	 * Set to 1 by initView, raised before each "add" request, and lowered again when that request
	 * fails.
	 */
	private int page;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Stored by onScroll but not read anywhere else.
	 */
	private int visibleItemCount;       // 当前窗口可见项总数

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_favorite);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.delete_title).clicked(this);
		my_list = (ListView) findViewById(R.id.favorite_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_test,
				null);
		// The footer is added before any adapter, so it takes the position just after the last
		// data row.
		my_list.addFooterView(loadMoreView);
		my_list.setOnScrollListener(this);
	}

	@Override
	public void initView() {
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("token" + Token.getToken(this)));
		// The first page sends no "p" parameter and shows no loading dialog; later pages do send
		// "p".
		mq.request().setFlag("get").setParams(map).showDialog(false).byPost("http://shop.example/?act=api&ctrl=getmylike", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
		JSONObject json=JSONObject.parseObject(object);
		if (flag.equals("get")
				&& NetResult.isSuccess(this, success, object, error)) {
			JSONArray jsarr=json.getJSONArray("data");
			// Fewer than 20 rows marks the last page; without the footer, visibleLastIndex can
			// never equal lastIndex, so loading stops.
			if (jsarr.size()<20) {
				my_list.removeFooterView(loadMoreView);
			}
			// Replaces the list wholesale; the adapter is rebuilt because the list object changes.
			list = JSON.parseArray(jsarr.toJSONString(), MyFavorite.class);
			adapter = new MyFavoriteAdapter(list, this);
			mq.id(R.id.favorite_list).adapter(adapter);

		}
		if (flag.equals("add")
				&& NetResult.isSuccess(this, success, object, error)) {
			JSONArray jsarr=json.getJSONArray("data");
			if (jsarr.size()<20) {
				my_list.removeFooterView(loadMoreView);
			}
			// Appends to the same list the adapter holds, so notifyDataSetChanged is enough to
			// show the new rows.
			list.addAll(JSON.parseArray(jsarr.toJSONString(), MyFavorite.class));
			adapter.notifyDataSetChanged();
		} else if (flag.equals("add")) {
			// The failed page is requested again on the next scroll to the footer.
			page--; // 这一页没有拿到，下次再取
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null) return; // 第一页还没有加载成功
		// For example, with 20 rows, data sits at positions 0 to 19 and the footer at 20, so
		// lastIndex is 20. Loading starts when idle with visibleLastIndex equal to 20.
		int itemsLastIndex = adapter.getCount()-1;  	// 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;                	// 加上底部的loadMoreView项
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex ){
			addData();
			L.i("LOADMORE", "loading...");
		}
	}

	private void addData(){
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		// The sign takes token then p, each as key+value, matching the sent parameters.
		map.put("sign", Sign.getSign("token" + Token.getToken(this),"p"+page));
		map.put("p",""+page );
        mq.request().setFlag("add").setParams(map).byPost("http://shop.example/?act=api&ctrl=getmylike", this);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, a first visible item of 13 with 8 visible items gives 20, the footer
		// position when there are 20 rows.
		visibleLastIndex = firstVisibleItem + visibleItemCount -1;
	}

}
