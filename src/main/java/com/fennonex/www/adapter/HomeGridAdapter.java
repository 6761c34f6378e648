/*
 * Feeds the home screen's shortcut grid, showing an image and name for each HomeGrid entry, at
 * most ten. A tap routes by position: fixed positions 0 to 6 open particular screens, some passing
 * title and type extras to HighReturnActivity, and later positions open the entry's own URL in
 * WebActivity. Position 5 first checks the stored token and sends users without one to login.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennonex.www.R;
import com.fennonex.www.enty.HomeGrid;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.ui.BrandActivity;
import com.fennonex.www.ui.HighReturnActivity;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.ui.MallReturnActivity;
import com.fennonex.www.ui.ShakeActivity;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.Token;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
	private List<HomeGrid> list;
	Activity activity;
	ViewHolder holder;
	MQuery mq;
	

	public HomeGridAdapter(List<HomeGrid> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Caps the grid at ten cells; a list of 14 shows positions 0 to 9, and the rest are never
		// bound.
		return list.size()<=10?list.size():10;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// holder and mq are replaced on every call; a recycled row switches to the holder from its
		// tag, so the new holder is kept only for freshly inflated rows.
		holder = new ViewHolder();
		mq = new MQuery(activity);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_home_grid, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.text = (TextView) convertView
					.findViewById(R.id.home_grid_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder shows until the image loads, so a recycled cell does not keep showing
		// the previous picture.
		Glide.with(activity).load(list.get(position).getImg()).placeholder(R.drawable.bg_loading_image).dontAnimate().into(holder.img);
		mq.id(holder.text).text(list.get(position).getName());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Destinations depend on position alone, not on the entry's data, so the list
				// order must match this mapping; the ifs are separate, but at most one matches.
				if(position == 0){
					Intent intent = new Intent(activity,HighReturnActivity.class);
					intent.putExtra("title", "精品优选");
					intent.putExtra("type_one", "3");//精品优选
					intent.putExtra("type_two", "1");//精品优选
					intent.putExtra("item", "0");
					activity.startActivity(intent);
				}
				if(position == 1){
					activity.startActivity(new Intent(activity,BrandActivity.class));
				}
				if(position == 2){
					Intent intent = new Intent(activity,HighReturnActivity.class);
					intent.putExtra("title", "9块9");
					intent.putExtra("type_one", "1");//9块9
					intent.putExtra("type_two", "2");//9块9
					intent.putExtra("item", "0");
					activity.startActivity(intent);
				}
				if(position == 3){
					activity.startActivity(new Intent(activity,MallReturnActivity.class));
				}
				if(position == 4){
					activity.startActivity(new Intent(activity,ShakeActivity.class));
				}
				if(position == 5){
					//消费积分
					if(Token.getToken(activity).equals("")){
						activity.startActivity(new Intent(activity,LoginActivity.class));
					}else {
						Intent intent = new Intent(activity,WebActivity.class);
						intent.putExtra("url", "https://shop.example/?mod=wap&act=paybalance&ctrl=integral&token="+Token.getToken(activity));
						activity.startActivity(intent);
					}
				}
				if(position == 6){
					Intent intent = new Intent(activity,HighReturnActivity.class);
					intent.putExtra("title", "20块封顶");
					intent.putExtra("type_one", "9");//20块封顶
					intent.putExtra("type_two", "7");//20块封顶
					intent.putExtra("item", "0");
					activity.startActivity(intent);
				}
				// Because getCount stops at ten, this branch serves only positions 7 to 9, each
				// opening that entry's url.
				if(position > 6){
					Intent intent = new Intent(activity,WebActivity.class);
					intent.putExtra("url", list.get(position).getUrl());
					activity.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView text;
	}
}
