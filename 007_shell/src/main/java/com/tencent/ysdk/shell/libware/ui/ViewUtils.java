package com.tencent.ysdk.shell.libware.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen and size helpers for the floating views.
 */
public class ViewUtils {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full width of the activity's display, system bars included.
     */
    public static int getScreenWindowWidth(Activity activity) {
        return getRealSize(activity).x;
    }

    /**
     * Full height of the activity's display, system bars included.
     */
    public static int getScreenWindowHeightByActivity(Activity activity) {
        return getRealSize(activity).y;
    }

    private static Point getRealSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * 0 when the activity's window is fullscreen or the dimension is missing.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return 0;
        }
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Height taken by the navigation bar: the display's full height less the usable height.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return Math.max(0, getRealSize(activity).y - usable.heightPixels);
    }
}
