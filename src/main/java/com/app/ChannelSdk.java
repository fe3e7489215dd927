/*
 * Connects the game client to the per-channel login and payment plugin, and every decision is
 * switched on GameConfig.channelId. Channel callbacks arrive through onEvent and onNotify,
 * game-server replies arrive through handleLoginResponse, handleRenewResponse and onPayRequest,
 * and outgoing requests go through ChannelManager. A typical login runs in this order: the channel
 * reports login data to onEvent, which sends it to the server with ServerMessages.sendLoginCode.
 * The server's reply reaches handleLoginResponse, which tells the channel plugin to finish. The
 * channel then reports "login" to onEvent, and enterGame saves the decorated account and opens the
 * server list. sessionToken and dataStore carry values between these steps.
 */
package com.app;

import com.a.game.Actor;
import com.a.net.handler.ZoneHandler;
import com.account.dispatch.ServerMessages;
import com.game.session.DataListener;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.cyvolia.channel.ChannelHandler;
import com.cyvolia.channel.ChannelManager;
import com.cyvolia.common.ChannelId;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.PromptDialog;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.util.collect.IntLinkedMap;
import com.a.ui.LabelButton;

public class ChannelSdk implements DataListener, ChannelHandler {

	/** 保存当前登录要用到的登录因子 */
	private String sessionToken = "";

	/**
	 * 渠道临时数据
	 */
	private IntLinkedMap dataStore = new IntLinkedMap();
	/**
	 * 全局对象单例
	 */
	public static final ChannelSdk INSTANCE = new ChannelSdk();
	
	/**
	 * The three dialogs receive this instance as owner, but only quitDialog calls back into it,
	 * through showExitPrompt.
	 */
	private final PromptDialog quitDialog = new QuitDialog(this, "系统提示", "确定退出游戏？",
			"确定", "取消");
	private final PromptDialog forumDialog = new ForumDialog(this, "系统提示", "是否进入官方论坛？",
			"是", "否");
	/**
	 * 当乐退出时弹框
	 */
	private final PromptDialog dangleForumDialog = new DangleForumDialog(this, "系统提示", "是否进入当乐游戏论坛？",
			"是", "否");

	/**
	 * The constructor registers the object with Game as a DataListener, so INSTANCE is already
	 * registered once the class has loaded, and onLoad and onUnload go through that registration.
	 */
	public ChannelSdk() {
		Game.addListener(this);
	}
	
	/**
	 * Passing an Object[] as the varargs argument hands over that array itself, so storeData(k,
	 * new Object[]{x}) stores {x}, and loadData(k) casts it back so that loadData(k)[0] returns x.
	 */
	private void storeData(int index, Object... value) {
		dataStore.put(index, value);
	}
	
	private Object[] loadData(int index) {
		return (Object[]) dataStore.get(index);
	}
	
	/**
	 * 进入游戏
	 * 
	 * @param userName
	 */
	private void enterGame(String userName) {

		// The name is decorated per channel before it is saved, e.g. "bob" under 360 becomes
		// "qihu360bobqihu360".
		Game.userName = decorateAccount(userName);
		// The loop depends only on its counter, so every account saved here gets the same password
		// string.
		int psw = 0;
		for (int i = 0; i < 7; i++)
			psw = (psw * 10 + i);
		Game.password = new Integer(psw).toString();
		Game.saveAccount();

		// The account is saved before the login screen is shown with its server list.
		Game.loginScreen.setShown(true);
		Game.loginScreen.showServerList();
	}

	public int invokeChannel(Graphics g, int h, int e, int fusion2, Object... aint) {
		// Passes all arguments unchanged to ChannelManager.request and returns its result.
		return ChannelManager.request(g, h, e, fusion2, aint);
	}

	/**
	 * Only the onEvent login branches for 360/C1wan360, YYwan and Baina set this value; for every
	 * other channel it stays empty.
	 */
	public String getSessionToken() {
		return sessionToken;
	}

	/**
	 * 处理玩家用户名
	 * 
	 * @param userName
	 * @return
	 */
	public String decorateAccount(String userName) {
		// 360 and C1wan360 differ here: only CHANNEL_ID_360 gets the qihu360 wrapping, CMGE keeps
		// the name unchanged, and any other channel prefixes its code, e.g. code 12 and "bob" give
		// "12_bob".
		switch (GameConfig.channelId) {
		case CHANNEL_ID_360:
			userName = "qihu360" + userName + "qihu360";
			break;
		case CHANNEL_ID_CMGE:
			break;
		default:
			userName = GameConfig.channelId.code + "_" + userName;
		}

		return userName;
	}

	/**
	 * 支付请求
	 * 
	 * @param msg
	 */
	public void onPayRequest(ProtocolMessage msg) {
		// The pay channel is read before the switch, so this field is consumed even for channels
		// that start no payment here.
		int payChannel = msg.readInt();
		switch (GameConfig.channelId) {
		case CHANNEL_ID_xiaomi:
		case CHANNEL_ID_baidu:
		case CHANNEL_ID_UC:
		case CHANNEL_ID_5Gwan:
		case CHANNEL_ID_91:
		case CHANNEL_ID_showmeng:
		case CHANNEL_ID_AnZhi:
		case CHANNEL_ID_gfan:
		case CHANNEL_ID_Sijiu_49:
		case CHANNEL_ID_Baina:
		case CHANNEL_ID_downjoy:
		case CHANNEL_ID_zhidian:
		case CHANNEL_ID_EGAME:
			// Only the listed channels start a payment; for any other channel the request is
			// dropped.
			ChannelManager.pay("gopay", payChannel);
			break;
		}
	}

	/**
	 * 在用户中心功能列表加入入口
	 * 
	 * @param uc
	 */
	public void addUserCenterEntry(ShellWidget uc) {
		// Only YYwan and zhidian get the user-center button, and its listener forwards each press
		// to the channel plugin.
		switch (GameConfig.channelId) {
		case CHANNEL_ID_YYwan://yy
		case CHANNEL_ID_zhidian://直点
			LabelButton ul = new LabelButton("个人中心");
			ul.addInputListener(new UserCenterListener(this));
			uc.addChild(ul);
			break;
		}
	}

	/**
	 * args[0] names the callback, and the entries after it depend on both that name and the
	 * channel. Each branch indexes a fixed number of entries, so a shorter array throws
	 * ArrayIndexOutOfBoundsException. Login data is joined with "&" before sendLoginCode: for
	 * example, xiaomi args {"getlogindata", "a", "b"} send "a&b".
	 */
	@Override
	public void onEvent(Object... args) {
		switch (GameConfig.channelId) {
		case CHANNEL_ID_360:
		case CHANNEL_ID_C1wan360:
		{
			Object result = args[0];
			// This check stands apart from the login/exit chain below, and a "ReAuthCode" result
			// matches none of that chain.
			if ("ReAuthCode".equals(result)) {
				String code = args[1].toString();
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
			}
			if ("login".equals(result)) {
				String userName = args[1].toString();
				// The third argument is kept as the session token before entering the game.
				this.sessionToken = args[2].toString();
				enterGame(userName);
			} else if ("exit".equals(result)) {
				showExitPrompt();
			}
			break;
		}
		case CHANNEL_ID_xiaomi : {
			Object result = args[0];
			if ("getlogindata".equals(result)) {
				String code = args[1].toString() + "&" + args[2].toString();
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
				
			} else if ("login".equals(result)) {
				String userName = args[1].toString();
				enterGame(userName);
			} else if ("exit".equals(result)) {
				showExitPrompt();
			}
			break;
		}
		case CHANNEL_ID_baidu:
		case CHANNEL_ID_UC:{
			Object result = args[0];
			if ("getlogindata".equals(result)) {
				String code = args[1].toString();
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
			} else if ("login".equals(result)) {
				String userName = args[1].toString();
				System.err.println("用户名称 用以登录游戏的账户名称    "+userName);
				enterGame(userName);
			} else if ("exit".equals(result)) {
				showExitPrompt();
			}
			break;
		}			
		case CHANNEL_ID_5Gwan:{
			Object result = args[0];
			if ("getlogindata".equals(result)) {
				// 5Gwan sends three fields, e.g. "a&b&c".
				String code = args[1].toString() + "&" + args[2].toString() + "&" + args[3].toString();
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
				
			} else if ("login".equals(result)) {
				String userName = args[1].toString();
				enterGame(userName);
			} else if ("exit".equals(result)) {
				showExitPrompt();
			}
			break;
		}
		case CHANNEL_ID_91:
		case CHANNEL_ID_showmeng:{
			Object result = args[0];
			if ("getlogindata".equals(result)) {
				String code = args[1].toString() + "&" + args[2].toString();
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
				
			} else if ("login".equals(result)) {
				String userName = args[1].toString();
				enterGame(userName);
			} else if ("exit".equals(result)) {
				showExitPrompt();
			}
			break;
		}
		case CHANNEL_ID_AnZhi:
		case CHANNEL_ID_gfan:
		case CHANNEL_ID_Sijiu_49: 
		case CHANNEL_ID_CMGE:
		case CHANNEL_ID_CMGEH: {
			Object result = args[0];
			if ("getlogindata".equals(result)) {
				// These channels send an empty login code for "getlogindata".
				String code = "";
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
			} else if ("login".equals(result)) {
				String userName = args[1].toString();
				enterGame(userName);
			} else if ("exit".equals(result)) {
				showExitPrompt();
			}
			break;
		}
		case CHANNEL_ID_C1wan :{
			Object result = args[0];
			if ("login".equals(result)) {
				String userName = args[1].toString();
				String player = args[2].toString();
				String code = args[3].toString();
				enterGame(code);
			} else if ("exit".equals(result)) {
				showExitPrompt();
		    }
			break;
		}
		case CHANNEL_ID_YYwan:{
			Object result = args[0];
			if ("login".equals(result)) {
				String userName = args[1].toString();
				String player = args[2].toString();
				// The token is built as name&player, and the plain name becomes the account.
				this.sessionToken = userName + "&" + player;
				enterGame(userName);
			}else if ("exit".equals(result)) {
				showExitPrompt();
		    }
			break;
		}
		case CHANNEL_ID_Baina : {
            Object result = args[0];
            if ("getlogindata".equals(result)) {
                String code = "";
                ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
            } else if ("login".equals(result)) {
                String userName = args[1].toString();
                String uIn = args[2].toString();
                String session = args[3].toString();
                // The token is session&name, while the second argument becomes the account name.
                this.sessionToken = session + "&"+ userName;
                enterGame(uIn);
            } else if ("exit".equals(result)) {
                showExitPrompt();
            }
            break;
        }
		case CHANNEL_ID_downjoy : {
            Object result = args[0];
            if ("ReAuthCode".equals(result)) {
            	String code = args[1].toString();
            	ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
			} else if ("login".equals(result)) {
				String userName = args[1].toString();
				enterGame(userName);
			} else if ("exit".equals(result)) {
		    	showExitPrompt();
		    }
			break;
		}
		case CHANNEL_ID_zhidian : {
			// zhidian reacts only to "ReAuthCode". It sends "userId&authcode" and stores userId,
			// and handleLoginResponse later reads that userId to enter the game, so this event has
			// to come before the server's login reply.
			if("ReAuthCode".equals(args[0])) {
				String authcode = args[1].toString();
				String userId = args[2].toString();
				String code = userId +"&"+authcode;
				ServerMessages.sendLoginCode(GameConfig.channelId.code, code);
				storeData(ChannelDataIndex.USER_ID, new Object[]{userId});
			}
			break;
		}
		}
	}
	
	/**
	 * 显示退出确认框
	 */
	public void showQuitConfirm() {
		// Channel 91 gets no quit confirmation from this method.
		if (GameConfig.channelId != ChannelId.CHANNEL_ID_91) {
			GameHost.showDialog(quitDialog);
		}
	}

	/**
	 * 登录消息处理
	 * @param msg
	 */
	public void handleLoginResponse(ProtocolMessage msg) {
		// Reply layout: a success flag, then on success the channel code, a string count and that
		// many strings; on failure it holds a single reason string.
		boolean success = msg.readBoolean();
		if (success) {
			int responseChannelCode = msg.readInt();
			int linkNum = msg.readInt();
			String[] temp = new String[linkNum];
			for (int i = 0; i < linkNum; i++) {
				temp[i] = msg.readString();
			}
			// 服务器端和客户端处理渠道数据有关渠道配置不一致！
			if (GameConfig.channelId.code != responseChannelCode) {
				// Throwing here skips every login step below.
				throw new RuntimeException("服务器和客户端处理渠道数据有关渠道配置不一致！！！");
			}
			switch (GameConfig.channelId) {
			case CHANNEL_ID_360:
			case CHANNEL_ID_C1wan360:
				// Each case indexes temp directly, so 360 needs at least three strings; with fewer
				// strings it throws ArrayIndexOutOfBoundsException.
				ChannelManager.login("retoken", temp[0], temp[1], temp[2]);
				break;
			case CHANNEL_ID_xiaomi:
			case CHANNEL_ID_5Gwan:
			case CHANNEL_ID_91:
			case CHANNEL_ID_showmeng:
			case CHANNEL_ID_gfan:
				ChannelManager.login("getl_lKey");
				break;
			case CHANNEL_ID_baidu:
			case CHANNEL_ID_UC:{
				String lKey = temp[0];
				ChannelManager.login("getl_lKey",lKey);
				System.err.println("登陆_正式进入登录    " + lKey);
				break;
			}
			case CHANNEL_ID_AnZhi:
			case CHANNEL_ID_Sijiu_49:
				ChannelManager.login("getl_lKey", temp[0],temp[1]);
				break;
			case CHANNEL_ID_CMGE:
			case CHANNEL_ID_CMGEH:
				ChannelManager.login("getl_lKey", temp[0]);
			break;
			case CHANNEL_ID_Baina:
				ChannelManager.login("getl_lKey", temp[0],temp[1]);
				break;
			case CHANNEL_ID_downjoy:
				ChannelManager.login("getl_lKey", temp[0]);
				break;
			case CHANNEL_ID_zhidian:
				// This relies on the zhidian "ReAuthCode" branch of onEvent having stored USER_ID
				// first.
				String userData = loadData(ChannelDataIndex.USER_ID)[0].toString();
				enterGame(userData);
				break;
			}
		} else {
			//返回的那个错误提示，需要从服务器那边传过来 
			String reason = msg.readString();
			// On failure the server's reason is shown, and the channel login restarts with
			// "gologin".
			MessageBox dialog = new MessageBox();
			dialog.showSimple(reason);
			ChannelManager.login("gologin");
		}
	}

	/**
	 * For the listed channels only a "getorderid" callback acts, by calling
	 * ZoneHandler.requestJoinZone with the channel code; other callbacks and other channels are
	 * only logged.
	 */
	@Override
	public void onNotify(Object... args) {
		System.err.println("callBackPayment " + GameConfig.channelId.label);
		switch (GameConfig.channelId) {
		case CHANNEL_ID_xiaomi :			
		case CHANNEL_ID_baidu:
		case CHANNEL_ID_UC:
		case CHANNEL_ID_5Gwan:
		case CHANNEL_ID_91:
		case CHANNEL_ID_showmeng:
		case CHANNEL_ID_AnZhi:
		case CHANNEL_ID_gfan:
		case CHANNEL_ID_Sijiu_49:
		case CHANNEL_ID_Baina:
		case CHANNEL_ID_downjoy :
		case CHANNEL_ID_zhidian :
		case CHANNEL_ID_EGAME : {
			Object result = args[0];
			System.err.println("callBackPayment " + result);
			if ("getorderid".equals(result)) {
				ZoneHandler.requestJoinZone(GameConfig.channelId.code);
			}
			break;
		}
		}

	}


	/**
	 * 退出游戏
	 * 
	 */
	public void showExitPrompt() {
		// C1wan and C1wan360 offer the forum first, downjoy offers its own forum, and any other
		// channel exits at once; both forum dialogs exit whichever choice is made.
		switch (GameConfig.channelId) {
		case CHANNEL_ID_C1wan360:
		case CHANNEL_ID_C1wan:
			GameHost.showDialog(forumDialog);
			break;
		case CHANNEL_ID_downjoy: 		
			GameHost.showDialog(dangleForumDialog);
			break;
		default:
			GameHost.exitApp();
			break;
		}
	}

	/**
	 * 处理刷新登录消息
	 * @param msg
	 */
	public void handleRenewResponse(ProtocolMessage msg) {
		// Same layout as handleLoginResponse. Only 360 and C1wan360 use the first string to renew
		// the token, and other channels read the strings and ignore them. On failure, login() is
		// called with no arguments.
		boolean success = msg.readBoolean();
		if (success) {
			int responseChannelCode = msg.readInt();
			int langNum = msg.readInt();
			String[] temp1 = new String[langNum];
			for (int i = 0; i < langNum; i++) {
				temp1[i] = msg.readString();
			}
			// 服务器端和客户端处理渠道数据有关渠道配置不一致！
			if (GameConfig.channelId.code != responseChannelCode) {
				throw new RuntimeException("服务器和客户端处理渠道数据有关渠道配置不一致！！！");
			}
			switch (GameConfig.channelId) {
			case CHANNEL_ID_360:
			case CHANNEL_ID_C1wan360:
				ChannelManager.login("renewtoken", temp1[0]);
				break;
			default:
				break;
			}
		} else {
			String reason = msg.readString();
			MessageBox dialog = new MessageBox();
			dialog.showSimple(reason);
			ChannelManager.login();
		}
	}

	/**
	 * 用户改变消息
	 * 
	 * @param args
	 */
	public void onUserChange(Object... args) {
		switch (GameConfig.channelId) {
		case CHANNEL_ID_CMGE: 
		case CHANNEL_ID_CMGEH:{
			Actor player = Actor.getMainPlayer();
			// "cmgevuser" is sent only when a main player exists and is at level 2 or higher.
			if (player != null && player.level >= 2) {
				INSTANCE.notifyChannel("cmgevuser");
			}
			break;
		}
		}
	}

	public void notifyChannel(Object... args) {
		switch (GameConfig.channelId) {
		// CHANNEL_ID_DEFAULT has no plugin call; every other channel forwards the arguments to
		// ChannelManager.login.
		case CHANNEL_ID_DEFAULT:
			break;
		default: 
			ChannelManager.login(args);
			break;
		}
	}

	@Override
	public void onLoad() {
		// Load and unload both send "showicon" with "false".
		INSTANCE.notifyChannel("showicon", "false");
	}

	public void notifyChannelOther(Object... args) {
		switch (GameConfig.channelId) {
		case CHANNEL_ID_DEFAULT:
			break;
		default: 
			// Same gate as notifyChannel, but the arguments go to ChannelManager.pay.
			ChannelManager.pay(args);
			break;
		}
	}

	public void forwardToChannel(Object... args) {
		 // Unlike the two methods above, this forwards to logout even for CHANNEL_ID_DEFAULT.
		 ChannelManager.logout(args);
	}
	

	@Override
	public void onUnload() {
		INSTANCE.notifyChannel("showicon", "false");	
	}

}
