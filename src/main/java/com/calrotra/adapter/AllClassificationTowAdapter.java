/*
 * Reuses HomeListAdapter without changes to list the goods of one category, taking its items,
 * context and click listener.
 */
package com.calrotra.adapter;

import android.content.Context;

import com.calrotra.bean.AllClassification;

import java.util.List;

/**
 * 某一分类下的商品
 */
public class AllClassificationTowAdapter extends HomeListAdapter {

    public AllClassificationTowAdapter(List<AllClassification.DataBeanX.DataBean> list, Context context, OnItemClickListener onItemClickListener) {
        super(list, context, onItemClickListener);
    }
}
