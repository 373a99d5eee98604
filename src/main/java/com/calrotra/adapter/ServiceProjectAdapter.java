/*
 * Shows a list of priced items, each with an image, a name, a price and a quantity counter that
 * the user steps down or up with two buttons. updateData swaps in a new list, sets every item's
 * goods_num to "0" and redraws. onBindViewHolder fills each row and wires its buttons so that the
 * counter text and the backing list entry change together. The list is shared with the caller:
 * counts entered on screen are written back into the SpecificationsModel.Data objects, so the
 * chosen quantities can be read from the same list that was passed in.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.bean.SpecificationsModel;
import com.calrotra.view.CircleImageView;

import java.util.List;

public class ServiceProjectAdapter extends RecyclerView.Adapter<ServiceProjectAdapter.ViewHolder> {

    /**
     * Backing rows; may be null, in which case getItemCount reports zero.
     */
    private List<SpecificationsModel.Data> list;



    Context context;

    public ServiceProjectAdapter(List<SpecificationsModel.Data> list,Context context){
        this.list=list;
        this.context=context;

    }

    /**
     * The loop dereferences the new list, so it must not be null here even though getItemCount
     * tolerates a null list.
     */
    public void updateData(List<SpecificationsModel.Data> list){
        this.list=list;
        // 每次打开弹框数量从0开始; 重新绑定时保留已选数量
        for (SpecificationsModel.Data data : list) {
            data.setGoods_num("0");
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{


        CircleImageView img_head;
        TextView tv_name;
        TextView tv_price;
        TextView tv_number;
        ImageView img_reduce;
        ImageView img_plus;

        public ViewHolder(View itemView) {
            super(itemView);

            img_head=((CircleImageView)itemView.findViewById(R.id.img_head));

            tv_name=((TextView)itemView.findViewById(R.id.tv_name));
            tv_price=((TextView)itemView.findViewById(R.id.tv_price));
            tv_number=((TextView)itemView.findViewById(R.id.tv_number));
            img_reduce=((ImageView)itemView.findViewById(R.id.img_reduce));
            img_plus=((ImageView)itemView.findViewById(R.id.img_plus));


        }
    }

    @Override
    public ServiceProjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.serviceproject_item, parent, false);
        ViewHolder viewHolder=new  ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ServiceProjectAdapter.ViewHolder holder, final int position) {

        Glide.with(context).load(list.get(position).getUrl()).into(holder.img_head);
        holder.tv_name.setText(list.get(position).getKey_name());

        // Concatenating with "" turns the price, whatever its type, into a string for setText.
        holder.tv_price.setText(""+list.get(position).getPrice());


        // goods_num is shown as-is, and the click handlers below parse it back from this text
        // view, so it must hold a decimal integer or parseInt throws.
        holder.tv_number.setText(list.get(position).getGoods_num());

        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the current count from the displayed text rather than from the model; text
                // and model stay in step because both handlers write both.
                int number=Integer.parseInt(holder.tv_number.getText().toString());

                // Stops at zero: a count of 1 becomes 0, and further taps leave it at 0.
                if(number>0){
                    number--;
                    holder.tv_number.setText(number+"");

                    list.get(position).setGoods_num(number+"");
                }

            }
        });

        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound: a count of 3 becomes 4, shown and stored as "4".
                int number_p=Integer.parseInt(holder.tv_number.getText().toString());
                number_p++;
                holder.tv_number.setText(number_p+"");

                list.get(position).setGoods_num(number_p+"");

            }
        });
    }

    @Override
    public int getItemCount() {
       return list==null?0:list.size();
    }
}
