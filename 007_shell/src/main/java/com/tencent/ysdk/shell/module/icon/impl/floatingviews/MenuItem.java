/*
 * Holds one floating-menu entry parsed from a JSON object: its jump URL, icon URLs, title, uniq_id
 * and red-dot settings. The red-dot state is re-checked against IconRedPointManager whenever isNew
 * is called. setBitmapToImgView shows the normal or selected icon from a cached bitmap. When none
 * is cached, it downloads the icon on a YSDK worker thread, caches it in the matching field and
 * sets it on the view from the UI thread.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;

import java.net.URL;

import org.json.JSONObject;

public class MenuItem {
    private static final String TAG = "MenuItem";
    /**
     * Both the uniq_id JSON key and the query parameter name that FloatMenuView appends to the
     * jump URL.
     */
    protected static final String PARA_ID = "uniq_id";               // 模块ID
    private static final String PARA_JUMP_URL = "jmp_url";           // 跳转URL
    private static final String PARA_PIC_URL = "pic_url";             // 图片URL
    private static final String PARA_PIC_URL_SELECTED = "click_pic_url"; // 选中以后的图标
    private static final String PARA_TITLE = "title";                 // 标题

    private static final String PARAM_RED_TAG = "red_point";
    private static final String PARAM_RED_FLAG = "show_me";
    private static final String PARAM_RED_HAS_RED = "has_red";
    private static final String PARAM_RED_ID = "id";
    private static final String PARAM_RED_TS = "last_ts";

    private String mJumpUrl = "";                     // 跳转URL
    private String mPicUrl = "";                       // 图片URL
    private String mTitle = "";                        // 标题
    private String mUniqId = "";                       // 模块ID
    private String mClickPicUrl = "";                  // 选中后的按钮图标
    /**
     * Parsed from has_red, set by setIsNew, and overwritten each time isNew() is called.
     */
    private boolean isNew = false;                     // 是否需要显示红点小图标
    private boolean isShow = false;                    // 是否需要显示这个菜单按钮
    private Bitmap mPicBitmap = null;
    private Bitmap mClickBitmap = null;
    private String ts;
    private String iconID;

    public boolean isShow() {
        return isShow;
    }

    public String getTs() {
        return ts;
    }

    public String getIconID() {
        return iconID;
    }

    /**
     * An object without uniq_id leaves every field at its default: empty strings, false flags, and
     * null bitmaps, ts and iconID. Parse exceptions are logged, and fields set before the failure
     * are kept.
     */
    public MenuItem(JSONObject obj) {
        if (!obj.has(PARA_ID)) {
            Logger.d("mUniqId is not exist");
            return;
        }
        try {
            parseMenuItem(obj);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * optString gives an empty string for absent keys. The red_point block is parsed only when it
     * exists and is a JSON object.
     */
    private void parseMenuItem(JSONObject obj) {
        mJumpUrl = obj.optString(PARA_JUMP_URL);
        mPicUrl = obj.optString(PARA_PIC_URL);
        mTitle = obj.optString(PARA_TITLE);
        mUniqId = obj.optString(PARA_ID);

        // The selected icon URL is optional; without it, selecting the item leaves its image as
        // is.
        if (obj.has(PARA_PIC_URL_SELECTED)) {
            mClickPicUrl = obj.optString(PARA_PIC_URL_SELECTED);
        }

        if (!obj.has(PARAM_RED_TAG)) {
            return;
        }
        JSONObject redObj = obj.optJSONObject(PARAM_RED_TAG);
        if (redObj == null) {
            return;
        }
        parseRed(redObj);
    }

    /**
     * show_me and has_red are true only for values greater than 0, so 0, negatives or non-numbers
     * read as false. The id and last_ts fields are read only when has_red is set, and empty
     * strings are skipped.
     */
    private void parseRed(JSONObject redObj) {

        if (redObj.has(PARAM_RED_FLAG)) {
            int isShowInt = redObj.optInt(PARAM_RED_FLAG);
            isShow = isShowInt > 0;
        }
        if (redObj.has(PARAM_RED_HAS_RED)) {
            int isNewInt = redObj.optInt(PARAM_RED_HAS_RED);
            isNew = isNewInt > 0;
        }

        // Without a red dot, iconID and ts stay null.
        if (!isNew) {
            return;
        }

        if (redObj.has(PARAM_RED_ID)) {
            String iconIDStr = redObj.optString(PARAM_RED_ID);
            if (!TextUtils.isEmpty(iconIDStr)) {
                iconID = iconIDStr;
            }
        }
        if (redObj.has(PARAM_RED_TS)) {
            String tsStr = redObj.optString(PARAM_RED_TS);
            if (!TextUtils.isEmpty(tsStr)) {
                ts = tsStr;
            }
        }
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUniqId() {
        return mUniqId;
    }

    public String getClickPicUrl() {
        return mClickPicUrl;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        // The red-point manager decides from iconID and ts, and its answer replaces the stored
        // flag, including one set through setIsNew(false).
        isNew = IconRedPointManager.needShowRedPoint(iconID, ts);
        return isNew;
    }

    public void setSelected(MenuItemView menuItemView, boolean selected) {
        setBitmapToImgView(menuItemView.itemIcon, selected);
    }

    /**
     * A cached bitmap that has not been recycled is used directly. Otherwise the matching URL is
     * downloaded in the background. The selected case returns early when there is no selected-icon
     * URL.
     */
    public void setBitmapToImgView(ImageView img, boolean isSelected) {
        if (isSelected) {
            if (null != mClickBitmap && !mClickBitmap.isRecycled()) {
                img.setImageBitmap(mClickBitmap);
            } else {
                if (TextUtils.isEmpty(mClickPicUrl)){
                    return;
                }
                downloadAndSetBitmap(img, true, mClickPicUrl);
            }
        } else {
            if (mPicBitmap != null && !mPicBitmap.isRecycled()) {
                img.setImageBitmap(mPicBitmap);
            } else {
                downloadAndSetBitmap(img, false, mPicUrl);
            }
        }
    }

    /**
     * An empty URL skips the download. Otherwise the network work runs on a YSDK worker thread, so
     * the UI thread never waits on it.
     */
    private void downloadAndSetBitmap(final ImageView iv, final boolean isSelected, final String picUrl) {
        if (TextUtils.isEmpty(picUrl)){
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                downLoadBitmap(iv, isSelected, picUrl);
            }
        });
    }


    /**
     * Runs on the worker thread. A decoded bitmap is cached in the field chosen by isSelected
     * before it is shown, so later calls reuse it. A failed download or decode is printed and
     * leaves the image unchanged.
     */
    private void downLoadBitmap(final ImageView iv, boolean isSelected, final String picUrl) {
        try {
            URL url = new URL(picUrl);
            final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
            if (bitmap != null && !bitmap.isRecycled()) {
                if (isSelected) {
                    mClickBitmap = bitmap;
                } else {
                    mPicBitmap = bitmap;
                }

                // Android views may only be changed on their UI thread, so the image is set
                // through the view's message queue.
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mJumpUrl='" + mJumpUrl + '\'' +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mUniqId='" + mUniqId + '\'' +
                ", isNew=" + isNew +
                ", isShow=" + isShow +
                '}';
    }
}
