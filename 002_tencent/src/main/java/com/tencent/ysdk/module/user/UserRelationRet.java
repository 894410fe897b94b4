/*
 * Result of a relation query: the BaseRet status plus platform, query type and a list of
 * PersonInfo that the constructor creates empty. toString joins the base string, the person count
 * and each person's dump.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

public class UserRelationRet extends BaseRet
{
	public static final int USER_INFO=1; // 查询个人信息;
    
	public int platform				= ePlatform.None.val();
	/**
	 * Defaults to USER_INFO, the only type constant defined here.
	 */
	public int info_type			= USER_INFO; //查询信息类型; 1; 查看个人信息

	public Vector<PersonInfo> persons;

	public UserRelationRet()
	{
		super();
		persons = new Vector<PersonInfo>();
	}
	
	@Override
	public String toString()
	{
		String resposeStr = "";
		// The constructor always sets persons, so the else branch runs only if a caller has set
		// persons to null.
		if(this != null && persons != null)
		{
			String baseStr = super.toString();
			resposeStr = baseStr + "friends(num): " + persons.size() + ";";
			StringBuilder builder = new StringBuilder();
			for(int i=0; i < persons.size(); ++i)
			{
				builder.append(persons.get(i).toString());
			}
			resposeStr = resposeStr + builder.toString();
		}
		else{
			resposeStr = "friends(num): " + 0 + ";";
		}
		return resposeStr;
	}
}
