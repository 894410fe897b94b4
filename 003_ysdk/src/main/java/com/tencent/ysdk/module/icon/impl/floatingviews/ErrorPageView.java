/*
 * Provides an error page that inflates a layout with an icon, a title, a text and a refresh button
 * into itself. Pressing refresh hides the page and reloads a WebView supplied through setWebView.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加载h5页面出错时显示的界面.
 *
 */
public class ErrorPageView extends RelativeLayout {

    private LayoutInflater inflater;
    private ImageView errorIcon;
    private TextView titleView;
    private TextView wordView;
    private Button refreshButton;
    private WebView webView;
    private String url;

    public ErrorPageView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Ids must be resolved before inflating, because the inflate and findViewById calls below
        // use them.
        ErrorPageResIds.initResIds(context.getResources(), context.getPackageName());

        inflater = LayoutInflater.from(context);
        // An inflation failure is only printed; the lookups below then run against whatever
        // children exist.
        try {
            inflater.inflate(ErrorPageResIds.layoutId, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        errorIcon = (ImageView) findViewById(ErrorPageResIds.iconId);
        titleView = (TextView) findViewById(ErrorPageResIds.titleId);
        wordView = (TextView) findViewById(ErrorPageResIds.wordId);
        refreshButton = (Button) findViewById(ErrorPageResIds.refreshBtnId);

        refreshButton.setOnClickListener(refreshClickListener);
    }

    /**
     * Must be called before the refresh button is pressed, because the click listener calls reload
     * on this WebView.
     */
    public void setWebView(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    private OnClickListener refreshClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the error page before reloading, so the WebView shows through once it is
            // visible again.
            setVisibility(View.GONE);
            webView.reload();
            webView.setVisibility(View.VISIBLE);
        }
    };
}
