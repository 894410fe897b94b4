/*
 * The constructor builds the view tree and binds the presenter. buildWindow adds the root once, as
 * a centred panel with focus; back, the close button, a tap outside and closeForOut all lead to
 * closeH5. closeH5 runs once: it reports the close and the time shown, removes the window,
 * destroys the web view and then tells the presenter. Page start and finish are kept for those
 * reports and passed on to the registered listener.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.share.impl.ShareManagerBBS;

import java.util.HashMap;

/**
 * In-game H5 window: a web view with an error page and a close button, added as a panel of the
 * current activity's window. Width and height are percentages of the screen (0 = 90, negative =
 * the whole screen). Built and kept per type by YSDKWebBrowserManager.
 */
public class YSDKWebBrowser implements WebBrowserContract.View {
    public static final String TAG = "YSDKWebBrowser";

    /**
     * Browser type of the floating icon's menu pages; their loads and closes are not reported as
     * pop windows.
     */
    public static final int TYPE_FLOAT_MENU = 1;

    private static final float DEFAULT_SIZE_PERCENT = 90f;
    private static final int CLOSE_BUTTON_SIZE_DP = 36;

    private final Context mContext;
    private final int mType;
    private float mWidthPercent;
    private float mHeightPercent;

    WebBrowserContract.Presenter mPresenter;
    private OnBrowserStateChangeListener mListener;

    private FrameLayout mRootView;
    private WebView mWebView;
    private ErrorPageView mErrorPageView;
    private TextView mCloseButton;
    private WindowManager mWindowManager;
    private boolean mIsAdded;
    /**
     * Once set it is never cleared, so a browser closes only once and cannot be shown again.
     */
    private boolean mIsClosed;

    /**
     * The page can turn this off through setExtraData; while it is on, a tap outside the window
     * closes it.
     */
    private boolean mOuterClose = true;
    private String mUrl;
    /**
     * Set when the window is added; the time shown, reported at close, is measured from it.
     */
    private long mShowTime;
    private boolean mLoadFinished;
    private ShareManagerBBS mShareSceneManager;

    YSDKWebBrowser(Context context, int type, int widthPercent, int heightPercent) {
        mContext = context;
        mType = type;
        setSize(widthPercent, heightPercent);
        initView();
        // mPresenter is assigned only in setPresenter, so the presenter's construction must call
        // it before start() runs on the next line.
        new WebBrowserPresenter(this, type);
        mPresenter.start();
    }

    @Override
    public void setPresenter(WebBrowserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initView() {
        mRootView = new FrameLayout(mContext) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is handled on key up only. It first walks the page history and closes the
                // window when there is none, and returning true keeps the key from reaching the
                // game.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        closeH5(WebViewStatHelper.CLOSE_BY_CLICK_BACK);
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // Together with requestFocus in buildWindow, this lets the root view receive the back key.
        mRootView.setFocusableInTouchMode(true);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE reaches this view only because the window sets
                // FLAG_WATCH_OUTSIDE_TOUCH.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && mOuterClose) {
                    closeH5(WebViewStatHelper.CLOSE_BY_CLICK_OUT);
                    return true;
                }
                return false;
            }
        });

        mWebView = new WebView(mContext);
        mRootView.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Added after the web view, so the error page covers it when shown.
        mErrorPageView = new ErrorPageView(mContext);
        mErrorPageView.setVisibility(View.GONE);
        mRootView.addView(mErrorPageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mCloseButton = new TextView(mContext);
        mCloseButton.setText("\u00D7");
        mCloseButton.setTextSize(22);
        mCloseButton.setTextColor(Color.WHITE);
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setBackgroundColor(0x99000000);
        int size = ViewUtils.dip2px(mContext, CLOSE_BUTTON_SIZE_DP);
        // Added last, so the close button stays above both the web view and the error page.
        mRootView.addView(mCloseButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeH5(WebViewStatHelper.CLOSE_BY_CLICK_BUTTON);
            }
        });
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void buildWindow() {
        // A second call while the window is up does nothing, so a size set later does not change a
        // window that is already shown.
        if (mIsAdded) {
            return;
        }
        mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // 1000 is FIRST_SUB_WINDOW, a panel on the activity's window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        params.width = toPixels(mWidthPercent, ViewUtils.getScreenWidth(mContext));
        params.height = toPixels(mHeightPercent, ViewUtils.getScreenHeight(mContext));
        params.gravity = Gravity.CENTER;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window still reach the game underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.format = PixelFormat.TRANSLUCENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        mWindowManager.addView(mRootView, params);
        mRootView.requestFocus();
        mIsAdded = true;
        mShowTime = System.currentTimeMillis();
    }

    /**
     * Example: 90 percent of a 1080-pixel-wide screen is (int)(1080 * 90 / 100) = 972. Any
     * negative percent gives MATCH_PARENT.
     */
    private static int toPixels(float percent, int screenSize) {
        if (percent < 0) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
        return (int) (screenSize * percent / 100f);
    }

    @Override
    public void setSize(float width, float height) {
        mWidthPercent = width == 0 ? DEFAULT_SIZE_PERCENT : width;
        mHeightPercent = height == 0 ? DEFAULT_SIZE_PERCENT : height;
    }

    @Override
    public void showErrorPage(boolean isForMainFrame) {
        // A main-frame failure swaps the web view for the error page; other calls bring the web
        // view back.
        mErrorPageView.setVisibility(isForMainFrame ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(isForMainFrame ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setFailingUrl(WebView webView, String failingUrl) {
        mErrorPageView.setFailingUrl(webView, failingUrl);
    }

    @Override
    public void closeH5(int type) {
        if (mIsClosed) {
            return;
        }
        mIsClosed = true;
        boolean isFloatMenu = mType == TYPE_FLOAT_MENU;
        // The reports go out before the window is removed, using the last URL started and whether
        // it finished loading.
        WebViewStatHelper.reportWebViewClose(mUrl, isFloatMenu, type, mLoadFinished);
        WebViewStatHelper.reportWebViewDurationTime(System.currentTimeMillis() - mShowTime, mUrl, isFloatMenu);
        try {
            // The view is removed only when it is still attached, so a browser that was never
            // shown is only destroyed.
            if (mIsAdded && mRootView.getParent() != null) {
                mWindowManager.removeView(mRootView);
            }
            mWebView.destroy();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        mIsAdded = false;
        mPresenter.onBrowserClose();
    }

    @Override
    public void pageLoadStart(String url) {
        mUrl = url;
        WebViewStatHelper.reportWebviewLoadStart(url, mType == TYPE_FLOAT_MENU, null);
        if (mListener != null) {
            mListener.onPageStart();
        }
    }

    @Override
    public void pageLoadFinish(long duration) {
        mLoadFinished = true;
        WebViewStatHelper.reportWebViewLoadTime(duration, mUrl, mType == TYPE_FLOAT_MENU);
        if (mListener != null) {
            mListener.onPageFinish();
        }
    }

    @Override
    public void setExtraData(HashMap<String, String> data) {
        if (data != null && data.containsKey("webview_outer_close")) {
            // Only the literal "false" turns outside-tap closing off; any other value turns it on,
            // and an absent key leaves it as it is.
            mOuterClose = !"false".equals(data.get("webview_outer_close"));
        }
    }

    public void loadURL(String url, HashMap<String, String> extraCookie, HashMap<String, String> extraData) {
        mPresenter.loadURL(url, extraCookie, extraData);
    }

    public void regOnBrowserStateChangeListener(OnBrowserStateChangeListener listener) {
        // Kept here for page start and finish, and handed to the presenter as well.
        mListener = listener;
        mPresenter.regOnBrowserStateChangeListener(listener);
    }

    /**
     * The JS bridge calls this from its worker thread, so the change is posted to the view.
     */
    public void hideCloseButton() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.GONE);
            }
        });
    }

    public void regOnShareSceneManager(ShareManagerBBS shareSceneManager) {
        mShareSceneManager = shareSceneManager;
    }

    /**
     * State of a browser window, reported to whoever opened it.
     */
    public interface OnBrowserStateChangeListener {
        default void onPageStart() {
        }

        default void onPageFinish() {
        }

        /**
         * The only callback a listener must implement; the two page callbacks default to doing
         * nothing.
         */
        void onClose();
    }
}
