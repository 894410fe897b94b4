/*
 * Singleton that puts the floating icon, a drag drop zone, an expandable float menu, a full-screen
 * tap catcher and an H5 window on screen as overlay views through the current activity's
 * WindowManager. showIcon builds the icon views lazily through initIcon, restores the saved
 * position and attaches the icon. The touch callbacks then drag it, show the drop zone, and on
 * release either open the close confirmation or snap the icon to an edge and save the position per
 * open_id. A long press spins the icon and swaps it for the float menu; tapping outside the menu
 * closes the H5 window or brings the icon back. closeAllViews detaches everything and clears the
 * singleton, so the next getInstance starts from fresh state.
 */
package com.tencent.ysdk.module.icon.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.framework.web.browser.BrowserManager;
import com.tencent.ysdk.framework.web.browser.H5Window;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskExecutor;
import com.tencent.ysdk.libware.screen.ScreenUtils;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.ui.FloatMenuView;
import com.tencent.ysdk.module.icon.impl.ui.IconConfig;
import com.tencent.ysdk.module.icon.impl.ui.IconDropZone;
import com.tencent.ysdk.module.icon.impl.view.CloseConfirmView;
import com.tencent.ysdk.module.icon.impl.view.EdgeAnimator;
import com.tencent.ysdk.module.icon.impl.view.EdgeHideAnimator;
import com.tencent.ysdk.module.icon.impl.view.IconPrefs;
import com.tencent.ysdk.module.icon.impl.view.IconView;
import com.tencent.ysdk.module.icon.impl.view.TouchStrategy;
import com.tencent.ysdk.module.icon.impl.view.TouchStrategyFactory;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IconWindowManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IconWindowManager instance;
    private WindowManager windowManager;
    private H5Window h5Window;
    private FloatMenuView floatMenu;

    private TaskExecutor taskExecutor;
    CloseConfirmView closeConfirmView;
    IconView iconView;
    IconDropZone dropZone;
    private WindowManager.LayoutParams iconLayoutParams;
    /**
     * Icon position captured when a press starts; it is the "before" value in move stats and the
     * restore point when the user keeps the icon after the close dialog.
     */
    Point lastPosition = new Point();
    EdgeAnimator edgeAnimator;

    private boolean floatMenuVisible = false;
    private boolean iconVisible = false;
    /**
     * Time in ms when the float menu was last shown; -1 means no duration is pending, and it is
     * reset after one duration report.
     */
    private static long showStartTime = -1;
    /**
     * Full-screen view attached under the float menu to catch taps outside it; created on the
     * first showFloatMenu call and reused afterwards.
     */
    private View emptyView;

    /**
     * Float menu and drop zone are built from the activity that is current at first getInstance;
     * the icon views wait for initIcon.
     */
    private IconWindowManager() {

        taskExecutor = TaskExecutor.getInstance();
        floatMenu = new FloatMenuView(YsdkManager.getInstance().getCurrentActivity());
        dropZone = new IconDropZone(YsdkManager.getInstance().getCurrentActivity());
    }

    /**
     * Touch strategy that turns gestures on the icon into layoutListener calls and shifts
     * positions around the notch area.
     */
    private TouchStrategy layoutHelper;
    /**
     * Guards initIcon; closeAllViews clears it together with iconView so the views are rebuilt
     * next time.
     */
    private boolean initialized;
    /**
     * Static so the setting outlives closeAllViews and is applied to each new strategy in
     * initIcon.
     */
    private static boolean overlayEnabled;

    /**
     * Double-checked locking on IconApi.class creates at most one instance until closeAllViews
     * clears it.
     */
    public static IconWindowManager getInstance() {
        if (null == instance) {
            synchronized (IconApi.class) {
                if (null == instance) {
                    instance = new IconWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: IconView needs layoutHelper, and getIconLayoutParams reads the icon width and
     * height, so the edge animator can only be built after iconView exists.
     */
    private void initIcon() {
        if (initialized) {
            return;
        }
        layoutHelper = TouchStrategyFactory.createStrategy(YsdkManager.getInstance(), layoutListener);
        layoutHelper.setNotchSupported(overlayEnabled);
        closeConfirmView = new CloseConfirmView(YsdkManager.getInstance().getAppContext(), touchListener);
        iconView = new IconView(YsdkManager.getInstance().getAppContext(), layoutHelper);
        edgeAnimator = new EdgeHideAnimator(getIconLayoutParams());
        iconView.setHideAnimator(edgeAnimator);
        initialized = true;
    }

    private TouchStrategy.TouchCallback layoutListener = new TouchStrategy.TouchCallback() {
        @Override
        public void onPress() {
            if (iconView != null) {
                WindowManager.LayoutParams lp = getIconLayoutParams();
                lastPosition.x = lp.x;
                lastPosition.y = lp.y;
            }
        }

        @Override
        public void onLongPress(View view) {
            Logger.logInfo("YSDK MyWindowManager", "onClick");
            // A long press during a running animation is ignored, so repeated presses do not
            // restart the spin or open the menu twice.
            if (view.getAnimation() != null && view.getAnimation().hasStarted()) {
                return;
            }
            // Pulls the icon out of its edge-hidden state and clears the red dot before the menu
            // opens.
            edgeAnimator.restore(iconView);
            IconConfig.getInstance().setRedDotState(false);
            // One 300 ms turn from 359 to 0 degrees about the view centre; when it ends, the icon
            // is hidden and the float menu shown.
            RotateAnimation animation = new RotateAnimation( 359.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    IconWindowManager.getInstance().hideIcon();
                    IconWindowManager.getInstance().showFloatMenu();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.setAnimation(animation);
            view.startAnimation(animation);
            if (iconView != null){
                IconStat.reportIconEvent("YSDK_Icon_CLICK_ICON",0,"onClick",null, StatConstants.EventType.Click,"icon");
            }
        }

        @Override
        public void onMove(int x, int y) {

            updateIconPosition(x, y);
            showDragZone(x, y);
        }

        @Override
        public void onRelease(int x, int y, int pull) {
            iconView.stopIconAnimation();
            if (dropZone.contains(x, y)) {
                hideIcon();
                closeConfirmView.show();
            } else {
                snapIconToEdge(pull);
            }
            reportIconMove();
            setViewAttached(dropZone, false);
        }

        @Override
        public void onCancel() {
            iconView.stopIconAnimation();
            setViewAttached(dropZone, false);
        }
    };

    private CloseConfirmView.CloseListener touchListener = new CloseConfirmView.CloseListener() {
        @Override
        public void onClose() {
            hideIcon();
        }

        // The icon was hidden when dropped on the zone, so it is made visible again at the
        // press-start position, adjusted by layoutHelper, then saved.
        @Override
        public void onStillUse() {


            iconView.stopRotation();
            iconView.stopIconAnimation();
            iconView.setVisibility(View.VISIBLE);
            layoutHelper.adjustPosition(iconView, lastPosition);
            applyIconPosition(lastPosition.x, lastPosition.y, true, false);
        }
    };

    // attaches the drop zone while dragging and marks whether the icon is over it
    private void showDragZone(int x, int y) {
        setViewAttached(dropZone, true);
        dropZone.setHighlighted(dropZone.contains(x, y));
        // emptyView is null until the float menu has been shown once; until then setViewAttached
        // returns without doing anything.
        setViewAttached(emptyView, true);
    }

    /**
     * Produces strings such as "{0,420}" before and "{960,420}" after, from lastPosition and the
     * current window params.
     */
    private Map buildPositionStats() {
        HashMap statMap = new HashMap();
        statMap.put("iconPrePosition", "{"+lastPosition.x+","+lastPosition.y+"}");
        WindowManager.LayoutParams iconParams = getIconLayoutParams();
        statMap.put("iconAftPosition", "{"+iconParams.x+","+iconParams.y+"}");
        return statMap;
    }

    final void reportIconMove(){
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Move_Icon",0,"icon move", buildPositionStats(), System.currentTimeMillis(), true);
    }

    /**
     * pull selects the target: 1 right edge, 2 top edge, 3 nearest side, anything else left edge.
     * schedule turns on edge hiding only when the icon travelled more than 90 px to that edge, or
     * always for case 3.
     */
    private void snapIconToEdge(int pull) {
        if (iconView != null) {

            iconView.setAlpha(1.0f);

            int screenWindowWidth = ScreenUtils.getScreenWidth(YsdkManager.getInstance().getCurrentActivity());
            Logger.logInfo("YSDK MyWindowManager", "screenWindowWidth : " + screenWindowWidth);
            ScreenUtils.getDisplayHeight((Context) YsdkManager.getInstance().getCurrentActivity());
            // The right-edge x leaves room for the navigation bar, e.g. width 1080, icon 120, bar
            // 126 gives x 834.
            int mWindowNavAddHeight = ScreenUtils.getNavigationBarHeight(YsdkManager.getInstance().getCurrentActivity());
            int[] location = new int[2];
            // Starts from on-screen coordinates rather than the window params, so the snap uses
            // where the icon is actually drawn.
            iconView.getLocationOnScreen(location);
            int locationX = location[0];
            int locationY = location[1];
            boolean schedule = false;
            switch (pull) {
                case 1:
                    schedule = locationX < screenWindowWidth - 90;
                    locationX = screenWindowWidth - iconView.getWidth() - mWindowNavAddHeight;
                    break;
                case 2:
                    schedule = locationY > 90;
                    locationY = 0;
                    break;
                case 3:
                    schedule = true;
                    // The test uses the left edge minus half the width, e.g. width 1080, icon 120,
                    // x 600: 600 - 60 = 540 is not above 540, so the icon goes left to x 0.
                    if (locationX - iconView.getWidth() / 2 > screenWindowWidth / 2) {
                        locationX = screenWindowWidth - iconView.getWidth() - mWindowNavAddHeight;
                    } else {
                        locationX = 0;
                    }
                    break;
                default:
                    schedule = locationX > 90;
                    locationX = 0;
                    break;
            }

            Point point = new Point(locationX, locationY);
            // layoutHelper may move the target off the notch area before it is applied.
            layoutHelper.adjustPosition(iconView, point);
            locationX = point.x;
            locationY = point.y;

            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setVisibility(View.VISIBLE);
            }

            // Snapped positions are saved and given the no-limits flag.
            applyIconPosition(locationX, locationY, true, true);
            boolean hasRedDot = IconConfig.getInstance().hasRedDot();
            iconView.setRedDotVisible(hasRedDot);
            iconView.scheduleHideToEdge(schedule);
        }
    }

    final void updateIconPosition(int x, int y) {
        applyIconPosition(x, y, false, false);
    }

    /**
     * Does nothing while the icon is missing or not visible, so drags of a hidden icon are
     * dropped. The icon must already be attached for updateViewLayout. The edge side is recomputed
     * on each move and passed to setRedMode.
     */
    private void applyIconPosition(int x, int y, boolean save, boolean reset) {
        if (iconView == null || iconView.getVisibility() != View.VISIBLE) {
            return;
        }
        WindowManager.LayoutParams params = getIconLayoutParams();
        params.x = x;
        params.y = y;
        if (reset) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds; it is set only
            // for snapped positions.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        int pull = getEdgeSide(params.x, params.y);
        getWindowManager().updateViewLayout(iconView, params);
        iconView.setRedMode(pull);
        if (save) {
            IconPrefs.savePosition(UserApi.getInstance().getLoginRecord().open_id, params.x, params.y);
        }
    }

    /*
     * 展示Icon悬浮窗
     *
     */
    public synchronized void showIcon(String iconUrl) {
        Logger.logInfo("YSDK MyWindowManager", "showIconWindow");
        // Runs before the config checks, so the icon views exist even when the icon is not shown.
        initIcon();
        boolean isIconEnable = IconConfig.getInstance().isIconEnabled();
        if (!isIconEnable) {
            Logger.logInfo("YSDK MyWindowManager", "icon can't be showed by config ");
            return;
        }
        boolean isSandBox = IconConfig.getInstance().isSandboxEnabled();
        if (!isSandBox) {
            Logger.logInfo("YSDK MyWindowManager", "icon can't be showed by sandbox config ");
            return;
        }

        // The drop zone gets full-screen params here but is attached only while dragging.
        WindowManager.LayoutParams dzParams = createLayoutParams();
        dzParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dzParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dropZone.setLayoutParams(dzParams);
        dropZone.active = true;

        WindowManager.LayoutParams params = getIconLayoutParams();

        Point point =new Point(params.x, params.y);
        // A saved position is forced back on screen, e.g. x 2000 on a 1080-wide screen with a
        // 120-wide icon becomes 960.
        clampToScreen(point);
        params.x = point.x;
        params.y = point.y;
        iconView.setLayoutParams(params);
        int side = getEdgeSide(params.x, params.y);
        // The first call adds the window; later calls only update it, because hideIcon leaves the
        // view attached.
        if (iconView.getParent() != null) {
            getWindowManager().updateViewLayout(iconView, params);
        } else {
            getWindowManager().addView(iconView, params);
        }

        iconView.setRedMode(side);

        // Callers that pass null, such as the close paths, skip the download and keep the current
        // image.
        loadIconImage(iconUrl);
        boolean hasRedDot = IconConfig.getInstance().hasRedDot();
        iconView.setRedDotVisible(hasRedDot);

        iconView.setVisibility(View.VISIBLE);
        iconVisible = true;
        iconView.scheduleFade();
        iconView.scheduleHideToEdge(true);
        IconStat.reportIconEvent("YSDK_Icon_SHOW_ICON",0,"showIconWindow",null, StatConstants.EventType.Show,"icon");
    }

    /**
     * Created once and reused; the saved position for the current open_id is read only on this
     * first call, and afterwards this object holds the icon's position. iconView must already
     * exist for the size.
     */
    final WindowManager.LayoutParams getIconLayoutParams() {
        if (iconLayoutParams != null) {
            return iconLayoutParams;
        }
        iconLayoutParams = createLayoutParams();
        iconLayoutParams.width = iconView.getIconWidth();
        iconLayoutParams.height = iconView.getIconHeight();
        int locationXFromStorage = IconPrefs.getPositionX(UserApi.getInstance().getLoginRecord().open_id);
        int locationYFromStorage = IconPrefs.getPositionY(UserApi.getInstance().getLoginRecord().open_id);

        Point point = new Point();
        point.x = locationXFromStorage;
        point.y = locationYFromStorage;
        iconLayoutParams.x = point.x;
        iconLayoutParams.y = point.y;

        Logger.logInfo("YSDK MyWindowManager", "init x : " + point.x + " , y : " + point.y + " , locationXFromStorage : " + locationXFromStorage + " , locationYFromStorage : " + locationYFromStorage );
        iconLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return iconLayoutParams;
    }

    /**
     * Lower bounds are applied first, then upper bounds, so an icon larger than the screen ends up
     * at a negative offset.
     */
    private void clampToScreen(Point point) {
        int screenWidth = ScreenUtils.getScreenWidth(YsdkManager.getInstance().getCurrentActivity());
        int screenHeight = ScreenUtils.getScreenHeight(YsdkManager.getInstance().getCurrentActivity());
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        if (point.x > screenWidth - iconView.getIconWidth()) {
            point.x = screenWidth - iconView.getIconWidth();
        }
        if (point.y > screenHeight - iconView.getIconHeight()) {
            point.y = screenHeight - iconView.getIconHeight();
        }

    }


    /**
     * The bitmap is fetched on taskExecutor's thread; a failed download is logged and the icon
     * keeps its previous image.
     */
    private void loadIconImage(String url) {

        if (TextUtils.isEmpty(url)) {
            Logger.logError("YSDK MyWindowManager", "Icon URL is Empty can`t update");
            return;
        }


        initIcon();


        final String iconUrl = url;
        if (!TextUtils.isEmpty(iconUrl)) {
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap iconBitmap;
                    try {
                        URL url = new URL(iconUrl);
                        InputStream is = url.openStream();
                        iconBitmap = BitmapFactory.decodeStream(is);
                        if (null != iconBitmap && iconView != null) {
                            iconView.setIconBitmap(iconBitmap);
                        }

                    } catch (Exception e) {
                        Logger.logError("YSDK MyWindowManager", e);
                    }
                }
            });
        }
    }

    public void notifyStateChange() {
        // initIcon makes sure an icon exists, so the red dot refresh happens even before the icon
        // is first shown.
        initIcon();
        if (iconView != null){
            Log.d(IconConstants.TAG,"Icon notifyStateChange updateViewRed point");
            boolean redDot = IconConfig.getInstance().hasRedDot();
            iconView.setRedDotVisible(redDot);
        }else {
            Log.d(IconConstants.TAG,"Icon notifyStateChange has no Icon to be show");
        }

    }

    /**
     * Only sets visibility to GONE; the window stays attached so showIcon can update its layout.
     */
    public void hideIcon() {

        Logger.logInfo("YSDK MyWindowManager", "hideIconWindow");
        if (null != iconView) {
            iconView.setVisibility(View.GONE);
            iconVisible = false;
        }
    }

    /**
     * 显示更多的悬浮窗
     */
    public void showFloatMenu() {

        Logger.logInfo("YSDK MyWindowManager", "showFloatWindow");

        boolean isIconEnable = IconConfig.getInstance().isIconEnabled();
        if (!isIconEnable) {
            Logger.logInfo("YSDK MyWindowManager", "float menu can't be showed by config ");
            return;
        }
        boolean isSandBox = IconConfig.getInstance().isSandboxEnabled();
        if (!isSandBox) {
            Logger.logInfo("YSDK MyWindowManager", "float menu can't be showed by sandbox config ");
            return;
        }
        // Needed because layoutHelper is used just below.
        initIcon();
        floatMenu.reset();
        WindowManager.LayoutParams params = createLayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // The strategy computes the menu position from the origin, and applyLayout copies it into
        // params before the gravity is overridden.
        Point point = new Point(0, 0);
        layoutHelper.forceAdjustPosition(floatMenu, point);
        Logger.logInfo("YSDK MyWindowManager", point.toString());
        ScreenUtils.getScreenHeight(YsdkManager.getInstance().getCurrentActivity());
        floatMenu.applyLayout(params, point);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        floatMenu.setLayoutParams(params);
        floatMenu.setActive(true);
        showStartTime = System.currentTimeMillis();

        if (emptyView == null) {
            emptyView = new View(YsdkManager.getInstance().getCurrentActivity());
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.logInfo("YSDK MyWindowManager", "empty close button click");
                    if (h5Window != null) {
                        h5Window.close();
                        floatMenu.collapse();
                        HashMap map = new HashMap();
                        if (showStartTime > 0) {
                            map.put("showDuration", String.valueOf(System.currentTimeMillis() - showStartTime));
                            showStartTime = -1;
                        }
                        IconStat.reportIconEvent("YSDK_Icon_FLOAT_WINDOW_DURATION",0,"floatWindowDuration",map, StatConstants.EventType.Click,"floatWindow");
                    } else {
                        hideFloatMenu();
                        showIcon(null);
                    }
                }
            });
        }
        emptyView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams emptyViewParams = createLayoutParams();
        emptyViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        emptyViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        emptyView.setLayoutParams(emptyViewParams);
        floatMenu.active = true;
        // The empty view is added first so the menu, added later, sits above it and receives its
        // own taps.
        setViewAttached(emptyView, true);
        setViewAttached(floatMenu, true);
        floatMenuVisible = true;
        // A new 32-character session id is created for each menu show.
        String floatSession = UUID.randomUUID().toString().replace("-","");
        IconStat.reportFloatEvent("YSDK_Icon_FLOAT_SHOW",0,"showFloatWindow",null, StatConstants.PageType.FloatWindow,"1",floatSession, StatConstants.EventType.Show,"floatWindow");
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatMenu() {

        Logger.logInfo("YSDK MyWindowManager", "hideFloatWindow");
        if (null != floatMenu) {
            // The menu is detached, not just hidden, and showFloatMenu attaches it again.
            setViewAttached(floatMenu, false);
            floatMenuVisible = false;
        }
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
            setViewAttached(emptyView, false);
        }
    }

    /**
     * Adds or removes the view only when its attachment differs from the request, so repeated
     * calls are harmless. Adding uses the view's own layout params, which must be set first;
     * failures are logged and swallowed.
     */
    public void setViewAttached(View view, boolean attached) {
        try {
            if (view == null) {
                return;
            }
            if (attached) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception e) {
            Logger.logError("YSDK MyWindowManager", e);
        }
    }

    /*
     * 加载跳转的URL到H5悬浮窗
     *
     */
    public H5Window loadH5Url(String jumpUrl) {

        Logger.logInfo("YSDK MyWindowManager", "loadUrlInH5Async");
        if (StringUtils.isEmpty(jumpUrl)) {
            Logger.logError("YSDK MyWindowManager", "jumpUrl is null");
            return null;
        }

        ensureH5Window();
        StringBuilder params = new StringBuilder();
        params.append("version").append("=").append(IconApi.getInstance().getIconVersion()).append("&");
        params.append("pkgname").append("=").append(YsdkManager.getInstance().getAppContext().getPackageName()).append("&");
        params.append("gameScreenDir").append("=").append(YsdkManager.getInstance().getPlatformInfo().getScreenDir()).append("&");
        params.append("scene").append("=").append("20180701").append("&");
        params.append("YSDKVersion").append("=").append(YsdkManager.getInstance().getSdkVersion());
        jumpUrl = UrlUtils.appendParams(jumpUrl, params.toString());
        h5Window.loadUrl(jumpUrl);
        // 0 is View.VISIBLE.
        h5Window.setVisibility(0);
        return h5Window;
    }

    public void setH5Visible(boolean visible) {
        // Like loadH5Url, this creates a new H5 window and replaces the field.
        ensureH5Window();
        h5Window.setVisible(visible);
        h5Window.setVisibility(0);

    }

    /**
     * Window origin is given as percentages: left = 100 - 2 * menuWidth * 100 / screenWidth, e.g.
     * 135 on 1080 gives 75. Top uses the icon y only in portrait, e.g. 480 on 1920 gives 75;
     * otherwise y stays 0 and top is 100.
     */
    private void ensureH5Window() {
        initIcon();
        int floatMenuWidth = floatMenu.getWidth();
        Point position = new Point();
        int orientation = DeviceInfo.getOrientation(YsdkManager.getInstance().getCurrentActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutHelper.forceAdjustPosition(iconView, position);
        }

        float screenLeft = 100 - ((floatMenuWidth * 2) * 100f) / ScreenUtils.getScreenWidth(YsdkManager.getInstance().getCurrentActivity());
        float screenTop = 100 - (position.y * 100f) / ScreenUtils.getScreenHeight(YsdkManager.getInstance().getCurrentActivity());
        h5Window = BrowserManager.createWindow(1, YsdkManager.getInstance().getCurrentActivity(), screenLeft, screenTop);
        h5Window.setType(H5Window.H5WindowType.FLOAT_MENU);
        h5Window.setListener(new H5Window.H5WindowListener() {
            @Override
            public void onClose() {
                removeH5Window();
                hideFloatMenu();
                showIcon(null);
            }
        });
    }

    /*
     * 移除H5悬浮窗
     *
     */
    public void removeH5Window() {
        Logger.logInfo("YSDK MyWindowManager", "removeH5Async");
        if (h5Window != null) {
            h5Window.setListener(null);
            h5Window = null;
        }
    }

    /**
     * Taken from the activity that is current at the first call and cached for later calls.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) YsdkManager.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void onResume() {
        Logger.logInfo("YSDK MyWindowManager", "onResume");
    }

    public void onPause() {
        Logger.logInfo("YSDK MyWindowManager", "onPause");
    }

    /**
     * Each removal is wrapped because a view may not be attached. Clearing instance makes the next
     * getInstance rebuild the float menu and drop zone, which are nulled here.
     */
    public void closeAllViews() {
        Logger.logInfo("YSDK MyWindowManager", "closeAllView");
        if (h5Window != null) {
            removeH5Window();
            h5Window = null;
        }
        if (null != iconView) {
            iconView.setVisibility(View.GONE);
            iconView.stopIconAnimation();
            try {
                getWindowManager().removeView(iconView);
            } catch (Exception ignored) {
            }
            iconView = null;
            initialized = false;
        }
        if (null != floatMenu) {
            floatMenu.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(floatMenu);
            } catch (Exception ignored) {
            }
            floatMenu = null;
        }
        if (null != dropZone) {
            dropZone.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(dropZone);
            } catch (Exception ignored) {
            }
            dropZone = null;
        }

        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(emptyView);
            } catch (Exception ignored) {
            }
            dropZone = null;
        }

        instance = null;
    }

    /**
     * Panel windows with top-left gravity, so x and y are offsets from the top-left corner. Above
     * API 28 the window may extend into short-edge display cutouts.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Side codes: 0 left, 1 right, 2 top, 3 bottom. Exact screen edges, or notch-rect bounds when
     * available, decide first; other positions fall through to computeEdgeSide.
     */
    private int getEdgeSide(int x, int y) {

        int screenWidth = ScreenUtils.getDisplayWidth((Context) YsdkManager.getInstance().getCurrentActivity());
        int screenHeight = ScreenUtils.getDisplayHeight((Context) YsdkManager.getInstance().getCurrentActivity());
        Rect screenRect;
        screenRect = layoutHelper.getNotchRect();
        int orientation = DeviceInfo.getOrientation(YsdkManager.getInstance().getCurrentActivity());
        if(screenRect == null) {
            Logger.logInfo("YSDK MyWindowManager","screenRect is null");
            if (x == 0) {
                return 0;
            } else if (x == screenWidth - iconView.getWidth()) {
                return 1;
            } else if (y <= 0) {
                return 2;
            } else if (y == screenHeight - iconView.getHeight()) {
                return 3;
            } else {
                return computeEdgeSide(orientation, x, y, screenWidth, screenHeight);
            }
        }else{
            if (x <= screenRect.left + iconView.getWidth()) {
                return 0;
            } else if (x == screenRect.right- iconView.getWidth()) {
                return 1;
            } else if (y <= screenRect.top) {
                return 2;
            } else if (y == screenRect.bottom - iconView.getHeight()) {
                return 3;
            } else {
                return computeEdgeSide(orientation, x, y, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Portrait example 1080x1920: y 300 is under 540, so top; y 1500 is over 1380, so bottom; y
     * 900 with x 700 is right. Landscape uses half the height as the band instead. Any other
     * orientation gives 0.
     */
    private int computeEdgeSide(int orientation, int x, int y, int screenWidth, int screenHeight) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (y < screenWidth / 2) {
                return 2;
            } else if (y > screenHeight - screenWidth / 2) {
                return 3;
            } else {
                return x > screenWidth / 2 ? 1 : 0;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (x < screenHeight / 2) {
                return 0;
            } else if (x > screenWidth - screenHeight / 2) {
                return 1;
            } else {
                return y < screenHeight / 2 ? 2 : 3;
            }
        }
        return 0;
    }

    /**
     * Stored statically for later initIcon calls and pushed at once to the current strategy if
     * there is one.
     */
    public void setOverlayEnabled(boolean enabled) {
        IconWindowManager.overlayEnabled = enabled;
        if (layoutHelper != null) {
            layoutHelper.setNotchSupported(enabled);
        }
    }
}
