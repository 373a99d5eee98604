// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): base of a tab in the column.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements ITabView {

    public TabView(Context context) {
        super(context);
    }

    /** Shows the tab as selected or not. */
    public abstract void setChecked(boolean checked);

    /** Background from a drawable resource. */
    public TabView setBackground(int resId) {
        setBackgroundResource(resId);
        return this;
    }
}
