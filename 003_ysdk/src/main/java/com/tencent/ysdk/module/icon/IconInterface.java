package com.tencent.ysdk.module.icon;

/**
 * What the module registered as "icon" does for IconApi.
 */
public interface IconInterface {
    void loadIcon();

    void hideIcon();

    void showPopView(int scenario);

    void onResume();

    void onPause();

    void onDestroy();
}
