/*
 * The same tag adapter, but each tag is drawn with tag_specifications_item, which still needs a
 * tv_tag view.
 */
package com.calrotra.adapter;

import android.content.Context;

import com.calrotra.R;

/**
 * 服务规格标签（弹窗中选择服务项目）
 */
public class TagSpecificationsAdapter<T> extends TagAdapter<T> {

    public TagSpecificationsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tag_specifications_item;
    }
}
