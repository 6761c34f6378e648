/*
 * Lists saved addresses, each row showing contact, region plus detail, and actions to set the
 * address as default, edit it or delete it. Both network actions go through post, which sends the
 * address id and token. The request flag joins the action and the id, such as "default12" or
 * "delete12", so the single onAccessComplete can tell which address and action a reply belongs to.
 * On success the shared list is changed in place and the view refreshed.
 */
package com.fennonex.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.enty.AddressManager;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.ui.AddressEditActivity;
import com.fennonex.www.utils.PopupWindowDelete;
import com.fennonex.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class AddressManagerAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    private List<AddressManager> list;
    private Activity activity;
    /**
     * Holds the most recently opened delete confirmation; its inner listener dismisses it through
     * this field, so opening another replaces the reference.
     */
    private PopupWindowDelete pop;

    public AddressManagerAdapter(List<AddressManager> list, Activity activity) {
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
        // Rows are recycled, so every text and listener is reassigned on each bind rather than
        // only on inflation.
        if (convertView == null) convertView = LayoutInflater.from(activity).inflate(R.layout.item_address, parent, false);
        final AddressManager a = list.get(position);
        // Only is_default "1" marks the default address; any other value, including null, counts
        // as not default.
        boolean isDefault = "1".equals(a.getIs_default());
        MQuery mq = new MQuery(convertView);
        mq.id(R.id.name).text(a.getName());
        mq.id(R.id.phone).text(a.getMobile());
        mq.id(R.id.detail).text(a.getSsx() + " " + a.getAddress());
        // The default row shows a red "默认地址" label with no click action; other rows show a gray
        // "设为默认" label that posts a default request.
        mq.id(R.id.set_default).text(isDefault ? "默认地址" : "设为默认")
                .textColor(activity.getResources().getColor(isDefault ? R.color.red : R.color.gray))
                .clicked(isDefault ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        post(Urls.DEFAULTADDRESS, "default", a);
                    }
                });
        mq.id(R.id.edit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes every field as an extra so the edit screen can prefill the form,
                // including the three region ids alongside the ssx text.
                Intent intent = new Intent(activity, AddressEditActivity.class);
                intent.putExtra("id", a.getId());
                intent.putExtra("name", a.getName());
                intent.putExtra("mobile", a.getMobile());
                intent.putExtra("ssx", a.getSsx());
                intent.putExtra("address", a.getAddress());
                intent.putExtra("provinceId", a.getProvinceId());
                intent.putExtra("cityId", a.getCityId());
                intent.putExtra("districtId", a.getDistrictId());
                activity.startActivity(intent);
            }
        });
        mq.id(R.id.delete).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop = new PopupWindowDelete(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        // Only the ok button sends the delete; any other button in the popup just
                        // dismisses it.
                        if (v.getId() == R.id.ok) post(Urls.DELETEADDRESS, "delete", a);
                    }
                });
            }
        });
        return convertView;
    }

    private void post(String url, String flag, AddressManager a) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", a.getId());
        map.put("token", Token.getToken(activity));
        // The flag is the action plus the id, e.g. "delete" and id "12" give "delete12".
        new NetAccess(activity).setParams(map).setFlag(flag + a.getId()).byPost(url, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // A failed reply leaves the list untouched; NetResult.isSuccess decides and reports.
        if (!NetResult.isSuccess(activity, success, object, error)) return;
        // Walks backwards so removing index i does not shift entries not yet visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            String id = list.get(i).getId();
            // A delete flag removes only the row whose id matches exactly. A default flag rewrites
            // every row: with "default12", id 12 gets "1" and every other id gets "0", leaving one
            // default.
            if (flag.equals("delete" + id)) list.remove(i);
            else if (flag.startsWith("default")) list.get(i).setIs_default(flag.equals("default" + id) ? "1" : "0");
        }
        notifyDataSetChanged();
    }
}
