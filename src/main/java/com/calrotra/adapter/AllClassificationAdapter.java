/*
 * Shows a vertical list of groups, each with a title and its own nested vertical list of goods;
 * tapping a nested row opens ServiceDetailsActivity for that row's goods_id. Every bind builds a
 * fresh AllClassificationTowAdapter for the row. It hands that adapter an OnItemClickListener
 * whose click handler maps the tapped child view back to an entry of the group's data list.
 * updateData swaps the backing list and forces a full rebind, which also rebuilds every nested
 * adapter.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.activity.ServiceDetailsActivity;
import com.calrotra.bean.AllClassification;

import java.util.List;

public class AllClassificationAdapter extends RecyclerView.Adapter<AllClassificationAdapter.ViewHolder> {
    private List<AllClassification.DataBeanX> list;
    Context context;

    /**
     * Holds only the nested adapter from the most recent bind, since each onBindViewHolder
     * overwrites it.
     */
    AllClassificationTowAdapter allClassificationTowAdapter;

    public AllClassificationAdapter(List<AllClassification.DataBeanX> list, Context context) {
        this.list = list;
        this.context = context;
    }


    /**
     * 更新数据
     */
    public void updateData(List<AllClassification.DataBeanX> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.allclassification_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).getName());

        // The title row is hidden when a group has no entries, but the nested list is still bound,
        // with the empty data.
        if (list.get(position).getData().size() > 0) {
            holder.ll_title.setVisibility(View.VISIBLE);
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }

        allClassificationTowAdapter = new AllClassificationTowAdapter(list.get(position).getData(), context, new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The outer position is the one captured at bind time, and the inner index is the
                // child's place in this holder's nested list, so together they pick the tapped
                // entry.
                String goods_id = list.get(position).getData().get(holder.class_list.getChildAdapterPosition(view)).getGoods_id();
                Intent intent = new Intent(context, ServiceDetailsActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("index_state", 0);
                context.startActivity(intent);
            }

            @Override
            public void onItemAction(View view, int position) {

            }

            @Override
            public void onItemCancel(View view, int position) {

            }
        });

        // The nested list scrolls vertically and is not reversed.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.class_list.setAdapter(allClassificationTowAdapter);

        holder.class_list.setLayoutManager(mLayoutManager);


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        LinearLayout ll_title;
        RecyclerView class_list;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
            class_list = (RecyclerView) itemView.findViewById(R.id.class_list);
        }
    }
}
