/*
 * Manages overlay windows added through the system WindowManager: a small floating icon, a
 * slide-in menu, an H5 web popup, a result alert and a full-height pop view. One lazily built
 * instance creates the icon and menu views up front and reads the screen size once; the other
 * views are created on first use. Each show method builds fresh WindowManager.LayoutParams, then
 * uses a boolean on the view to choose updateViewLayout for a view already attached or addView for
 * a new one, and sets that boolean afterwards. hideViews and restoreViews only toggle visibility
 * while the views stay attached. release removes the H5, force pop and result views and clears the
 * singleton, so the next getInstance starts over.
 */
package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.floatingviews.AlertInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatIconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingAlertView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopView;
import com.tencent.ysdk.module.icon.impl.floatingviews.WebPopView;

/**
 * 封装对FloatingWindow的操作类
 * 包括显示、隐藏、更新Ball和Menu窗口，加载H5、清理和管理.
 */
public class FloatWindowManager {

    /**
     * The icon and menu views are built in the constructor and never reassigned here; the H5,
     * result and force pop views start null and are created on demand.
     */
    private FloatIconView ballView;
    private FloatMenuView menuView;
    private WebPopView h5View;
    private FloatingAlertView resultView;
    private ForcePopView forcePopView;
    /**
     * Filled lazily by getWindowManager and null until its first call, so go through that method
     * instead of reading the field.
     */
    private WindowManager windowManager = null;
    /**
     * ballShown and menuShown record whether the icon and menu were last shown or hidden;
     * hideViews leaves them unchanged, so restoreViews brings back only what was on screen before.
     */
    private boolean ballShown = false; // used for recover
    private boolean menuShown = false; // used for recover
    private Activity activity = null;

    /**
     * Read once in the constructor from the default display and not refreshed afterwards in this
     * class.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FloatWindowManager instance = null;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            // Locks on IconApi.class; the second null check stops two threads that both passed the
            // first check from building two managers.
            synchronized (IconApi.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }

        return instance;
    }

    private FloatWindowManager() {
        // The core's activity and context must already be available, because the views are built
        // with the activity and getWindowManager reads the context.
        this.activity = YsdkCore.getInstance().getActivity();

        // 初始化view
        ballView = new FloatIconView(activity);
        menuView = new FloatMenuView(activity);

        DisplayMetrics metrics = new DisplayMetrics();
        // Goes through getWindowManager, so the window service is first fetched here.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /* 显示icon窗口 */
    public void showIconWindow() {
        Logger.d("YSDK MyWindowManager", "showIconWindow");
        // Rebuilds the icon's layout on every call and snaps it to the nearer side edge while
        // keeping its current y.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 设置window type
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        //设置Window flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置Gravity，让它位于屏幕左上角
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置悬浮窗口长宽数据
        params.width = FloatIconView.iconWidth;
        params.height = FloatIconView.iconHeight;

        // 应该暂留当前x坐标
        boolean isLeft = ballView.getLayoutX() < getScreenWidth() / 2;
        if (isLeft) {
            params.x = 0;
        } else {
            params.x = getScreenWidth() - FloatIconView.iconWidth;
        }
        params.y = ballView.getLayoutY();

        ballView.setLayoutParams(params);
        ballView.setWindowLayoutParams(params);

        // active marks the icon as attached. WindowManager throws on addView for a view that is
        // already attached, and on updateViewLayout for one that is not, so this flag picks the
        // call.
        if (ballView.active) {
            getWindowManager().updateViewLayout(ballView, ballView.getLayoutParams());
        } else {
            getWindowManager().addView(ballView, ballView.getLayoutParams());
        }

        ballView.refreshRedPoint();
        ballView.active = true;
        ballView.setVisibility(View.VISIBLE);
        // Recorded so that restoreViews runs this method again after hideViews.
        ballShown = true;

        ballView.scheduleHide();

        ballView.hideDelayed(10000);
    }

    /**
     * showFloatWindow and FloatMenuView.slideOut read this to decide which screen edge the menu
     * belongs to.
     */
    public int getBallX() {
        return ballView.getLayoutX();
    }

    /* 隐藏icon窗口 */
    public void hideIconWindow() {
        Logger.d("YSDK MyWindowManager", "hideIconWindow");
        // Only makes the icon GONE. It stays attached and active stays true, so the next
        // showIconWindow takes the update path.
        if (null != ballView) {
            ballView.setVisibility(View.GONE);
            ballShown = false;
        }
    }

    /* 显示float窗口 */
    public void showFloatWindow() {
        Logger.d("YSDK MyWindowManager", "showFloatWindow");
        WindowManager windowManager = getWindowManager();

        FloatWindowManager intance = FloatWindowManager.getInstance();
        int ballLayoutX = intance.getBallX();
        // The menu opens on the same side as the icon. On a 1080 px screen with the ball at x 900,
        // isLeft is false and the menu goes to 1080 minus menuWidth.
        boolean isLeft = ballLayoutX < getScreenWidth() / 2;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (isLeft) {
            params.x = 0;
        } else {
            params.x = getScreenWidth() - FloatMenuView.menuWidth;
        }
        params.y = 0;
        // Unlike the icon window, no flags are set, so the menu window can take focus and get the
        // Back key that FloatMenuView.dispatchKeyEvent handles; height keeps the LayoutParams
        // constructor default.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = FloatMenuView.menuWidth;

        menuView.setLayoutParams(params);

        /*显示滑入的动画*/
        menuView.slideIn(isLeft);
        // visible serves as the menu's attached marker, the same role active plays for the icon.
        if (menuView.visible) {
            windowManager.updateViewLayout(menuView, menuView.getLayoutParams());
        } else {
            windowManager.addView(menuView, menuView.getLayoutParams());
        }

        // Rebuilds the header and item list from IconDataHolder on each show; it also sets the
        // item container that FloatMenuView's touch and slide-out code read directly.
        menuView.refreshMenu();
        menuView.visible = true;
        menuView.setVisibility(View.VISIBLE);
        menuShown = true;
    }

    /* 隐藏float窗口 */
    public void hideFloatWindow() {
        Logger.d("YSDK MyWindowManager", "hideFloatWindow");
        // Hides without detaching and leaves visible true, so the next showFloatWindow updates the
        // same view; FloatMenuView.slideOut calls this when its exit animation ends.
        if (null != menuView) {
            menuView.setVisibility(View.GONE);
            menuShown = false;
        }
    }

    /**
     * 加载h5到浮标WebPopView
     */
    public boolean loadUrlInH5Async(String jumpUrl) {
        Logger.d("YSDK MyWindowManager", "loadUrlInH5Async");
        // A null or empty URL returns false without touching any window; menu callers then bring
        // the icon back.
        if (StringUtil.isEmpty(jumpUrl)) {
            Logger.e("jumpUrl is null");
            return false;
        }
        WindowManager wm = getWindowManager();

        // Reused until removeH5View drops it.
        if (null == h5View) { //新建View.
            h5View = new WebPopView(YsdkCore.getInstance().getActivity());
        }

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WebPopView.popWidth;
        layoutParams.height = WebPopView.popHeight;
        // Centres the popup. With a 1080 px screen and a popWidth of 800, x is (1080 - 800) >> 1 =
        // 140; y uses the activity's screen height from DisplayUtil, not the cached screenHeight.
        layoutParams.x = (getScreenWidth() - layoutParams.width) >> 1;
        layoutParams.y = (DisplayUtil.getScreenHeight(YsdkCore.getInstance().getActivity()) - layoutParams.height) >> 1;

        h5View.setLayoutParams(layoutParams);

        h5View.loadUrl(jumpUrl);

        // dismissed is this view's attached marker and is set true after each show; restoreViews
        // also reads it to decide whether to show the popup again.
        if (h5View.dismissed) {
            wm.updateViewLayout(h5View, h5View.getLayoutParams());
        } else {
            wm.addView(h5View, h5View.getLayoutParams());
        }

        h5View.dismissed = true;
        h5View.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Detaches the popup and drops the reference, so the next loadUrlInH5Async builds a new
     * WebPopView.
     */
    public void removeH5View() {
        Logger.d("YSDK MyWindowManager", "removeH5Async");
        if (h5View != null) {
            getWindowManager().removeView(h5View);
            h5View = null;
        }
    }

    /**
     * 显示浮窗结果通知View
     */
    public void createAcceleratedViewAsync(String title, CharSequence message) {
        Logger.d("YSDK MyWindowManager", "createAcceleratedViewAsync");
        WindowManager wm = getWindowManager();

        // Reused between calls until the dismiss animation in removeAcceleratedView ends and
        // clears it.
        if (resultView == null) {
            Logger.d("YSDK MyWindowManager", "new result view");
            resultView = new FloatingAlertView(activity);
        }

        resultView.setTitle(title);
        resultView.setMessage(message);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = FloatingAlertView.alertWidth;
        layoutParams.height = FloatingAlertView.alertHeight;
        layoutParams.x = (getScreenWidth() - layoutParams.width) >> 1;
        // Centred horizontally like the H5 popup, but placed 100 dp from the top, converted to
        // pixels for the activity's density.
        layoutParams.y = DisplayUtil.dip2px(activity, 100);
        resultView.setLayoutParams(layoutParams);
        // animating serves here as the result view's attached marker.
        if (resultView.animating) {
            wm.updateViewLayout(resultView, resultView.getLayoutParams());
        } else {
            wm.addView(resultView, resultView.getLayoutParams());
        }

        resultView.animating = true;
        resultView.setVisibility(View.VISIBLE);
    }

    public void removeAcceleratedView() {
        Logger.d("YSDK MyWindowManager", "removeAcceleratedView");
        if (resultView != null) {
            // Removal waits for the view's dismiss animation; only in onAnimationEnd is the view
            // detached, its flag cleared and the field set to null.
            resultView.dismiss(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getWindowManager().removeView(resultView);
                    resultView.animating = false;
                    resultView = null;
                }
            });

        } else {
            Logger.w("mFloatWindowResultView is null");
        }
    }

    protected void showForcePopView(AlertInfo alertInfo) {
        Logger.d("YSDK MyWindowManager", "createForcePopViewAndShow");
        // One ForcePopView is reused and refilled with the new alert before each layout.
        if (null == forcePopView) {
            forcePopView = new ForcePopView(YsdkCore.getInstance().getActivity()); //新建View.
        }

        forcePopView.fillData(alertInfo);
        layoutForcePopView();
    }

    private void layoutForcePopView() {
        // Hidden first so it does not show while its params change; it is made visible again after
        // the window call.
        forcePopView.setVisibility(View.GONE);
        WindowManager wm = getWindowManager();
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ForcePopView.defaultWidth;
        // Spans the full screen height from DisplayUtil; y centres it against the cached
        // screenHeight, which gives 0 when the two heights match.
        layoutParams.height = DisplayUtil.getScreenHeight(activity);
        layoutParams.x = (screenWidth - layoutParams.width) >> 1;
        layoutParams.y = (screenHeight - layoutParams.height) >> 1;

        forcePopView.setLayoutParams(layoutParams);

        if (forcePopView.showing) {
            wm.updateViewLayout(forcePopView, forcePopView.getLayoutParams());
        } else {
            wm.addView(forcePopView, forcePopView.getLayoutParams());
        }
        forcePopView.showing = true;
        forcePopView.setVisibility(View.VISIBLE);

        // An event is reported each time the view is laid out and shown, including repeat shows of
        // an attached view.
        IconModule.reportIconBasicEvent("YSDK_Icon_POP", 0, "createForcePopViewAndShow", null);
    }

    public void removeForcePopView() {
        Logger.d("YSDK MyWindowManager", "removeForcePopView");
        if (null == forcePopView) {
            return;
        }
        // Detaches only while showing is true and keeps the object, so a later showForcePopView
        // reuses it.
        if (forcePopView.showing) {
            getWindowManager().removeView(forcePopView);
            forcePopView.showing = false;
        }
    }

    public WindowManager getWindowManager() {
        // Fetches the window service once from the core's context and reuses it for every add,
        // update and remove.
        if (windowManager == null) {
            windowManager = (WindowManager) YsdkCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /*恢复之前显示的窗口*/
    public void restoreViews() {
        // The icon goes through showIconWindow again, which snaps it back to an edge and repeats
        // its scheduleHide and hideDelayed calls; the other views are still attached and only need
        // their visibility back.
        if (null != ballView && ballShown) {
            showIconWindow();
        }
        if (null != menuView && menuShown) {
            menuView.setVisibility(View.VISIBLE);
        }
        if (null != h5View && h5View.dismissed) {
            h5View.setVisibility(View.VISIBLE);
        }

        if (null != forcePopView && forcePopView.showing) {
            forcePopView.setVisibility(View.VISIBLE);
        }
    }

    /*隐藏所有窗口*/
    public void hideViews() {
        // Makes each existing view GONE without detaching it or changing ballShown and menuShown;
        // the result alert is left as it is.
        if (null != ballView) {
            ballView.setVisibility(View.GONE);
            ballView.stopSpinning();
        }
        if (null != menuView) {
            menuView.setVisibility(View.GONE);
        }
        if (null != h5View) {
            h5View.setVisibility(View.GONE);
        }
        if (null != forcePopView) {
            forcePopView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除窗口并清理单例.
     */
    public void release() {
        // Removes the popups through their own remove methods, then clears the singleton so the
        // next getInstance builds a new manager with new icon and menu views.
        if (h5View != null) {
            removeH5View();
            h5View = null;
        }

        if (forcePopView != null) {
            removeForcePopView();
            forcePopView = null;
        }

        if (null != resultView) {
            removeAcceleratedView();
            resultView = null;
        }

        instance = null;
    }
}
