// Stand-in for BottomNavigationBar's item (com.ashokvarma.bottomnavigation): icon, title and badge of a tab.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationItem {
    private static final int INACTIVE_COLOR = Color.GRAY;
    private final int iconRes;
    private final String title;
    private Drawable inactiveIcon;
    private int activeColorRes;
    private TextBadgeItem badgeItem;
    private Context context;
    private ImageView iconView;
    private TextView titleView;

    public BottomNavigationItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public BottomNavigationItem setInactiveIcon(Drawable inactiveIcon) {
        this.inactiveIcon = inactiveIcon;
        return this;
    }

    public BottomNavigationItem setActiveColorResource(int colorRes) {
        activeColorRes = colorRes;
        return this;
    }

    public BottomNavigationItem setBadgeItem(TextBadgeItem badgeItem) {
        this.badgeItem = badgeItem;
        return this;
    }

    View createView(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        FrameLayout tab = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        column.addView(iconView, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        column.addView(titleView);
        tab.addView(column, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        if (badgeItem != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.leftMargin = (int) (14 * dp);
            lp.topMargin = (int) (4 * dp);
            tab.addView(badgeItem.createView(context), lp);
        }
        return tab;
    }

    void setActive(boolean active) {
        if (active || inactiveIcon == null) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setImageDrawable(inactiveIcon);
        }
        // Only the title changes colour here. The inactive colour is fixed to gray, while the
        // library lets an inactive colour be set for each item.
        titleView.setTextColor(active && activeColorRes != 0 ? ContextCompat.getColor(context, activeColorRes) : INACTIVE_COLOR);
        if (active && badgeItem != null) badgeItem.onSelected();
    }
}
