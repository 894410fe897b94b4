/*
 * A single shared holder, created on the first getMenuInstance call, for the floating menu's
 * message count, URL, tag, version, item list and show flags. getIconIsNew works out newness live
 * from the items through IconRedPointManager rather than reading a stored flag.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;

import java.util.List;

public class FloatMenu {

	private static FloatMenu instance;
	
	private FloatMenu() {
		
	}
	
	public static FloatMenu getMenuInstance() {
		if(instance == null) {
			instance = new FloatMenu();
		}
		return instance;
	}
	

	private int mMsgNum;
	

	private String mMenuUrl;
	

	private String mMenuTag;
	

	private String mMenuVersion;
	
	public void setMsgNum(int num) {
		mMsgNum = num;
	}
	
	public int getMsgNum() {
		return mMsgNum;
	}
	
	public void setMenuUrl(String url) {
		mMenuUrl = url;
	}
	
	public String getMenuUrl() {
		return mMenuUrl;
	}
	
	public void setMenuTag(String tag) {
		mMenuTag = tag;
	}
	
	public String getMenuTag() {
		return mMenuTag;
	}
	
	public void setMenuVersion(String version) {
		mMenuVersion = version;
	}
	
	public String getMenuVersion() {
		return mMenuVersion;
	}

	private List<MenuItem> mMenuItems;
	public void setMenuItems(List<MenuItem> menuItems){
		mMenuItems = menuItems;
	}
	
	public List<MenuItem> getMenuItems(){
		return mMenuItems;
	}
	
	/**
	 * Returns true at the first item whose timestamp is newer than the one stored for the current
	 * user. A null list gives false, and an item with an empty ID or timestamp never counts as
	 * new.
	 */
	public boolean getIconIsNew() {
        if (getMenuItems() != null) {
            for (MenuItem item : mMenuItems) {
                if (IconRedPointManager.needShowRedPoint(item.getIconID(), item.getTs())) {
                    return true;
                }
            }
        }
        return false;
    }
	
	private boolean mIconIsNew = false;
	
	public void setIconIsNew(boolean isNew) {
		mIconIsNew = isNew;
	}
	
	/**
	 * Icon size in dip; 0 keeps the size declared in the icon layout.
	 */
	private int mIconSizeWidth;
	private int mIconSizeHeight;

	public int getIconSizeWidth() {
		return mIconSizeWidth;
	}

	public int getIconSizeHeight() {
		return mIconSizeHeight;
	}

	/**
	 * Starts as false, so the icon stays hidden until this is set, whereas the sandbox flag below
	 * starts as true.
	 */
	private boolean mIconCanBeShowed = false;
	
	public boolean isIconCanBeShowed() {
		return mIconCanBeShowed;
	}
	
	public void setIconCanBeShowed(boolean showed) {
		mIconCanBeShowed = showed;
	}

	private boolean mSandboxIconCanBeShowed=true;
	public void setSandboxIconCanBeShowed(boolean showed) {
		mSandboxIconCanBeShowed = showed;
	}
	public boolean isSandboxIconCanBeShowed() {
		return mSandboxIconCanBeShowed;
	}
}
