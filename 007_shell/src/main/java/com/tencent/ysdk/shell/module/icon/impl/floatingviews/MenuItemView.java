/*
 * Menu entry view that inflates its layout directly into itself and keeps handles to an icon, a
 * label and a red marker, whose visibility setRed toggles.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;

public class MenuItemView extends RelativeLayout {
    private static final String UI_ID_ITEM = "com_tencent_ysdk_icon_item_icon";
    private static final String UI_ID_WORD = "com_tencent_ysdk_icon_item_word";
    private static final String UI_LAYOUT_ITEM_VIEW = "com_tencent_ysdk_icon_item_view";
    private static final String UI_ID_RED = "com_tencent_ysdk_icon_item_red";

    protected ImageView itemIcon;
    protected TextView itemWord;
    protected ImageView itemRed;

    public MenuItemView(Context context) {
        super(context);
        // Inflating with this as the root attaches the children to this view, so initView has to
        // run afterwards or findViewById would return null.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_ITEM_VIEW), this);
        initView();
    }

    private void initView() {
        itemIcon = findViewById(Res.id(UI_ID_ITEM));
        itemWord = findViewById(Res.id(UI_ID_WORD));
        itemRed = findViewById(Res.id(UI_ID_RED));
    }

    public void setRed(boolean isRed) {
        if (isRed) {
            itemRed.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the label and icon do not
            // shift when the marker is turned off.
            itemRed.setVisibility(INVISIBLE);
        }
    }
}
