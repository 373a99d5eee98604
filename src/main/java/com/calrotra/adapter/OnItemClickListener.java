/*
 * Row callbacks: a row tap passes only the view, while the action and cancel button taps also pass
 * the row position.
 */
package com.calrotra.adapter;

import android.view.View;

public interface OnItemClickListener{

    /**
     * 当RecyclerView某个Item点击时触发
     */
    void onItemClick(View view);

    /**
     * 按钮点击时触发
     */
    void onItemAction(View view, int position);

    /**
     * 按钮点击时触发
     */
    void onItemCancel(View view, int position);


}
