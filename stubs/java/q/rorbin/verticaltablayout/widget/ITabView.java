// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): a tab and the look of its title.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;

public interface ITabView {

    /**
     * Only the title setter is declared; the library's ITabView also sets an icon and a badge.
     */
    ITabView setTitle(TabTitle title);

    class TabTitle {
        final String content;
        final int textSize;
        final int colorSelected;
        final int colorNormal;

        TabTitle(Builder b) {
            content = b.content;
            textSize = b.textSize;
            colorSelected = b.colorSelected;
            colorNormal = b.colorNormal;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 16;
            private int colorSelected = Color.BLACK;
            private int colorNormal = Color.BLACK;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            /** Size in sp. */
            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            /** Colors (values) for the selected and the other tabs. */
            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
