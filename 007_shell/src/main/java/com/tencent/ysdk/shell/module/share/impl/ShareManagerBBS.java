/*
 * Holds the file, title, description and callback of a forum share, then loads the given URL in H5
 * and registers itself with the object loadUrlInH5 returns.
 */
package com.tencent.ysdk.shell.module.share.impl;

import com.tencent.ysdk.shell.module.icon.impl.IconManager;

import java.io.File;

public class ShareManagerBBS {

	private ShareModule.BBSShareCallBack shareCallBack;
	
	public ShareManagerBBS(ShareModule.BBSShareCallBack shareCallBack) {
		this.shareCallBack = shareCallBack;
	}

	public ShareModule.BBSShareCallBack getShareCallBack() {
		return shareCallBack;
	}
	
	private String title;
	private String description;
	private File mFile;

	public File getmFile() {
		return mFile;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void shareToBBS(File file, String title, String description, String bbsUrl) {
		// Values are stored before the page is loaded and the registration made, so the getters
		// already return them by then.
		mFile = file;
		this.title = title;
		this.description = description;

		IconManager.getInstance().loadUrlInH5(bbsUrl).regOnShareSceneManager(this);
	}
}
