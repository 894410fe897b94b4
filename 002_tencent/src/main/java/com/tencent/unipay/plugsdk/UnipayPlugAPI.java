/*
 * Connects a game to a payment service in a separate installed package. It binds to that service
 * over Android IPC and forwards pay, query and init requests to it. Public entry points record the
 * pending request and flags, then either call the service at once or bind and let
 * onServiceConnected replay the request. If the package is missing, a package-added receiver waits
 * for it to be installed and then binds. A WebView bridge parses prefixed JSON messages from a
 * page, builds the matching request and sends results back as JavaScript.
 */
package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.unipay.plug.IUnipayService;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.unipay.request.UnipayGoodsRequest;
import com.tencent.unipay.request.UnipayMonthRequest;
import com.tencent.unipay.request.UnipayNetRequest;
import com.tencent.unipay.request.UnipayPayBaseRequest;
import com.tencent.unipay.request.UnipaySubscribeRequest;
import com.tencent.unipay.request.UnipayUserInfo;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 米大师支付API接类。
 * @Package com.tencent.unipay.plugsdk
 */
public class UnipayPlugAPI {

    /**
     * Remote proxy created in onServiceConnected. It is only usable while serviceBinded is true,
     * and every start method calls it without a null check.
     */
    private IUnipayService unipayService;

	/**
	 * Handed to the service on connect so the service can ask this process to open an activity by
	 * package and class name. It is static, so each new instance replaces it.
	 */
	private static IUnipayPreLaunchPay unipayPreLaunchPay=null;
	/**
	 * Static application context used for bindService and unbindService, so the binding does not
	 * depend on the caller's context. The latest constructor call overwrites it.
	 */
	private static Context ApplicationContext=null;
	private Context context = null;
	/**
	 * Set only after Initialize, setEnv and setLogEnable succeed in onServiceConnected. Launch
	 * methods use it to choose between calling the service now and binding first.
	 */
	private boolean serviceBinded = false;
	/**
	 * Tracks receiver registration so unbindUnipayService unregisters only once. bindUnipayService
	 * refuses to bind unless registration succeeded.
	 */
	private boolean hasRegistered = false;
	private String offerId = "";

	/**
	 * 设置环境：
	 * 正式环境 ：UnipayPayResultDef.ENV_RELEASE
	 * 沙箱环境 ：UnipayPayResultDef.ENV_DEBUG
	 *
	 */
	public static String envParams = "release";
	/**
	 * Sent to the service on connect and again before each remote call, so a change applies to the
	 * next request.
	 */
	private boolean logEnable = true;

	private String LOG_TAG = "TencentUnipaySDK";

    /**
     * Prefix that marks a JavaScript message as meant for this bridge. It is stripped before the
     * rest is parsed as JSON.
     */
    private String MIDAS_JS_TAG = "wsj_js_bridge_";

	/**
	 * Last stripped bridge message. callBack re-reads its __callback_id, so every reply goes to
	 * the most recent page call.
	 */
	private String h5Message = "";

	/**
	 * 游戏内账户类型：普通账户
	 */
	public static final String ACCOUNT_TYPE_COMMON = "common";

	/**
	 * 游戏内账户类型：二级安全类型。
	 */
	public static final String ACCOUNT_TYPE_SECURITY = "secrety";

	/**
	 * Page view registered by unipayH5Init. It receives both the injected init script and every
	 * javascript: reply.
	 */
	private WebView webView = null;
	/**
	 * When true, onServiceConnected calls startWeb instead of startPay.
	 */
	private boolean isLaunchWeb = false;
	/**
	 * Pending request, stored before binding so onServiceConnected can dispatch it.
	 * onServiceDisconnected clears it.
	 */
	private UnipayPayBaseRequest request = null;
	/**
	 * Game callbacks that the service stubs forward to after they unbind.
	 */
	private IUnipayServiceCallBackPro gameCallBack = null;
	private IUnipayNetServiceCallBack gameNetCallBack = null;
	/**
	 * Static stubs passed to the service. Each constructor rebuilds them, and they capture that
	 * instance, so results route to the newest instance's game callbacks.
	 */
	static IUnipayServiceCallBackPro.Stub payCallBack = null;
	static  IUnipayNetServiceCallBack.Stub payNetCallBack = null;

	/**
	 * Per-message values filled by params() from the page's JSON. They are copied into whichever
	 * request payGame, payGoods, payMonth, paySubscribe or payNet builds.
	 */
	private String openId = "";
	private String openKey = "";
	private String sessionId = "";
	private String sessionType = "";
	private String zoneId = "";
	private String pf = "";
	private String pfKey = "";
	private String saveValue = "";
	private boolean isCanChange = true;
	private int resId = 0;
	private byte[] resData = null;
	private String acctType = "";
	private String reserv = "";
	private int mallType = 0;
	private String h5Url = "";
	private String unit = "";
	private boolean isShowNum = true;
	private boolean isShowListOtherNum = true;
	private String payChannel = "";
	private String discountType = "";
	private String discountUrl = "";
	private String drmInfo = "";
	private String discoutId = "";
	private String extras = "";

	/**
	 * False only after getInfo. Together with reqType it makes startPay use the no-UI query path.
	 */
	private boolean isUIInterface = true;
	/**
	 * Query suffix from getInfo, passed to the service's GetInfo calls.
	 */
	private String reqType = "";
	/**
	 * When true, onServiceConnected injects the service's init script into webView.
	 */
	private boolean isH5Init = false;

	/**
	 * Values of the message's "func" field that toPay dispatches on.
	 */
	private static String FUNC_VERSION = "getVersion";
	private static String FUNC_GAME = "payGame";
	private static String FUNC_GOODS = "payGoods";
	private static String FUNC_MONTH = "payMonth";
	private static String FUNC_SUBSCRIBE = "paySubscribe";
	private static String FUNC_NET = "payNet";

	/**
	 * Result codes written into the JSON replies sent to the page.
	 */
	private String RET_VESION_NOT_SUPPORT = "-1001";
	private String RET_NETWORK_SYSTEM = "-1002";
	private String RET_LOGINOUT = "1018";
	private String RET_USER_CANCEL = "2";


	public static final String PAY_CHANNEL_WECHAT = "wechat";
	public static final String PAY_CHANNEL_BANK = "bank";

	/**
	 * Stores the caller's context and the application context, then builds the three stubs the
	 * service calls back on. Each result stub unbinds before forwarding, so one binding serves one
	 * request and the next launch binds again.
	 */
	public UnipayPlugAPI(Context context) {
		this.context = context;
		ApplicationContext = context.getApplicationContext();
		// Starts the activity with the constructor's context, using an explicit package and class
		// name supplied by the service.
		unipayPreLaunchPay = new IUnipayPreLaunchPay.Stub() {
			@Override
			public  void StartActivity(String packageName,String Name){
				Intent Act = new Intent();
				Act.setClassName(packageName,Name);
				context.startActivity(Act);
			}
		};

		// Unbinding before forwarding means the game callback may safely start a new payment,
		// which will bind afresh.
		payCallBack = new IUnipayServiceCallBackPro.Stub() {
			@Override
			public void UnipayNeedLogin() {
				unbindUnipayService();
				if (null != gameCallBack) {
					gameCallBack.UnipayNeedLogin();
				}
			}

			@Override
			public void UnipayCallBack(UnipayResponse response) {
				unbindUnipayService();
				if (null != gameCallBack) {
					gameCallBack.UnipayCallBack(response);
				}
			}
		};

		// Same pattern for network requests: every outcome ends the binding and then reaches
		// gameNetCallBack if one is set.
		payNetCallBack = new IUnipayNetServiceCallBack.Stub() {

			@Override
			public void UnipayNetServiceStop(String requestID) {
				unbindUnipayService();
				if (null != gameNetCallBack) {
					gameNetCallBack.UnipayNetServiceStop(requestID);
				}
			}

			@Override
			public void UnipayNetServiceFinish(String requestID, String response) {

				unbindUnipayService();
				if (null != gameNetCallBack) {
					gameNetCallBack.UnipayNetServiceFinish(requestID,response);
				}
			}

			@Override
			public void UnipayNetServiceError(String requestID, int errorCode, String errorMsg) {

				unbindUnipayService();
				if (null != gameNetCallBack) {
					gameNetCallBack.UnipayNetServiceError(requestID, errorCode,errorMsg);
				}
			}
		};
	}

	/**
	 * Connection that finishes setup and replays whatever was pending when binding began.
	 */
	private ServiceConnection unipayServiceConection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			unipayService = IUnipayService.Stub.asInterface(service);

			// Initialize, env and log level must reach the service before serviceBinded is set. A
			// RemoteException here leaves serviceBinded false and skips all the replays below.
			try {
				unipayService.Initialize();
				unipayService.setEnv(envParams);
				unipayService.setLogEnable(logEnable);
				serviceBinded = true;
				Log.i(LOG_TAG, "onServiceConnected ");

				// Gives the service the activity-starter stub before any pay call, so the flow can
				// open screens in this process.
				unipayService.UnipayPreLaunchPay(unipayPreLaunchPay);
				// Runs an init() that was called before the binding existed. hasInit stops it from
				// being sent twice.
				if(isNewInit ) {
					if(!hasInit) {
						init(userInfo, envParams);
					}
				}
				// Replays a launch stored by LaunchPay, LaunchWeb, LaunchNetRequest or getInfo
				// while the service was unbound.
				if(isNewMethod) {
					if(isLaunchWeb) {
						startWeb();
					}
					else {
						startPay();
					}
				}
				// Completes unipayH5Init once the proxy exists.
				if (isH5Init) {
					webviewLoadUrl();
				}

			}catch (RemoteException e) {

			}

		}

		// Clears the pending request and flags so a later reconnect does not replay a stale
		// launch. Android calls this when the service process dies, not when this class unbinds.
		public void onServiceDisconnected(ComponentName name) {
			isNewMethod = false;
			request = null;
			gameCallBack = null;
			serviceBinded = false;
			isH5Init = false;
			Log.i(LOG_TAG, "onServiceDisConnected ");

		}
	};



	/**
	 * Waits for the service package to be installed. The data string has the form
	 * "package:<name>", so endsWith matches the package name at its end.
	 */
	private BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("BroadCast", "receive");

			if ((intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))) {
					String packageName = intent.getDataString();

					if (packageName.endsWith("com.tencent.unipay")) {
						bindUnipayService();
					}
				}

		}

	};


	/**
	 * Binding depends on the receiver being registered: if registration throws, no bind is tried.
	 * BIND_AUTO_CREATE starts the service if it is not running, and the result arrives later in
	 * onServiceConnected.
	 */
	private void bindUnipayService(){
		Log.i(LOG_TAG, "bindUnipayService");
		if(!hasRegistered){
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PACKAGE_ADDED");
				filter.addDataScheme("package");
				filter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(broadcast, filter);
				hasRegistered = true;
			}
			catch(Exception e) {
				Log.i(LOG_TAG, "registerReceiver error");
				hasRegistered = false;
			}
		}
		if(hasRegistered) {
			try {
				Intent intent = new Intent();
				intent.setAction("com.tencen.unipay.plug.UnipayPulgService");
				intent.setPackage("com.tencent.unipay");
				ApplicationContext.bindService(intent, unipayServiceConection, Context.BIND_AUTO_CREATE);
			}
			catch(Exception e) {
				Log.i(LOG_TAG, "bindUnipayService error");
			}
		}
	}

	/**
	 * Unregisters the receiver first, then unbinds. Android throws IllegalArgumentException when
	 * unbinding a connection that is not bound, and the catch absorbs it, so repeated calls do not
	 * fail.
	 */
	private void unbindUnipayService(){
		Log.i(LOG_TAG, "unbindUnipayService");
		try{
			if(hasRegistered) {
				context.unregisterReceiver(broadcast);
				hasRegistered = false;
			}
			ApplicationContext.unbindService(unipayServiceConection);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 如果开发者在申请OfferId 时并无勾选限制调用的游戏需要在登录时调用此方法设置平台
	 * @param OfferId
	 */
	public void setOfferId(String OfferId) {
		this.offerId = OfferId;
	}

	public void setEnv(String env) {
		// Writes the static envParams, so the setting applies to every instance. It reaches the
		// service on the next connect or remote call.
		this.envParams = env;
	}

	public void setLogEnable(boolean logEnable) {
		this.logEnable = logEnable;
	}

	/**
	 * Reads versionName of the caller's own package, from context.getPackageName(), and returns ""
	 * if the lookup fails.
	 */
	public String getUnipayPlugVersion()
	{
		String version = "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			version = packageInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * 调起支付流程
	 *@param requestBase  此参数为支付请求的必要参数集合，如游戏类为 UnipayGameRequest
	 *@param gameCallBack 此参数用来接收支付结果响应，数成功与失败两种响应
	 */
	public void LaunchPay(UnipayPayBaseRequest requestBase, IUnipayServiceCallBackPro gameCallBack) {

		// Clears leftover init and H5 flags first, then marks a new pending launch, so a later
		// onServiceConnected runs only this request.
		initMethodJudger();
		isH5Init = false;
		isUIInterface = true;
		this.gameCallBack = gameCallBack;
		this.isNewMethod = true;
		this.request = requestBase;

		// With the package missing, the request stays pending and the method returns. Once the
		// package-added broadcast binds the service, onServiceConnected calls startPay with it.
		if(!checkUnipayAPP()) {
			try{
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PACKAGE_ADDED");
				filter.addDataScheme("package");
				filter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(broadcast, filter);
				hasRegistered = true;
				Log.i("BroadCast", "BroadCast registered");
			}
			catch(Exception e) {
				Log.i(LOG_TAG, "registerReceiver error");
				hasRegistered = false;
			}

			return;
		}

		// A null request shows a toast and stops here. isNewMethod is already true, so a later
		// connection would still try to dispatch.
		if(!checkLaunchRequest(requestBase)) {
			return;
		}

		if (null == gameCallBack){
			Toast.makeText(ApplicationContext, "回调不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// If already bound, dispatch now. Otherwise bind and let onServiceConnected call startPay.
		if(serviceBinded) {
			startPay();
		}
		else {
			bindUnipayService();
		}

	}

	/**
	 * Like LaunchPay, but isLaunchWeb routes the replay to startWeb. It registers the receiver
	 * only if it is not registered yet.
	 */
	private void LaunchWeb(UnipayPayBaseRequest requestBase, IUnipayServiceCallBackPro gameCallBack) {

		isH5Init = false;
		isUIInterface = true;
		this.isLaunchWeb = true;
		this.isNewMethod = true;
		this.request = requestBase;
		this.gameCallBack = gameCallBack;

		if (!checkUnipayAPP()) {
			try{
				if(!hasRegistered) {
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.intent.action.PACKAGE_ADDED");
					filter.addDataScheme("package");
					filter.setPriority(Integer.MAX_VALUE);
					context.registerReceiver(broadcast, filter);
					hasRegistered = true;
					Log.i("BroadCast", "BroadCast registered");
				}
			}
			catch(Exception e) {
				Log.i(LOG_TAG, "registerReceiver error");
				hasRegistered = false;
			}
			return;
		}

		if (!checkLaunchRequest(requestBase)) {
			return;
		}
		if (null == gameCallBack) {
			Toast.makeText(ApplicationContext, "回调不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if(serviceBinded) {
			startWeb();
		}
		else {
			bindUnipayService();
		}
	}

	/**
	 * Records the request only after the checks pass, then always binds instead of testing
	 * serviceBinded. Because isUIInterface is true, startPay goes to LaunchWithUI, which sends it
	 * with payNetCallBack.
	 */
	public void LaunchNetRequest(UnipayNetRequest requestBase, IUnipayNetServiceCallBack gameCallBack) {

		isH5Init = false;
		isUIInterface = true;
		this.gameNetCallBack = gameCallBack;
		if(!checkUnipayAPP()) {
			try{
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PACKAGE_ADDED");
				filter.addDataScheme("package");
				filter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(broadcast, filter);
				hasRegistered = true;
				Log.i("BroadCast", "BroadCast registered");
			}
			catch(Exception e) {
				Log.i(LOG_TAG, "registerReceiver error");
				hasRegistered = false;
			}
			return;
		}

		if(!checkLaunchRequest(requestBase)) {
			return;
		}

		if (null == gameCallBack) {
			Toast.makeText(ApplicationContext, "回调不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		this.isNewMethod = true;
		this.request = requestBase;
		bindUnipayService();

	}

	/**
	 * Query without UI. For example, getInfo("abc", req, cb) leaves isUIInterface false,
	 * isNewMethod true and reqType "abc", so startPay picks getInfoWithoutUI. A null callback is
	 * only logged, not toasted.
	 */
	public void getInfo(String urlSuffix, UnipayPayBaseRequest requestBase, IUnipayNetServiceCallBack gameCallBack) {

		initMethodJudger();
		isH5Init = false;
		isUIInterface = false;
		reqType = urlSuffix;
		this.gameNetCallBack = gameCallBack;
		if(!checkUnipayAPP()) {
			try{
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PACKAGE_ADDED");
				filter.addDataScheme("package");
				filter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(broadcast, filter);
				hasRegistered = true;
				Log.i("BroadCast", "BroadCast registered");
			}
			catch(Exception e) {
				Log.i(LOG_TAG, "registerReceiver error");
				hasRegistered = false;
			}
			return;
		}

		if(!checkLaunchRequest(requestBase)) {
			return;
		}

		if (null == gameCallBack) {
			Log.i("TencentPay", "callBack 为空");
			return;
		}

		this.isNewMethod = true;
		this.request = requestBase;
		bindUnipayService();

	}

	/**
	 * Stores the view and binds; the script is injected later in onServiceConnected through
	 * webviewLoadUrl. Returns null without binding when the package is missing.
	 */
	public WebView unipayH5Init(Activity activity , WebView payWebView){

		initMethodJudger();

		if (!checkUnipayAPP()) {
			return null;
		}
		webView = payWebView;
		try {
			isH5Init = true;
			bindUnipayService();
			return payWebView;
		} catch (Exception e) {
			Log.e("UnipaySDK ", "h5 init error");
			return null;
		}
	}

	/**
	 * Gets script text from the service and runs it in the page as a javascript: URL. It unbinds
	 * afterwards even if the remote call failed.
	 */
	private void webviewLoadUrl() {
		try {
			String url = unipayService.UnipayH5PayInit();
			webView.loadUrl("javascript:" + url);
			Log.i("webView", "load js in init " + url);
		} catch (RemoteException exception) {
			exception.printStackTrace();
		}
		unbindUnipayService();
	}


	/**
	 * Bridge hook for page messages. Returns -1 when the package is missing, otherwise -2 whether
	 * or not the message was handled. For example, "wsj_js_bridge_{...}" loses its 14-character
	 * prefix. The remaining JSON must hold "func" and "params", and params is parsed again as JSON
	 * before dispatch.
	 */
	public int UnipayH5PayHook(Activity activity ,WebView webView , String url , String message, JsResult result) {
		if(!checkUnipayAPP()) {
			return -1;
		}

		String key = "";
		if((message != null && message.startsWith(MIDAS_JS_TAG))) {
			message = message.substring(MIDAS_JS_TAG.length(), message.length());
			try {
				h5Message = message;
				JSONObject messageJson = new JSONObject(message);
				String func = messageJson.getString("func");
				String params = messageJson.getString("params");
				JSONObject jsonParams = new JSONObject(params);
				// params() must run before toPay, because the pay builders read the fields it
				// fills.
				params(jsonParams);
				toPay(func, jsonParams);
			} catch (JSONException exception) {
				exception.printStackTrace();
			}
		}
		return -2;
	}

	/**
	 * Dispatches on the function name. Any name not listed gets a -1001 "version not support"
	 * reply, so the page always hears back.
	 */
	private void toPay(String func, JSONObject jsonParams) {
		if(FUNC_VERSION.equals(func)) {
			getVersion();
			return;
		}
		if(FUNC_GAME.equals(func)) {
			payGame(jsonParams);
			return;
		}
		if(FUNC_GOODS.equals(func)) {
			payGoods(jsonParams);
			return;
		}
		if(FUNC_SUBSCRIBE.equals(func)) {
			paySubscribe(jsonParams);
			return;
		}
		if(FUNC_MONTH.equals(func)) {
			payMonth(jsonParams);
			return;
		}
		if(FUNC_NET.equals(func)) {
			payNet(jsonParams);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", RET_VESION_NOT_SUPPORT);
			json.put("resultMsg", "version not support");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack(json.toString());
	}
	/**
	 * Builds a new tools object on each call and calls setUrlForTest before checking whether the
	 * package is present.
	 */
	private boolean checkUnipayAPP() {
		UnipayPlugTools tools = new UnipayPlugTools(context);
		tools.setUrlForTest();
		return tools.checkUnipayAPP();
	}

	/**
	 * Only null is rejected; the request's fields are not checked here.
	 */
	private boolean checkLaunchRequest(UnipayPayBaseRequest baseRequest) {
		if(baseRequest == null) {
			Toast.makeText(context, "请求参数不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Resets every per-message field to its default, then copies each key that is present. A type
	 * error on one key stops the keys after it, and those keep their defaults. An integer resId is
	 * used as it is. A string is accepted only in hex form, so "0x1A" becomes 26; any other string
	 * leaves 0. The resource is then turned into PNG bytes in resData, and resId is set to 0, so
	 * requests carry bytes, not an id. A resData key further on replaces those bytes with the
	 * Base64-decoded value.
	 */
	private void params(JSONObject jsonObj) {

		offerId = "";
		openId = "";
		openKey = "";
		sessionId = "";
		sessionType = "";
		zoneId = "";
		pf = "";
		pfKey = "";
		saveValue = "";
		isCanChange = true;
		resId = 0;
		resData = null;
		acctType = "";
		reserv = "";
		h5Url="";
		unit = "";
		isShowNum = true;
		isShowListOtherNum = true;
		payChannel = "";
		discountType = "";
		discountUrl = "";
		drmInfo = "";
		discoutId = "";
		extras = "";
		try {
			if(jsonObj.has("offerId")) {
				offerId = jsonObj.getString("offerId");
			}
			if(jsonObj.has("openId")) {
				openId = jsonObj.getString("openId");
			}
			if(jsonObj.has("openKey")) {
				openKey = jsonObj.getString("openKey");
			}
			if(jsonObj.has("sessionId")) {
				sessionId = jsonObj.getString("sessionId");
			}
			if(jsonObj.has("sessionType")) {
				sessionType = jsonObj.getString("sessionType");
			}
			if(jsonObj.has("zoneId")) {
				zoneId = jsonObj.getString("zoneId");
			}
			if(jsonObj.has("pf")) {
				pf = jsonObj.getString("pf");
			}
			if(jsonObj.has("pfKey")) {
				pfKey = jsonObj.getString("pfKey");
			}
			if(jsonObj.has("saveValue")) {
				saveValue = jsonObj.getString("saveValue");
			}
			if(jsonObj.has("isCanChange")) {
				isCanChange = jsonObj.getBoolean("isCanChange");
			}
			if(jsonObj.has("resId")) {

				Log.i("resId in parse", "jsonobj has resId");
				try {
					resId = jsonObj.getInt("resId");
				}catch (JSONException e){
					Log.i("resId is string",jsonObj.getString("resId"));
						String resIdTmp = jsonObj.getString("resId");

					// hex resource ids such as "0x7f020000"
					if(resIdTmp != null && (resIdTmp.startsWith("0x") || resIdTmp.startsWith("0X"))){
						resId = Integer.valueOf(resIdTmp.substring(2), 16);
					}
				}

				Log.i("in parse js resId is ", resId+"");

				Bitmap inputBmp = BitmapFactory.decodeResource(
						ApplicationContext.getResources(),
						resId);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				inputBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				resData = baos.toByteArray();
				resId = 0;
			}
			if(jsonObj.has("resData")) {
				String resDataStr = jsonObj.getString("resData");

				Log.i("resData in parseJson ", resDataStr);

				if(!TextUtils.isEmpty(resDataStr)){
					byte[] res = APBase64.decode(resDataStr);
					if(res == null || res.length == 0){
						Log.i("DataRes", "is null");
					}
					resData = res;

					Log.i("DataRes", res.toString());
				}

			}
			if(jsonObj.has("acctType")) {
				acctType = jsonObj.getString("acctType");
			}
			if(jsonObj.has("reserv")) {
				reserv = jsonObj.getString("reserv");
			}

			if(jsonObj.has("mallType")) {
				mallType = jsonObj.getInt("mallType");
			}

			//首冲h5地址
			if(jsonObj.has("h5Url")) {
				h5Url = jsonObj.getString("h5Url");
			}

			if(jsonObj.has("unit")) {
				unit = jsonObj.getString("unit");
			}
			if(jsonObj.has("isShowNum")) {
				isShowNum = jsonObj.getBoolean("isShowNum");
			}
			if(jsonObj.has("isShowListOtherNum")) {
				isShowListOtherNum = jsonObj.getBoolean("isShowListOtherNum");
			}
			if(jsonObj.has("payChannel")) {
				payChannel = jsonObj.getString("payChannel");
			}
			if(jsonObj.has("discountType")) {
				discountType = jsonObj.getString("discountType");
			}
			if(jsonObj.has("discountUrl")) {
				discountUrl = jsonObj.getString("discountUrl");
			}
			if(jsonObj.has("drmInfo")) {
				drmInfo = jsonObj.getString("drmInfo");
			}
			if(jsonObj.has("discoutId")) {
				discoutId = jsonObj.getString("discoutId");
			}
			if(jsonObj.has("extras")) {
				extras = jsonObj.getString("extras");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Builds a game request from the parsed fields and launches it with h5ServiceCallBack, so the
	 * result returns to the page as JSON.
	 */
	private void payGame(JSONObject game) {
		UnipayGameRequest request = new UnipayGameRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;

		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;

		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;
		LaunchPay(request, h5ServiceCallBack);
	}

	/**
	 * Same base fields as payGame, plus goods keys read from the same params object, including the
	 * key spelled "prodcutId". A JSONException keeps the keys read so far and the request still
	 * launches.
	 */
	private void payGoods(JSONObject goods) {
		UnipayGoodsRequest request = new UnipayGoodsRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;

		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		try {
			if(goods.has("goodsTokenUrl")) {
				request.goodsTokenUrl = goods.getString("goodsTokenUrl");
			}
			if(goods.has("prodcutId")) {
				request.prodcutId = goods.getString("prodcutId");
			}
			if(goods.has("tokenType")) {
				request.tokenType = goods.getInt("tokenType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;
		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;
		LaunchPay(request, h5ServiceCallBack);
	}

	/**
	 * Monthly request: base fields plus the autoPay, remark and service fields when present.
	 */
	private void payMonth(JSONObject month) {
		UnipayMonthRequest request = new UnipayMonthRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;

		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		try {
			if(month.has("autoPay")) {
				request.autoPay = month.getBoolean("autoPay");
			}
			if(month.has("remark")) {
				request.remark = month.getString("remark");
			}
			if(month.has("serviceCode")) {
				request.serviceCode = month.getString("serviceCode");
			}
			if(month.has("serviceName")) {
				request.serviceName = month.getString("serviceName");
			}
			if (month.has("serviceType")) {
				request.serviceType = month.getInt("serviceType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;
		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;
		LaunchPay(request, h5ServiceCallBack);
	}

	/**
	 * Adds productId to the monthly-style fields.
	 */
	private void paySubscribe(JSONObject subscribe) {
		UnipaySubscribeRequest request = new UnipaySubscribeRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;

		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		try {
			if(subscribe.has("autoPay")) {
				request.autoPay = subscribe.getBoolean("autoPay");
			}
			if(subscribe.has("remark")) {
				request.remark = subscribe.getString("remark");
			}
			if(subscribe.has("serviceCode")) {
				request.serviceCode = subscribe.getString("serviceCode");
			}
			if(subscribe.has("serviceName")) {
				request.serviceName = subscribe.getString("serviceName");
			}
			if (subscribe.has("serviceType")) {
				request.serviceType = subscribe.getInt("serviceType");
			}

			if(subscribe.has("productId")) {
				request.productId = subscribe.getString("productId");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;
		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;
		LaunchPay(request, h5ServiceCallBack);
	}

	/**
	 * Runs through LaunchNetRequest with an inline stub that turns each outcome into a page reply.
	 * Stop becomes code "2", and an error becomes "-1002", dropping the service's own code and
	 * message. Finish passes the service's response text on unchanged.
	 */
	private void payNet(JSONObject net) {
		UnipayNetRequest request = new UnipayNetRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;

		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		try {
			if (net.has("reqType")) {
				request.reqType = net.getString("reqType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;
		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;
		LaunchNetRequest(request, new IUnipayNetServiceCallBack.Stub(){

			@Override
			public void UnipayNetServiceStop(String requestID) {
				JSONObject json = new JSONObject();
				try {
					json.put("resultCode", RET_USER_CANCEL);
					json.put("resultMsg", "user cancel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack(json.toString());
			}

			@Override
			public void UnipayNetServiceFinish(String requestID, String response) {
				callBack(response);
			}

			@Override
			public void UnipayNetServiceError(String requestID, int errorCode, String errorMsg) {
				JSONObject json = new JSONObject();
				try {
					json.put("resultCode", RET_NETWORK_SYSTEM);
					json.put("resultMsg", "network error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack(json.toString());
			}

		});
	}

	/**
	 * The reply is spliced into JavaScript as an object literal, not parsed as JSON, so single
	 * quotes are valid here.
	 */
	private void getVersion() {
		callBack("{'resultCode':'0','version':'" + "2.3.9g" + "','resultMsg':''}");
	}

    /**
     * Re-parses h5Message to find the page's __callback_id and wraps messasgeStr as the params of
     * a bridge call. For example, id 7 gives "...'__callback_id':\"7\",'params':{...}". If the key
     * is missing, get throws, and the catch skips loadUrl, so nothing is sent.
     */
    private void callBack(String messasgeStr) {
		String callBackFunc = "";


		try {
			JSONObject jsonMsg = new JSONObject(h5Message);

			if(jsonMsg.get("__callback_id")!= null) {
            	callBackFunc = "javascript:(window.MidasJSBridge && window.MidasJSBridge._handleMsgFromMidas({'__msg_type':'callback','__callback_id':" + jsStringLiteral(jsonMsg.getString("__callback_id")) + "," + "'params':" + messasgeStr +"}))";
        	}
			webView.loadUrl(callBackFunc);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	private static String jsStringLiteral(String value) {
		return JSONObject.quote(value)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/**
	 * Result stub for page-driven payments. Need-login becomes code 1018. A normal result copies
	 * the response fields into JSON; if that fails, ret stays "" and the page gets an empty params
	 * value.
	 */
	IUnipayServiceCallBackPro.Stub h5ServiceCallBack = new IUnipayServiceCallBackPro.Stub() {
		@Override
		public void UnipayNeedLogin() {
			JSONObject json = new JSONObject();
			try {
				json.put("resultCode", RET_LOGINOUT);
				json.put("resultMsg", "login out");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBack(json.toString());
		}

		@Override
		public void UnipayCallBack(UnipayResponse response) {
			String ret = "";
			try {
				JSONObject json = new JSONObject();
				json.put("resultCode", response.resultCode);
				json.put("resultMsg", response.resultMsg);
				json.put("resultInerCode", response.resultInerCode);
				json.put("realSaveNum", response.realSaveNum);
				json.put("payChannel", response.payChannel);
				json.put("payState", response.payState);
				json.put("provideState", response.provideState);
				json.put("extendInfo", response.extendInfo);
				json.put("payReserve1", response.payReserve1);
				json.put("payReserve2", response.payReserve2);
				json.put("payReserve3", response.payReserve3);
				ret = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBack(ret);
		}

	};

	/**
	 * Casts the request to UnipayGameRequest, so only that type can take this path. A resource id
	 * without bytes is turned into PNG bytes first. resId is set to 0 even if decoding gives null.
	 */
	private void startWeb() {
		try{
			unipayService.setEnv(envParams);
			unipayService.setLogEnable(logEnable);
			 if (null == request.resData && request.resId > 0) {
				Bitmap inputBmp = BitmapFactory.decodeResource(
						ApplicationContext.getResources(),
						request.resId);
				if (inputBmp != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					inputBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					request.resData = baos.toByteArray();
				}
				request.resId = 0;
			}
			Log.d("TencentPay", "final in SDK"+ request.offerId);
			unipayService.UnipayLaunchWebRequest((UnipayGameRequest)request,payCallBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	 /**
	  * The no-UI path needs all three conditions: isUIInterface false, isNewMethod true and a
	  * non-empty reqType. Anything else shows the payment UI.
	  */
	 private void startPay() {
		if(isUIInterface || !isNewMethod || TextUtils.isEmpty(reqType)) {
			LaunchWithUI();
		} else {
			getInfoWithoutUI();
		}
	}

	/**
	 * Dispatches on the request's runtime type; a net request gets payNetCallBack instead of
	 * payCallBack. On any failure it unbinds and binds again. Unbinding does not call
	 * onServiceDisconnected, so the pending flags stay set and the reconnect replays startPay.
	 */
	private void LaunchWithUI() {
		Log.d(LOG_TAG, "LaunchWithUi" + System.currentTimeMillis());
		try {
			unipayService.setEnv(envParams);
			unipayService.setLogEnable(logEnable);
			if (null == request.resData && request.resId > 0) {
				Bitmap inputBmp = BitmapFactory.decodeResource(
						ApplicationContext.getResources(),
						request.resId);
				if (inputBmp != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					inputBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					request.resData = baos.toByteArray();
				}
				request.resId = 0;
			}
			Log.d(LOG_TAG, "payCallBack is " + payCallBack);
			if(request instanceof UnipayGameRequest) {
				unipayService.UnipayLaunchGamePay((UnipayGameRequest)request, payCallBack);
			}
			else if(request instanceof UnipayGoodsRequest) {
				unipayService.UnipayLaunchGoodsPay((UnipayGoodsRequest)request, payCallBack);
			}
			else if(request instanceof UnipaySubscribeRequest) {
				unipayService.UnipayLaunchSubscribeRequest((UnipaySubscribeRequest)request, payCallBack);
			}
			else if(request instanceof UnipayMonthRequest) {
				unipayService.UnipayLaunchMonthRequest((UnipayMonthRequest)request, payCallBack);
			}
			else if(request instanceof UnipayNetRequest) {
				Log.d(LOG_TAG, "payNetCallBack is " + payNetCallBack);
				unipayService.UnipayLaunchNetRequest((UnipayNetRequest)request, payNetCallBack);
			}
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "LaunchWithUI RemoteException err" + e.toString());
			Log.d(LOG_TAG, "LaunchWithUI RemoteException rebind" + e.toString());
			unbindUnipayService();
			bindUnipayService();
		} catch (Exception e) {
			Log.d(LOG_TAG, "LaunchWithUI Exception" + e.toString());
			unbindUnipayService();
			bindUnipayService();
		}
	}

	/**
	 * Same dispatch for queries, without a net-request branch. Results arrive through
	 * payNetCallBack, which unbinds and forwards to gameNetCallBack.
	 */
	private void getInfoWithoutUI() {
		try {
			unipayService.setEnv(envParams);
			unipayService.setLogEnable(logEnable);
			if(request instanceof UnipayGameRequest) {
				unipayService.GameGetInfo(reqType, (UnipayGameRequest)request, payNetCallBack);
			}
			else if(request instanceof UnipayGoodsRequest) {
				unipayService.GoodsGetInfo(reqType, (UnipayGoodsRequest)request, payNetCallBack);
			}
			else if(request instanceof UnipayMonthRequest) {
				unipayService.MonthGetInfo(reqType, (UnipayMonthRequest)request, payNetCallBack);
			}
			else if(request instanceof UnipaySubscribeRequest) {
				unipayService.SubscribeGetInfo(reqType, (UnipaySubscribeRequest)request, payNetCallBack);
			}
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "getInfoWithoutUI RemoteException rebind" + e.toString());
			unbindUnipayService();
			bindUnipayService();
		}
	}

	/**
	 * Held so onServiceConnected can finish an init() that ran before binding.
	 */
	private UnipayUserInfo userInfo;
	/**
	 * True while a launch waits for onServiceConnected.
	 */
	private boolean isNewMethod = false;
	private boolean isNewInit = false;

	/**
	 * Clears the pending-operation flags so a new call does not replay an earlier operation on the
	 * next connect.
	 */
	private void initMethodJudger() {
		isNewInit = false;
		isNewMethod = false;
		isH5Init = false;
	}
	private boolean hasInit = false;
	/**
	 * Skips silently when the package is not installed; unlike the launch methods, it registers no
	 * install receiver. If bound, it initialises the service now. Otherwise it stores userInfo and
	 * env in the static envParams, and onServiceConnected calls init again once connected.
	 */
	public void init(UnipayUserInfo userInfo, String env) {
	 	Log.d("TencentPay", "init from SDK env = "+ env);
	 	if (!UnipayPlugTools.isInstalledTencentUnipay(context)) {
			return ;
		}

	 	// Clearing isNewMethod here means the connection that follows runs only the init replay,
	 	// not a stale payment.
	 	initMethodJudger();
		try {

			isNewInit = true;

			if(serviceBinded) {
				unipayService.init(userInfo, env);
				hasInit = true;
			}else {
				this.userInfo = userInfo;
				this.envParams = env;
				bindUnipayService();
			}
		} catch (Exception exception) {
			Log.e(LOG_TAG, "init error");
			exception.printStackTrace();
		}

	}

}
