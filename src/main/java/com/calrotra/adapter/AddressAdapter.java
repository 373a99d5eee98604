/*
 * Binds a list of saved addresses into RecyclerView rows and forwards row, edit, delete and
 * set-default taps to an OnAddressClickListener. Click handlers are attached once per view holder,
 * when it is created. Each bind stores the row position as a tag on the three buttons, which is
 * how a handler learns which row was tapped. setDefault rewrites the default flags in the list
 * itself.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrotra.R;
import com.calrotra.bean.AddressList;

import java.util.List;

/**
 * 地址列表：编辑、删除、设为默认
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    /**
     * The backing list is kept as given, not copied, so changes the caller makes show up once the
     * adapter is refreshed.
     */
    List<AddressList.DataBean> list;
    Context context;
    OnAddressClickListener onAddressClickListener;

    public AddressAdapter(List<AddressList.DataBean> list, Context context, OnAddressClickListener onAddressClickListener) {
        this.list = list;
        this.context = context;
        this.onAddressClickListener = onAddressClickListener;
    }

    /**
     * 设为默认地址，其余取消默认
     */
    public void setDefault(int position) {
        // This only changes the data: for a list of three, setDefault(1) leaves the flags 0, 1, 0,
        // and a position outside the list clears every flag. Views show the new flags when they
        // are rebound.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIs_default(i == position ? 1 : 0);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        TextView tv_default;
        TextView tv_edit;
        TextView tv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = ((TextView) itemView.findViewById(R.id.tv_name));
            tv_phone = ((TextView) itemView.findViewById(R.id.tv_phone));
            tv_address = ((TextView) itemView.findViewById(R.id.tv_address));
            tv_default = ((TextView) itemView.findViewById(R.id.tv_default));
            tv_edit = ((TextView) itemView.findViewById(R.id.tv_edit));
            tv_delete = ((TextView) itemView.findViewById(R.id.tv_delete));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps pass only the view; unlike the buttons, they carry no position.
                onAddressClickListener.onItemClick(v);
            }
        });
        // 位置取自绑定时设置的 tag
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the tag at tap time keeps the index right after a recycled holder is
                // rebound to another row.
                onAddressClickListener.onEdit(v, (int) v.getTag());
            }
        });
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClickListener.onItemDelete(v, (int) v.getTag());
            }
        });
        viewHolder.tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClickListener.OnDefaultClick(v, (int) v.getTag());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddressList.DataBean bean = list.get(position);
        holder.tv_name.setText(bean.getConsignee());
        holder.tv_phone.setText(bean.getMobile());
        // The parts are joined with no separator, so province, city, district and street run
        // together.
        holder.tv_address.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());

        if (bean.getIs_default() == 1) {
            holder.tv_default.setText("默认地址");
            holder.tv_default.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.tv_default.setText("设为默认");
            holder.tv_default.setTextColor(context.getResources().getColor(R.color.text_grey));
        }

        // These tags feed the button handlers above. They must be set on every bind, or a recycled
        // holder would report its previous row.
        holder.tv_edit.setTag(position);
        holder.tv_delete.setTag(position);
        holder.tv_default.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
}
