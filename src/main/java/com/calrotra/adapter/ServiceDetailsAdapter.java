/*
 * Shows one image per entry in a list of image address strings, such as goods_content, stacked in
 * a RecyclerView of details_item rows. Binding passes the string at the row's position to Glide,
 * which loads it into the row's ImageView or shows default_03 if the load fails. There is no click
 * handling, and the list is kept by reference.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrotra.R;

import java.util.List;

/**
 * 服务详情图片（goods_content）
 */
public class ServiceDetailsAdapter extends RecyclerView.Adapter<ServiceDetailsAdapter.ViewHolder> {

    List<String> list;
    Context context;

    public ServiceDetailsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = ((ImageView) itemView.findViewById(R.id.img));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the adapter's own context for Glide, not the row's context. The same error drawable
        // as HomeListAdapter covers bad or missing addresses.
        Glide.with(context).load(list.get(position)).error(R.drawable.default_03).into(holder.img);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }
}
