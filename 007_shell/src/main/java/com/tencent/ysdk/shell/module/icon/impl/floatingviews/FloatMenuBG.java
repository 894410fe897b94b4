/*
 * Background layer that holds a remove-target image and a close label, inflated from a named
 * layout. Callers test a point against the target's on-screen bounds with isInRange and switch the
 * target between its normal and highlighted look with changeFocus.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;

public class FloatMenuBG extends RelativeLayout {
	
	public boolean isAdded = false;
	
	private boolean isFocusNow = false;
	
	private ImageView moveToRemoveArea;
	
	private TextView closeAreaText;
	
	/**
	 * getMoveEdge reuses this field, so every call returns the same Rect instance, overwritten
	 * each time.
	 */
	private Rect mRect = new Rect();

	public FloatMenuBG(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_VIEW), this);

		moveToRemoveArea = (ImageView) findViewById(Res
				.id(UI_ID_REMOVE_VIEW));
		closeAreaText = (TextView)findViewById(Res.id(UI_ID_REMOVE_VIEW_CLOSE_CLOSE));
	}
	

	public Rect getMoveEdge() {
		moveToRemoveArea.getGlobalVisibleRect(mRect);
		return mRect;
	}
	

	/**
	 * isFocusNow makes repeated calls with the same value do nothing, so the image and layout
	 * change only on a real switch. Gaining focus swaps in the focus drawable, grows the target
	 * from 170 to 190 pixels and hides the close text; losing focus reverses all three.
	 */
	public void changeFocus(boolean isFocus) {
		if(isFocus) {
			if(!isFocusNow) {
				moveToRemoveArea.setImageResource(Res.drawable(UI_ID_REMOVE_VIEW_FOCUS_RES));
				ViewGroup.LayoutParams layoutParams = moveToRemoveArea.getLayoutParams();
				layoutParams.width = 190;
				layoutParams.height = 190;
				moveToRemoveArea.setLayoutParams(layoutParams);
				closeAreaText.setVisibility(View.INVISIBLE);
				isFocusNow = true;
			}
		}
		else {
			if(isFocusNow) {
				isFocusNow = false;
				moveToRemoveArea.setImageResource(Res.drawable(UI_ID_REMOVE_VIEW_RES));
				ViewGroup.LayoutParams layoutParams = moveToRemoveArea.getLayoutParams();
				layoutParams.width = 170;
				layoutParams.height = 170;
				moveToRemoveArea.setLayoutParams(layoutParams);
				closeAreaText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * x and y must be in the same global coordinate space that getGlobalVisibleRect fills in, not
	 * in view-local coordinates.
	 */
	public boolean isInRange(int x, int y) {
		Rect rect = getMoveEdge();
		if(rect.contains(x, y)) {
			return true;
		}
		return false;
	}

	private static final String UI_LAYOUT_VIEW = "com_tencent_ysdk_icon_floatmenu_bg";
	

	private static final String UI_ID_REMOVE_VIEW = "com_tencent_ysdk_icon_movetoremove_icon";
	

	private static final String UI_ID_REMOVE_VIEW_RES = "com_tencent_ysdk_icon_remove";
	

	private static final String UI_ID_REMOVE_VIEW_FOCUS_RES = "com_tencent_ysdk_icon_remove_focus";
	

	private static final String UI_ID_REMOVE_VIEW_CLOSE_CLOSE = "com_tencent_ysdk_icon_close_text";
}
