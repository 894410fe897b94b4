/*
 * Turns one avatar string into small, middle and large picture URLs, depending on the platform.
 * WeChat strings lose a known size suffix and get /46, /96 and /132 appended. QQ strings ending in
 * /30, /50 or /100 get all three QQ sizes, and any other QQ string is parsed as JSON with
 * small_url, middle_url and big_url keys.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;

public class UserInnerPersonInfo extends PersonInfo
{
	public static final String TAG = "YSDK_USER_PERSON";
	public String pictureURL = "";

	private static final String SIZE_WX_46 = "/46";
	private static final String SIZE_WX_96 = "/96";
	private static final String SIZE_WX_132 = "/132";
	private static final String SIZE_WX_64 = "/64";
	private static final String SIZE_WX_0 = "/0";

	private static final String SIZE_QQ_30 = "/30";
	private static final String SIZE_QQ_50 = "/50";
	private static final String SIZE_QQ_100 = "/100";

	public void setPicURLs(ePlatform platform, String picURLs)
	{

		if (ePlatform.WX == platform)
		{
			setPicURLsInWxPlatform(picURLs);
		}
		else if (ePlatform.QQ == platform)
		{
			// The same string goes in twice: the first copy is the JSON source when no size suffix
			// matches, and the second is the URL that gets trimmed.
			setPicURLsInQQPlatform(picURLs, picURLs);
		}
		else
		{
			Logger.d(TAG, "bad platform:" + platform.platformStr());
		}
	}

	private void setPicURLsInQQPlatform(String orginStr, String picURL)
	{
		if (picURL.endsWith(SIZE_QQ_30) || picURL.endsWith(SIZE_QQ_50)
				|| picURL.endsWith(SIZE_QQ_100))
		{
			// Cuts at the last slash, so "a/b/100" gives base "a/b" and sizes "a/b/30", "a/b/50"
			// and "a/b/100"; the JSON branch leaves pictureURL untouched.
			picURL = picURL.substring(0, picURL.lastIndexOf("/"));
			pictureURL = picURL;
			pictureSmall = picURL + SIZE_QQ_30;
			pictureMiddle = picURL + SIZE_QQ_50;
			pictureLarge = picURL + SIZE_QQ_100;

		}
		else
		{
			// 不带尺寸后缀时按JSON解析各尺寸图像地址
			try
			{
				SafeJSONObject jsonObject = new SafeJSONObject(orginStr);
				pictureSmall = jsonObject.getString("small_url");
				pictureMiddle = jsonObject.getString("middle_url");
				pictureLarge = jsonObject.getString("big_url");

			}
			catch (JSONException ex)
			{

				// On malformed JSON the size fields keep whatever values they held before.
				Logger.d(TAG, "bad avatar json string");
			}
		}
	}

	private void setPicURLsInWxPlatform(String picURL)
	{
		if (picURL.endsWith(SIZE_WX_0) || picURL.endsWith(SIZE_WX_46) || picURL.endsWith(SIZE_WX_96)
				|| picURL.endsWith(SIZE_WX_132) || picURL.endsWith(SIZE_WX_64))
		{
			picURL = picURL.substring(0, picURL.lastIndexOf("/"));
		}
		// A string with no known suffix is used whole as the base, so "img" and "img/0" both give
		// "img/46".
		pictureURL = picURL;
		pictureSmall = picURL + SIZE_WX_46;
		pictureMiddle = picURL + SIZE_WX_96;
		pictureLarge = picURL + SIZE_WX_132;
	}

	/**
	 * 设置QQ图像地址
	 */
	public void setQQPicURLs(String pictureSmall, String pictureMiddle, String pictureLarge)
	{
		// Only the three size fields change; pictureURL keeps its earlier value.
		this.pictureSmall = pictureSmall;
		this.pictureMiddle = pictureMiddle;
		this.pictureLarge = pictureLarge;

	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("pictureURL: " + pictureURL + "\n");
		return super.toString() + builder.toString();
	}

}
