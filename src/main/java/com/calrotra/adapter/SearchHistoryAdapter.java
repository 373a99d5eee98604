/*
 * Lists search-history strings in a RecyclerView, one searchhistory_item row per string, and
 * passes each row click to the supplied listener along with the clicked row view. updateData swaps
 * in a new list and redraws all rows. The caller owns the list and can replace it at any time
 * after construction.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrotra.R;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    List<String> list;
    Context context;
    OnItemClickListener onItemClickListener;

    public SearchHistoryAdapter(List<String> list, Context context, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 更新数据
     */
    public void updateData(List<String> data) {
        // Stores the reference and does not copy it, so later changes to data show up on the next
        // bind; null is allowed and shows no rows.
        this.list = data;
        // Needed because RecyclerView would otherwise keep showing the rows of the old list.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = ((TextView) itemView.findViewById(R.id.tv_name));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchhistory_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // One listener per created holder. The listener must be non-null, and it gets the row
        // view, from which the caller reads the text or the position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, possible after updateData(null), gives zero rows.
        return list == null ? 0 : list.size();
    }
}
