/*
 * Inflates the error-page layout into this RelativeLayout, finds its icon, title, text and refresh
 * button by resource name, and attaches a click handler to the button. When the refresh button is
 * pressed, the handler hides this view, reloads the stored WebView and makes it visible again.
 * setFailingUrl must be called before any click, because the handler uses the WebView it stores.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.libware.ui.res.Res;

public class ErrorPageView extends RelativeLayout {

    /**
     * These are resource names, not ids: Res.id and Res.layout turn them into numeric ids at
     * runtime, so each must match a name in the packaged layout.
     */
    private static final String UI_ID_ICON_ERROR_ICON = "com_tencent_ysdk_icon_error_icon";
    private static final String UI_ID_ICON_ERROR_TITLE = "com_tencent_ysdk_icon_error_title";
    private static final String UI_ID_ICON_ERROR_WORD = "com_tencent_ysdk_icon_error_word";
    private static final String UI_ID_ICON_FRESH_BUTTON = "com_tencent_ysdk_icon_fresh_btn";
    private static final String UI_LAYOUT_ERRORPAGE = "com_tencent_ysdk_icon_errerpage";

    private LayoutInflater mInflater;
    private ImageView mErrorImg;
    private TextView mErrorTitle;
    private TextView mErrorText;
    private Button mFreshBtn;

    private WebView mWebView;
    private String mFailingUrl;

    public ErrorPageView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mInflater = LayoutInflater.from(context);
        try {
            mInflater.inflate(Res.layout(UI_LAYOUT_ERRORPAGE), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mErrorImg = (ImageView) findViewById(Res.id(UI_ID_ICON_ERROR_ICON));
        mErrorTitle = (TextView) findViewById(Res.id(UI_ID_ICON_ERROR_TITLE));
        mErrorText = (TextView) findViewById(Res.id(UI_ID_ICON_ERROR_WORD));
        mFreshBtn = findViewById(Res.id(UI_ID_ICON_FRESH_BUTTON));
        mFreshBtn.setOnClickListener(defaultListener);
    }


    /**
     * Instance initializers run right after super(...) and before the rest of the constructor, so
     * this listener already exists when each constructor calls initViews and attaches it.
     */
    private View.OnClickListener defaultListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setVisibility(View.GONE);
            mWebView.reload();
            mWebView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Keeps the WebView that the refresh click reloads, along with the URL that failed.
     */
    public void setFailingUrl(WebView webView, String failingUrl) {
        mWebView = webView;
        this.mFailingUrl = failingUrl;
    }

}
