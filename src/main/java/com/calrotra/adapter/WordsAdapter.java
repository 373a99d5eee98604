/*
 * Shows a message thread in which each row pairs a user's message with an optional reply. The
 * user's text, time and avatar are always filled in. The reply's avatar is always loaded into
 * img_default. The left block, holding the reply text and a second copy of the reply avatar,
 * appears only when the reply has text. getReply is called on every row, so each DataBean needs a
 * reply object even when the reply has no text.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.bean.WordsBean;

import java.util.List;

public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.ViewHolder> {

    List<WordsBean.DataBean> list;
    Context context;
    public WordsAdapter(List<WordsBean.DataBean> list,Context context){
        this.list=list;
        this.context=context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_time;
        TextView tv_service;
        TextView tv_user;
        ImageView img_head;
        ImageView img_head1;
        LinearLayout ll_left;
        LinearLayout ll_right;
        ImageView img_default;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_time=((TextView)itemView.findViewById(R.id.tv_time));
            tv_service=((TextView)itemView.findViewById(R.id.tv_service));
            tv_user=((TextView)itemView.findViewById(R.id.tv_user));
            img_head=((ImageView)itemView.findViewById(R.id.img_head));
            img_head1=((ImageView)itemView.findViewById(R.id.img_head1));
            ll_left=((LinearLayout)itemView.findViewById(R.id.ll_left));
            ll_right=((LinearLayout)itemView.findViewById(R.id.ll_right));
            img_default=((ImageView)itemView.findViewById(R.id.img_default));


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.words_item, parent, false);
        ViewHolder viewHolder=new  ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_time.setText(list.get(position).getMsg_time());
        holder.tv_user.setText(list.get(position).getMsg_content());

        // error() shows a bundled default image when the load fails.
        Glide.with(context).load(list.get(position).getHead_pic()).error(R.drawable.default_head).into(holder.img_head1);
        // Loaded even when the reply has no text, unlike img_head below.
        Glide.with(context).load(list.get(position).getReply().getHead_pic()).error(R.drawable.information_icon_head).into(holder.img_default);


        // Null or empty reply text hides the whole left block. Both branches set visibility, so a
        // block hidden for an earlier row does not stay hidden when the holder is recycled for a
        // row with a reply.
        if(list.get(position).getReply().getMsg_content()==null||list.get(position).getReply().getMsg_content().equals("")){
            holder.ll_left.setVisibility(View.GONE);
        }else {
            holder.ll_left.setVisibility(View.VISIBLE);
            holder.tv_service.setText(list.get(position).getReply().getMsg_content());
            Glide.with(context).load(list.get(position).getReply().getHead_pic()).error(R.drawable.information_icon_head).into(holder.img_head);
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
}
