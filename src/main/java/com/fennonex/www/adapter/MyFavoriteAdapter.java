/*
 * Lists favorited goods with image, title, price and points returned. Tapping a row opens the
 * goods detail through RequestUtils, and the delete button asks for confirmation before posting a
 * signed removal. The request flag carries the goods id, so onAccessComplete removes the rows
 * whose id equals that flag and refreshes the list.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.enty.MyFavorite;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.PopupWindowDelete;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    private List<MyFavorite> list;
    private Activity activity;
    /**
     * Holds the latest confirmation popup so its inner listener can dismiss it; opening another
     * replaces the reference.
     */
    private PopupWindowDelete pop;

    public MyFavoriteAdapter(List<MyFavorite> list, Activity activity) {
        this.list = list;
        this.activity = activity;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so image, texts and both listeners are reassigned on every bind.
        if (convertView == null) convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_favorite, parent, false);
        final MyFavorite f = list.get(position);
        MQuery mq = new MQuery(convertView);
        mq.id(R.id.img).image(f.getGoods_img());
        mq.id(R.id.goods_title).text(f.getGoods_title());
        mq.id(R.id.price).text("¥" + f.getGoods_price());
        mq.id(R.id.return_price).text("返" + f.getReturnfb() + "积分");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RequestUtils(activity).setId(f.getId()).setUrl(f.getHighcommission_wap_url())
                        .setFnuoId(f.getFnuo_id()).showDetail();
            }
        });
        mq.id(R.id.delete).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop = new PopupWindowDelete(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        // Only the ok button sends the removal; any other button just closes the
                        // popup.
                        if (v.getId() == R.id.ok) delete(f.getId());
                    }
                });
            }
        });
        return convertView;
    }

    private void delete(String goodsid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        // The sign covers the same token and goods id sent as parameters, each joined with its key
        // name.
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        // The flag is the raw goods id, which onAccessComplete compares with MyFavorite.getId.
        // This works because the value sent as goodsid is that same getId.
        new NetAccess(activity).setParams(map).setFlag(goodsid).byPost(Urls.delete_like, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // A failed reply leaves the list unchanged.
        if (!NetResult.isSuccess(activity, success, object, error)) return;
        // Walks backwards so removals do not skip entries, and every row with a matching id is
        // removed, duplicates included.
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).getId().equals(flag)) list.remove(i);
        notifyDataSetChanged();
    }
}
