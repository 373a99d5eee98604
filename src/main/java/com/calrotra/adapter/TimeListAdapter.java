/*
 * Shows a list of time slots and highlights the one at the selected index. A tap on a row goes to
 * the OnItemClickListener with only the clicked view. The adapter never changes the selection by
 * itself; the highlight moves only when select is called, which stores the index and redraws all
 * rows. onBindViewHolder then picks one of three looks from each slot's staff and reservation_time
 * values and from whether the row is the selected index.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.bean.ServiceTimeModel;

import java.util.List;

public class TimeListAdapter extends RecyclerView.Adapter<TimeListAdapter.ViewHolder>{

    List<ServiceTimeModel.Data> list;
    Context context;

    OnItemClickListener onItemClickListener;

    /**
     * Index of the highlighted slot; -1 matches no position, so nothing is highlighted until
     * select is called.
     */
    private int select=-1;

    public TimeListAdapter(List<ServiceTimeModel.Data> list,Context context,OnItemClickListener onItemClickListener){
        this.list=list;
        this.context=context;
        this.onItemClickListener=onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rl_time;
        TextView tv_time;
        TextView tv_state;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_time=(RelativeLayout) itemView.findViewById(R.id.rl_time);
            tv_time=((TextView)itemView.findViewById(R.id.tv_time));
            tv_state=((TextView)itemView.findViewById(R.id.tv_state));

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_item, parent, false);
        ViewHolder viewHolder=new  ViewHolder(v);

        // Passes the view but no position, so the receiver has to work out which slot was tapped.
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

        holder.tv_time.setText(list.get(position).getTime_id());

        // The slot is drawn as free only when both staff and reservation_time are "0". For
        // example, staff "0" with reservation_time "1" gets the taken look with tv_state hidden,
        // while any staff value other than "0" gets the taken look with tv_state shown. getStaff
        // and getReservation_time must not return null, since equals is called on them.
        if(list.get(position).getStaff().equals("0")){
            if(list.get(position).getReservation_time().equals("0")){

                // Only a free slot can show as selected; if select holds the index of a taken
                // slot, that slot still draws as taken.
                if(select==position){
                    holder.rl_time.setBackground(context.getResources().getDrawable(R.drawable.btn_time_selected));
                    holder.tv_time.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.tv_state.setVisibility(View.GONE);
                }else {
                    holder.rl_time.setBackground(context.getResources().getDrawable(R.drawable.btn_time_select));
                    holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_black));
                    holder.tv_state.setVisibility(View.GONE);
                }


            }else {
                holder.rl_time.setBackground(context.getResources().getDrawable(R.drawable.btn_time_unselect));
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.time_select));
                holder.tv_state.setVisibility(View.GONE);
            }
        }else {
            holder.rl_time.setBackground(context.getResources().getDrawable(R.drawable.btn_time_unselect));
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.time_select));
            holder.tv_state.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }


    /**
     * Redraws every row because the previously highlighted row also needs its look reset;
     * select(-1) clears the highlight.
     */
    public void select(int postion){
        select=postion;
        notifyDataSetChanged();
    }
}
