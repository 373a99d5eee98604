package q.rorbin.verticaltablayout;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f080022;
    }

    public static final class layout {
        public static final int item_qtabview = 0x7f04005f;
    }

    public static final class id {
        public static final int fill = 0x7f0d0044;
        public static final int fixed = 0x7f0d004e;
        public static final int left = 0x7f0d003c;
        public static final int right = 0x7f0d003d;
        public static final int scrollable = 0x7f0d004f;
    }

    public static final class drawable {
        public static final int man_01_none = 0x7f0200b8;
        public static final int man_01_pressed = 0x7f0200b9;
        public static final int man_02_none = 0x7f0200ba;
        public static final int man_02_pressed = 0x7f0200bb;
        public static final int man_03_none = 0x7f0200bc;
        public static final int man_03_pressed = 0x7f0200bd;
        public static final int man_04_none = 0x7f0200be;
        public static final int man_04_pressed = 0x7f0200bf;
    }

    public static final class color {
        public static final int colorAccent = 0x7f0c0019;
        public static final int colorPrimary = 0x7f0c001a;
        public static final int colorPrimaryDark = 0x7f0c001b;
    }

    public static final class attr {
        public static final int indicator_color = 0x7f010173;
        public static final int indicator_corners = 0x7f010175;
        public static final int indicator_gravity = 0x7f010176;
        public static final int indicator_width = 0x7f010174;
        public static final int tab_height = 0x7f010179;
        public static final int tab_margin = 0x7f010177;
        public static final int tab_mode = 0x7f010178;
    }

    public static final class styleable {
        public static final int[] VerticalTabLayout = { 0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176, 0x7f010177,
                0x7f010178, 0x7f010179 };
        public static final int VerticalTabLayout_indicator_color = 0x0;
        public static final int VerticalTabLayout_indicator_corners = 0x2;
        public static final int VerticalTabLayout_indicator_gravity = 0x3;
        public static final int VerticalTabLayout_indicator_width = 0x1;
        public static final int VerticalTabLayout_tab_height = 0x6;
        public static final int VerticalTabLayout_tab_margin = 0x4;
        public static final int VerticalTabLayout_tab_mode = 0x5;
    }
}
