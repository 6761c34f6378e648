/*
 * Binds a list of HighReturn goods to grid rows that show a square image, title, price,
 * struck-through cost price, points rebate, a shop label and a like check box. A tap on the row
 * opens the goods detail through RequestUtils. A tap on the box shows a login popup when the
 * stored token is empty; otherwise it flips the item's like state and posts an add or delete
 * request, whose reply returns to onAccessComplete. Like states live in isCheckMap, keyed by list
 * position, and getView refreshes them from each item's is_mylike while a token exists. The shared
 * MQuery is created when the first row is inflated, so the request methods rely on getView having
 * run.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.enty.HighReturn;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.ScreenUtil;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighReturnAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
	List<HighReturn> list;
	MQuery mq;
	Activity activity;
	/**
	 * Holder of the row being bound; getView overwrites it on every call, so it is only meaningful
	 * inside that call.
	 */
	ViewHolder holder;
	private PopupWindow popWindow;
	private TextView pop_title;
	private Button ok,cancel;
	private ImageView close;
	/**
	 * Checked state per list position. It is keyed by index, not goods id, so it has to be rebuilt
	 * if the list is reordered or replaced.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public HighReturnAdapter(List<HighReturn> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
		configCheckMap(false);
	}

	/**
	 * Sets every position present at call time to the same value; positions added to the list
	 * later get no entry until getView or a click stores one.
	 */
	public void configCheckMap(boolean checked) {
		for(int i=0; i<list.size(); i++) {
			isCheckMap.put(i, checked);
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Created only when a new row is inflated; the first call always inflates, so mq is
			// set before the text bindings below and before any request method uses it.
			mq = new MQuery(activity);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_high_grid, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			ViewGroup.LayoutParams para;  
			para = holder.img.getLayoutParams();  
			// Makes the image a square of half the screen width minus 10 pixels, e.g. a
			// 1080-pixel-wide screen gives 530 by 530.
			para.height = ScreenUtil.getScreenWidth(activity)/2 - 10;
			para.width = ScreenUtil.getScreenWidth(activity)/2 - 10;
			holder.img.setLayoutParams(para);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.old_price);
			holder.return_price = (TextView) convertView
					.findViewById(R.id.return_price);
			holder.is_like = (CheckBox) convertView
					.findViewById(R.id.is_like);
			holder.tmall = (TextView)convertView.findViewById(R.id.tmall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
		mq.id(holder.title).text(list.get(position).getGoods_title());
		mq.id(holder.price).text("¥" + list.get(position).getGoods_price());
		mq.id(holder.old_price).text(list.get(position).getGoods_cost_price());
		// Set on each bind because recycled rows reuse the same TextView; setFlags replaces all
		// paint flags with strike-through alone.
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mq.id(holder.return_price).text(list.get(position).getReturnfb()+"积分");
		
		// With a token, the item's is_mylike value ("1" means liked) overrides the map on every
		// bind; without one, the map keeps its earlier values, false from the constructor.
		if(!Token.getToken(activity).equals("")) {
			if(list.get(position).getIs_mylike().equals("1")) {
				isCheckMap.put(position, true);
			}else {
				isCheckMap.put(position, false);
			}
		}
		// Shop ids 2 and 3 show the label with different text and 1 hides it; any other id leaves
		// the label as the recycled row had it.
		if(list.get(position).getShop_id().equals("2")) {
			holder.tmall.setVisibility(View.VISIBLE);
			holder.tmall.setText("天猫");
		}else if(list.get(position).getShop_id().equals("1")) {
			holder.tmall.setVisibility(View.GONE);
		}else if(list.get(position).getShop_id().equals("3")) {
			holder.tmall.setText("JD");
			holder.tmall.setVisibility(View.VISIBLE);
		}
		// If the position has no map entry, get returns null and unboxing it throws; the empty
		// catch then leaves the box in whatever state the recycled row had.
		try {
			holder.is_like.setChecked(isCheckMap.get(position));
		} catch (Exception e) {
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RequestUtils(activity).setId(list.get(position).getId())
					  .setUrl(list.get(position).getHighcommission_wap_url())
					  .setFnuoId(list.get(position).getFnuo_id())
					  .showDetail();
			}
		});
		
		// The click has already toggled the box visually before this runs, so the map, not the
		// box, decides the state here.
		holder.is_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Token.getToken(activity).equals("")){
					showPop();
					// Redrawing while logged out restores the box from the unchanged map, undoing
					// the toggle the click made.
					HighReturnAdapter.this.notifyDataSetChanged();
				}else {
					// Flips the map entry and the item's is_mylike together so a later redraw
					// keeps the new state before the server answers; the request result does not
					// roll them back.
					if(isCheckMap.get(position)){
						isCheckMap.put(position, false);
						list.get(position).setIs_mylike("0");
						L.i("取消选中");
						deleteLike(list.get(position).getId());
					}else {
						isCheckMap.put(position, true);
						L.i("选中");
						addLike(list.get(position).getId());
						list.get(position).setIs_mylike("1");
					}
				}
			}
		});
		
		return convertView;
	}
	public void showPage(View view){

	}
	class ViewHolder {
		TextView price, title, old_price, return_price,tmall;
		ImageView img;
		CheckBox is_like;
	}
	
	/**
	 * Builds a new popup on each call asking the user to log in; it dims the activity window while
	 * shown and restores full opacity when dismissed.
	 */
	private void showPop() {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop_title = (TextView)contentView.findViewById(R.id.pop_title);
		ok = (Button)contentView.findViewById(R.id.ok);
		close = (ImageView)contentView.findViewById(R.id.close);
		cancel = (Button)contentView.findViewById(R.id.cancel);
		pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// Dismissing already triggers the refresh in onDismiss, so this call repeats it.
				HighReturnAdapter.this.notifyDataSetChanged();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				activity.startActivity(new Intent(activity,LoginActivity.class));
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		popWindow.setFocusable(true);
		// Dimming is done on the host activity's window attributes, so it must be undone in
		// onDismiss; every close path here goes through dismiss.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);

		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

			}
		});

		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				//刷新列表
				HighReturnAdapter.this.notifyDataSetChanged();
			}
		});
		// With a background set, PopupWindow handles touches outside it and the back key by
		// dismissing itself; showAtLocation then anchors it to the activity's pop_like view, which
		// must exist in the current layout.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		// 显示PopupWindow
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}
	/**
	 * 积分宝贝  返利
	 * @param order_id
	 * @param goods_id
	 */
	private void sendOrder(String order_id,String goods_id) {
		// Each request sends the token, its parameters and a sign built by Sign.getSign from
		// key-name-plus-value strings, e.g. goods id 123 is passed as "goods_id123".
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("order_id", order_id);
		map.put("goods_id", goods_id);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity),"order_id"+order_id,"goods_id"+goods_id));
		// The flag string is handed back to onAccessComplete to tell the replies apart.
		mq.request().setParams(map).setFlag("send").byPost("http://shop.example/?act=api&ctrl=updateOrder", this);
	}
	/**
	 * 删除我的喜欢
	 * @param goodsid
	 */
	private void deleteLike(String goodsid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity),"goodsid"+goodsid));
		// Unlike the other requests here, this one passes showDialog(false); its "delete" flag has
		// no branch in onAccessComplete, so its reply is parsed and then ignored.
		mq.request().setParams(map).setFlag("delete").showDialog(false).byPost("http://shop.example/?act=api&ctrl=deletemylike", this);
	}
	/**
	 * 添加我的喜欢
	 * @param goodsid
	 */
	private void addLike(String goodsid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity),"goodsid"+goodsid));
		// The reply for "like" is only logged; the local like state was already changed by the
		// click handler.
		mq.request().setParams(map).setFlag("like").byPost("http://shop.example/?act=api&ctrl=addmylike", this);
	}
	/**
	 * 添加我的足迹
	 * @param goodsid
	 */
	private void addfoot(String goodsid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity),"goodsid"+goodsid));
		mq.request().setParams(map).setFlag("addfoot").byPost("http://shop.example/?act=api&ctrl=addfootmark", this);
	}
	/**
	 * 回调
	 */
	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// The body is parsed before any flag is checked, so an unparseable reply throws into the
		// empty catch whatever the flag; NetResult.isSuccess then decides per flag whether the
		// message is logged.
		try {
			JSONObject json = JSONObject.parseObject(object);
			if(flag.equals("send") && NetResult.isSuccess(activity, success, object, error)) {
				//发送返利
				String msg = json.getString("msg");
				L.i(msg);
			}
			if(flag.equals("like") && NetResult.isSuccess(activity, success, object, error)) {
				String msg = json.getString("msg");
				L.i(msg);
			}
			if(flag.equals("addfoot") && NetResult.isSuccess(activity, success, object, error)) {
				String msg = json.getString("msg");
				L.i(msg);
			}
		} catch (Exception e) {
			
		}
	}
}
