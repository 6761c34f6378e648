/*
 * Adapts a list of CashList rows for a ListView. It inflates item_cash_list only when no view is
 * recycled, and fills in the time, amount and integral on every getView call.
 */
package com.fennonex.www.ui.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennonex.www.R;
import com.fennonex.www.network.MQuery;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** One receipt of the day: time, amount and the integral given. */
public class CashListAdapter extends BaseAdapter {
    private List<CashList> list;
    /**
     * Serves as the inflater's context and supplies the price prefix string resource.
     */
    private Activity activity;

    public CashListAdapter(List<CashList> list, Activity activity) {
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
        // Recycled views are reused. A new one is inflated with parent for its layout params but
        // not attached (false), since the ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cash_list, parent, false);
        }
        CashList c = list.get(position);
        MQuery q = new MQuery(convertView);
        // Converts seconds to milliseconds and formats them in the device's default time zone.
        // paytime "3600" gives 3,600,000 ms, shown as 01:00:00 on a UTC device. A non-numeric
        // paytime throws NumberFormatException.
        q.id(R.id.time).text(new SimpleDateFormat("HH:mm:ss").format(new Date(Long.parseLong(c.getPaytime()) * 1000L)));
        q.id(R.id.price).text(activity.getString(R.string.price) + c.getSum());
        q.id(R.id.integral).text(c.getCommission());
        return convertView;
    }
}
