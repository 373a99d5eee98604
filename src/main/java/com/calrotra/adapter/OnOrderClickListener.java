/*
 * Callbacks for a row tap and its action and cancel buttons; unlike OnItemClickListener, each
 * receives only the view.
 */
package com.calrotra.adapter;

import android.view.View;

public interface OnOrderClickListener{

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
