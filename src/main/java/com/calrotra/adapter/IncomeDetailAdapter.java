/*
 * Shows a list of ready-made strings in a RecyclerView, one income_item row per string, putting
 * each string into tv_money as it is. Rows have no click handling, and the list is kept by
 * reference with no method to replace it.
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
 * 收入明细
 */
public class IncomeDetailAdapter extends RecyclerView.Adapter<IncomeDetailAdapter.ViewHolder> {

    /**
     * Strings are shown exactly as given, so any formatting of amounts must happen before the list
     * is passed in.
     */
    List<String> list;
    Context context;

    public IncomeDetailAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_money;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_money = ((TextView) itemView.findViewById(R.id.tv_money));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is always in range, because getItemCount sets how many rows exist.
        holder.tv_money.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }
}
