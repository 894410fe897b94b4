/*
 * Holds one user's profile: names, ids, three avatar sizes, location and VIP status. Every field
 * starts as an empty string, false or 0, so none is null before it is filled. toString appends a
 * readable dump of most fields to Object's default class-and-hash string.
 */
package com.tencent.ysdk.module.user;

public class PersonInfo
{
	public String nickName			= "";
	public String openId			= "";
	public String userId			= "";
	public String gender			= "";
	public String pictureSmall		= "";
	public String pictureMiddle		= "";
	public String pictureLarge		= "";

	public String country			= "";
	public String province			= "";
	public String city				= "";

	public boolean is_yellow_vip		= false; // 黄钻绑定状态
	public boolean is_yellow_year_vip	= false; // 是否是年费黄钻
	public int yellow_vip_level		= 0; // 黄钻等级
	public boolean is_yellow_high_vip	= false;

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("UserInfoResponse json: \n");
		builder.append("nick_name: " + nickName + "\n");
		builder.append("open_id: " + openId + "\n");
		builder.append("gender: " + gender + "\n");
		builder.append("picture_small: " + pictureSmall + "\n");
		builder.append("picture_middle: " + pictureMiddle + "\n");
		builder.append("picture_large: " + pictureLarge + "\n");
		builder.append("provice: " + province + "\n");
		builder.append("city: " + city + "\n");
		builder.append("country: " + country + "\n");

        return super.toString() + builder.toString();
	}
}
