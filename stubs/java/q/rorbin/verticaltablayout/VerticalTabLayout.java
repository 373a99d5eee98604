// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): a vertical scrolling column of tabs.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads no custom attributes and draws no indicator; VerticalTabLayout takes indicator and tab
     * settings from layout attributes and draws an indicator beside the selected tab.
     */
    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds a tab at the end; the first tab added starts selected. */
    public void addTab(final TabView tab) {
        tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(tabStrip.indexOfChild(tab));
            }
        });
        if (selected < 0) {
            selected = 0;
            tab.setChecked(true);
        }
    }

    public TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void setTabSelected(int position) {
        TabView tab = getTabAt(position);
        if (position == selected) {
            for (OnTabSelectedListener l : listeners) l.onTabReselected(tab, position);
            return;
        }
        if (selected >= 0) getTabAt(selected).setChecked(false);
        selected = position;
        tab.setChecked(true);
        for (OnTabSelectedListener l : listeners) l.onTabSelected(tab, position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
