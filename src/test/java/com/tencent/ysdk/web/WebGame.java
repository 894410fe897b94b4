package com.tencent.ysdk.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.testing.Sdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The example game started and signed in with QQ (the player accepts the QQ stand-in's screen),
 * and what the SDK then shows: the panels on the game's window and the menu's H5 page.
 */
final class WebGame {

    final GameActivity activity;
    private final ActivityController<GameActivity> controller;

    private WebGame(ActivityController<GameActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static WebGame loggedIn(Intent intent) {
        return loggedIn(intent, null);
    }

    /** As above; beforeSignIn runs while the QQ sign-in screen is still up. */
    static WebGame loggedIn(Intent intent, Consumer<WebGame> beforeSignIn) {
        lifecycleOn(Sdk.device());
        ShadowAlertDialog.reset();
        WebGame web = new WebGame(Robolectric.buildActivity(GameActivity.class, intent).setup());
        if (beforeSignIn != null) {
            beforeSignIn.accept(web);
        }
        Sdk.await("the QQ sign-in screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await("the login result", () -> !web.activity.logins.isEmpty());
        Sdk.await("the floating icon", () -> web.window("IconView") != null);
        return web;
    }

    /**
     * On a device the manifest provider registers the SDK's activity callbacks once per process.
     * Robolectric gives each test a new Application in the same process, where the SDK's
     * once-per-process flag then keeps them off: register them on this one as the provider would.
     */
    private static void lifecycleOn(Application app) {
        try {
            Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            callbacks.setAccessible(true);
            for (Object callback : (List<?>) callbacks.get(app)) {
                if (callback instanceof YSDKLifeCycle) {
                    return;
                }
            }
            Field registered = YSDKLifeCycle.class.getDeclaredField("mHasRegister");
            registered.setAccessible(true);
            registered.set(null, false);
            YSDKLifeCycle.register(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The player logs out and the game ends: its activity is destroyed, and the SDK takes its
     * panels off the window as on a device, so that the next test starts signed out on a clean
     * screen. (The game's own logout leaves the icon up; only the H5 page's logout notice hides it.)
     */
    void end() {
        YSDKApi.logout();
        IconManager.getInstance().hideIconWindow();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The game goes to the background and comes back. */
    void pauseAndResume() {
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The panel of this class on the game's window, or null. */
    View window(String simpleClassName) {
        for (View view : windows()) {
            if (view.getClass().getSimpleName().equals(simpleClassName)) {
                return view;
            }
        }
        return null;
    }

    /** The panel holding a view of this id name, or null. */
    View windowWithId(String idName) {
        int id = id(idName);
        for (View view : windows()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Taps the floating icon as a finger would (down and up in place). */
    void tapIcon() {
        View icon = window("IconView");
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Drags the floating icon with a finger and lets go at (x, y) on the screen. */
    void dragIconTo(int x, int y) {
        holdIconAt(x, y).dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the icon up at (10, 10) and moves the finger to (x, y) without letting go. */
    View holdIconAt(int x, int y) {
        View icon = window("IconView");
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x / 2, y / 2, 0));
        ShadowLooper.idleMainLooper();
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x, y, 0));
        ShadowLooper.idleMainLooper();
        return icon;
    }

    /**
     * Gives the game's window a display cut-out (a notch) at this place, as a notched phone
     * reports it; Robolectric's screen has none.
     */
    void giveNotch(Rect notch) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
        Object controller = root.getClass().getMethod("getInsetsController").invoke(root);
        Object state = controller.getClass().getMethod("getState").invoke(controller);
        state.getClass().getMethod("setDisplayCutout", DisplayCutout.class).invoke(state,
                new DisplayCutout(Insets.of(0, notch.bottom, 0, 0), null, notch, null, null));
        Field lastInsets = root.getClass().getDeclaredField("mLastWindowInsets");
        lastInsets.setAccessible(true);
        lastInsets.set(root, null);
    }

    /**
     * Taps the icon; the menu slides in and, once in, opens its first item's page in the H5
     * browser beside it.
     */
    void openMenu() {
        tapIcon();
        Sdk.await("the menu", () -> window("FloatMenuView") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Sdk.await("the first item's page", () -> menuPage() != null && lastLoaded(menuPage()) != null);
    }

    /** Taps the menu's item at this index. */
    void tapMenuItem(int index) {
        ViewGroup items = (ViewGroup) window("FloatMenuView").findViewById(id("com_tencent_ysdk_icon_float_view_vertical_Item"));
        items.getChildAt(index).performClick();
    }

    /** The system web view inside the menu's H5 browser (the X5 stand-in's child). */
    static WebView menuPage() {
        YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU);
        return browser == null ? null : (WebView) ((ViewGroup) browser.getWebView()).getChildAt(0);
    }

    /** The page navigates to a jsb:// URL, as its script does to call the SDK. */
    static boolean pageCalls(WebView page, String jsbUrl) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, jsbUrl);
    }

    static String lastLoaded(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }
}
