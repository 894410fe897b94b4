/*
 * Keeps one set of panel views per activity: the icon, a full-screen remove zone under it, the
 * close confirm, the menu and the H5 page opened from it. showIconWindow builds the views for the
 * current activity and adds the icon. A drag reaches mTouchCallback, which moves the window with
 * the finger, shows the remove zone and on release either docks the icon to an edge or removes it.
 * Tapping the icon swaps it for the menu, and closing the menu's page shows the icon again. A
 * closed icon comes back after the phone is flipped, and mIconEnabled lets onResume restore an
 * icon that has left its window.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.device.notch.brands.AndroidPNotch;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuBG;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconCloseView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewBubbleWrapper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewCommonTouchStrategy;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewConstants;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IShowIconBubbleAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.ShowHideIconBubbleAnimatorImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update.PopShowIconViewAnimatorImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update.SmoothHideIconViewAnimatorImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;
import com.tencent.ysdk.shell.module.icon.impl.request.FlipListener;
import com.tencent.ysdk.shell.module.icon.impl.request.FlipSensorManager;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Owns the floating icon, its drag-to-remove zone, the close confirm, the slide-out menu and the
 * menu's H5 page, all added as panels of the current activity's window. Call on the UI thread.
 */
public class IconManager {
    private static final String TAG = "YSDK_ICON_MANAGER";
    /**
     * Tip mode IconCloseView stores when "no more tips" was chosen.
     */
    private static final int ICON_CLOSE_NO_TIP = 1;

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile IconManager instance;
    /**
     * Kept for icon views built later, like the touch strategy's own static flag.
     */
    private static boolean sOverlayEnabled;

    /**
     * Moves work from other threads, such as the flip callback and showIconBubble, onto the main
     * thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Activity whose window the panels are attached to; a different activity makes showIconWindow
     * rebuild every view.
     */
    private Activity mActivity;
    /**
     * Taken from the activity in initIconView and null until the first show, which is why
     * removeWindow checks it.
     */
    private WindowManager mWindowManager;
    private IconViewCommonTouchStrategy mTouchStrategy;
    private IconView mIconView;
    private IconViewBubbleWrapper mIconViewWrapper;
    /**
     * The same object is handed to the hide, pop-show and bubble animators and edited by the touch
     * callback, so they all work on one set of params; initIconView is the only place it is
     * replaced.
     */
    private WindowManager.LayoutParams mIconParams;
    private ShowHideIconBubbleAnimatorImpl mBubbleAnimator;
    private FloatMenuBG mRemoveZone;
    private IconCloseView mIconCloseView;
    private FloatMenuView mFloatMenuView;

    /**
     * True while the icon should be on screen: set by showIconWindow, cleared by hide and close.
     */
    private boolean mIconEnabled;
    /**
     * Last non-empty picture URL given to showIconWindow.
     */
    private String mIconUrl;
    /**
     * Once downloaded, the picture is given to every later icon view instead of being downloaded
     * again.
     */
    private Bitmap mIconBitmap;
    /**
     * Icon position when the current touch began; the move report and onNoCloseClick both read it.
     */
    private final Point mDownLocation = new Point();
    /**
     * True between closing the icon and the flip that reopens it, so onPause knows the flip sensor
     * is in use.
     */
    private boolean mWaitingFlip;

    private IconManager() {
    }

    public static IconManager getInstance() {
        if (instance == null) {
            synchronized (IconManager.class) {
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the icon at its stored position, docked to the nearest edge.
     *
     * @param iconUrl picture of the ball; null keeps the last one
     */
    public void showIconWindow(String iconUrl) {
        Activity activity = YSDKSystem.getInstance().getActivity();
        if (activity == null) {
            Logger.w(TAG, "no activity to show the icon");
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            mIconUrl = iconUrl;
        }
        mIconEnabled = true;
        // Views are built per activity: a first show or a new activity tears down the old windows
        // and builds new views.
        if (mIconView == null || mActivity != activity) {
            removeAllWindows();
            initIconView(activity);
        }
        // Only a detached icon is added again; when it is already attached it is just refreshed
        // below, so the show event is reported once per attach.
        if (mIconView.getParent() == null) {
            addRemoveZone();
            // The position must be in mIconParams before addView, so the window opens at the
            // stored spot.
            placeIconAtStoredLocation();
            mWindowManager.addView(mIconView, mIconParams);
            IconModuleStat.reportIconEvent(IconModuleStat.EVENT_ICON_SHOW, 0, "showIconWindow", null,
                    StatConstants.EventType.Show, IconModuleStat.PARAM_ICON_TRAGET);
        }
        mIconView.setVisibility(View.VISIBLE);
        mIconView.setAlpha(1f);
        // The red point follows the menu's current new-item state.
        mIconView.updateViewContent(FloatMenu.getMenuInstance().getIconIsNew());
        loadIconImage();
        mIconView.startShadowIcon();
        // Docks to the edge last given to setEdge, whether from the stored position or from the
        // last drag.
        mIconView.moveToEdge(true, mIconViewWrapper);
    }

    /**
     * "Keep using" in the close confirm: the icon comes back where it was before the drag.
     */
    public void resetAndShowIconWindow() {
        // The drag into the remove zone detached the icon, so showIconWindow adds it again and
        // reads its position from storage, where onNoCloseClick has written the pre-drag spot.
        showIconWindow(null);
    }

    /**
     * Removes the icon and the menu until the next showIconWindow.
     */
    public void hideIconWindow() {
        mIconEnabled = false;
        removeAllWindows();
    }

    public void hideFloatWindow() {
        if (mFloatMenuView != null) {
            // onFloatMenuClose runs only for a menu that was actually shown, so closing twice does
            // not repeat it.
            if (mFloatMenuView.hasBenAdded) {
                mFloatMenuView.onFloatMenuClose();
            }
            removeWindow(mFloatMenuView);
            // Cleared after removal so showFloatWindow and onResume see the menu as gone.
            mFloatMenuView.hasBenAdded = false;
        }
        YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU);
        // The H5 page opened from the menu is a separate window and closes together with it.
        if (browser != null) {
            browser.closeH5(WebViewStatHelper.CLOSE_BY_OTHERS);
        }
    }

    /**
     * Opens a menu page in the H5 window beside the menu, with the icon's common parameters.
     */
    public YSDKWebBrowser loadUrlInH5(String url) {
        StringBuilder params = new StringBuilder();
        params.append("version=").append(IconApiImpl.getInstance().getIconVersion());
        params.append("&pkgname=").append(YSDKSystem.getInstance().getApplicationContext().getPackageName());
        params.append("&gameScreenDir=").append(YSDKSystem.getInstance().getGameScreenDir().val());
        params.append("&scene=20180701");
        params.append("&YSDKVersion=").append(YSDKSystem.getInstance().getVersion());
        // marge adds '?' or '&' as needed, so a page URL that already carries a query keeps it.
        String jumpUrl = YSDKURLUtils.marge(url, params.toString());

        Context context = YSDKSystem.getInstance().getPluginContext();
        // Page width as a percent of the screen, used until the menu has been laid out.
        int widthPercent = 80;
        if (mFloatMenuView != null && mFloatMenuView.getWidth() > 0) {
            int menuWidth = mFloatMenuView.getChildAt(mFloatMenuView.getChildCount() - 1).getWidth();
            // Leaves room for the menu's last child on both sides, with integer division: a 200 px
            // child on a 2000 px screen gives 100 - 200*2*100/2000 = 80.
            widthPercent = 100 - (menuWidth * 2 * 100) / ViewUtils.getScreenWidth(context);
        }
        YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU, context,
                widthPercent, 100);
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("webview_outer_close", "false");
        browser.loadURL(jumpUrl, null, extras);
        // The icon was removed when the menu opened, so closing the page hides the menu and brings
        // the icon back.
        browser.regOnBrowserStateChangeListener(new YSDKWebBrowser.OnBrowserStateChangeListener() {
            @Override
            public void onClose() {
                hideFloatWindow();
                showIconWindow(null);
            }
        });
        return browser;
    }

    /**
     * Shows a message's close action as a bubble beside the icon, then folds it back.
     */
    public void showIconBubble(final MsgItem msgItem) {
        // Posted to the main looper so the views are touched on the UI thread; the null checks run
        // when the post executes, since the icon may have been destroyed by then.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIconView == null || mBubbleAnimator == null || msgItem.getMsgAction() == null) {
                    return;
                }
                mBubbleAnimator.showBubbleAndMsg(mIconViewWrapper, msgItem.getMsgAction().getText());
            }
        });
    }

    /**
     * The menu page asks to show (true) or hide (false) its error page.
     */
    public void showErrorPage(boolean show) {
        // Does nothing when getInstance returns no float-menu browser.
        YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU);
        if (browser != null) {
            browser.showErrorPage(show);
        }
    }

    /**
     * The game supports drawing into the screen cut-out; the icon then keeps out of it.
     */
    public void setOverlayEnabled(boolean enable) {
        sOverlayEnabled = enable;
        // A touch strategy that already exists is updated at once; later ones read the static flag
        // in initIconView.
        if (mTouchStrategy != null) {
            mTouchStrategy.setAppNotchSupport(enable);
        }
    }

    public void notifyStateChange() {
        // Before the first show there is no view; showIconWindow reads the menu state again when
        // it adds the icon.
        if (mIconView != null) {
            mIconView.updateViewContent(FloatMenu.getMenuInstance().getIconIsNew());
        }
    }

    public void onResume(Activity activity) {
        // Restores the icon only when it should be shown, is not attached and the menu is not open
        // in its place; without the menu test, resuming with the menu open would bring the icon
        // back beside it.
        if (mIconEnabled && (mIconView == null || mIconView.getParent() == null)
                && (mFloatMenuView == null || !mFloatMenuView.hasBenAdded)) {
            showIconWindow(null);
        }
    }

    /**
     * Pausing ends a wait for the flip that brings a closed icon back.
     */
    public void onPause(Activity activity) {
        // The flag is cleared here, so a second pause does not pause the sensor again.
        if (mWaitingFlip) {
            mWaitingFlip = false;
            FlipSensorManager.getInstance().onPause();
        }
    }

    /**
     * The windows belong to the activity, so they go with it.
     */
    public void onDestroy(Activity activity) {
        // A destroy of any other activity leaves the views alone, since they belong to mActivity.
        if (activity == mActivity) {
            removeAllWindows();
            // Dropping the views makes the next show build new ones; mIconEnabled is kept, so a
            // later onResume brings the icon back.
            mIconView = null;
            mFloatMenuView = null;
            mActivity = null;
        }
    }

    private void initIconView(Activity activity) {
        mActivity = activity;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Touches on the icon reach mTouchCallback through this strategy, which is also handed to
        // the hide and pop-show animators.
        mTouchStrategy = new IconViewCommonTouchStrategy(activity, mTouchCallback);
        // The cut-out interceptor can shift locations the strategy computes away from the notch.
        mTouchStrategy.addInterceptor(new CutoutInterceptor(activity));
        mTouchStrategy.setAppNotchSupport(sOverlayEnabled);
        mIconView = new IconView(activity, mTouchStrategy);
        mIconViewWrapper = new IconViewBubbleWrapper(mIconView);

        mIconParams = newPanelParams();
        // The window size comes from the icon view's own layout size; onBubbleHideCompleted resets
        // it the same way.
        mIconParams.width = mIconView.getLayoutViewWidth();
        mIconParams.height = mIconView.getLayoutViewHeight();
        // Not focusable and not touch-modal, so key input and touches outside the small icon
        // window still go to the game; LAYOUT_NO_LIMITS lets the window extend past the screen
        // edges.
        mIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mIconView.setHideIconViewAnimator(new SmoothHideIconViewAnimatorImpl(mTouchStrategy, mIconParams, mWindowManager));
        mIconView.setPopShowIconAnimator(new PopShowIconViewAnimatorImpl(mIconParams, mWindowManager, mTouchStrategy));
        mBubbleAnimator = new ShowHideIconBubbleAnimatorImpl(mIconParams);
        mBubbleAnimator.setOnShowHideBubbleCallback(mBubbleCallback);

        mRemoveZone = new FloatMenuBG(activity);
        mIconCloseView = new IconCloseView(activity, mCloseCallback);
        mFloatMenuView = new FloatMenuView(activity);
        // Clickable, so a tap outside the tabs reaches the menu's own touch handling, which closes it.
        mFloatMenuView.setClickable(true);
        mFloatMenuView.setOnTouchListener(mFloatMenuView);
    }

    private static WindowManager.LayoutParams newPanelParams() {
        // 1000 is FIRST_SUB_WINDOW, a panel attached to the activity's window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        // Left-top gravity makes x and y plain offsets from the top-left corner, which the stored
        // position and the half-screen tests rely on.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // A translucent format keeps the areas the views do not draw see-through.
        params.format = PixelFormat.TRANSLUCENT;
        return params;
    }

    private void placeIconAtStoredLocation() {
        // The position is stored per openId of the login record.
        String openId = UserApi.getInstance().getLoginRecord().open_id;
        int x = IconViewStorageHelper.getLocationXFromStorage(openId);
        int y = IconViewStorageHelper.getLocationYFromStorage(openId);
        int screenWidth = ViewUtils.getScreenWidth(mActivity);
        int screenHeight = ViewUtils.getScreenHeight(mActivity);
        // Any coordinate outside 0 to the screen size falls back to the left edge a third of the
        // way down: on a screen 1080 high that is x 0, y 360.
        if (x < 0 || y < 0 || x > screenWidth || y > screenHeight) {
            x = 0;
            y = screenHeight / 3;
        }
        mIconParams.x = x;
        mIconParams.y = y;
        // Left edge when x lies in the left half: on a 1080-wide screen x 500 docks left and x 600
        // docks right.
        mIconView.setEdge(x < screenWidth / 2 ? IconViewTouchStrategy.IconEdge.ICON_EDGE_LEFT
                : IconViewTouchStrategy.IconEdge.ICON_EDGE_RIGHT);
    }

    private void loadIconImage() {
        // A picture already downloaded is reused at once, with no network call.
        if (mIconBitmap != null) {
            mIconView.updateIconImage(mIconBitmap);
            return;
        }
        final String url = mIconUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The download runs on a worker thread, away from the UI thread.
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // The result is dropped when showIconWindow has since been given another URL,
                    // so an older download cannot replace a newer picture; a null bitmap means the
                    // data could not be decoded.
                    if (bitmap != null && url.equals(mIconUrl)) {
                        mIconBitmap = bitmap;
                        IconView iconView = mIconView;
                        if (iconView != null) {
                            iconView.updateIconImage(bitmap);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "icon picture: " + e);
                }
            }
        });
    }

    private void showFloatWindow() {
        // Does nothing while the menu is already attached.
        if (mFloatMenuView.hasBenAdded) {
            return;
        }
        // The menu opens on the icon's side, by the same half-screen test as
        // placeIconAtStoredLocation.
        boolean isLeft = mIconParams.x < ViewUtils.getScreenWidth(mActivity) / 2;
        mFloatMenuView.setGravity(isLeft ? Gravity.LEFT : Gravity.RIGHT);
        mFloatMenuView.updateViewContent();
        WindowManager.LayoutParams params = newPanelParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Full screen and, unlike the icon, focusable, so the menu can take focus and key input
        // while open.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowManager.addView(mFloatMenuView, params);
        // The notch adjustment runs after addView, with the icon's top-left corner as its anchor
        // point.
        mFloatMenuView.adjustNotchIfExist(params, new Point(mIconParams.x, mIconParams.y));
        // Set before showView so hideFloatWindow and onResume treat the menu as open from here on.
        mFloatMenuView.hasBenAdded = true;
        mFloatMenuView.requestFocus();
        mFloatMenuView.showView(isLeft);
        IconModuleStat.reportIconEvent(IconModuleStat.EVENT_FLOAT_SHOW, 0, "showFloatWindow", null,
                StatConstants.EventType.Show, IconModuleStat.PARAM_FLOAT_WINDOW_TARGET);
    }

    /**
     * Takes down the menu and its page, the remove zone and the icon, in that order; each view
     * that is not attached is skipped, so repeated calls change nothing more.
     */
    private void removeAllWindows() {
        hideFloatWindow();
        removeWindow(mRemoveZone);
        if (mIconView != null) {
            mIconView.onDestroy();
            // A running slide would otherwise move the icon after it has left the window.
            mIconView.clearViewAnimation();
        }
        removeWindow(mIconView);
    }

    private void removeWindow(View view) {
        // Only attached views are removed, and only once a window manager exists; an exception
        // from removeView is logged instead of passed on.
        if (view != null && view.getParent() != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(view);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * The zone is added under the icon, hidden; it shows only while the icon is dragged.
     */
    private void addRemoveZone() {
        if (mRemoveZone.getParent() == null) {
            WindowManager.LayoutParams params = newPanelParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Neither focusable nor touchable, so touches pass through the full-screen zone to the
            // icon and the game.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            mRemoveZone.setVisibility(View.GONE);
            mWindowManager.addView(mRemoveZone, params);
        }
    }

    private void showRemoveZone(int x, int y) {
        mRemoveZone.setVisibility(View.VISIBLE);
        // changeFocus receives whether the given point, the icon's centre while dragging, lies in
        // the zone's range.
        mRemoveZone.changeFocus(mRemoveZone.isInRange(x, y));
    }

    private final IconViewTouchStrategy.IconViewTouchCallback mTouchCallback =
            new IconViewTouchStrategy.IconViewTouchCallback() {
                @Override
                public void onTouchDown() {
                    mDownLocation.set(mIconParams.x, mIconParams.y);
                }

                @Override
                public void onTouchMove(int x, int y) {
                    mIconView.onTouchMove();
                    mIconParams.x = x;
                    mIconParams.y = y;
                    // Each move updates the window at once, so the icon follows the finger.
                    mWindowManager.updateViewLayout(mIconView, mIconParams);
                    // Tests the icon's centre: at x 100, y 300 with a 120 by 120 window the zone
                    // is tested at 160, 360.
                    showRemoveZone(x + mIconParams.width / 2, y + mIconParams.height / 2);
                }

                @Override
                public void onTouchUp(int x, int y, int edge) {
                    mIconView.onTouchUp();
                    // The zone becomes visible only in onTouchMove, so a release without a move
                    // never removes the icon.
                    boolean remove = mRemoveZone.getVisibility() == View.VISIBLE && mRemoveZone.isInRange(x, y);
                    mRemoveZone.setVisibility(View.GONE);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(IconModuleStat.PARAM_ICON_MOVE_PRE_POSITION, "{" + mDownLocation.x + "," + mDownLocation.y + "}");
                    map.put(IconModuleStat.PARAM_ICON_MOVE_AFT_POSITION, "{" + mIconParams.x + "," + mIconParams.y + "}");
                    IconModuleStat.reportIconBasicEvent(IconModuleStat.EVENT_ICON_MOVE, 0, "icon move", map);
                    if (remove) {
                        // The icon leaves its window before either close path runs.
                        removeWindow(mIconView);
                        // A player who chose "no more tips" closes the icon without the confirm.
                        if (IconViewStorageHelper.getIconCloseTipMode(UserApi.getInstance().getLoginRecord().open_id)
                                == ICON_CLOSE_NO_TIP) {
                            mCloseCallback.onCloseClick();
                        } else {
                            // The confirm reports the player's choice back through mCloseCallback.
                            mIconCloseView.showNoMoreTipsWindow();
                        }
                        // Docking is skipped, since the icon is no longer in the window.
                        return;
                    }
                    // Otherwise the icon docks to the edge the release reported.
                    mIconView.setEdge(edge);
                    mIconView.updateViewContent(FloatMenu.getMenuInstance().getIconIsNew());
                    mIconView.moveToEdge(false, mIconViewWrapper);
                }

                @Override
                public void onCancel() {
                    // A cancelled touch hides the zone and docks the icon without checking for
                    // removal or reporting a move.
                    mIconView.onTouchUp();
                    mRemoveZone.setVisibility(View.GONE);
                    mIconView.moveToEdge(false, mIconViewWrapper);
                }

                @Override
                public void onClick(View view) {
                    IconModuleStat.reportIconEvent(IconModuleStat.EVENT_ICON_CLICK, 0, "onClick", null,
                            StatConstants.EventType.Click, IconModuleStat.PARAM_ICON_TRAGET);
                    // While the menu is attached, onResume leaves the icon out.
                    removeWindow(mIconView);
                    showFloatWindow();
                }
            };

    private final IconCloseView.OnIconCloseTipClickCallback mCloseCallback =
            new IconCloseView.OnIconCloseTipClickCallback() {
                @Override
                public void onCloseClick() {
                    // hideIconWindow clears mIconEnabled, so onResume does not bring the icon back
                    // before the flip.
                    hideIconWindow();
                    // Turning the phone over and back brings the icon back.
                    mWaitingFlip = true;
                    // The listener removes itself on the first flip, so each close reopens the
                    // icon at most once.
                    FlipSensorManager.getInstance().regFlipListener(new FlipListener() {
                        @Override
                        public void onFlip() {
                            mWaitingFlip = false;
                            FlipSensorManager.getInstance().removeFlipListener();
                            IconModuleStat.reportIconBasicEvent(IconModuleStat.EVENT_FLOAT_ITEM_FLIPE, 0, "reopen", null);
                            // Posted to the main looper so showIconWindow changes the views on the
                            // UI thread.
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showIconWindow(null);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onNoCloseClick() {
                    // Puts back the touch-down position and stores it, so the next add, through
                    // resetAndShowIconWindow or a resume, uses the pre-drag spot instead of the
                    // remove zone.
                    mIconParams.x = mDownLocation.x;
                    mIconParams.y = mDownLocation.y;
                    IconViewStorageHelper.updateIconViewLocation(UserApi.getInstance().getLoginRecord().open_id,
                            mDownLocation.x, mDownLocation.y);
                }
            };

    private final IShowIconBubbleAnimator.OnShowHideBubbleCallback mBubbleCallback =
            new IShowIconBubbleAnimator.OnShowHideBubbleCallback() {
                @Override
                public void onBubbleStretchOrShrinkStart() {
                }

                @Override
                public void onBubbleStretchOrShrinkEnd() {
                }

                @Override
                public void onBubbleStretchingOrShrinking(int progress) {
                }

                @Override
                public void onBubbleShowStart() {
                }

                @Override
                public void onBubbleShowCompleted() {
                    // Leaves the bubble up for HIDE_BUBBLE_TASK_DELAY and then folds it; the null
                    // check covers an icon destroyed in the meantime.
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIconView != null) {
                                mBubbleAnimator.clearAnimator(mIconViewWrapper);
                            }
                        }
                    }, IconViewConstants.HIDE_BUBBLE_TASK_DELAY);
                }

                @Override
                public void onBubbleHideCompleted() {
                    // Once the bubble has folded, the message is cleared and the window shrinks
                    // back to the icon's own size before it docks again.
                    mIconViewWrapper.setIconViewMsg(null);
                    mBubbleAnimator.reset(mIconViewWrapper);
                    mIconParams.width = mIconView.getLayoutViewWidth();
                    mIconParams.height = mIconView.getLayoutViewHeight();
                    mIconView.moveToEdge(true, mIconViewWrapper);
                }
            };

    /**
     * Keeps the icon out of the display cut-out reported by the activity's window.
     */
    private static class CutoutInterceptor implements IconViewInterceptor {
        private final Activity mActivity;
        private final AndroidPNotch mNotch = new AndroidPNotch();
        /**
         * Reused between calls; holds the usable screen area left after the notch side is cut
         * away.
         */
        private final Rect mScreenRect = new Rect();

        CutoutInterceptor(Activity activity) {
            mActivity = activity;
        }

        @Override
        public boolean correctLocation(View view, Point location, boolean force) {
            NotchInfo info = mNotch.getNotchInfo(mActivity);
            int screenWidth = ViewUtils.getScreenWidth(mActivity);
            int screenHeight = ViewUtils.getScreenHeight(mActivity);
            // The usable rect starts as the whole screen on each call and is narrowed below only
            // when there is a notch; getScreenRect returns the last result.
            mScreenRect.set(0, 0, screenWidth, screenHeight);
            if (!info.hasNotch()) {
                return false;
            }
            Rect notch = info.getRect();
            Rect icon = new Rect(location.x, location.y, location.x + view.getWidth(), location.y + view.getHeight());
            // Without force, an icon clear of the notch is left where it is.
            if (!force && !Rect.intersects(icon, notch)) {
                return false;
            }
            // A notch touching the left edge pushes the icon to its right, one touching the right
            // edge keeps the icon's right side left of it, and any other notch is taken as a top
            // one that pushes the icon below it; with a left notch ending at 90, an icon at x 40
            // moves to x 90.
            if (notch.left <= 0) {
                mScreenRect.left = notch.right;
                location.x = Math.max(location.x, notch.right);
            } else if (notch.right >= screenWidth) {
                mScreenRect.right = notch.left;
                location.x = Math.min(location.x, notch.left - view.getWidth());
            } else {
                mScreenRect.top = notch.bottom;
                location.y = Math.max(location.y, notch.bottom);
            }
            // True means the location was checked against the notch and possibly changed in place;
            // false leaves it untouched.
            return true;
        }

        @Override
        public Rect getScreenRect() {
            return mScreenRect;
        }
    }
}
