/*
 * Binds CashList records to rows of a RecyclerView, optionally followed by one load-more footer
 * row. getItemCount and getItemViewType both depend on mShowFooter, which CashHisActivity turns
 * off once a short page arrives; while on, the footer occupies the position just past the last
 * record. Tapping a row opens CashListActivity filtered by that record's paytime.
 */
package com.fennonex.www.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.www.R;

import java.util.List;

public class CashHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{


    List<CashList> list;
    Activity activity;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    public int type = 1;
    /**
     * True until the owner reports that no more pages exist.
     */
    private boolean mShowFooter = true;



    /**
     * Keeps the caller's list by reference; rows the caller adds later appear after
     * notifyDataSetChanged.
     */
    public  CashHisAdapter(List<CashList>list, Activity activity)
    {
        this.list=list;
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_cash_his, parent, false);
            holder = new MyHolder(v);
        } else {
            // Inflated without a parent, so the layout params are set by hand to make the footer
            // span the full width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_test, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            holder=new FooterViewHolder(view);
        }
        return holder;
    }


    public class MyHolder extends RecyclerView.ViewHolder
    {


        TextView time,price,integral,count;
        LinearLayout ly;

        public MyHolder(View view)
        {

            super(view);

            time=(TextView)view.findViewById(R.id.time);
            price=(TextView)view.findViewById(R.id.price);
            integral=(TextView)view.findViewById(R.id.integral);
            count=(TextView)view.findViewById(R.id.count);
            ly=(LinearLayout)view.findViewById(R.id.ly);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only record rows are bound; the footer has no data and keeps its inflated layout.
        if(holder instanceof MyHolder) {
            ((MyHolder)holder).time.setText(CashListActivity.getDate(list.get(position).getPaytime())+"收到");
            ((MyHolder)holder).price.setText(activity.getResources().getString(R.string.price)+list.get(position).getSum());
            ((MyHolder)holder).integral.setText(list.get(position).getCommission());
            ((MyHolder)holder).count.setText(list.get(position).getCount());
            ((MyHolder)holder).ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, CashListActivity.class);
                    // Passed as "time", which CashListActivity sends as the sx_time filter and
                    // uses to hide its right button.
                    intent.putExtra("time",list.get(position).getPaytime());
                    activity.startActivity(intent);
                }
            });
        }

    }

    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    @Override
    public int getItemCount() {

        // The footer counts as one extra row: 20 records with the footer shown gives 21, without
        // it 20.
        int count = mShowFooter ? 1:0;
        if (list != null) {
            count+=list.size();
        }

        return count;
    }


    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter) {
            return TYPE_ITEM;
        }

        // With the footer shown the last position is the footer; for 21 rows, position 20 is
        // TYPE_FOOTER and 0 to 19 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {


        public FooterViewHolder(View view) {
            super(view);
        }
    }


}
