/*
 * Waiting overlay for network operations: a translucent rounded panel with an animated spinner and
 * a message. showMessageWithAction starts a countdown and shows the view. Once the countdown ends,
 * onStateChange opens a two-button message box. Its first button restarts the countdown and its
 * second calls Game.confirmDisconnect. A shared static instance is provided.
 */
package com.a.ui;

import com.a.game.Countdown;
import com.app.GameMain;
import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.scene.tile.SpriteAnimator;

public class NetworkDialog extends SceneView implements DialogCallback {

	public static final NetworkDialog instance = new NetworkDialog();
	private String message;
	private int retryAction;
	private SpriteAnimator spinner = null;
	private final Countdown timer = new Countdown();
	/**
	 * Checked with isEnabled so that onStateChange does not open it again while that returns true.
	 */
	MessageBox dialog = new MessageBox();

	public NetworkDialog() {
		setSize(300, 90);
		this.dialog.setIndex(0);
	}

	@Override
	protected void drawSelf(Graphics g, int absoluteX, int absoluteY,
			int animTime) {
		g.setAlpha(180);
		g.setDrawColor(0);
		g.fillRoundRect(absoluteX, absoluteY, width, height, 10, 10);
		g.setAlpha(255);
		// The spinner is created on the first draw and advanced once per draw call.
		if (spinner == null) {
			spinner = new SpriteAnimator(112);
		}
		spinner.advance();
		spinner.draw(g, GameEngine.getViewportX(), spinner.getBottom()
				+ absoluteY);
		if (message != null) {
			g.setFont(TextMetrics.getDefault());
			GameMain.drawOutlinedText(g, message, absoluteX + width / 2,
					spinner.getBottom() + absoluteY + 30, 3, 0,
					-1);
		}
	}

	public void showMessage(String message) {
		showMessageWithAction(message, 1);
	}

	public void showMessageWithAction(String message, int retryAction) {
		this.message = message;
		this.retryAction = retryAction;
		this.timer.start(retryAction);
		this.showCentered();
	}

	@Override
	public void setShown(boolean flag) {
		super.setShown(flag);
		// Any change of shown state, including showing, also hides the message box.
		this.dialog.setShown(false);
	}

	@Override
	public boolean onResult(MessageBox form, int action) {
		if (action == 0) {
			timer.start(retryAction);
		} else if (action == 1) {
			Game.confirmDisconnect();
		}
		return true;
	}

	@Override
	protected void onStateChange(int animTime) {
		if (this.timer.isFinished() && !this.dialog.isEnabled()) {
			this.dialog.showWithTwoButtons("网络超时，可能网络已经中断",
                    "继续等待", "重新登录", this);
		}

	}

	public void close() {
		setShown(false);
	}
	
	
}
