// Stand-in for BottomNavigationBar's TextBadgeItem (com.ashokvarma.bottomnavigation): a small text badge on a tab.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TextBadgeItem {
    private int borderWidth;
    /**
     * animationDuration is never read: show and hide switch visibility at once, whereas the
     * library animates the badge over this duration.
     */
    private int animationDuration;
    private int backgroundColorRes;
    private CharSequence text;
    private boolean hideOnSelect;
    private boolean hidden;
    private TextView view;

    public TextBadgeItem setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public TextBadgeItem setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    public TextBadgeItem setBackgroundColorResource(int colorRes) {
        backgroundColorRes = colorRes;
        return this;
    }

    public TextBadgeItem setText(CharSequence text) {
        this.text = text;
        if (view != null) view.setText(text);
        return this;
    }

    public TextBadgeItem setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
        return this;
    }

    public TextBadgeItem show() {
        hidden = false;
        if (view != null) view.setVisibility(View.VISIBLE);
        return this;
    }

    public TextBadgeItem hide() {
        hidden = true;
        if (view != null) view.setVisibility(View.GONE);
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    void onSelected() {
        if (hideOnSelect) hide();
    }

    View createView(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(100);
        background.setColor(backgroundColorRes != 0 ? ContextCompat.getColor(context, backgroundColorRes) : Color.RED);
        background.setStroke(borderWidth, Color.WHITE);
        view = new TextView(context);
        view.setBackground(background);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        return view;
    }
}
