/*
 * Routes incoming server messages by id to handler methods on the soul panel or the soul altar,
 * both held in static GameController fields. A listed id calls exactly one handler and returns
 * true. Any other id returns false without reading the message.
 */
package com.a.soul;

import com.a.net.GameController;
import com.cyvolia.download.net.ProtocolMessage;

/**
 * 网络数据包路由中心
 * 
 * 
 */
public class PacketRouter {

	/**
	 * 处理来自服务器的消息
	 * 
	 * @param m
	 *            数据包
	 * @return 如果已处理, 返回true, 否则返回false
	 */
	public static boolean dispatchPacket(ProtocolMessage m) {

		// soulPanel and soulAltar are read at dispatch time, so both must be assigned before any
		// of these ids arrive, or the call throws NullPointerException.
		switch (m.getId()) {

		case 3500: {
			GameController.soulPanel.onAbsorbGenerals(m);
		}
			break;

		case 3501: {
			GameController.soulPanel.onAbsorbResult(m);
		}
			break;

		case 3502: {
			GameController.soulPanel.onBreakInfo(m);
		}
			break;

		case 3503: {
			GameController.soulPanel.onBreakResult(m);
		}
			break;
			
		case 13001: {
			GameController.soulAltar.handle13001(m);
		}
			break;

		case 13002: {
			GameController.soulAltar.handle13002(m);

		}
			break;

		case 13003: {
			GameController.soulAltar.handle13003(m);
		}
			break;

		case 13004: {
			GameController.soulAltar.handle13004(m);
		}
			break;
		case 13005: {
			GameController.soulAltar.handle13005(m);
		}
			break;
			
		case 13006: {
			GameController.soulAltar.handle13006(m);
		}
			break;

		case 13007: {
			GameController.soulAltar.handle13007(m);
		}
			break;
		case 13008: {
			// 13008 and 13009 also log their id to standard output before the handler runs.
			System.out.println(" 13008             ");
			GameController.soulAltar.handle13008(m);
		}
			break;
		case 13009: {
			System.out.println(" 13009             ");
			GameController.soulAltar.handle13009(m);
		}
			break;
		case 13010: {
			GameController.soulPanel.onSoulList(m);
		}
			break;

		case 13012: {
			// 13012 carries a single result byte. Values 1 and 4 go to soulAltar, 2 goes to
			// soulPanel, and any other value is read and dropped but still counted as handled.
			byte b = m.readByte();
			if(b==1||b==4){
				GameController.soulAltar.handleResult(b);
			}else if(b==2){
				GameController.soulPanel.handleResult(b);
			}
		}
			break;
		case 13013: {
			GameController.soulAltar.handle13013(m );
		}
			break;
		case 13020: {
			GameController.soulPanel.onPartyList(m);
		}
			break;
		case 13021: {
			GameController.soulPanel.onDismissResult(m);
		}
			break;
		case 13022: {
			GameController.soulPanel.onRecruitResult(m);
		}
			break;
			
		case 13030: {
			GameController.soulPanel.onMaterialList(m);
		}
			break;

		case 13031: {
			GameController.soulPanel.onUseMaterialResult(m);
		}
			break;

		case 13032: {
			GameController.soulPanel.onPurifyResult(m);
		}
			break;
		case 13033: {
			GameController.soulPanel.onBalanceHelp(m);
		}
			break;

		case 13034: {
			GameController.soulPanel.onFilterTypes(m);
		}
			break;

		case 13035: {
			GameController.soulPanel.onSoulCardInfo(m);
		}
			break;
		// Ids absent from this switch, such as 13011 or 13014, are reported unhandled, so the
		// caller can tell the message was not consumed.
		default:
			return false;
		}

		return true;
	}
}
