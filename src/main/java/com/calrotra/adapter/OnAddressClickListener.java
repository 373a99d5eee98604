/*
 * Extends OnItemClickListener with callbacks for an address row's edit, delete and set-default
 * buttons, each given the view and row position.
 */
package com.calrotra.adapter;

import android.view.View;

public interface OnAddressClickListener extends OnItemClickListener {

    /**
     * 地址按钮点击时触发
     */
    void onEdit(View view, int position);

    /**
     * 地址按钮点击时触发
     */
    void onItemDelete(View view, int position);



    /**
     * 地址按钮点击时触发
     */
    void OnDefaultClick(View view, int position);
}
