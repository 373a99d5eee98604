/*
 * Same shape as OnOrderClickListener: row, action and cancel callbacks that receive only the
 * tapped view.
 */
package com.calrotra.adapter;

import android.view.View;

public interface OnServiceClickListener {

    /**
     * 当RecyclerView某个Item点击时触发
     */
    void onItemClick(View view);

    /**
     * 按钮点击时触发
     */
    void onItemAction(View view);

    /**
     * 按钮点击时触发
     */
    void onItemCancel(View view);
}
