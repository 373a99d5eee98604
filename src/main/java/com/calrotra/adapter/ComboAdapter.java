/*
 * Combo list that reuses HomeListAdapter and only changes the price text to the market price with
 * a yuan suffix.
 */
package com.calrotra.adapter;

import android.content.Context;

import com.calrotra.bean.ComboBean;

import java.util.List;

/**
 * 套餐列表
 */
public class ComboAdapter extends HomeListAdapter {

    public ComboAdapter(List<ComboBean.DataBean> list, Context context, OnItemClickListener onItemClickListener) {
        super(list, context, onItemClickListener);
    }

    @Override
    protected String price(int position) {
        return ((ComboBean.DataBean) list.get(position)).getMarket_price() + "元";
    }
}
