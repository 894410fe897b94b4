/*
 * A login result that adds to BaseRet the platform, ids, pf values, timestamps, login metadata and
 * a list of typed tokens. The copy constructor and copy() both copy every field and rebuild the
 * token list through new UserToken(...), so the two records hold separate UserToken objects. The
 * token getters choose a token type from the platform value and return that token's value. When no
 * token matches, they read from an empty UserToken instead.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Iterator;
import java.util.Vector;

public class UserLoginRet extends BaseRet
{
	/**
	 * Stays ePlatform.None until a login fills it in.
	 */
	public int platform = ePlatform.None.val();
	public String open_id = "";
	public String user_id = "";
	public String pf = "";
	
	public String pf_key = "";
	public String nick_name = "";
	
	/**
	 * A Vector, so each single add or get is synchronized; every constructor starts with it empty.
	 */
	public Vector<UserToken> token = new Vector<UserToken>();
	public long create_timestamp = 0;
	public long update_timestamp = 0;
	// How the login was made (0 first, 1 local record, 2 timer, 3 wake-up), whether the account is
	// new (the server's "first"), and the channel the account registered through.
	private int loginType = 0;
	private int userType = 0;
	private String regChannel = "";

	public UserLoginRet(int flag, int ret, String msg, int platform) 
	{
		super(flag, ret, msg);
		this.platform = platform;
	}
	
	public UserLoginRet()
	{
		super();
	}
	
	public UserLoginRet(UserLoginRet other)
	{
		super(other);
		
		// A null source leaves every field declared here at its default.
		if(other != null)
		{
			this.platform  = other.platform;
			this.open_id    = other.open_id;
			this.user_id   = other.user_id;
			this.pf        = other.pf;
			this.pf_key    = other.pf_key;
			this.nick_name = other.nick_name;
			this.loginType = other.loginType;
			this.userType  = other.userType;
			this.regChannel = other.regChannel;
			this.create_timestamp   = other.create_timestamp;
			this.update_timestamp   = other.update_timestamp;

			Iterator<UserToken> it = other.token.iterator();
			while(it.hasNext())
			{
				this.token.add(new UserToken(it.next()));
			}
		}
	}
	
	public void copy(UserLoginRet other)
	{
		super.copy(other);
		
		if(other != null)
		{
			this.platform = other.platform;
			this.open_id = other.open_id;
			this.user_id = other.user_id;
			this.pf = other.pf;
			this.pf_key = other.pf_key;
			this.nick_name = other.nick_name;
			this.loginType = other.loginType;
			this.userType = other.userType;
			this.regChannel = other.regChannel;
			this.create_timestamp = other.create_timestamp;
			this.update_timestamp = other.update_timestamp;
			
			// The snapshot is taken before clear(), so copying a record onto itself (other ==
			// this) still rebuilds its tokens instead of walking an emptied list.
			Vector<UserToken> source = new Vector<UserToken>(other.token);
			this.token.clear();
			Iterator<UserToken> it = source.iterator();
			while(it.hasNext())
			{
				this.token.add(new UserToken(it.next()));
			}
		}
		
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("platform : " + platform + "\n");
		builder.append("open_id : " + open_id + "\n");
		builder.append("user_id :" + user_id + "\n");
		builder.append("pf :" + pf + "\n");
		builder.append("pf_key :" + pf_key + "\n");
		
		for(int index = 0; index < token.size(); index++)
		{
			String tokenName = "";

			// Any type code outside 1 to 5 is printed as Token_Unkown.
			switch(token.get(index).type)
			{
				case 1:
					tokenName = "Token_QQ_Access";
					break;
				case 2:
					tokenName = "Token_QQ_Pay";
					break;
				case 3:
					tokenName = "Token_WX_Access";
					break;
				case 4:
					tokenName = "Token_WX_Code";
					break;
				case 5:
					tokenName = "Token_WX_Refresh";
					break;
			    default: 
			    	tokenName = "Token_Unkown"; 
			    	break;
			}

			builder.append(tokenName + " : " + token.get(index).value
					 + " expiration : " + token.get(index).expiration + "\n"
					);
		}
	
		
		return "UserLoginRet : \n" + super.toString() + builder.toString();
	}
	
	/**
	 * Returns the first token whose type matches. When none does, it returns a new UserToken
	 * rather than null, so callers can read .value directly.
	 */
	public UserToken getTokenByType(int tokenType)
	{
		for(int index = 0; index < token.size(); index++)
		{
			if(token.get(index).type == tokenType)
			{
				return token.get(index);
			}
		}

		return new UserToken();
	}
	
	// 令牌类型见 toString
	public String getAccessToken()
	{
		UserToken token;
		// Platform value 2 reads the type-3 token (Token_WX_Access); any other platform reads type
		// 1 (Token_QQ_Access). For example, platform 1 returns the type-1 token's value.
		if(platform == 2)
			token = getTokenByType(3);
		else 
			token = getTokenByType(1);
		
		return token.value;
	}
	
	public String getPayToken()
	{
		UserToken token;
		// Platform 2 reads the same type-3 token as getAccessToken; every other platform reads
		// type 2 (Token_QQ_Pay).
		if(platform == 2)
			token = getTokenByType(3);
		else 
			token = getTokenByType(2);
		
		return token.value;
	}
	
	public String getRefreshToken()
	{
		UserToken token;
		// Only platform 2 looks up a refresh token (type 5); every other platform gets the value
		// of an empty UserToken.
		if(platform == 2)
			token = getTokenByType(5);
		else 
			token = new UserToken();
		
		return token.value;
	}

	public int getLoginType()
	{
		return loginType;
	}

	public void setLoginType(int loginType)
	{
		this.loginType = loginType;
	}

	public int getUserType()
	{
		return userType;
	}

	public void setUserType(int userType)
	{
		this.userType = userType;
	}

	public String getRegChannel()
	{
		return regChannel;
	}

	public void setRegChannel(String regChannel)
	{
		this.regChannel = regChannel;
	}
}
