/*
 * Builds the touch strategy for the floating icon from the application context and registers two
 * notch adjusters on it, the default one before the cutout one.
 */
package com.tencent.ysdk.module.icon.impl.view;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.module.icon.impl.floating.notch.CutoutNotchAdjuster;
import com.tencent.ysdk.module.icon.impl.floating.notch.DefaultNotchAdjuster;

public class TouchStrategyFactory {


    public static TouchStrategy createStrategy(YsdkManager ysdkManager, TouchStrategy.TouchCallback touchCallback) {

        CommonTouchStrategy touchStrategy = new CommonTouchStrategy(ysdkManager.getAppContext(), touchCallback);

        DefaultNotchAdjuster defaultAdjuster = new DefaultNotchAdjuster(ysdkManager);

        CutoutNotchAdjuster cutoutNotchAdjuster = new CutoutNotchAdjuster(ysdkManager);

        // Order matters: CommonTouchStrategy stops at the first adjuster whose adjust() returns
        // true, so the default adjuster gets first say.
        touchStrategy.addAdjuster(defaultAdjuster);

        touchStrategy.addAdjuster(cutoutNotchAdjuster);


        return touchStrategy;
    }
}
