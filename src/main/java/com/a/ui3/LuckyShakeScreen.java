/*
 * Runs a shake-for-coins dialog that exchanges packets with the server and animates a sprite for
 * each shake. onShow sends packet 7710 when the RequestThrottle reports it is due. showTip reads
 * the returned state into gameData and lays out the buttons once. The gift and coin buttons lead
 * to sendShake, which sends packet 7712 with byte 1 or 2. refreshTip stores updated counts and a
 * result text and switches the animator to the shake sprite, and onStateChange plays that sprite
 * to the end before showing the text. Each request shows the TipWindow layer, and each reply
 * handler hides it again.
 */
package com.a.ui3;

import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.BaseDialog;
import com.a.quiz.ConfirmDialog;
import com.game.session.MessageBox;
import com.a.timing.RequestThrottle;
import com.a.ui.AnimMath;
import com.a.ui.ProgressBar;
import com.a.ui.LabelButton;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;

public class LuckyShakeScreen extends BaseDialog {
	private ProgressBar rewardBar;
	private SpriteAnimator shaker;
	private LabelButton freeButton;
	private LabelButton coinButton;
	private LabelButton giftButton;
	private RequestThrottle effectPanel;
	private MessageBox messageBox;
	private ConfirmDialog confirmDialog;

	private GameData gameData;

	public LuckyShakeScreen() {
		// The background sprite in slot 2319 fixes the dialog size; drawSelf draws the same slot.
		Sprite tempSprite = ResourceStore.loadSlot(
				2319);
		setSize(tempSprite.getSourceWidth(), tempSprite
				.getSourceHeight());
		center();
		gameData = new GameData();
		freeButton = new LabelButton();
		freeButton.setImageIds(2919,
				2919);
		coinButton = new LabelButton("狂欢摇钱");

		giftButton = new LabelButton("礼券摇钱");
		coinButton.setImageIds(2824,
				4904);
		giftButton.setImageIds(2824,
				4904);
		rewardBar=new ProgressBar();
		rewardBar.setImageId(1930);
		messageBox=new MessageBox();
		confirmDialog=new ConfirmDialog();
		effectPanel=new RequestThrottle();
	}

	private void setProgress(long value,long max){
		rewardBar.setProgress(value, max);
	}

	private void confirmGiftShake() {
		// Ignored while a shake animation is still playing. The short-circuit never touches shaker
		// when shaking is false.
		if(!shaking||(shaker.finished)){
			messageBox.showWithTwoButtons("是否消耗"+gameData.giftCost+"礼券随机摇钱"
							+gameData.rewardMin+" - "+gameData.rewardMax+"银币?", "确定",
					"取消", new ConfirmListener(this));
			messageBox.showCentered();
		}
	}

	private void confirmCoinShake() {
		if(!shaking||shaker.finished){
			// When confirmDialog.isChecked() holds, the prompt is skipped and byte 2 is sent at
			// once; otherwise ShakeListener sends it on confirm.
			if(confirmDialog.isChecked()){
				sendShake((byte)2);
			}else{
				confirmDialog.showConfirm("温馨提示", "是否消耗"+gameData.coinCost+"金币随机摇钱"
						+gameData.rewardMin+" - "+gameData.rewardMax+"银币?",new ShakeListener( this));
			}
		}
	}

	// 只在首次收到数据时布局一次
	private void layoutComponents() {
		// loading turns true after the first pass, so later showTip replies update the data
		// without adding the children again. The animator is created here, and refreshTip relies
		// on it existing.
		if (!loading) {
			addChild(freeButton);
			addChild(coinButton);
			addChild(giftButton);
			addChild(rewardBar);
			if (shaker == null){
				shaker = new SpriteAnimator(
						gameData.animationId);
			}else{
				shaker.setAnimationId(gameData.animationId);
			}
			final int buttonWidth = coinButton.getWidth();
			final int buttonHeight = coinButton.getHeight();
			// Holds half the width. For a 400 px dialog it is 200 and the bar spans x 100 to 300.
			// With 80 px buttons, giftButton sits at x 60 and coinButton at x 260, each centered
			// in its half.
			final int oneThirdWidth = width / 2;
			rewardBar.setSize( oneThirdWidth, 15);
			rewardBar.setPosition((oneThirdWidth)/2,
					height/2
					+TextMetrics.getDefault().getHeight());
			freeButton.setPosition(15,30);
			coinButton.setPosition((oneThirdWidth - buttonWidth) / 2 + oneThirdWidth,
					height - buttonHeight - 15);
			giftButton.setPosition((oneThirdWidth - buttonWidth) / 2,
					height - buttonHeight - 15);
			loading = true;
		}
	}

	private boolean loading;
	private boolean shaking;
	private boolean hasResult;

	private void showReward() {
		TipWindow.show("", gameData.tipMessage);
	}

	public void sendShake(byte button) {
		ReplyMessage message = PacketHandler
				.newPacket(7712);
		// Byte 1 comes from the gift confirmation in ConfirmListener, and byte 2 from the coin
		// path.
		message.writeByte(button);
		ServerConnection.instance.sendGamePacket(message);
		TipWindow
				.enableLayer();
	}

	public void showTip(ProtocolMessage p) {
		if (p.readStatus() == 0) {
			// Fields are read in a fixed order that must match the message layout. An animationId
			// of 0 or below is replaced with 173.
			gameData.animationId = p.readInt();
			gameData.spriteId = p.readInt();
			if ( gameData.animationId>0) {
			} else
				gameData.animationId = 173;
			gameData.level = p.readByte();
			gameData.coinRate = p.readInt();
			gameData.progress = p.readInt();
			gameData.maxProgress = p.readInt();
			gameData.shakeCount = p.readInt();
			gameData.giftCount = p.readInt();
			gameData.coinCost = p.readInt();
			gameData.giftCost = p.readInt();
			gameData.rewardMin = p.readInt();
			gameData.rewardMax = p.readInt();
			setProgress(gameData.progress, gameData.maxProgress);
			layoutComponents();
		} else {
			// On a non-zero status, the message instead carries a text that is shown as a toast.
			FloatingToast.show(p.readString());
		}
		TipWindow.disableLayer();
	}

	@Override
	public void onPress(Widget source, TouchEvent event) {
		// Before hideTip has stored a result, the free button sends packet 7711; afterwards it
		// only shows the stored tip again.
		if (source == freeButton) {
			if (!hasResult) {
				requestCoinShake();
			} else {
				showReward();
			}
		} else if (source == coinButton) {
			confirmCoinShake();
		} else if (source == giftButton) {
			confirmGiftShake();
		}else if(AnimMath.isTapWithin(event,this,80)){
			setShown(false);
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x,
			int y, int paramInt3) {
		Sprite bgSprite = ResourceStore
				.loadSlot(2319);
		bgSprite.drawAligned(g, x, y, paramInt3);
		g.setFont(TextMetrics.getDefault());
		GameMain.drawOutlinedText(g,
				"金钱宝猪，越摇越高级，越摇越富有!", x + width / 2, y
						+ height / 2
						+ g.getFont().getHeight() * 4 - 10,
				1, 0, -1);
		GameMain.drawOutlinedText(g, "礼券次数: "
				+ gameData.giftCount + "  狂欢次数: "
				+ gameData.shakeCount, x + width / 2, y + height / 2
				+ rewardBar.getHeight() + g.getFont().getHeight() + 10,
				1, 0, -1);
		GameMain.drawOutlinedText(g,
				"当前等级:" + gameData.level, x
						+ width / 2 - 100, y
						+ height / 2 - 10,
				0, 0, -1);
		GameMain.drawOutlinedText(g,
				"银币收益:+" + gameData.coinRate + "%", x
						+ width / 2 + 10, y
						+ height / 2 - 10,
				0, 0, -1);
		GameMain.drawOutlinedText(g, "经验:", x
						+ rewardBar.getX() - 50,
				y + height / 2 + g.getFont().getHeight() - 5, 0, 0, -1);
		
		// Yellow rounded frame drawn 2 px outside the progress bar.
		g.setDrawColor(0xffff00);
		g.strokeRoundRect(x + rewardBar.getX()
				- 2, y + rewardBar.getY()
				- 2, rewardBar.getWidth() + 4, rewardBar.getHeight() + 3,
				10, 10);
		if (shaker != null) {
			shaker.draw(g, x + width / 2, y
					+ shaker.getBottom());
		}
	}

	@Override
	public void onShow() {
		if(effectPanel.isDue()){
			requestFreeShake();
		}
	}

	@Override
	protected void onStateChange(int paramInt) {
		super.onStateChange(paramInt);
		// Animates only after showTip or refreshTip has set a positive spriteId and the animator
		// exists.
		if ((shaker != null)
				&& (gameData.spriteId > 0 && gameData.spriteId > 0)) {
			if (shaking) {
				// 摇钱动画播完后恢复默认动画并显示结果
				if (shaker.finished) {
					shaking = false;
					shaker.setAnimationId(gameData.animationId);
					 if(gameData.resultMessage!=null&&gameData.resultMessage.length()>0){
						 messageBox.showMessage(gameData.resultMessage, "确定");
						 messageBox.showCentered();
					 }
				} else {
					shaker.advance();
				}
			} else {
				shaker.advance();
			}
		}
	}

	public void hideTip(ProtocolMessage message) {
		gameData.tipMessage = message.readString();
		showReward();
		// From here on, pressing the free button shows this tip instead of sending a new request.
		hasResult = true;
		TipWindow.disableLayer();
	}

	public void refreshTip(ProtocolMessage message) {
		if (message.readStatus() == 0) {
			gameData.shakeCount = message
					.readInt();
			gameData.giftCount = message
					.readInt();
			gameData.progress = message
					.readInt();
			// Updated with the old maxProgress first, then again if the extra fields bring a new
			// one.
			setProgress(gameData.progress, gameData.maxProgress);
			if(message.hasExtra()){
				gameData.level = message
						.readByte();
				gameData.maxProgress = message
						.readInt();
				gameData.coinRate = message
						.readInt();
				gameData.animationId = message
						.readInt();
				gameData.spriteId = message
						.readInt();
				setProgress(gameData.progress, gameData.maxProgress);
			}
			gameData.resultMessage = message
					.readString();
			// Switching to spriteId starts the shake animation; onStateChange reverts to
			// animationId when it finishes.
			shaking = true;
			shaker.setAnimationId(gameData.spriteId);
		
		} else {
			FloatingToast.show(message.readString());
		}
		TipWindow.disableLayer();
	}

	@Override
	public void hide() {
	}

	public void requestFreeShake() {
		// Packet 7710 carries no payload.
		ReplyMessage message = PacketHandler
				.newPacket(7710);
		ServerConnection.instance.sendGamePacket(message);
		TipWindow
				.enableLayer();
	}

	public void requestCoinShake() {
		ReplyMessage message = PacketHandler
				.newPacket(7711);
		ServerConnection.instance.sendGamePacket(message);
		TipWindow
				.enableLayer();
	}
}
