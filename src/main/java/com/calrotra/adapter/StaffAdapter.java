/*
 * Lists staff names with their phone numbers and reports taps on a phone number to an
 * OnStaffClickListener with the row's position. The position travels through the view tag:
 * onBindViewHolder stores it on the phone view, and the click listener attached once in
 * onCreateViewHolder reads it back. This lets a recycled holder report the row it currently shows.
 * The status passed to the constructor decides whether phone numbers appear at all.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.bean.OrderBean;

import java.util.List;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder>{

    Context context;
    List<OrderBean.DataBean.StaffsBean> list;

    OnStaffClickListener onStaffClickListener;

    /**
     * 0 hides the phone number on every row; any other value shows it.
     */
    int status;

    public StaffAdapter(Context context, List<OrderBean.DataBean.StaffsBean> list,OnStaffClickListener onStaffClickListener,int status){
        this.context=context;
        this.list=list;
        this.onStaffClickListener=onStaffClickListener;
        this.status=status;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{


        TextView staff_name;
        TextView staff_phone;


        public ViewHolder(View itemView) {
            super(itemView);
            staff_name=((TextView)itemView.findViewById(R.id.staff_name));
            staff_phone=((TextView)itemView.findViewById(R.id.staff_phone));
        }
    }

    @Override
    public StaffAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff, parent, false);
        ViewHolder viewHolder=new ViewHolder(v);

        // Set once per holder rather than on each bind, so it depends on the tag written in
        // onBindViewHolder to know which row was tapped.
        viewHolder.staff_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unboxes the Integer tag stored at bind time.
                int position = (int) v.getTag();
                onStaffClickListener.onStaffPhoneClick(v, position);

            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StaffAdapter.ViewHolder holder, int position) {
        holder.staff_name.setText(list.get(position).getName());
        holder.staff_phone.setText(list.get(position).getTel());
        holder.staff_phone.setTag(position);
        // ORs in the underline flag so the existing paint flags are kept.
        holder.staff_phone.getPaint().setFlags(holder.staff_phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if(status==0){
            holder.staff_phone.setVisibility(View.GONE);
        }else {
            holder.staff_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
}
