/*
 * Contract for sliding a floating icon toward a screen edge, undoing that move, cancelling it and
 * reporting whether it runs.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.view.View;

public interface IHideIconViewAnimator {

    void startValueAnimatorByEdge(int edge, IconViewInterface iconView);

    void clearAnimator(View targetView);

    boolean isAnimatorRunning();

    void cancel();
}
