/*
 * Reuses ServiceDetailsAdapter unchanged to show a combo's detail image list.
 */
package com.calrotra.adapter;

import android.content.Context;

import java.util.List;

/**
 * 套餐详情图片（goods_content）
 */
public class ComboDetailAdapter extends ServiceDetailsAdapter {

    public ComboDetailAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
