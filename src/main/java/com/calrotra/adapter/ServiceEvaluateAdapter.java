/*
 * Binds service reviews into a RecyclerView row by row: avatar, name, time, text, a five-star
 * rating, a grid of attached pictures and the first reply if any. It inflates the same
 * serviceevaluate_item layout and follows the same binding steps as ComboDetailEvaluate, but uses
 * ServiceEvaluateModel and reports to an onServiceEvaluateListener. Each picture tap is reported
 * as the review position plus the picture index. updateData swaps the backing list and rebinds
 * every row.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.bean.ServiceEvaluateModel;
import com.calrotra.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceEvaluateAdapter extends RecyclerView.Adapter<ServiceEvaluateAdapter.ViewHolder> {
    private List<ServiceEvaluateModel> list;
    Context context;
    /**
     * Must be non-null, since the grid click handler invokes it without checking.
     */
    onServiceEvaluateListener onServiceEvaluateListener;

    public ServiceEvaluateAdapter(List<ServiceEvaluateModel> list, Context context, onServiceEvaluateListener onServiceEvaluateListener) {
        this.list = list;
        this.context = context;
        this.onServiceEvaluateListener = onServiceEvaluateListener;
    }


    /**
     * 更新数据
     */
    public void updateData(List<ServiceEvaluateModel> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.serviceevaluate_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // Wired once when the holder is created, so the handler looks up the row position when the
        // tap happens rather than at bind time.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // The first argument is the holder's current layout position, and positions is the
                // index of the tapped cell in this row's grid.
                int position = viewHolder.getLayoutPosition();
                onServiceEvaluateListener.onItemClick(position, positions);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getUsername());
        holder.tv_time.setText(list.get(position).getAdd_time());
        holder.tv_text.setText(list.get(position).getContent());

        // Glide loads head_pic into the circular avatar and falls back to information_icon_head
        // when loading fails.
        Glide.with(context)
                .load(list.get(position).getHead_pic())
                .error(R.drawable.information_icon_head)
                .into(holder.img_head);
        // Integer.parseInt throws NumberFormatException if the rank is not numeric text. Each case
        // lights stars 1 to N and unlights the rest; for example, rank 2 selects stars 1 and 2 and
        // clears 3 to 5. Ranks outside 1 to 5 hit no case, so a recycled holder keeps the stars of
        // whatever review it showed before.
        switch (Integer.parseInt(list.get(position).getGoods_rank()))
        {
            case 1:
                holder.img_star1.setSelected(true);
                holder.img_star2.setSelected(false);
                holder.img_star3.setSelected(false);
                holder.img_star4.setSelected(false);
                holder.img_star5.setSelected(false);
                break;
            case 2:
                holder.img_star1.setSelected(true);
                holder.img_star2.setSelected(true);
                holder.img_star3.setSelected(false);
                holder.img_star4.setSelected(false);
                holder.img_star5.setSelected(false);
                break;
            case 3:
                holder.img_star1.setSelected(true);
                holder.img_star2.setSelected(true);
                holder.img_star3.setSelected(true);
                holder.img_star4.setSelected(false);
                holder.img_star5.setSelected(false);
                break;
            case 4:
                holder.img_star1.setSelected(true);
                holder.img_star2.setSelected(true);
                holder.img_star3.setSelected(true);
                holder.img_star4.setSelected(true);
                holder.img_star5.setSelected(false);
                break;
            case 5:
                holder.img_star1.setSelected(true);
                holder.img_star2.setSelected(true);
                holder.img_star3.setSelected(true);
                holder.img_star4.setSelected(true);
                holder.img_star5.setSelected(true);
                break;
        }
        // Rebuilding the grid adapter on each bind keeps a recycled row from showing the pictures
        // of a different review.
        initGidview(holder.gridView,list.get(position).getImg());
        // Only the first entry of parent_id is displayed as the reply; an empty list hides the
        // reply block with GONE so it takes no space.
        if (list.get(position).getParent_id().size()>0){
            holder.rl_customer.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(list.get(position).getParent_id().get(0).getContent());
            holder.tv_service.setText(list.get(position).getParent_id().get(0).getUsername());
        }else{
            holder.rl_customer.setVisibility(View.GONE);
        }


    }

    /**
     * Copies the URL strings into a fresh List<Object> for AllEvaluateGridViewAdapter. It also
     * sets a transparent selector so tapping a cell shows no highlight.
     */
    public void initGidview(GridView gridView,List<String> list){
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        List<Object> list_grid = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            list_grid.add(list.get(i));
        }
        AllEvaluateGridViewAdapter allEvaluateGridViewAdapter = new AllEvaluateGridViewAdapter(context,list_grid);
        gridView.setAdapter(allEvaluateGridViewAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds one review row's views; the five star ImageViews show the rating through their
     * selected state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 自定义圆角化 ImageView
        CircleImageView img_head;

        TextView tv_name;
        TextView tv_time;
        TextView tv_text;
        TextView tv_reply;
        TextView tv_service;

        ImageView img_star1;
        ImageView img_star2;
        ImageView img_star3;
        ImageView img_star4;
        ImageView img_star5;

        GridView gridView;

        RelativeLayout rl_customer;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (CircleImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tv_service = (TextView) itemView.findViewById(R.id.tv_service);
            gridView = (GridView) itemView.findViewById(R.id.gridView);

            img_star1 = (ImageView) itemView.findViewById(R.id.img_star1);
            img_star2 = (ImageView) itemView.findViewById(R.id.img_star2);
            img_star3 = (ImageView) itemView.findViewById(R.id.img_star3);
            img_star4 = (ImageView) itemView.findViewById(R.id.img_star4);
            img_star5 = (ImageView) itemView.findViewById(R.id.img_star5);

            rl_customer = (RelativeLayout) itemView.findViewById(R.id.rl_customer);
        }
    }
}
