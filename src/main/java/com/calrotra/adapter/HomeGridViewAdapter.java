/*
 * Home page grid of service categories. Each cell shows a model's original image, loaded by Glide
 * with default_03 on failure, together with its goods name.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrotra.R;
import com.calrotra.bean.ServiceClassificationModel;

import java.util.List;

/**
 * 首页服务分类九宫格
 */
public class HomeGridViewAdapter extends BaseAdapter {

    Context context;
    List<ServiceClassificationModel> list;

    public HomeGridViewAdapter(Context context, List<ServiceClassificationModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation is skipped for recycled cells, but the child views are looked up again on each
        // call because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homegrid_item, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The image and name are both set on every call, so a recycled cell never keeps the
        // previous item's content.
        Glide.with(context).load(list.get(position).getOriginal_img()).error(R.drawable.default_03).into(img);
        tv_name.setText(list.get(position).getGoods_name());
        return convertView;
    }
}
