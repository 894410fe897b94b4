/*
 * Floating debug panel, added straight to a window manager, that shows the current domain and
 * debug info. Its buttons switch to the test or formal domain, clear the environment config, copy
 * the info, remove the floating icon, or close the panel. The constructor inflates the layout
 * through name-based Res lookups and sends every click to one listener. showDebugConfigView must
 * be called to fill in the text and attach the panel; closeDebugConfigView detaches it. The toasts
 * state that environment changes take effect after a restart.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

/**
 * Every click is handled by the onClick of this one instance, which tells the views apart by
 * reference.
 */
public class DebugConfigView extends LinearLayout implements View.OnClickListener {
	
	private static final String UI_LAYOUT_DEBUG_ICON_VIEW = "com_tencent_ysdk_debug_config_view";
	
	private static final String UI_TEXT_CURRENT_DOMAIN = "com_tencent_ysdk_debug_config_current_domain_text";
	
	private static final String UI_BUTTON_CLOSE = "com_tencent_ysdk_debug_config_close_button";
	
	private static final String UI_FORMAL_BUTTON = "com_tencent_ysdk_debug_config_formal_button";
	
	private static final String UI_TEST_BUTTON = "com_tencent_ysdk_debug_config_test_button";
	
	private static final String UI_CLEAR_BUTTON = "com_tencent_ysdk_debug_config_clear_button";
	
	private static final String UI_INFO_TEXT = "com_tencent_ysdk_debug_config_info_text";
	
	private static final String UI_COPY_BUTTON = "com_tencent_ysdk_debug_config_copy_button";
	
	private static final String UI_REMOVE_BUTTON = "com_tencent_ysdk_debug_config_remove_icon";

	private Button mCloseButton;

	private TextView mInfoText;

	private Button mCopyButton;

	private TextView mRemoveIconView;

	private Button mChangeToFormalButton;

	private Button mChangeToTestButton;

	private Button mClearConfigButton;

	private Context mContext;
	
	private WindowManager mWindowManager;

	public DebugConfigView(Context context) {
		super(context);

		mContext = context;

		// Inflating with this as root attaches the children to this layout, so the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(
				Res.layout(UI_LAYOUT_DEBUG_ICON_VIEW), this);
		mCloseButton = (Button) findViewById(Res.id(UI_BUTTON_CLOSE));
		mChangeToFormalButton = (Button) findViewById(Res.id(UI_FORMAL_BUTTON));
		mChangeToTestButton = (Button) findViewById(Res.id(UI_TEST_BUTTON));
		mClearConfigButton = (Button) findViewById(Res.id(UI_CLEAR_BUTTON));
		mInfoText = (TextView) findViewById(Res.id(UI_INFO_TEXT));
		mCopyButton = (Button) findViewById(Res.id(UI_COPY_BUTTON));
		mRemoveIconView = (TextView) findViewById(Res.id(UI_REMOVE_BUTTON));

		// The panel root also gets the listener, but a click on it matches no branch in onClick
		// and does nothing.
		setOnClickListener(this);

		mCloseButton.setOnClickListener(this);
		mChangeToFormalButton.setOnClickListener(this);
		mChangeToTestButton.setOnClickListener(this);
		mClearConfigButton.setOnClickListener(this);
		mCopyButton.setOnClickListener(this);
		mRemoveIconView.setOnClickListener(this);

		setGravity(Gravity.START);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseButton) {
			closeDebugConfigView();
		} else if (v == mChangeToTestButton) {
			DebugViewManager.getInstance().switchToTestDomain();
			Toast.makeText(mContext, "已切换至沙箱环境，重启应用生效",
					Toast.LENGTH_LONG).show();
		} else if (v == mChangeToFormalButton) {
			DebugViewManager.getInstance().switchToFormalDomain();
			Toast.makeText(mContext, "已切换至正式环境，重启应用生效",
					Toast.LENGTH_LONG).show();
		} else if (v == mClearConfigButton) {
			DebugViewManager.getInstance().clearConfig();
			Toast.makeText(mContext, "已清除环境配置，以ysdkconf中配置生效，重启应用生效",
					Toast.LENGTH_LONG).show();
		} else if (v == mCopyButton) {
			// Newlines are turned into commas so the copied info is a single line.
			DebugViewManager.getInstance().setClipBoard(
					DebugViewManager.getInstance().getDebugInfo()
							.replace("\n", ","));
			Toast.makeText(mContext, "已复制进剪切板", Toast.LENGTH_LONG).show();
		} else if (v == mRemoveIconView) {
			// Only the floating icon is removed; this panel stays on screen until it is closed.
			DebugViewManager.getInstance().closeDebugIconView();
			Toast.makeText(mContext, "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
		}
	}

	public void showDebugConfigView() {
		TextView currentDomainText = (TextView) findViewById(Res
				.id(UI_TEXT_CURRENT_DOMAIN));
		// Domain and info text are read each time the panel is shown, not kept live.
		String domain = DebugViewManager.getInstance().getDomain();
		currentDomainText.setText(domain);

		mInfoText.setText(DebugViewManager.getInstance().getDebugInfo());

		mWindowManager = DebugViewManager.getInstance().getWindowManager();

		// The int constructor argument is the window type.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;

		// WindowManager.addView throws for a view that is already attached, so an already attached
		// panel only has its layout updated.
		if (this.getParent() == null) {
			mWindowManager.addView(this, params);
		} else {
			mWindowManager.updateViewLayout(this, params);
		}
	}

	public void closeDebugConfigView() {
		// If the panel was never shown, there is no window manager and close does nothing.
		if (mWindowManager != null) {
			mWindowManager.removeView(this);
		}
	}

}
