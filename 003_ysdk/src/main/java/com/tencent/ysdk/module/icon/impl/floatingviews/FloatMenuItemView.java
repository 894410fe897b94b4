package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entry of the floating menu, inflated from com_tencent_ysdk_icon_item_view: its icon, its
 * title and the "new" flag (hidden until the item is new).
 */
public class FloatMenuItemView extends FrameLayout {
    public ImageView iconView;
    public TextView titleView;
    public View newFlag;

    public FloatMenuItemView(Context context) {
        super(context);
        FloatingViewResources.loadIds(context.getResources(), context.getPackageName());
        LayoutInflater.from(context).inflate(FloatingViewResources.itemLayoutId, this);
        iconView = (ImageView) findViewById(FloatingViewResources.iconId);
        titleView = (TextView) findViewById(FloatingViewResources.wordId);
        newFlag = findViewById(FloatingViewResources.redId);
    }
}
