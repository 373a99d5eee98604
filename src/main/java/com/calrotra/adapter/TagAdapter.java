/*
 * Supplies views to a tag list widget through BaseAdapter: each item is drawn by inflating the
 * layout from getLayoutId and writing String.valueOf(item) into tv_tag. Items live in a list owned
 * by the adapter. onlyAddAll replaces that list completely and then tells the widget to redraw.
 * Subclasses only change the layout.
 */
package com.calrotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热搜词标签
 */
public class TagAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    /**
     * Final and owned by the adapter, so outside lists are copied in rather than shared.
     */
    protected final List<T> mDataList = new ArrayList<T>();

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    // 标签布局
    protected int getLayoutId() {
        return R.layout.tag_item;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids change whenever onlyAddAll reorders or replaces
        // items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh view.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // String.valueOf shows a null item as "null" and any other item through its toString.
        textView.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    // 替换全部数据
    public void onlyAddAll(List<T> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
