/*
 * Switches the status-bar light flag on API 23 and above, so the status text draws dark or light;
 * on older versions it does nothing.
 */
package com.calrotra.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class Utils {

    /**
     * 状态栏文字颜色: dark 为黑色文字, 否则白色 (6.0以上)
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Starts from the current flags and flips only the light-status-bar bit, so other
            // system UI flags stay as they are.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
