/*
 * Grid adapter for review photos. Each cell is the inflated item layout, used directly as an
 * ImageView. Glide loads it from whatever object the list holds, with default_03 shown on failure.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrotra.R;

import java.util.List;

/**
 * 评价图片九宫格；点击由 GridView 的 OnItemClickListener 处理
 */
public class AllEvaluateGridViewAdapter extends BaseAdapter {

    Context context;
    List<Object> list;

    public AllEvaluateGridViewAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        // Recycled cells skip inflation only; the image is loaded again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_grid_item, parent, false);
        }
        // The cast requires the layout's root view to be an ImageView.
        Glide.with(context).load(list.get(position)).error(R.drawable.default_03).into((ImageView) convertView);
        return convertView;
    }
}
