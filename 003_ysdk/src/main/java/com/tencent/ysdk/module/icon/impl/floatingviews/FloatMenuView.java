/*
 * Builds the slide-in menu window: a header with an avatar image and a count badge, items built
 * from IconDataHolder, and a bottom button that starts a memory clean. FloatWindowManager calls
 * slideIn and then refreshMenu when it shows the menu. Item clicks load a URL into the H5 popup
 * through the manager and slide the menu out, bringing the icon back only when nothing was loaded.
 * slideOut animates toward the icon's side, then hides the menu window through the manager and may
 * show the icon again; touches outside the items, a leftward fling or Back also trigger it, and a
 * clean result travels through a Handler to a timed alert.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.AvatarCache;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.libware.util.SizeFormatter;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.impl.FloatWindowManager;
import com.tencent.ysdk.module.icon.impl.IconModule;
import com.tencent.ysdk.module.icon.impl.memclean.CleanCallback;
import com.tencent.ysdk.module.icon.impl.memclean.MemoryCleaner;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {

    /**
     * Static and set from the inflated root's layout width in each constructor; FloatWindowManager
     * reads it to place the menu window, and slideIn writes it back to the root.
     */
    public static int menuWidth;
    private View menuRoot;              //菜单主体布局
    private View closeButton;           //消息入口
    private ImageView iconView;         //用户头像
    private TextView countView;         //消息文字
    private TextView badgeView;         //消息数目
    private View bottomButton;          //加速按钮
    private Context context;

    /**
     * touchDownX and touchDownY are view coordinates from the last ACTION_DOWN, touchMoveX is the
     * x of the latest move, and velocityX is the horizontal speed in pixels per second at that
     * move.
     */
    private int touchDownX;             //滑动开始的x坐标
    private int touchMoveX;
    private int touchDownY;
    private float velocityX;
    private VelocityTracker velocityTracker;

    /**
     * Set by FloatWindowManager once the view is first added; it tells the manager to update the
     * window instead of adding it.
     */
    public volatile boolean visible = false;
    /**
     * True from the start to the end of the slide-out animation; touch and Back handling ignore
     * new close requests while it is set.
     */
    private boolean animating;          //是否正在执行动画

    private LinearLayout itemContainer;

    public FloatMenuView(Context context) {
        super(context);
        // Resource ids must be loaded before the layout is inflated and before any findViewById
        // below.
        FloatMenuResIds.loadResourceIds(context.getResources(), context.getPackageName());
        LayoutInflater.from(context).inflate(FloatMenuResIds.floatMenuLayoutId, this);
        this.context = context;
        menuRoot = findViewById(FloatMenuResIds.floatWindowId);

        initViews();
        initBottomButton();
        // Read after inflation, so it is the width the layout declares for the root view.
        menuWidth = menuRoot.getLayoutParams().width;

        setOnTouchListener(this);

        setListeners();
    }

    private void initViews() {
        closeButton = findViewById(FloatMenuResIds.xiaoxiItemId);
        iconView = (ImageView) findViewById(FloatMenuResIds.xiaoxiIconId);
        countView = (TextView) findViewById(FloatMenuResIds.xiaoxiWordId);
        badgeView = (TextView) findViewById(FloatMenuResIds.xiaoxiRedNumId);
    }

    private void initBottomButton() {
        bottomButton = findViewById(FloatMenuResIds.jiasuItemId);
    }

    private void setListeners() {
        ItemClickListener listener = new ItemClickListener();
        closeButton.setOnClickListener(listener);
        bottomButton.setOnClickListener(listener);
    }

    /**
     * FloatWindowManager calls this on each show. buildMenuItems also sets itemContainer, which
     * onTouch and slideOut read directly, so this must run before the menu gets touches or slides
     * out.
     */
    public void refreshMenu() {
        refreshHeader();
        buildMenuItems();
    }

    /**
     * 用最新的avatar刷新, 显示count
     */
    private void refreshHeader() {
        //设置小图标数字
        if (IconDataHolder.getInstance().getCount() > 0) {
            badgeView.setText(IconDataHolder.getInstance().getCount() + "");
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }

        //加载头像
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // With no cached avatar URL for the logged-in user's open_id, user info is queried again
        // and RelationCallback fills the cache and the image later; otherwise the cached avatar
        // loads at once.
        if (StringUtil.isEmpty(AvatarCache.getInstance().getAvatarUrl(ret.open_id))) { //从服务端再次查询用户信息
            com.tencent.ysdk.shell.module.user.UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform),
                    new RelationCallback());
        } else { //从缓存中读取
            AvatarCache.getInstance().loadAvatar(iconView);
        }
    }

    private void buildMenuItems() {
        // The container is looked up again and emptied, so each refresh replaces all item views
        // instead of adding to them.
        itemContainer = (LinearLayout) findViewById(FloatMenuResIds.floatVerticalItemId);
        itemContainer.removeAllViews();

        List list = IconDataHolder.getInstance().getItems();
        if (list != null) {

            // Shows at most maxNum items. With the default of 4, a list of 6 gives 4 views, a list
            // of 4 gives 4 and a list of 3 gives 3, since any size above maxNum - 1 is capped at
            // maxNum.
            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", 4); //可配置的最大值
            int totalNum;
            if (list.size() > maxNum - 1) {
                totalNum = maxNum;
            } else {
                totalNum = list.size();
            }

            for (int i = 0; i < totalNum; i++) {
                // The list is raw and each element is cast to FloatingIconItem, so any other
                // element type fails here with ClassCastException.
                final FloatingIconItem item = (FloatingIconItem) list.get(i);
                String title = item.getTitle();
                FloatMenuItemView itemView = new FloatMenuItemView(context);
                itemView.titleView.setText(title);
                if (item.isNew()) {
                    itemView.newFlag.setVisibility(View.VISIBLE);
                }
                //内置图标
                if (title.equals("福利") || title.equals("夺宝")) {
                    itemView.iconView.setImageResource(FloatMenuResIds.fuliIconId);
                } else if (title.equals("宝券")) {
                    itemView.iconView.setImageResource(FloatMenuResIds.baoquanIconId);
                } else if (title.equals("攻略")) {
                    itemView.iconView.setImageResource(FloatMenuResIds.gonglvIconId);
                } else {
                    item.loadImage(itemView.iconView);
                }
                //点击事件
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the item's new flag; the flag view already on screen stays until
                        // the next refresh rebuilds the list.
                        item.setNew(false);
                        String jumpUrl = item.getJumpUrl();
                        // Adds the query with the matching separator: a jump URL of p?a=1 becomes
                        // p?a=1&uniq_id=<id>&version=<fixed value>&pkgname=<package>, while a bare
                        // p gets ? before uniq_id.
                        if (jumpUrl.contains("?")) {
                            jumpUrl += "&";
                        } else {
                            jumpUrl += "?";
                        }
                        jumpUrl += "uniq_id=" + item.getUniqId();
                        jumpUrl += "&version=" + "YSDK_1";
                        String packageName = "pkgname"; //key
                        String packageNameValue = YsdkCore.getInstance().getContext().getPackageName(); //value
                        jumpUrl += "&" + packageName + "=" + packageNameValue;
                        boolean loadH5 = FloatWindowManager.getInstance().loadUrlInH5Async(jumpUrl);
                        // If the popup loaded, the icon stays hidden behind it; if the URL was
                        // empty, the menu closes and the icon comes back.
                        slideOut(!loadH5);

                        HashMap map = new HashMap();
                        map.put("iconName", item.getTitle());
                        map.put("loadH5", String.valueOf(loadH5));
                        IconModule.reportIconBasicEvent("YSDK_Icon_ITEM_ONCLICK", 0, "click", map);
                    }
                });

                itemContainer.addView(itemView, i);
            }
        }
    }

    /**
     * Shared by the header entry and the bottom button; it branches on the clicked view's id and
     * reports the click with the chosen name and load result.
     */
    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            boolean res = true;
            String iconName = "";
            if (v.getId() == FloatMenuResIds.xiaoxiItemId) {
                badgeView.setVisibility(View.INVISIBLE);
                // Resetting the count here keeps refreshHeader from filling the badge on the next
                // open.
                IconDataHolder.getInstance().setCount(0);

                // The holder's title string is passed as the URL; an empty one makes res false and
                // the icon is brought back.
                res = FloatWindowManager.getInstance().loadUrlInH5Async(IconDataHolder.getInstance().getTitle());
                slideOut(!res);
                iconName = "xiaoxi";
            } else if (v.getId() == FloatMenuResIds.jiasuItemId) {

                Toast.makeText(YsdkCore.getInstance().getContext(), "开始加速...", Toast.LENGTH_SHORT).show();
                // The clean result comes later through MemCleanCallback, while the menu slides out
                // and the icon returns at once.
                MemoryCleaner.getInstance().clean(new MemCleanCallback());
                slideOut(true);
                iconName = "jiasu";
            }
            HashMap map = new HashMap();
            map.put("iconName", iconName);
            map.put("loadH5", String.valueOf(res));
            IconModule.reportIconBasicEvent("YSDK_Icon_ITEM_ONCLICK", 0, "click", map);
        }
    }

    /**
     * onCleanFinished hands the saved size to messageHandler, so showMemFreeTips runs on that
     * Handler's looper, not on the thread reporting the result.
     */
    private class MemCleanCallback implements CleanCallback {

        @Override
        public void onCleanFinished(long sizeSavedKB) {
            Message message = messageHandler.obtainMessage(MSG_WHAT_MESG);
            // Boxed as a Long; handleMessage unboxes it with the matching cast.
            message.obj = sizeSavedKB;
            messageHandler.sendMessage(message);
        }

        @Override
        public void onRunningServices(ArrayList runningServices) {
            Logger.w(runningServices.toString());
        }
    }

    private class RelationCallback implements UserRelationListener {

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
    
            // Only a result with ret 0 and info_type 1 is used; the first person's avatar URL is
            // stored, then loaded into the header image.
            if (0 == userRelationRet.ret && 1 == userRelationRet.info_type) {
                // An empty persons list makes firstElement throw; the exception is printed and the
                // old image stays.
                try {
                    PersonInfo personInfo = (PersonInfo) userRelationRet.persons.firstElement();
                    // 保存最新头像url
                    AvatarCache.getInstance().update(personInfo.openId,
                            personInfo.nickName, personInfo.pictureMiddle);
                    // 从缓存中读取最新头像
                    AvatarCache.getInstance().loadAvatar(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.e("query user info is bad");
            }

        }
    }

    /**
     * Undoes slideOut: restores the root's width and full screen height and makes the header,
     * items and bottom button clickable again before animating in.
     */
    public void slideIn(boolean fromLeft) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuRoot.getLayoutParams();
        params.width = menuWidth; /*重新设定宽度*/
        params.height = DisplayUtil.getScreenHeight(YsdkCore.getInstance().getActivity());
        menuRoot.setLayoutParams(params);
        closeButton.setClickable(true);
        // itemContainer is still null before the first refreshMenu, which the manager calls after
        // this method, hence the check.
        if (null != itemContainer && itemContainer.getChildCount() > 0) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View tmp = itemContainer.getChildAt(i);
                tmp.setClickable(true);
            }
        }
        bottomButton.setClickable(true);
        // RELATIVE_TO_SELF -1 or 1 starts the root one full width off the left or right side, and
        // it moves to its laid-out place over 300 ms.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromLeft ? -1 : 1, Animation.RELATIVE_TO_SELF, 0, // fromXDelta
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnim.setDuration(300);
        translateAnim.setRepeatCount(0);
        menuRoot.startAnimation(translateAnim);
    }

    /*关闭，边关边回到左/右边，然后退出此View*/
    private void slideOut(final boolean reopenIcon) {
        FloatWindowManager wm = FloatWindowManager.getInstance();
        int ballX = wm.getBallX();
        // Same half-screen test as the manager: on a 1080 px screen, a ball x of 300 slides the
        // menu out to the left with toXDelta -1.
        final boolean isLeft = ballX < wm.getScreenWidth() / 2;

        // Clicks stay off for the whole 400 ms animation, so a second tap cannot start another
        // slide-out or item action.
        closeButton.setClickable(false);
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View tmp = itemContainer.getChildAt(i);
            tmp.setClickable(false);
        }
        bottomButton.setClickable(false);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, isLeft ? -1 : 1, // toXDelta左/右从边边缩回去
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnim.setDuration(400);
        translateAnim.setRepeatCount(0);
        translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener drives the animating flag and, at the end, hands control back to the
        // manager to hide this window.
        translateAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation endAnimation) {
                FloatWindowManager wm = FloatWindowManager.getInstance();
                // The window is only hidden, so its visible flag stays true and the next
                // showFloatWindow updates the same attached view.
                wm.hideFloatWindow();
                animating = false;
                if (reopenIcon) {
                    wm.showIconWindow();
                }
            }
        });

        this.menuRoot.startAnimation(translateAnim);
    }

    /**
     * Bound to the looper the core returns for index 0, so messages are handled on that thread.
     */
    private Handler messageHandler = new Handler(YsdkCore.getInstance().getLooper(0)) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_MESG:
                    long sizeSavedKB = (Long) msg.obj;
                    showMemFreeTips(sizeSavedKB);

                    break;
            }
        }
    };

    /**
     * 通过浮窗展示“内存清理”的效果
     */
    private void showMemFreeTips(long sizeSavedKB) {
        // make fancy message
        String tips = YsdkCore.getInstance().getContext().getResources().getString(FloatMenuResIds.releaseMemoryTipsId, SizeFormatter.formatSize(sizeSavedKB));
        SpannableString memFreeTips = new SpannableString(tips);
        int start = 0;
        // The coloured span runs from 0 up to, but not including, the first occurrence of that
        // character in the formatted text.
        int end = tips.indexOf("内");
        memFreeTips.setSpan(new ForegroundColorSpan(getResources().getColor(FloatMenuResIds.highlightColorId)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("MemoryAccelerate", "memFreeTips--->" + memFreeTips);
        FloatWindowManager.getInstance().createAcceleratedViewAsync("报告，加速成功", memFreeTips);

        // Scheduled through this view; after 3000 ms the alert's dismiss animation starts, and the
        // alert is detached when it ends.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                FloatWindowManager.getInstance().removeAcceleratedView();
            }
        }, 3000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The item container's on-screen rect is read on every event but used only on ACTION_UP.
        Rect itemsRect = new Rect();
        itemContainer.getGlobalVisibleRect(itemsRect);
        // Every event is fed to the tracker; it is recycled on ACTION_UP, and a new one is
        // obtained on the next event.
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveX = (int) event.getX();
                // computeCurrentVelocity(1000) gives pixels per second; a negative value means
                // movement to the left.
                velocityX = getVelocityX();
                break;
            case MotionEvent.ACTION_UP:
                if (!animating) { //避免多次触发改变参数
                    // A leftward fling closes the menu: a down at x 600 and a last move at 400
                    // (distance 200, over 150) with a velocity of -800 (below -200) triggers it; a
                    // tap outside the items also closes it.
                    if (Math.abs(touchMoveX - touchDownX) > 150 && velocityX < -200) { //小于-200velocityX时认为是有效滑动
                        slideOut(true);
                    } else if (!itemsRect.contains(touchDownX, touchDownY)) {
                        slideOut(true);
                    }
                }
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // Returns false so the view's own touch handling still runs after this listener.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP of Back closes the menu and is consumed; the down event and every
        // other key go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !animating) {
                slideOut(true);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        // Called once per gesture on ACTION_UP; trackVelocity obtains a new tracker for the next
        // gesture.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int getVelocityX() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * The message code for a memory clean result, shared by MemCleanCallback and messageHandler.
     */
    private static final int MSG_WHAT_MESG = 1;

}
