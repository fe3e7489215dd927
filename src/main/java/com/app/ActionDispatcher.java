/*
 * Turns a short action id into a UI or network action. runAction first halts hero movement through
 * clearPendingWindows. It then asks GuideManager for a feature entry: an entry with a UI id is
 * closed, a disabled one is refused, and any other id goes through the switch. Except for the
 * refused case, every path ends in finishAction, which updates shared GameController and
 * GuideManager state for that id. sendRequest is the generic packet path, and the switch's default
 * branch reaches it through the current title's badges.
 */
package com.app;

import com.app.boss.DebugLog;
import com.a.game.Actor;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.a.l.systemevent.SystemEventView;
import com.app.actor.HeroWalker;
import com.app.actor.TitleComponent;
import com.a.mail.PacketRouter;
import com.a.net.AutoPathWalker;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.Game;
import com.a.net.handler.ResourceHandler;
import com.app.task.TaskBase;
import com.a.ui.CommonUtils;
import com.app.ui.widget.Widget;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.input.touch.AnimatedSprite;

public class ActionDispatcher {
	/**
	 * Stops the auto-path walker and the hero walker, skipping either one when its GameController
	 * field is null.
	 */
	private static void clearPendingWindows() {
        AutoPathWalker pathWalker = GameController.autoPathWalker;
        if (pathWalker != null) {
        	pathWalker.stop();
        }

        HeroWalker walker = GameController.heroWalker;
        if (walker != null) {
        	walker.stopMoving();
        }
    }

	/**
	 * Builds packet 1808 with the flag as a short and the payload as a string, sends it, then
	 * shows the loading screen.
	 */
	public static void sendRequest(int flag, String payload) {
        // A null payload is sent as an empty string, so writeString always gets a string; the
        // default branch relies on this when it passes null.
        if (payload == null) payload = "";

        ReplyMessage m = PacketHandler.newPacket(1808);
        m.writeShort(flag);
        m.writeString(payload);
        ServerConnection.instance.sendGamePacket(m);

        Game.loadingScreen.setShown(true);
    }

	/**
	 * Returns false only when the guide entry exists but is disabled. Every other path returns
	 * true, including the ones that only show a notice, such as 510 and 601.
	 */
	public static boolean runAction(short id) {
        boolean handled = true;
        
        // Movement is halted before any lookup, so even a refused id stops the hero.
        clearPendingWindows();
        
        FeatureEntry fi = GuideManager.instance.getNode(id);
        // The UI-id check comes first, so an entry with a UI id above 0 is closed and finished
        // whether or not it is enabled. Only entries without one reach the enabled check below.
        if (fi != null && fi.getUiId() > 0) {
        	fi.closeFeature(fi);
        	finishAction(id);
        } else if (fi != null && !fi.isEnabled()) {
        	FloatingToast.show("该系统还没开放!");
            // The refused path skips finishAction, so no guide view, buff entry or task text is
            // touched.
            handled  = false;
        } else {
        	// Reached when the id has no guide entry, or has an enabled entry whose UI id is 0 or
        	// less.
        	switch (id) {
	            case 100:
	            case 203:
	            case 234:
	                GameController.activitySystem.open(id);
	                break;

                case 101:
                    GameController.signInPanel.setShown(true);
                    break;
	            case 102:
	                GameController.giftDialog.setShown(true);
	                break;
                case 104:
                    GameController.luckyShakeScreen.setShown(true);
                    break;
                // For 105, if the task widget registered for id 105 is active, the quest screen
                // switches to tab 202 instead of simply being shown.
                case 105: {
                	boolean special = false;
                	Widget ui = GuideManager.instance.getTaskUi(id);
                	if (ui != null && ui.isActive()) {
                		special = true;
                	}
                	
                	if (special) {
                		GameController.questScreen.setSelectedId((short)202);
                	} else {                		
                		GameController.questScreen.setShown(true);
                	}
                	break;
                }
	            case 106:
	                // Requests a resource sync with flag 2.
	                ResourceHandler.instance.requestSyncWithFlag((byte)2);
	                break;
	            case 109:
	                GameController.arenaScene.setShown(true);
	                break;
	            case 111:
	                break;
	            case 114:
	            	GameController.rechargeDialog.setShown(true);
	                break;
	            case 115:
	                GameController.mainPanel.fieldPanel.onReturnClick();
	                break;
	            case 116:
	                GameController.romanceScreen.setShown(true);
	                break;
                case 117:
                    GameController.messageHandler.selectChannel(true, 16);
                    break;
	            case 118:
	                GameController.activitySystem.setShown(true);
	                break;
                case 119:
                case 120:
                case 123:
                	GameController.mainPanel.functionPanel.loadFunction(id);
                    break;
	            case 121:
	            {
	            	// 121 and 122 send a rest request with 9002 and 9004; case 514 below also
	            	// sends 9002.
	            	PacketHandler.sendPlayerRest(9002);
	            	break;
	            }
	            case 122:
	            {
	            	PacketHandler.sendPlayerRest(9004);
	            	break;
	            }
	            case 124:
	                GameController.rankScreen.setShown(true);
	                break;
	            case 125:
	                DebugLog.log("显示updataHuntingwindow");
                	// The panel is shown first, then a tab request is sent using the panel's
                	// current status and selected tab, so the request matches what it displays.
                	GameController.battleEventPanel.setShown(true);
                	DebugLog.log(GameController.battleEventPanel.status, GameController.battleEventPanel.selectedTab);
                	GameController.battleEventPanel.sendTabRequest(GameController.battleEventPanel.status, GameController.battleEventPanel.selectedTab);
	                break;
	            case 126:
	            	GameController.soulAltar.setShown(true);
	                break;
                case 140:
                    // Opens the general view for the main player; 218 and 219 pass the extra
                    // argument 2 or 3 to the same call.
                    GameController.generalPanel.showGeneral(Actor.getMainPlayer().id);
                    break;
	            case 141:
	                GameController.formationScreen.setShown(true);
	                break;
                case 142:
                    PacketRouter.getRouter().setShown(true);
                    break;
                case 143:
                    GameController.spiritMainScreen.setShown(true);
                    break;
                case 144:
                    GameController.legionScreen.setShown(true);
                    break;
                case 145:
                    GameController.tradePanel.setShown(true);
                    break;
                case 146:
                    GameController.equipForgeWindow.setShown(true);
                    break;
                case 147:
                    GameController.potentialPanel.setShown(true);
                    break;
                case 170:
                    GameController.relationScreen.setShown(true);
                    break;
                case 171:
                    GameController.settingsScreen.setShown(true);
                    break;
                case 172:
                    GameController.messageHandler.setShown(true);
                    break;
                case 173:
                    GameController.mainPanel.trainingPanel.toggleSlide();
                    break;
	            case 174:
	                GameController.rechargePage.setShown(true);
	                break;
                case 175:
                    GameController.mainPanel.returnPanel.toggleIfReady();
                    break;
                case 176:
                    GameController.mainPanel.fieldPanel.onReturnClick();
                    break;
                case 177:
                    GameController.mainPanel.routeDialog.onNavigateClicked();
                    break;
                case 178:
                    GameController.rechargePage.setShown(true);
                    break;
                case 179:
                    GameController.questScreen.setSelectedId((short) 179);
                    break;
                case 180:
                    GameController.relationScreen.select(180);
                    break;
                case 202:
                case 228:
                case 229:
                case 230:
                case 231:
                	GameController.questScreen.setSelectedId(id);
                    break;
                case 204:
                    GameController.questScreen.setSelectedId((short)204);
                    break;
                case 205:
                    GameController.rankingScreen.setShown(true);
                    break;
                case 206:
                    GameController.questScreen.setSelectedId((short) 206);
                    break;
                case 207:
                    GameController.questScreen.setSelectedId((short) 207);
                    break;
                case 208:
                    GameController.rankingScreen.openState(208);
                    break;
                case 209:
                    GameController.rankingScreen.openState(209);
                    break;
                case 210:
                    GameController.rankingScreen.openState(210);
                    break;
                case 212:
                    GameController.arenaScene.setShown(true);
                    break;
                case 213:
                    GameController.zodiacPanel.setShown(true);
	            	break;
                case 214:
                    GameController.nobilityWindow.setShown(true);
                    break;
                case 215:
                case 216:
                case 217:
                    GameController.generalPanel.setShown(true);
                    break;
                case 218:
                    GameController.generalPanel.showGeneral(Actor.getMainPlayer().id, 2);
                    break;
                case 219:
                    GameController.generalPanel.showGeneral(Actor.getMainPlayer().id, 3);
                    break;
                case 220:
                    GameController.formationScreen.setShown(true);
	                break;
                case 222:
                    GameController.tradePanel.select(1);
                    break;
                case 223:
                    GameController.tradePanel.select(2);
                    break;
                case 224:
                    GameController.tradePanel.select(3);
                    break;
                case 226:
                    GameController.equipForgeWindow.select(1);
                    break;
                case 227:
                    GameController.equipForgeWindow.select(2);
                    break;
                case 233:
                    GameController.shopScreen.select(233);
                    break;
                case 407:
                	// For 407 the hero walks to the selected scene object's position with mode 2.
                	// Nothing happens if no object is selected. clearPendingWindows has already
                	// stopped the walker, so this starts a fresh move.
                	AnimatedSprite role = GameController.sceneObjectManager.getSelected();
                	if (role != null) {
                		GameController.heroWalker.moveTo(role.getX(), role.getY(), 2);
                	}
                	break;
	            case 500:
	                GameController.craftPanel.setShown(true);
	            	break;
                case 501:
                    GameController.shopScreen.select(501);
                    break;
                case 502:
                	GameController.inlayWindow.setShown(true);
                	break;
	            case 503:
	                GameController.shopScreen.select(503);
	                break;
                case 504:
                    GameController.shopScreen.select(504);
                    break;
                case 505:
                    GameController.shopScreen.select(505);
                    break;
	            case 506:
					GameController.taskScreen.setShown(true);
					break;
                case 508:
                    GameController.tavernScreen.selectPage(508);
                    break;
                case 509:
                	GameController.wineRewardPanel.setShown(true);
                	break;
	            case 510: {
                    // While the idle screen reports paused, the task dialog is not opened and a
                    // notice is shown. The break still leads to finishAction and a true result.
                    if (GameController.stageSelectScreen.idleScreen.isPaused()) {
                        FloatingToast.show("挂机中，无法进行此操作！");
                        break;
                    }

                	GameController.taskDialog.setShown(true);
                    break;
                }
                case 511: {
                    // The loading screen is shown before packet 10000, which is sent with no body.
                    Game.loadingScreen.setShown(true);
                    ReplyMessage m = PacketHandler.newPacket(10000);
                    ServerConnection.instance.sendGamePacket(m);
                    break;
                }
                case 512:
                    GameController.romanceScreen.select(1);
                    break;
                case 514:
                    PacketHandler.sendPlayerRest(9002);
                    break;
                case 530:
                    GameController.inlayWindow.select(1);
                	break;
                case 539:
                    GameController.rankingScreen.openState(539);
                    break;
                case 544:
                    GameController.tavernScreen.selectPage(544);
                    break;
                case 601:
                    // A purchasesLeft of 0 or below shows a limit notice instead of the purchase
                    // dialog.
                    if (Actor.getMainPlayer().purchasesLeft < 1) {
                        FloatingToast.show("当天购买次数已经达到上限！");
                    } else {
                    	GameController.mainPanel.trainingPanel.showPurchaseDialog();
                    }
                    break;
                case 702:
                    GameController.campJoinDialog.setShown(true);
                    break;
                default:
                {
                	// fall back to the task entries of the current title
                	TitleComponent title = GameController.heroWalker.getCurrentTitle();
                	if (title != null && CommonUtils.isListEmpty(title.badges) == false) {
                		for (TaskBase gr : title.badges) {
                			if (gr.flag == 1 && gr.count == id) {
                                sendRequest(gr.count, null);
                                // This break only leaves the for loop.
                                break;
                			}
                		}
                		// Leaves the switch whenever the title has badges, even if none matched,
                		// so the error line below prints only when there is no title or its badge
                		// list is empty.
                		break;
                	}
                	
                    System.err.println("tester @ 无法执行这个功能:" + id);
                    break;
                }
            }

        	// Runs after every switch path, including unmatched ids and the notice-only cases.
        	finishAction(id);
        }
        
        return handled;
    }

	/**
	 * Cleanup after an action. It hides the quest panel if it is enabled, shows the matching guide
	 * view, settles the buff entry for the id, and clears the id's task widget text.
	 */
	private static void finishAction(short id) {
		if (GameController.questPanel != null && GameController.questPanel.isEnabled()) {
			GameController.questPanel.setShown(false);
		}
		
		// Only the first active view whose kind or event id equals the action id is shown. The
		// main panel is refreshed only when such a view is found.
		for (SystemEventView view : GuideManager.instance.activeTasks) {
			if (view.getKind() == id || view.getEventId() == id) {
				view.setShown(true);
				
				GameController.mainPanel.refresh();
				break;
			}
		}
		
		// complete is called before clear, both keyed by the action id.
		GameController.buffManager.complete(id);
		GameController.buffManager.clear(id);
		
		Widget ui = GuideManager.instance.getTaskUi(id);
		if (ui != null) {
			// The cast picks the String overload of setText for the null argument.
			ui.setText((String) null);
		}
	}
	
}
