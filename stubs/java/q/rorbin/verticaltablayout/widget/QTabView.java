// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): a tab showing a text title.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {
    private final TextView titleView;
    private TabTitle title = new TabTitle.Builder().build();
    private boolean checked;

    public QTabView(Context context) {
        super(context);
        // Builds only a text title; the library's QTabView can also show an icon and a badge.
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad / 2, pad, pad / 2, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setTitle(title);
    }

    @Override
    public QTabView setTitle(TabTitle title) {
        this.title = title;
        titleView.setText(title.content);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        setChecked(checked);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        titleView.setTextColor(checked ? title.colorSelected : title.colorNormal);
    }
}
