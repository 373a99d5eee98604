/*
 * Lists orders in a RecyclerView; each row shows a title, a per-item detail line, the reservation
 * time and the price, plus action and cancel buttons. The order_state fixed at construction
 * decides which buttons appear, and in state 3 each row's own flags adjust the action button.
 * Click handlers are wired once per holder. The buttons learn their row from a position tag
 * written during binding, and every tap is forwarded to the supplied OnItemClickListener.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.bean.OrderList;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private List<OrderList.DataBeanX.DataBean> list;
    Context context;
    OnItemClickListener onItemClickListener;
    /**
     * Chooses the button layout for every row: 0 shows both buttons, 1 and 2 hide both, and 3
     * shows only the action button, and only for rows whose flags allow it.
     */
    int order_state;

    public OrderListAdapter(List<OrderList.DataBeanX.DataBean> list, Context context, OnItemClickListener onItemClickListener, int order_state) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.order_state = order_state;
    }


    /**
     * 更新数据
     */
    public void updateData(List<OrderList.DataBeanX.DataBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderlist_item, parent, false);

        final OrderListAdapter.ViewHolder viewHolder = new OrderListAdapter.ViewHolder(v);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap forwards only the row view, with no position.
                onItemClickListener.onItemClick(v);
            }
        });

        viewHolder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the Integer that onBindViewHolder stored on this button, which is the
                // position from the row's latest bind.
                int position = (int) v.getTag();
                onItemClickListener.onItemAction(v, position);
            }
        });

        viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                onItemClickListener.onItemCancel(v, position);
            }
        });
        return viewHolder;


    }


    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int position) {
        // With an empty goods list, the title, detail, time and price are left untouched, so a
        // recycled holder keeps its previous row's text.
        if (list.get(position).getGoods_list().size() > 0) {
            String s = "";
            // A package order (is_package not 0) shows the order's own goods_name; otherwise the
            // first item's name is used.
            if (list.get(position).getIs_package() != 0) {
                holder.tv_title.setText(list.get(position).getGoods_name());
            } else {
                holder.tv_title.setText(list.get(position).getGoods_list().get(0).getGoods_name());
            }
            // Builds one line from every item as ' attr * count'; for example, items (S,1) and
            // (M,2) give ' S * 1 M * 2' with a leading space. The view is reset on each pass, so
            // the final text is the whole string.
            for (int i = 0; i < list.get(position).getGoods_list().size(); i++) {
                s = s +
                        " " + list.get(position).getGoods_list().get(i).getAttr_name() +
                        " * " + list.get(position).getGoods_list().get(i).getGoods_num();
                holder.tv_detail.setText(s);
            }
            holder.tv_time.setText(list.get(position).getReservation_time());
            // Appends 元 (yuan) to the price.
            holder.tv_price.setText(list.get(position).getGoods_price() + "元");
        }
        // Tags are rewritten on every bind, before any click handler reads them, so a recycled
        // button reports its current row.
        holder.btn_action.setTag(position);
        holder.btn_cancel.setTag(position);
        // An order_state outside 0 to 3 matches no case, leaving button visibility as the recycled
        // holder last had it.
        switch (order_state) {
            case 0:
                holder.btn_action.setVisibility(View.VISIBLE);
                holder.btn_cancel.setVisibility(View.VISIBLE);
                break;
            case 1:
                // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
                holder.btn_action.setVisibility(View.INVISIBLE);
                holder.btn_cancel.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.btn_action.setVisibility(View.INVISIBLE);
                holder.btn_cancel.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // If both flags are 1, the later check wins and the button reads 查看评价. If neither
                // flag is 1, btn_action is hidden.
                holder.btn_action.setVisibility(View.INVISIBLE);
                if (list.get(position).getComment_btn() == 1) {
                    holder.btn_action.setVisibility(View.VISIBLE);
                    holder.btn_action.setText("去评价");
                }
                if (list.get(position).getLook_btn() == 1) {
                    holder.btn_action.setVisibility(View.VISIBLE);
                    holder.btn_action.setText("查看评价");
                }
                holder.btn_cancel.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_detail;
        TextView tv_time;
        TextView tv_price;

        Button btn_cancel;
        Button btn_action;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            btn_cancel = (Button) itemView.findViewById(R.id.btn_cancel);
            btn_action = (Button) itemView.findViewById(R.id.btn_action);
        }
    }
}
