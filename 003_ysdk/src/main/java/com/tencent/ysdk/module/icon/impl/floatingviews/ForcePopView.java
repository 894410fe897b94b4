/*
 * Shows a centred pop-up over the screen with a title, a message, an action button and a close
 * control, filled from an AlertInfo. Each dismissal path here goes through
 * FloatWindowManager.removeForcePopView: the close control, the action button, a release outside
 * the box and the back key. The action button also asks the manager to load the stored URL in its
 * H5 view.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

public class ForcePopView extends RelativeLayout implements View.OnClickListener {

    public static String logTag = "YSDK ForcePopView";

    private ImageView   closeButton;
    private TextView    titleView;
    private TextView    contentView;
    private Button      actionButton;

    public View         popLayout;
    /**
     * Static, so it holds the declared width of the most recently built pop-up's container.
     */
    public static int   defaultWidth;

    /**
     * Stays null until fillData receives a non-empty URL, and keeps its earlier value when a later
     * AlertInfo has none.
     */
    private String      targetUrl;

    public volatile boolean showing = false;

    public ForcePopView(Context context) {
        super(context);

        //获取资源ID
        ForcePopResIds.loadResourceIds(context.getResources(), context.getPackageName());

        // 加载布局文件
        LayoutInflater.from(context).inflate(ForcePopResIds.popLayoutId, this);

        popLayout = findViewById(ForcePopResIds.popLayoutContainerId);

        defaultWidth = popLayout.getLayoutParams().width;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popLayout.getLayoutParams();
        // Centring is added in code on top of whatever rules the layout file gives the container.
        params.addRule(CENTER_IN_PARENT);
        popLayout.setLayoutParams(params);

        // 初始化各个组件
        bindViews();

        // 绑定控件事件
        bindListeners();
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(ForcePopResIds.closeId);
        titleView = (TextView) findViewById(ForcePopResIds.titleId);
        contentView = (TextView) findViewById(ForcePopResIds.contentId);
        actionButton = (Button) findViewById(ForcePopResIds.buttonId);
    }

    public void fillData(AlertInfo alertInfo) {
        // Empty fields leave the text already in the view, so missing values fall back to the
        // layout's defaults or to an earlier fill.
        if (!TextUtils.isEmpty(alertInfo.getTitle())) {
            titleView.setText(alertInfo.getTitle());
        }
        if (!TextUtils.isEmpty(alertInfo.getText())) {
            contentView.setText(alertInfo.getText());
        }
        if (!TextUtils.isEmpty(alertInfo.getPushButtonText())) {
            actionButton.setText(alertInfo.getPushButtonText());
        }

        if (!TextUtils.isEmpty(alertInfo.getPushButtonUrl())) {
            targetUrl = alertInfo.getPushButtonUrl();
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the close control counts as the action button; the pop-up is
        // removed before the URL load is requested.
        if (v.getId() == ForcePopResIds.closeId) {
            // 点关闭
            FloatWindowManager.getInstance().removeForcePopView();
        } else {
            //点击action button
            FloatWindowManager.getInstance().removeForcePopView();
            FloatWindowManager.getInstance().loadUrlInH5Async(targetUrl);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Compares the point from getX and getY with the container's global visible rect. A
        // release outside it dismisses the pop-up and consumes the event; presses and moves
        // outside it pass to the superclass.
        Rect rect = new Rect();
        popLayout.getGlobalVisibleRect(rect);
        if (!rect.contains(x, y)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                FloatWindowManager.getInstance().removeForcePopView();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key dismisses the pop-up and is consumed; the key press
        // still reaches the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                FloatWindowManager.getInstance().removeForcePopView();
                return true;
            }

        }

        return super.dispatchKeyEvent(event);
    }
}
