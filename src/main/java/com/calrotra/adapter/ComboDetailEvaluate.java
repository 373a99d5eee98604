/*
 * Binds user reviews into a RecyclerView: each row shows avatar, name, time, text, a five-star
 * rating, a grid of attached pictures and, when present, one reply. Picture taps in any row's grid
 * are reported to the onComboEvaluateListener as two positions, the review's and the picture's.
 * The row layout is the same serviceevaluate_item used by ServiceEvaluateAdapter, and updateData
 * replaces the backing list, then rebinds everything.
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
import com.calrotra.bean.ComboEvaluateModel;
import com.calrotra.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ComboDetailEvaluate extends RecyclerView.Adapter<ComboDetailEvaluate.ViewHolder> {
    private List<ComboEvaluateModel> list;
    Context context;
    /**
     * Must be non-null, because the grid click handler calls it directly.
     */
    onComboEvaluateListener onComboEvaluateListener;

    public ComboDetailEvaluate(List<ComboEvaluateModel> list, Context context, onComboEvaluateListener onComboEvaluateListener) {
        this.list = list;
        this.context = context;
        this.onComboEvaluateListener = onComboEvaluateListener;
    }


    /**
     * 更新数据
     */
    public void updateData(List<ComboEvaluateModel> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public ComboDetailEvaluate.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.serviceevaluate_item, parent, false);
        final ComboDetailEvaluate.ViewHolder viewHolder = new ComboDetailEvaluate.ViewHolder(v);
        // The grid listener is attached once per holder rather than per bind, so it reads the
        // row's position at click time instead of capturing it.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // getLayoutPosition gives the holder's current place in the layout, while
                // positions is the tapped picture's index within that row's grid.
                int position = viewHolder.getLayoutPosition();
                onComboEvaluateListener.onItemClick(position, positions);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ComboDetailEvaluate.ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getUsername());
        holder.tv_time.setText(list.get(position).getAdd_time());
        holder.tv_text.setText(list.get(position).getContent());

        // If the avatar fails to load, Glide shows the information_icon_head drawable instead.
        Glide.with(context)
                .load(list.get(position).getHead_pic())
                .error(R.drawable.information_icon_head)
                .into(holder.img_head);
        // The rank string is parsed to an int, and text that isn't a number makes Integer.parseInt
        // throw NumberFormatException. Each case selects the first N stars and clears the rest;
        // for example, rank 3 selects stars 1 to 3 and clears 4 and 5. A value outside 1 to 5
        // matches no case, so the stars keep whatever selection a recycled holder had from its
        // last bind.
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
        // A new grid adapter is built on every bind, so a recycled row shows only this review's
        // pictures.
        initGidview(holder.gridView,list.get(position).getImg());
        // Only the first reply is shown even when several exist; with none, GONE removes the reply
        // block from the layout.
        if (list.get(position).getParent_id().size()>0){
            holder.rl_customer.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(list.get(position).getParent_id().get(0).getContent());
            holder.tv_service.setText(list.get(position).getParent_id().get(0).getUsername());
        }else{
            holder.rl_customer.setVisibility(View.GONE);
        }


    }

    /**
     * Copies the picture URLs into a new List<Object>, the type handed to
     * AllEvaluateGridViewAdapter. It also gives the grid a transparent selector so tapped cells
     * show no highlight.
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
     * Caches the views of one review row; the five star ImageViews are lit through their selected
     * state in onBindViewHolder.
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
