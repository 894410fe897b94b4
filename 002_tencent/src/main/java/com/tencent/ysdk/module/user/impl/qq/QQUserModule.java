/*
 * Runs QQ login for the SDK by having its public entry points post numbered messages: what 1
 * (interactive login) goes to the login handler, and 2 to 5 go to the task handler, so the work
 * runs on SdkCore loopers. Interactive login goes through the Tencent SDK and LoginListener.
 * Local, timer and launch logins reuse a stored result or one built from a wake-up intent. Any
 * path that has tokens sends a QQVerifyLoginRequest, and its TokenCallback persists the result,
 * syncs the Tencent session and notifies the UserListener. The fields loginRet and launchLoginRet
 * are shared across these paths, and init must run first because it creates the handlers and the
 * Tencent instance.
 */
package com.tencent.ysdk.module.user.impl.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.net.HttpClient;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.LoginPlatform;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;
import com.tencent.ysdk.module.user.impl.qq.request.QQPersonInfoResponse;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserInfoRequest;
import com.tencent.ysdk.module.user.impl.qq.request.QQVerifyLoginRequest;
import com.tencent.ysdk.module.user.impl.qq.request.QQVerifyLoginResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUserModule extends BaseModule implements
		LoginPlatform {
	public static final String LOG_TAG = "YSDK_USER_QQ";
	
	private Tencent tencent = null;
	private Context context = null;
	private final HttpClient httpClient = new HttpClient();
	/**
	 * Both handlers stay null until init runs, so the message-posting entry points need init to
	 * have run first.
	 */
	private Handler loginHandler = null;
	private Handler taskHandler = null;
	private UserListener userListener = null;
	// 缓存登录定时拉取刷新的QQUserLoginRet
	private QQUserLoginRet loginRet = null;
	// 同步启动QQUserLoginRet
	private QQUserLoginRet launchLoginRet = null;
	
	/**
	 * Carries one login attempt through the asynchronous callbacks: loginType selects the stat key
	 * in reportLogin (0 first, 1 local, 2 timer, 3 launch), loginRet is the result being verified,
	 * and timestamp is the start time passed to the report.
	 */
	protected class LoginState {
		public int loginType;
		public QQUserLoginRet loginRet;
		public long timestamp;
	} 
	
	public QQUserModule() {
		// QQUserProxy looks up this exact name in ModuleManager to find this module.
		this.moduleName = "user_qq";
	}
	
	@Override
	public void init() {
		Logger.debug(LOG_TAG, "QQUserModule init start");
		
		context = SdkCore.getInstance().getContext();
		String appId = SdkCore.getInstance().getQqAppId();
		// With no QQ app id, tencent stays null, and doLogin then fails at once with flag 1005
		// instead of opening the QQ login UI.
		if (!StringUtil.isEmpty(appId)) {
			tencent = Tencent.createInstance(appId, context);
		}else {
			Logger.warn("appid or appkey may be null");
		}
		
		// Login messages and task messages go to handlers on the loopers that SdkCore returns for
		// indices 0 and 1.
		Looper loginLooper = SdkCore.getInstance().getLooper(0);
		loginHandler = new LoginMessageHandler(loginLooper);
		Looper taskLooper = SdkCore.getInstance().getLooper(1);
		taskHandler = new TaskHandler(taskLooper);
		// Restores the persisted login and pushes its token into the Tencent instance, so the
		// session matches the stored user before any login call; refreshLoginRet also recomputes
		// ret and flag here.
		loginRet = refreshLoginRet();
		if (loginRet != null) {
			syncSdkToken(loginRet.open_id, loginRet.accessToken, loginRet.accessTokenExpire);
		}
		
		Logger.debug(LOG_TAG, "QQUserModule init start");
	}
	
	@Override
	public void login() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-login");
		Message message = new Message();
		// Handled by LoginMessageHandler, which runs doLogin.
		message.what = 1;
		loginHandler.sendMessage(message);
	}

	@Override
	public void loginWithFlag(boolean isAuto) {
		Logger.debug("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
		Message message = new Message();
		message.what = 2;
		// The Boolean goes in obj; TaskHandler runs the timer path only when obj is Boolean true,
		// and runs the local path otherwise.
		message.obj = isAuto;
		taskHandler.sendMessage(message);
	}
	
	@Override
	public void refreshLogin() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
		Message message = new Message();
		// TaskHandler runs launchLogin for this message, which verifies the result taken from the
		// last wake-up intent.
		message.what = 3;
		taskHandler.sendMessage(message);
	}

	@Override
	public void logout() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-logout");
		Message message = new Message();
		message.what = 4;
		taskHandler.sendMessage(message);
	}

	@Override
	public void setListener(UserListener listener) {
		Logger.debug("YSDK_DOCTOR", "QQ OK-setUserListener");
		this.userListener = listener;
	}

	@Override
	public UserLoginRet getLocalLoginRet() {
		// This is the result built by toWakeupRet, and it is null until a QQ wake-up intent has
		// been parsed or after a logout clears it.
		return this.launchLoginRet;
	}

	@Override
	public void queryUserInfo() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-queryUserInfo");
		Message message = new Message();
		message.what = 5;
		taskHandler.sendMessage(message);
	}

	@Override
	public UserLoginRet getLaunchLoginRet() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-getLoginRecord");
		// Runs on the caller's thread and re-classifies the cached or stored result against the
		// current time before converting it.
		QQUserLoginRet qqUserLoginRet = refreshLoginRet();
		return toUserLoginRet(qqUserLoginRet);
	}

	@Override
	public WakeupRet parseWakeup(Intent data) {
		Logger.debug(LOG_TAG,  "QQ handleIntent");
		// An intent counts as a QQ wake-up when platformId, or platform if that is empty, equals
		// "qq_m", or else when current_uin is non-empty; for example platform "wx" with
		// current_uin "123" is still accepted.
		if (data == null) {
			return null;
		}
		Bundle bundle = data.getExtras();
		String platform = "";
		platform = bundle.getString("platformId");
		if (StringUtil.isEmpty(platform)) {
			platform = bundle.getString("platform");
		}
		if("qq_m".equals(platform)){
			return toWakeupRet(data);
		} else {
			String openId = bundle.getString("current_uin");
			if (!StringUtil.isEmpty(openId)) {
				return toWakeupRet(data);
			}
		}
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For these two request codes, the SDK token is cleared first; then Tencent parses the
		// returned data into a LoginListener with type 0, so the result takes the same path as an
		// interactive login.
		if (requestCode == 11101 || requestCode == 10102) {
			if (tencent != null) {
				syncSdkToken("", "", 0);
			}
			LoginState loginState = new LoginState();
			loginState.timestamp = System.currentTimeMillis();
			loginState.loginType = 0;
			Tencent.handleResultData(data, new LoginListener(loginState));
		}
	}

	private QQUserLoginRet loadLoginRet() {
		Logger.debug(LOG_TAG,  "read Last QQUserLoginRet Form DB");
		return QQUserTable.getActiveUser();
	}
	
	private void saveLoginRet(QQUserLoginRet userRet) {
		Logger.debug(LOG_TAG,  "save QQUserLoginRet To DB");
		// The in-memory cache is updated before the write, so later refreshLoginRet calls use the
		// new result without reading the table again.
		loginRet = userRet;
		QQUserTable.saveUser(loginRet);	
	}

	/**
	 * Loads from the table only when nothing is cached, then classifies by expiry in epoch
	 * seconds. The access token within 24h of expiry gives ret 1 and flag 1006; otherwise the pay
	 * token within 12h gives flag 1007; otherwise ret is 0. For example, with now 1,000,000 and
	 * accessTokenExpire 1,050,000, the threshold 1,050,000 - 86,400 = 963,600 is below now, so
	 * flag 1006. It changes the shared cached object, so every holder sees the new classification.
	 */
	private QQUserLoginRet refreshLoginRet() {
		Logger.debug(LOG_TAG,  "getQQUserLoginRet");
		if (null == loginRet) {
			loginRet = this.loadLoginRet();
		}
		long currenTime = System.currentTimeMillis()/1000;
		if (currenTime > loginRet.accessTokenExpire - 24*3600) {
			loginRet.ret = 1; 
			loginRet.flag = 1006;
		} else if (currenTime > loginRet.payTokenExpire - 12*3600) {
			loginRet.ret = 1; 
			loginRet.flag = 1007;
		} else {
			loginRet.ret = 0; 
			loginRet.flag = 0;
		}
		
		return loginRet;
	}
	
	private UserLoginRet toUserLoginRet(QQUserLoginRet qqUserloginRet) {
		Logger.debug(LOG_TAG,  "QQUserLoginRet2UserLoginRet");
		
		// The copy is built from the QQ result, and the platform is then forced to the QQ value.
		UserLoginRet userloginRet = new UserLoginRet(qqUserloginRet);
		userloginRet.platform = ePlatform.QQ.val();
		
		if (qqUserloginRet != null) {
			// Tokens are appended in a fixed order: type 1 for the access token, then type 2 for
			// the pay token, each with its own expiry.
			UserToken userToken = new UserToken();
			userToken.type = 1;
			userToken.value = qqUserloginRet.accessToken;
			userToken.expiration = qqUserloginRet.accessTokenExpire;
			userloginRet.token.add(userToken);
			
			userToken = new UserToken();
			userToken.type = 2;
			userToken.value = qqUserloginRet.payToken;
			userToken.expiration = qqUserloginRet.payTokenExpire;
			userloginRet.token.add(userToken);
		}
		
		return userloginRet;
	}
	
	/**
	 * Drops both cached results and the stored login; the Tencent logout is called only when its
	 * session is still valid.
	 */
	private void clearLogin() {
		
		loginRet = null;
		launchLoginRet = null;

		QQUserTable.clearUserLogin();
		if (tencent != null && tencent.isSessionValid()) {
			tencent.logout(context);
		}
	}

	private void doLogin() {
		if (tencent != null) {
			// 原版登录时，需要清楚sdk token
			syncSdkToken("", "", 0);
			Activity activity = SdkCore.getInstance().getActivity();
			LoginState loginState = new LoginState();
			loginState.timestamp = System.currentTimeMillis();
			loginState.loginType = 0;
			// The login UI opens on the current SdkCore activity with scope "all"; the outcome
			// arrives in LoginListener with login type 0.
			tencent.login(activity, "all", new LoginListener(loginState));
		} else {
			QQUserLoginRet qqRet = new QQUserLoginRet();
			qqRet.platform = 1;
			qqRet.ret = 1; 
			qqRet.flag = 1005;
			qqRet.msg = "qq sdk init failed";
			notifyLogin(qqRet);
			this.reportLogin(0, qqRet.flag, qqRet.msg, null, System.currentTimeMillis(), true);
		}
	}
	
	/**
	 * Timer login (type 2): works like localLogin, but TokenCallback silently drops verify
	 * failures with flags 1 to 3 for this type.
	 */
	private void autoLocalLogin() {
		final QQUserLoginRet qqRet = refreshLoginRet();
		if (qqRet != null && qqRet.ret == 0) {
			LoginState loginState = new LoginState();
			loginState.loginRet = qqRet;
			loginState.timestamp = System.currentTimeMillis();
			loginState.loginType = 2;
			TokenCallback tokenCallback = new TokenCallback(loginState);
			
			// to token verify
	    	QQVerifyLoginRequest qqVerifyLoginRequest = new QQVerifyLoginRequest(qqRet, tokenCallback);
	    	qqVerifyLoginRequest.send(context, httpClient);
		} else {
			// A missing or expiring local token is reported as ret 1 and flag -2 without any
			// network call.
			QQUserLoginRet qqRet2 = new QQUserLoginRet();
			qqRet2.platform = 1;
			qqRet2.ret = 1; 
			qqRet2.flag = -2;
			qqRet2.msg = "qq local token invalid";
			notifyLogin(qqRet2);
			this.reportLogin(2, qqRet2.flag, qqRet2.msg, null, System.currentTimeMillis(), true);
		}
	}
	
	
	/**
	 * Local login (type 1): verifies the cached or stored result on the server when
	 * refreshLoginRet rates it valid.
	 */
	private void localLogin() { 
		final QQUserLoginRet qqRet = refreshLoginRet();
		
		if (qqRet != null && qqRet.ret == 0) {
			LoginState loginState = new LoginState();
			loginState.loginRet = qqRet;
			loginState.timestamp = System.currentTimeMillis();
			loginState.loginType = 1;
			
			TokenCallback tokenCallback = new TokenCallback(loginState);
	    	QQVerifyLoginRequest qqVerifyLoginRequest = new QQVerifyLoginRequest(qqRet, tokenCallback);
	    	qqVerifyLoginRequest.send(context, httpClient);
		} else {
			QQUserLoginRet qqRet2 = new QQUserLoginRet();
			qqRet2.platform = 1;
			qqRet2.ret = 1; 
			qqRet2.flag = -2;
			qqRet2.msg = "qq local token invalid";
			notifyLogin(qqRet2);
			this.reportLogin(1, qqRet2.flag, qqRet2.msg, null, System.currentTimeMillis(), true);
		}
	}

	private void launchLogin() {
		// Verification runs only for a valid launch result on the QQ platform; a valid result for
		// another platform produces no notification or report.
		if (launchLoginRet != null && launchLoginRet.ret == 0) {
			if (launchLoginRet.platform == ePlatform.QQ.val()) {
				requestTokenRefresh(launchLoginRet);
			}
		} else {
			QQUserLoginRet qqRet2 = new QQUserLoginRet();
			qqRet2.platform = 1;
			qqRet2.ret = 1; 
			qqRet2.flag = -2;
			qqRet2.msg = "qq launch token invalid";
			notifyLogin(qqRet2);
			this.reportLogin(3, qqRet2.flag, qqRet2.msg, null, System.currentTimeMillis(), true);
		}
	}

	// token变化时，需要同步sdk token
	private void syncSdkToken(String openId, String accessToken, long accessTokenExpire) {
		// Nulls become empty strings before they reach the Tencent instance.
		if (openId == null) {
			openId = "";
		}
		if (accessToken == null) {
			accessToken = "";
		}
		if (tencent != null) {
			tencent.setOpenId(openId);
			// Tencent takes the remaining lifetime in seconds as a string: an expiry of 1,007,200
			// at now 1,000,000 gives "7200", and the clearing call with expiry 0 gives a negative
			// value.
			long sec = accessTokenExpire - System.currentTimeMillis() / 1000;
			tencent.setAccessToken(accessToken, "" + sec);
		}
	}

	/**
	 * Turns Tencent login UI callbacks into QQUserLoginRet notifications and stat reports, using
	 * the LoginState it was created with.
	 */
	private class LoginListener implements IUiListener {
		private LoginState state;

		public LoginListener(LoginState loginState) {
			state = loginState;
		}

		@Override
		public void onCancel() {
			Logger.info("QQLoginCallback onCancel");
			QQUserLoginRet qqRet = new QQUserLoginRet();
			qqRet.platform = 1;
			qqRet.ret = 1;
			qqRet.flag = 1001;
			qqRet.msg = "qq login user canceled";
			notifyLogin(qqRet);
			reportLogin(state.loginType, qqRet.flag, qqRet.msg, null, state.timestamp, true);
		}

		@Override
		public void onComplete(Object response) {
			Logger.info("QQLoginCallback onComplete");
			// A non-JSON response returns without notifying the listener or reporting.
			if (!(response instanceof JSONObject))
				return;
			 
			JSONObject jsonResp = (JSONObject) response;
			try {
				long curSeconds = System.currentTimeMillis()/1000;
				
				// Any missing key makes getString throw, which ends in the flag 1008 branch.
				final String openId = jsonResp.getString("openid");
				final String _accessToken = jsonResp.getString("access_token");
				final long expiresIn = Integer.valueOf(jsonResp.getString("expires_in")).intValue();
				final String payToken = jsonResp.getString("pay_token");
				final String pf = jsonResp.getString("pf");
				final String pfKey = jsonResp.getString("pfkey");
				
				QQUserLoginRet qqRet = new QQUserLoginRet();
				qqRet.platform = 1;
				qqRet.open_id = openId;
				if ((_accessToken == null)
						|| (_accessToken.equals(""))) {
					qqRet.ret = 1; 
					qqRet.flag = 1000;	
				} else {
					qqRet.ret = 0;
					qqRet.flag = 0;
					qqRet.accessToken = _accessToken;
					// Expiry is stored as an absolute time: now plus expires_in, for example
					// 1,000,000 + 7,776,000 = 8,776,000.
					qqRet.accessTokenExpire = curSeconds + expiresIn;
				}
				qqRet.payToken = payToken;
				// The pay token always gets a fixed lifetime of six days (518,400 s) from now.
				qqRet.payTokenExpire = curSeconds + 6*24*3600;
				qqRet.pf = pf;
				qqRet.pf_key = pfKey;
				qqRet.create_timestamp = System.currentTimeMillis();
				// Only a result with an access token goes to server verification, and it is saved
				// only when TokenCallback sees success.
				if (qqRet.ret == 0) {
					state.loginRet = qqRet;
					TokenCallback tokenCallback = new TokenCallback(state);
			    	QQVerifyLoginRequest qqVerifyLoginRequest = new QQVerifyLoginRequest(qqRet, tokenCallback);
			    	qqVerifyLoginRequest.send(context, httpClient);
				} else {
					notifyLogin(qqRet);
					reportLogin(state.loginType, qqRet.flag, qqRet.msg, null, state.timestamp, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				QQUserLoginRet qqRet = new QQUserLoginRet();
				qqRet.platform = 1;
				qqRet.ret = 1; 
				qqRet.flag = 1008;
				qqRet.msg = e.toString();
				notifyLogin(qqRet);
				reportLogin(state.loginType, qqRet.flag, qqRet.msg, null, state.timestamp, true);
			}
		}

		@Override
		public void onError(UiError e) {
			QQUserLoginRet qqRet = new QQUserLoginRet();
			qqRet.platform = 1;
			qqRet.ret = 1; 
			qqRet.flag = 1002;
			qqRet.msg =  "QQLoginCallback onError " + e.errorCode + " " + e.errorDetail;
			notifyLogin(qqRet);
			reportLogin(state.loginType, 1002, qqRet.msg, null, state.timestamp, true);
		}
	}

	private void notifyLogin(QQUserLoginRet qqUserLoginRet) {
		// Without a listener or a result, nothing is sent.
		if (userListener != null && qqUserLoginRet != null) {
			UserLoginRet userloginRet = toUserLoginRet(qqUserLoginRet);
			userListener.OnLoginNotify(userloginRet);
		}
	}
	
	/**
	 * Launch login (type 3): sends the wake-up result for server verification.
	 */
	private void requestTokenRefresh(QQUserLoginRet qqRet) {
		LoginState loginState = new LoginState();
		loginState.loginRet = qqRet;
		loginState.timestamp = System.currentTimeMillis();
		loginState.loginType = 3;
		TokenCallback  tokenCallback = new TokenCallback(loginState);
    	QQVerifyLoginRequest qqVerifyLoginRequest = new QQVerifyLoginRequest(qqRet, tokenCallback);
    	qqVerifyLoginRequest.send(context, httpClient);
	}


	/**
	 * Handles the server verification response for every login type, using the LoginState of the
	 * attempt.
	 */
	private class TokenCallback implements RequestCallback {
		private LoginState state;
		
		public TokenCallback(LoginState loginstate) {
			state = loginstate;
		}
		
		public void onTokenResult(QQVerifyLoginResponse qqVerifyLoginResponse) {
			QQUserLoginRet qqRet = state.loginRet;
			// On success it copies pf and pfKey from the server, syncs the Tencent token, persists
			// the result (making it the cached loginRet), and only then notifies, so a listener
			// that reads the login back sees the new data.
			if (qqVerifyLoginResponse.ret == 0) {
				qqRet.pf = qqVerifyLoginResponse.pf;
				qqRet.pf_key = qqVerifyLoginResponse.pfKey;
				syncSdkToken(qqRet.open_id, qqRet.accessToken, qqRet.accessTokenExpire);
				saveLoginRet(qqRet);
				notifyLogin(state.loginRet);
				reportLogin(state.loginType, qqRet.flag, qqRet.msg, null, state.timestamp, true);
			} else if (state.loginType == 2
					&& (1 == qqVerifyLoginResponse.flag 
					|| 2 == qqVerifyLoginResponse.flag
					|| 3 ==  qqVerifyLoginResponse.flag)){
				// 定时登录时忽略这几种错误码
				return;
			} else {
				// Other failures mark the attempt's result as ret 1 and flag 6 with the server
				// message; for local and timer logins this object is the shared cached loginRet,
				// which keeps that state until the next refreshLoginRet call.
				qqRet.ret = 1; 
				qqRet.flag = 6;
				qqRet.msg = qqVerifyLoginResponse.msg;
				notifyLogin(state.loginRet);
				reportLogin(state.loginType, qqRet.flag, qqRet.msg, null, state.timestamp, true);
			}
		}
		
		@Override
		public void onResult(Object gameJsonResponse) {
			// The cast relies on the verify request delivering a QQVerifyLoginResponse.
			QQVerifyLoginResponse  qqVerifyLoginResponse = (QQVerifyLoginResponse)gameJsonResponse;
			onTokenResult(qqVerifyLoginResponse);
		}
		
	}
	
	/**
	 * Takes openid from the extras, or current_uin if that is empty, and copies all extras into
	 * ext_info. Tokens are set only when both atoken and ptoken are present, with the access token
	 * lasting 90 days and the pay token 6 days, and ret 0. The side effect is replacing
	 * launchLoginRet, which launchLogin later verifies.
	 */
	private WakeupRet toWakeupRet(Intent data) {
		String st = "";
		String openId = "";
        Bundle extras = data.getExtras();
        openId = extras.getString("openid");
        if (StringUtil.isEmpty(openId)) {
        	openId = extras.getString("current_uin");
        }
                        
        WakeupRet wakeRet = new WakeupRet();
        wakeRet.platform = ePlatform.QQ.val();
        wakeRet.open_id = openId;
        
        wakeRet.ext_info = CommonUtils.bundleToVector(extras);
        
        QQUserLoginRet qqRet = new QQUserLoginRet();
        qqRet.platform = ePlatform.QQ.val();
        qqRet.open_id = openId;
        
        String atoken = extras.getString("atoken");
        String ptoken = extras.getString("ptoken");
        if (!StringUtil.isEmpty(atoken) && !StringUtil.isEmpty(ptoken)) {
        	long nowSec = System.currentTimeMillis()/1000;
		    qqRet.accessToken = atoken;
		    qqRet.accessTokenExpire = nowSec+90*24*3600;
		    qqRet.payToken = ptoken;
		    qqRet.payTokenExpire = nowSec + 6*24*3600;
		    qqRet.ret = 0;
		    qqRet.flag = 0;
        }
      
        String pfKey2 = extras.getString("pfKey");
		if (!StringUtil.isEmpty(pfKey2)) {
			qqRet.pf_key = pfKey2;
		}

        this.launchLoginRet = qqRet;
        
        return wakeRet;
	}

	private void notifyRelation(UserRelationRet relationRet) {
		if (userListener != null && relationRet != null) {
			userListener.OnRelationNotify(relationRet);
		}
	}

	private void fetchUserInfo() {
		QQUserLoginRet qqRet = refreshLoginRet();
		if (qqRet != null && qqRet.ret == 0) {
			UserInfoCallback personCallback = new UserInfoCallback();
			// loginRet is the same object that refreshLoginRet just returned, so its open id and
			// token are the ones that were checked.
			QQUserInfoRequest personinfoRequest = new QQUserInfoRequest(loginRet.open_id, loginRet.accessToken, personCallback);
	    	personinfoRequest.send(context, httpClient);
		} else {
			// An invalid or expiring login is reported as info_type 1 and flag -2 without a
			// request.
			UserRelationRet ret = new UserRelationRet();
			ret.info_type = 1;
			ret.ret = 1; 
			ret.flag = -2;
			notifyRelation(ret);
			StatReporter.reportResult("YSDK_User_UserInfo_QQ", ret.flag, ret.msg, null, System.currentTimeMillis(), true);
		}
	}
	
	private class UserInfoCallback implements RequestCallback {
		public void onUserInfoResult(QQPersonInfoResponse response) {
			UserRelationRet ret = new UserRelationRet();
			ret.info_type = 1;
			if (response.ret == 0) {
				PersonInfo userInfo = response.personInfo;
		        // The person's open id comes from the cached login, not from the response.
		        userInfo.openId = loginRet.open_id;
		        ret.persons.add(userInfo);
		        ret.ret = 0; 
				ret.flag = 0;
				ret.msg = "qq query user info succ!";
			} else {
				ret.ret = 1; 
				ret.flag = response.flag;
				ret.msg = response.toString();
			}
			notifyRelation(ret);
			StatReporter.reportResult("YSDK_User_UserInfo_QQ", ret.flag, ret.msg, null, 0, true);
		}

		@Override
		public void onResult(Object gameJsonResponse) {
			QQPersonInfoResponse response = (QQPersonInfoResponse)gameJsonResponse;
			onUserInfoResult(response);
		}
		
	}
	
	/**
	 * Handles only what 1 (interactive login); other codes are ignored on this looper.
	 */
	private class LoginMessageHandler extends Handler {

		public LoginMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				doLogin();
				break;
			default:
				break;
			}
		}
	}
	
	private class TaskHandler extends Handler {

		public TaskHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				launchLogin();
				break;
			case 2:
				// A null or non-Boolean obj, or false, runs the local login path.
				if (msg.obj != null && msg.obj instanceof Boolean && (Boolean)msg.obj) {
					Logger.info(LOG_TAG,  "localLoginAsync is auto!!!");
					autoLocalLogin();
				} else {
					Logger.info(LOG_TAG,  "localLoginAsync is not auto!!!");
					localLogin();
				}
				break;
			case 4:
				clearLogin();
				break;
			case 5:
				fetchUserInfo();
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Maps the login type to a stat key; unknown types fall back to the first-login key. When the
	 * caller passes a map, the type, channel and registration channel are written into that same
	 * map.
	 */
	protected void reportLogin(int type, int flag, String msg,  Map<String, String> params, long startMillis, boolean isSucc) {
		String idKey;
		switch (type) {
		case 0:
			idKey = "YSDK_User_Login_FirstLogin_QQ";
			break;
		case 1:
			idKey = "YSDK_User_Login_LocalLogin_QQ";
			break;
		case 3:
			idKey = "YSDK_User_Login_LauncherLogin_QQ";
			break;
		case 2:
			idKey = "YSDK_User_Login_TimerLogin_QQ";
			break;
		default:
			idKey = "YSDK_User_Login_FirstLogin_QQ";
			break;
		}
		
		Map<String, String> stepParams = null;
		if (params != null) {
			stepParams = params;
		} else 	{
			stepParams = new HashMap<String, String>();
		}
		stepParams.put("ticket", "" + type);
		stepParams.put("channel", "" + SdkCore.getInstance().getChannelId());
		stepParams.put("regChannel", ""+ UserApi.getInstance().getRegChannelId());
		
		StatReporter.reportResult(idKey, flag, msg, stepParams, startMillis, isSucc);	
	}
}
