/*
 * Builds and drives the expanded floating menu: a horizontal panel with the user's avatar, an
 * optional screen-capture button, and a vertical column of tab buttons built from the shared
 * FloatMenu item list. Clicking a tab opens its link in the H5 page, clears its red dot,
 * highlights it and sends click and show-duration statistics. showView slides the panel in and,
 * once per content refresh, auto-clicks the first tab. Back, a fast leftward swipe, or a tap
 * outside the tab column runs hideView, which slides it out, closes the window and brings back the
 * small icon. updateViewContent must run before the other methods, because it creates the tab
 * column and the item lists they read.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {

    private static final String UI_LAYOUT_VIEW = "com_tencent_ysdk_icon_float_menu_view";
    private static final String UI_ID_FLOAT_WINDOW = "com_tencent_ysdk_icon_floatwindow";
    private static final String UI_ID_XIAOXI_ICON = "com_tencent_ysdk_icon_xiaoxi_icon";
    private static final String UI_ID_SCREEN_ICON = "com_tencent_ysdk_icon_float_view_screen_capture";
    private static final String UI_ID_VERTICAL_ITEM = "com_tencent_ysdk_icon_float_view_vertical_Item";
    private static final String UI_STRING_RELEASE_MEMORY_RESULT_TIPS = "floating_window_result_release_memory_tips";
    private static final String UI_COLOR_RELEASE_MEMORY_RESULT_TIPS_TEXT_HIGHLIGHT_COLOR = "floating_winddow_result_text_color_highlight";
    public static final String TAG = "YSDK FloatMenuView";

    public static final int DEFAULT_MAX_NUM = 10;

    /**
     * Swipe-to-hide thresholds: horizontal speed in pixels per second, as produced by
     * getScrollVelocity, and minimum horizontal travel in pixels.
     */
    private static final float XSPEED = 100f;
    private static final float XDISMIN = 10f;

    private static final long TIME_SHOW_JS_RESULT = 3000L;

    private View mFloatWindow;
    /**
     * Finger-down position in this view's local coordinates, used on ACTION_UP both for swipe
     * distance and for the tapped-outside check.
     */
    private int xInView;
    private int yInView;
    /**
     * Last x seen during ACTION_MOVE; it is not reset between gestures, so a tap with no move
     * compares against the previous gesture's value.
     */
    private int xMove;
    /**
     * Horizontal velocity from the latest ACTION_MOVE, in pixels per second; negative values mean
     * the finger moved left.
     */
    private float mSpeed;
    private VelocityTracker mVelocityTracker;
    /**
     * True only while the hide animation runs; touch and back handling check it so a second
     * hideView cannot start on top of the first.
     */
    private boolean isMenuMoving;

    private Context mContext;

    private ImageView mXiaoxiIcon;
    private TextView mXiaoxiNum;
    private TextView mMScreenCapture;
    private LinearLayout mVerticalItemLayout;
    /**
     * Number of tab rows actually built, capped by the configured maximum; getRealHeight and
     * setButtonState rely on it.
     */
    private int mItemNum;
    private boolean needShowFirstItem = false;    // 是否需要显示第一个桌面筛子
    private int currentIndex = 0;               // 当前内嵌网页的index

    public volatile boolean hasBenAdded = false;  // 标记桌面筛子是否添加
    private String mLastShowIconName = "";        // 最近一次展示的Tab名
    private long mLastShowIconTime = 0;         // 最近一次Tab被点击的时间戳
    private String mLastShowIconUrl = "";         // 最近一次Tab的URL

    private boolean mStatNeedShowFirstItem = false;  // 统计用

    /**
     * Spacer placed at child index 0 so that, in landscape, the menu content is pushed right past
     * a display cutout.
     */
    private View mNotchMarginView;

    @ColorInt
    private static final int MENU_BACKGROUND = Color.parseColor("#0A0B16");

    /**
     * Inflates the layout into this view and caches its parts, then adds the hidden cutout spacer
     * before any inflated child, and finally wires the avatar and capture clicks.
     */
    public FloatMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                Res.layout(UI_LAYOUT_VIEW), this);
        setOrientation(HORIZONTAL);
        mContext = context;
        mFloatWindow = findViewById(Res.id(UI_ID_FLOAT_WINDOW));
        mFloatWindow.setBackgroundColor(MENU_BACKGROUND);
        mXiaoxiIcon = (ImageView) findViewById(Res.id(UI_ID_XIAOXI_ICON));
        mMScreenCapture = (TextView) findViewById(Res.id(UI_ID_SCREEN_ICON));
        // The capture button shows only when this switch is configured on; it is off by default.
        if (!Config.isSwitchEnabled("YSDK_ICON_CAPTURE_SWITCH", false)) {
            mMScreenCapture.setVisibility(View.GONE);
        }

        //刘海
        mNotchMarginView = new View(context);
        mNotchMarginView.setBackgroundColor(MENU_BACKGROUND);
        // Zero width and GONE until adjustNotchIfExist sets a width in landscape.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        mNotchMarginView.setLayoutParams(layoutParams);
        mNotchMarginView.setVisibility(View.GONE);
        addView(mNotchMarginView, 0);

        initOnclick();
    }


    /**
     * 调整左侧往里缩
     *
     * @param wmParams
     * @param location x:左偏移,y:顶部偏移
     */
    public void adjustNotchIfExist(WindowManager.LayoutParams wmParams, Point location) {

        // Landscape shows the spacer at location.x pixels wide, so content shifts right inside the
        // same window. Portrait hides it and moves the window down instead.
        int ori = DeviceUtils.getOrientation(getContext());
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mNotchMarginView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mNotchMarginView.getLayoutParams();
            layoutParams.width = location.x;
            mNotchMarginView.setLayoutParams(layoutParams);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mNotchMarginView.setVisibility(View.GONE);
            // Only the layout-params field is written here; this method does not pass it to a
            // WindowManager.
            wmParams.y = location.y;
        }

    }

    /**
     * The capture button triggers a screenshot through the share module, while the avatar only
     * reports a click event.
     */
    private void initOnclick() {
        mMScreenCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareApiImpl.getInstance().captureScreen();
            }
        });

        mXiaoxiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IconModuleStat.reportIconEvent("YSDK_Icon_HEAD_ONCLICK", 0, "head icon click", null, StatConstants.EventType.Click, "floatHead");
            }
        });
    }

    // 更新界面菜单内容
    public void updateViewContent() {
        // The avatar and the tab column refresh independently; the tab rebuild also re-arms the
        // first-tab auto-click used by showView.
        updateUserIcon();
        updateVercialItem();
    }

    /**
     * 更新头像
     */
    private void updateUserIcon() {

        // A cached picture URL for the logged-in open_id means the avatar can be set at once.
        // Otherwise user info is fetched for the login platform, and the avatar is set later in
        // the listener callback.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String pictureUrl = YSDKPlayer.getInstance().getPictureUrl(ret.open_id);
        if (!YSDKTextUtils.ckIsEmpty(pictureUrl)) {
            YSDKPlayer.getInstance().setHeadBitmapToImgView(mXiaoxiIcon);
        } else {
            UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform),
                    new UserRelationListenerImpl());
        }
    }

    /**
     * Receives the async user-info result, caches the first person's id, nickname and middle-size
     * picture in YSDKPlayer, and then sets the avatar.
     */
    private class UserRelationListenerImpl implements UserRelationListener {

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            // Only ret 0 with info_type 1 is treated as a usable personal-info reply. Any
            // exception while reading the first person is printed and otherwise ignored.
            if (0 == userRelationRet.ret && 1 == userRelationRet.info_type) {
                try {
                    PersonInfo person = (PersonInfo) userRelationRet.persons
                            .firstElement();
                    YSDKPlayer.getInstance().setPlayerInfo(person.openId,
                            person.nickName, person.pictureMiddle);
                    YSDKPlayer.getInstance().setHeadBitmapToImgView(mXiaoxiIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.e("query user info is bad");
            }
        }
    }

    /**
     * Parallel lists: menuItemViews.get(i) is the row built for menuItems.get(i), an order
     * setButtonState relies on.
     */
    List<MenuItem> menuItems;
    List<MenuItemView> menuItemViews;

    /**
     * 更新竖排列按钮信息
     */
    private void updateVercialItem() {
        // Rebuilds the column from scratch every time, so rows and click listeners are never
        // duplicated. With a null item list the column is left empty and mItemNum keeps its old
        // value.
        mVerticalItemLayout = (LinearLayout) findViewById(Res
                .id(UI_ID_VERTICAL_ITEM));
        mVerticalItemLayout.removeAllViews();

        menuItems = FloatMenu.getMenuInstance().getMenuItems();
        menuItemViews = new ArrayList<>();
        if (menuItems != null) {
            // Equivalent to min(size, maxNum). With the default of 10, twelve items build 10 rows
            // and seven items build 7.
            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", DEFAULT_MAX_NUM);
            if (menuItems.size() > maxNum - 1) {
                mItemNum = maxNum;
            } else {
                mItemNum = menuItems.size();
            }
            // 展开后自动显示第一个桌面筛子
            needShowFirstItem = true;
            // Keeps a copy for the duration report, because needShowFirstItem is cleared after the
            // first auto-click.
            mStatNeedShowFirstItem = needShowFirstItem;

            for (int i = 0; i < mItemNum; i++) {
                final MenuItem item = menuItems.get(i);
                final int index = i;
                String title = item.getTitle();
                final MenuItemView menuItemView = new MenuItemView(mContext);
                menuItemViews.add(menuItemView);
                menuItemView.itemWord.setText(title);

                // Rows start with the unselected icon; the selected icon appears only after
                // setButtonState.
                item.setBitmapToImgView(menuItemView.itemIcon, false);

                if (item.isNew()) {
                    menuItemView.setRed(true);
                } else {
                    menuItemView.setRed(false);
                }
                // Item事件
                menuItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts a new timing only when a different tab is clicked. The previous
                        // tab's duration is reported first, and re-clicking the same tab keeps the
                        // original start time.
                        if (!mLastShowIconName.equals(item.getTitle())) {
                            reportFloatTabDuration();
                            mLastShowIconName = item.getTitle();
                            mLastShowIconTime = System.currentTimeMillis();
                        }
                            //去除角标
                            item.setIsNew(false);
                            menuItemView.setRed(false);
                            //更新角标统计
                            IconRedPointManager.stateUpdate(item.getIconID(), item.getTs());


                        // Whitespace is trimmed from the jump URL before uniq_id is merged in, and
                        // the merged URL is what gets loaded and reported.
                        String jumpUrl = item.getJumpUrl();
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            jumpUrl = jumpUrl.trim();
                        }
                        String url = YSDKURLUtils.marge(jumpUrl, "uniq_id=" + item.getUniqId());
                        mLastShowIconUrl = url;
                        IconManager.getInstance().loadUrlInH5(url);
                        currentIndex = index;
                        // Switches every row to its unselected icon except this one, which gets
                        // its selected icon.
                        setButtonState(menuItemView);

                        // 点击事件上报
                        IconModuleStat.IconEventParams iconEventParams = new IconModuleStat.IconEventParams();
                        iconEventParams.setEventName("YSDK_Icon_ITEM_ONCLICK");
                        iconEventParams.setFlag(0);
                        iconEventParams.setRetDetail("click");
                        // 事件参数
                        HashMap<String, String> map = new HashMap<>();
                        map.put("iconName", item.getTitle());
                        map.put("loadH5", String.valueOf(url));
                        iconEventParams.setEventParams(map);
                        iconEventParams.setPageType(StatConstants.PageType.FloatWindow);
                        iconEventParams.setPageId(String.valueOf(index));
                        // The page-view id is a random UUID with its dashes removed, so it is 32
                        // hex characters.
                        String pvId = UUID.randomUUID().toString().replace("-", "");
                        iconEventParams.setPvId(pvId);
                        iconEventParams.setEventType(StatConstants.EventType.Click);
                        iconEventParams.setEventTarget("floatTab");
                        IconModuleStat.reportIconPageEvent(iconEventParams);
                    }
                });
                mVerticalItemLayout.addView(menuItemView, i);
            }
        }
    }

    /**
     * Recomputes the row count the same way updateVercialItem does, then sets the selected bitmap
     * only on the row whose view is the given one (identity comparison). Passing null therefore
     * resets every row to unselected.
     */
    private void setButtonState(MenuItemView menuItemView) {
        if (menuItems != null && menuItemViews != null) {
            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", DEFAULT_MAX_NUM);
            if (menuItems.size() > maxNum - 1) {
                mItemNum = maxNum;
            } else {
                mItemNum = menuItems.size();
            }

            for (int i = 0; i < mItemNum; i++) {
                MenuItem item = menuItems.get(i);
                MenuItemView menuItemView1 = menuItemViews.get(i);
                // An item without a selected icon URL or cached bitmap leaves its current image
                // unchanged when selected.
                item.setBitmapToImgView(menuItemView1.itemIcon, (menuItemView == menuItemView1));
            }
        }
    }

    /**
     * 显示视图
     *
     * @param isLeft 是否在左边
     */
    public void showView(boolean isLeft) {
        //动画效果
        TranslateAnimation mFloatWindowTransInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, isLeft ? -1.0f : 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Slides the panel in over 300 ms from one full panel width to the left (isLeft) or to the
        // right, ending at its laid-out position.
        mFloatWindowTransInAnim.setDuration(300);
        mFloatWindowTransInAnim.setRepeatCount(0);
        mFloatWindowTransInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The auto-click goes through the normal click listener, so the first tab loads,
                // gets highlighted and is reported. Clearing the flag limits this to once per
                // updateVercialItem.
                if (mVerticalItemLayout.getChildCount() > 0 && needShowFirstItem) {
                    mVerticalItemLayout.getChildAt(0).performClick();
                    needShowFirstItem = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mFloatWindow.startAnimation(mFloatWindowTransInAnim);
    }

    /**
     * 隐藏菜单视图
     *
     * @param isShowIcon 是否显示小图标
     */
    private void hideView(boolean isShowIcon) {
        // The slide direction follows the stored icon position. For example, with a screen 1080 px
        // wide, a stored x of 200 is below 540, so the panel slides out to the left.
        int locationX = IconViewStorageHelper.getLocationXFromStorage(UserApi.getInstance().getLoginRecord().open_id);
        int width = ViewUtils.getScreenWidth(mContext);
        boolean isLeft = locationX < width / 2;
        //点击之后set为false
        for (int i = 0; i < mVerticalItemLayout.getChildCount(); i++) {
            // Rows stay unclickable after this, so taps during or after the exit animation cannot
            // load another page; updateVercialItem builds new, clickable rows.
            mVerticalItemLayout.getChildAt(i).setClickable(false);
        }
        TranslateAnimation mFloatWindowTransOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, isLeft ? -1.0f : 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mFloatWindowTransOutAnim.setDuration(400);
        mFloatWindowTransOutAnim.setRepeatCount(0);
        mFloatWindowTransOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mFloatWindowTransOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set at animation start rather than in hideView, so the guard covers the whole
                // 400 ms slide.
                isMenuMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is closed only after the slide finishes, and the small icon is shown
                // only if isShowIcon is true.
                IconManager.getInstance().hideFloatWindow();
                isMenuMoving = false;
                //显示小图标
                if (isShowIcon) {
                    IconManager.getInstance().showIconWindow(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mFloatWindow.startAnimation(mFloatWindowTransOutAnim);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 获取菜单按钮区域
        Rect floatWindowRect = new Rect();
        // The tab column's on-screen rectangle; a finger-down point outside it counts as a tap
        // outside the menu.
        mVerticalItemLayout.getGlobalVisibleRect(floatWindowRect);
        // Every event is fed to the tracker, which is created lazily on the first event of a
        // gesture.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据
                xInView = (int) event.getX();
                yInView = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // While the exit animation runs, lifting the finger does nothing except release
                // the tracker.
                if (!isMenuMoving) {
                    // A hide needs both more than 10 px of horizontal travel and a leftward speed
                    // faster than 100 px/s. For example, moving from x 300 to 250 at -400 px/s
                    // hides the menu.
                    if (Math.abs(xMove - xInView) > XDISMIN && mSpeed < -XSPEED) {
                        // 滑动隐藏菜单
                        hideView(true);
                    } else if (!floatWindowRect.contains(xInView, yInView)) {
                        // 如果手指离开屏幕时，xInView和yInView的值不在本层，那么关掉悬浮窗口
                        hideView(true);
                    }
                }
                // The tracker is released on every ACTION_UP, and the next gesture obtains a fresh
                // one.
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = (int) event.getX();
                mSpeed = getScrollVelocity();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Back closes the menu, and only when no exit animation is running;
        // the event is then consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP && !isMenuMoving) {
            hideView(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Obtains a pooled tracker on first use and records the event so velocity can be computed
     * across the gesture.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns the tracker to its pool and clears the field, which lets createVelocityTracker
     * obtain a new one.
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * The units argument of 1000 gives velocity in pixels per second, truncated to an int.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return velocity;
    }

    /**
     * The height is a 180 dp base plus 60 dp per built row, converted to pixels. For example, 5
     * rows give 180 + 300 = 480 dp. Before any rows are built, mItemNum is 0 and only the base is
     * returned.
     */
    public int getRealHeight() {
        //总高度
        int BASIC_HEIGHT_PORTRAIT_DP = 180;
        int ITEM_HEIGHT_PORTRAIT_DP = 60;
        return ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), BASIC_HEIGHT_PORTRAIT_DP) +
                ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), ITEM_HEIGHT_PORTRAIT_DP * mItemNum);
    }

    /**
     * 获取状态栏高度信息
     */
    private int getStatusBarHeight() {
        // Reads the system status_bar_height dimension and returns 0 when the host window has
        // FLAG_FULLSCREEN set. Any exception is logged, and whatever value was already computed is
        // returned.
        int result = 0;
        try {
            Resources resources = this.getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
            int systemUiVisibility = ((Activity) mContext).getWindow().getAttributes().flags;
            // FLAG_FULLSCREEN is 0x00000400, so this is true exactly when that flag bit is set.
            if ((systemUiVisibility & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0x00000400) {
                result = 0;
            }
            Logger.w("Browser", "status_bar_height:" + result);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }

        return result;
    }

    public int getScreenWidth() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The display height minus the status bar, which is 0 in fullscreen.
        return dm.heightPixels - getStatusBarHeight();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Reports the open tab's duration and clears the tab name and start time, so a later report
     * does nothing until another tab is clicked.
     */
    public void onFloatMenuClose() {
        reportFloatTabDuration();
        mLastShowIconName = "";
        mLastShowIconTime = 0;
    }

    private void reportFloatTabDuration() {
        // Nothing is reported until a tab has been clicked since the last close.
        if (!TextUtils.isEmpty(mLastShowIconName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("iconName", mLastShowIconName);
            // The duration is milliseconds since that tab was first clicked. For example, a start
            // at 10000 with now at 13500 gives "3500".
            params.put("showDuration", String.valueOf(System.currentTimeMillis() - mLastShowIconTime));
            params.put("firstIconName", menuItems.get(0).getTitle());
            params.put("needShowFirstIcon", String.valueOf(mStatNeedShowFirstItem));
            params.put("loadH5", mLastShowIconUrl);
            IconModuleStat.reportIconBasicEvent("YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", params);
        }
    }
}
