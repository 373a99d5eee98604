// Stand-in for BottomNavigationBar (com.ashokvarma.bottomnavigation): a row of tabs with icon and title.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {
    public static final int MODE_FIXED = 1;
    public static final int BACKGROUND_STYLE_STATIC = 1;
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * mode and backgroundStyle are stored but never read. This stub always gives each tab an equal
     * share of the width and leaves the bar's background plain, while the library lays out and
     * colours the bar according to them.
     */
    private int mode = MODE_FIXED;
    private int backgroundStyle = BACKGROUND_STYLE_STATIC;
    private int firstSelectedPosition;
    private int selected = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setMinimumHeight((int) (56 * context.getResources().getDisplayMetrics().density));
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
        return this;
    }

    public BottomNavigationBar setBarBackgroundColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelectedPosition = position;
        return this;
    }

    /** Builds the tabs and selects the first position without calling the listener. */
    public void initialise() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View tab = items.get(i).createView(getContext());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.get(i).setActive(i == firstSelectedPosition);
        }
        selected = firstSelectedPosition;
    }

    private void selectTab(int position) {
        if (position == selected) {
            if (listener != null) listener.onTabReselected(position);
            return;
        }
        int old = selected;
        selected = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setActive(i == position);
        }
        if (listener != null) {
            if (old >= 0) listener.onTabUnselected(old);
            listener.onTabSelected(position);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
