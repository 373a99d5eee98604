/*
 * Shows a list of Chosen.ChosenBean goods in a RecyclerView, one goods_item row per entry, with
 * image, name, remark and price. onCreateViewHolder inflates a row and attaches a click listener
 * that passes the clicked row view on. onBindViewHolder fills the row from the list entry at that
 * position, and the price text comes from the overridable price method. The list is kept by
 * reference and read again on every bind.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.bean.Chosen;

import java.util.List;

/**
 * 首页热门服务
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    /**
     * Any ChosenBean subtype is accepted, so goods from AllClassification or ComboBean can be
     * shown unchanged; a null list counts as empty.
     */
    List<? extends Chosen.ChosenBean> list;
    Context context;
    /**
     * Called without a null check, so it must be set before the first row is clicked.
     */
    OnItemClickListener onItemClickListener;

    public HomeListAdapter(List<? extends Chosen.ChosenBean> list, Context context, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the four child views once per inflated row, so binding a recycled row does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView tv_name;
        TextView tv_subtitle;
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            img = ((ImageView) itemView.findViewById(R.id.img));
            tv_name = ((TextView) itemView.findViewById(R.id.tv_name));
            tv_subtitle = ((TextView) itemView.findViewById(R.id.tv_subtitle));
            tv_price = ((TextView) itemView.findViewById(R.id.tv_price));
        }
    }

    /**
     * The listener is attached when the holder is created, not when it is bound, so a recycled row
     * keeps exactly one listener. It receives the row view, not a position, so the caller has to
     * work out the position from that view.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v);
            }
        });
        return viewHolder;
    }

    /**
     * Glide loads original_img into the reused ImageView and shows default_03 when the load fails.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(list.get(position).getOriginal_img()).error(R.drawable.default_03).into(holder.img);
        holder.tv_name.setText(list.get(position).getGoods_name());
        holder.tv_subtitle.setText(list.get(position).getGoods_remark());
        holder.tv_price.setText(price(position));
    }

    /**
     * Adds the suffix to the raw price string: "99" becomes "99元起", and a null price becomes
     * "null元起". It is protected, so a subclass can change the price text.
     */
    protected String price(int position) {
        return list.get(position).getPrice() + "元起";
    }

    /**
     * A null list reports zero rows, so onBindViewHolder never reads it.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
