/*
 * Entry point a game calls to reach the platform. The constructors store the app id, app key and
 * ad key both in fields and, through ResUtil, in global settings, and the other methods read them
 * back to report events or open dialogs. pay, showLogin and showAccountCenter first check the
 * required ids and report code 204 to the callback if any is empty. They then check the INTERNET
 * permission and open PayWebDialog, PlatformDialog, LoginLauncher or AccountDialog. The login
 * token comes from ResUtil, and logout clears it before telling the server.
 */
package com.cyberio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.fgw.kefu.widget.ProgressDialog;
import com.cyberio.http.RequestParams;
import com.cyberio.util.AppConfig;
import com.cyberio.util.CipherUtils;
import com.cyberio.util.HttpClient;
import com.cyberio.util.NetworkTips;

import org.json.JSONObject;

public class FgwanClient {
	/**
	 * These values are sent as the has_alipay and has_upomp_wap flags of the payment request.
	 */
	private final String alipayEnabled = "1";
	private final String wapEnabled = "0";
	private final String unionpayEnabled = "1";

	private String appId = "";
	private String adKey = "";
	private String appKey = "";
	private Context context;
	private ProgressDialog progressDialog;
	
	/**
	 * A value of "0" makes showLogin open PlatformDialog, and any other value starts LoginLauncher
	 * directly. Each constructor reads it from AppConfig.
	 */
	private String loginState = "0";
	static boolean initialized = false;
	
	/**
	 * 构造函数
	 * @param context Activity
	 * @param appId 平台提供的app_id
	 * @param appKey 平台提供的app_key
	 */
	@SuppressWarnings("static-access")
	public FgwanClient(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		
		//设置全局参数:appId,appKey
		ResUtil.setAppId(context, appId);
		// The stored app key is encoded through CipherUtils, while this.appKey keeps the plain
		// value that logout and pay hash into the sign.
		ResUtil.setAppKey(context, CipherUtils.encode(appKey));
		//设置ad_key
		if(AppConfig.getAdKey(context) == null
				|| "10000".equals(AppConfig.getAdKey(context))){			
			this.adKey = AppConfig.getDefaultAdKey(context);
		} else {			
			this.adKey = AppConfig.getAdKey(context);
		}
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);		
		
		this.loginState = AppConfig.getLoginState(context);
		
	}
	/**
	 * Works like the first constructor, except that a caller-supplied ad key replaces a missing or
	 * "10000" stored key and is also saved through ResUtil.setAdKey.
	 */
	public FgwanClient(Context context, String appId, String adKey, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		//初始化全局参数app_id,ad_key,app_key
		if(AppConfig.getAdKey(context) == null
				|| "10000".equals(AppConfig.getAdKey(context))){
			this.adKey = adKey;
			ResUtil.setAdKey(context, adKey);
		} else {			
			this.adKey = AppConfig.getAdKey(context);
		}
		
		ResUtil.setAppId(context, appId);
		ResUtil.setAppKey(context, CipherUtils.encode(appKey));
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);		
		
		this.loginState = AppConfig.getLoginState(context);
		
	}


	/**
	 * 上报登录
	 * @param context
	 */
	public static void reportLogin(Context context){
		// Because the method is static, every value comes from stored settings rather than from a
		// client instance. Each request sits in its own try block, so a failure in the first one
		// does not stop the channel report.
		String adKey = AppConfig.getAdKey(context);
		
		try{		
			RequestParams rp = new RequestParams();
			rp.put("username", ResUtil.getUsername(context));
			rp.put("app_id", ResUtil.getAppId(context));
			rp.put("device_id", ResUtil.getDeviceId(context));
			rp.put("ad_key", adKey);
			
			HttpClient.request(ResUtil.PLATFORM_URL + "/user/login_success.php",
						 rp, new UiHandler());
		} catch (Exception e){}
		
		//特定渠道登录上报
		if("10035".equals(adKey)){
			try{
				RequestParams rp = new RequestParams();
				rp.put("token", ResUtil.getToken(context));
				rp.put("app_id", ResUtil.getAppId(context));
				rp.put("imei", ResUtil.getImei(context));
				rp.put("ad_key", AppConfig.getAdKey(context));
				rp.put("package", context.getPackageName());
				HttpClient.request("",
					rp, new WorkHandler());
			} catch (Exception e){}
		}		
	}
	
	/**
	 * 注销当前用户
	 */
	public void logout(){
		// The token is cleared locally before the server call, so the user is logged out even if
		// the request fails or throws.
		String token = ResUtil.getToken(context);
		ResUtil.setToken(context, "");
		
		if(token != null && token.trim().length() > 0){
			// The sign is hash(hash(appKey + "_" + token)); pay builds its sign the same way.
			String sign = ResUtil.hash(ResUtil.hash(appKey + "_" + token));
			Bundle extras = new Bundle();
			extras.putString("app_id", appId);
			extras.putString("sign", sign);
			extras.putString("token", token);
			String result = "";
			try {
				result = ResUtil.request(ResUtil.PLATFORM_URL + "/user/logout.php", "get", extras);
				JSONObject jo = new JSONObject(result);
				int state = jo.getInt("state");
			
			} catch (Exception e) {
				//忽略异常
			}
		} 
		// SyncService is stopped if it is running, whether or not a token existed.
		if(AppConfig.isServiceRunning(context, "com.cyberio.SyncService")){
			final Intent intent = new Intent(context, SyncService.class);
			context.stopService(intent);
		}
	}
	
	/**
	 * 触发支付对话框
	 * @param money 支付价格
	 * @param trade 商品名称
	 * @param sid  游戏服务器ID
	 */
	public void pay(int money, String trade, String sid, PayCallback callback){
		// Validation runs only when a callback is given; with a null callback, empty ids fall
		// through to building the request.
		if(callback != null && (appId.equals("") || appKey.equals("") || sid.equals(""))){
           callback.onError(204, "Appid/Appkey/SID Require");
		} else {

		String stoken = ResUtil.getToken(context);
		String sign = ResUtil.hash(ResUtil.hash(appKey + "_" + stoken));
		
		// An empty token with a callback reports 201 and returns. Without a callback, the dialog
		// opens anyway.
		if(stoken.equals("") && callback != null){
			callback.onError(201, "No User Logined");
			return;
		} else {
		final Bundle extras = new Bundle();
		extras.putString("app_id", appId);
		extras.putString("token", stoken);
		extras.putString("sign", sign);
		extras.putString("ad_key", AppConfig.getAdKey(context));
		extras.putString("money", String.valueOf(money));
		extras.putString("object", trade);
		extras.putString("", sid);
		extras.putString("", "0");
		extras.putString("has_alipay", alipayEnabled);
		extras.putString("has_upomp_wap", unionpayEnabled);
		
		//打开支付对话框
		String uri = ResUtil.PLATFORM_URL + "/pay/pay_step1.php" + "?" + ResUtil.encodeParams(extras);
	    // Without the INTERNET permission, only a network tip is shown and the callback is not
	    // called.
	    if (!(context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
	    	NetworkTips.show(context, "");
	    } else {
            // The dialog style is looked up by name at runtime through ResUtil.
            int styleId = ResUtil.getResId("ContentOverlay", "style", context.getPackageName(), context);
	    	final PayWebDialog dialog = new PayWebDialog(context, styleId, uri);
	        // The web view client gets this client, the callback and the dialog, so page events
	        // can reach all three.
	        final PayWebViewClient pwViewClient = new PayWebViewClient(this, callback, dialog);
	        dialog.setWebViewClient(pwViewClient);
	 
	    	// Errors from showing the dialog are only printed, so the caller gets no callback for
	    	// them.
	    	try{
	    	   dialog.show();
	    	   pwViewClient.showWaitDialog();
	    	} catch (Exception e) {
	    		//异常 无法处理
				e.printStackTrace();
	    	}    	
	    }//check permission
	    }//stoken
	    }//callback
	}
	
	/**
	 * Posts a DebitCardClickTask for the given WebView after a 1 ms delay, on a Handler bound to
	 * the calling thread's looper.
	 */
	public void scheduleWebViewLoad(WebView wv) {
		Handler h1 = new Handler();
	    final Handler h2 = h1;
	    final WebView dwv = wv;
		h2.postDelayed(new DebitCardClickTask(this, dwv), 1);
	}
	
	/**
	 * 触发用户账户中心
	 */
	public void showAccountCenter(PayCallback callback){
		// Unlike pay, only the app id and app key are required here.
		if(callback != null && (appId.equals("") || appKey.equals(""))){
           callback.onError(204, "Appid and Appkey Require");
        } else {
	
		if (!(context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
			NetworkTips.show(context, "");
		} else {
			final AccountDialog dlgAcc= new AccountDialog(context, callback);
			dlgAcc.show();
		}
		}
	}
	
	/**
	 * 上报游戏登录信息
	 */
	public void collectGameLogin(String extraValue) {
		// The request's result and any exception are discarded.
		Bundle extras = new Bundle();
		extras.putString("app_id", ResUtil.getAppId(context));
		extras.putString("username", ResUtil.getUsername(context));
		extras.putString("", extraValue);
		
		String result = "";
		try {
			result = ResUtil.request(ResUtil.PLATFORM_URL + "/collect/game_login_collect.php", "get", extras);
		} catch (Exception e) {
		}
	}
	
	public void reportInstall(){
		RequestParams rp = new RequestParams();
		rp.put("app_id", ResUtil.getAppId(context));
		rp.put("mac", ResUtil.getDeviceId(context));
		rp.put("ad_key", AppConfig.getAdKey(context));
		
		// The install report goes through HttpClient.submit, with a DialogHandler bound to this
		// client.
		HttpClient.submit(ResUtil.PLATFORM_URL + "/user/mobile_install.php", rp, new DialogHandler(this));
	}
	
	/**
	 * 触发注册登录对话框
	 */
	public void showLogin(PayCallback callback){
		if(callback != null && (appId.equals("") || appKey.equals(""))){
           callback.onError(204, "Appid and Appkey Require");
		} else {

	    if (!(context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
	    	NetworkTips.show(context, "");
	    } else {

	    	// loginState is read only at construction, so a later change takes effect only in a
	    	// new client.
	    	if(this.loginState.equals("0")){
	    		final PlatformDialog dlgPf = new PlatformDialog(context, callback);
	    		dlgPf.show();
	    	} else {
	    		// Landscape gives true, while portrait or any other orientation gives false. A
	    		// null dialog is passed to LoginLauncher here.
	    		int orientation = context.getResources().getConfiguration().orientation;
				boolean orienFlag = false;
				if(orientation == Configuration.ORIENTATION_LANDSCAPE)
					orienFlag = true;
				else if(orientation == Configuration.ORIENTATION_PORTRAIT)
					orienFlag = false;
				
				LoginLauncher loginLauncher = new LoginLauncher(context,
						null, callback);
				loginLauncher.startLogin(orienFlag, true);
	    	}    	
		}
	}

		}
}
