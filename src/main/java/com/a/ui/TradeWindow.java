/*
 * Container that shows two TradeDialogs side by side in 300-pixel columns. openTrade builds and
 * queues both dialogs and submits the trade. showPairedTips must come after it: it takes the
 * dialogs from the queue in order, fills them with the two text lists and adds them as children.
 * hide removes the children and empties the queue.
 */
package com.a.ui;

import com.a.net.handler.QueueHandler;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TradeWindow extends com.a.quiz.BaseDialog {
	/**
	 * Shared by all windows; it holds the last list passed to showPairedTips.
	 */
	private static final ValueSwapper<ArrayList<String>> swapper = new ListHolder();
	/**
	 * Holds dialogs built by openTrade until showPairedTips takes them. Each poll removes one
	 * dialog, so two are needed per call.
	 */
	private final ConcurrentLinkedQueue<TradeDialog> dialogQueue = new ConcurrentLinkedQueue<>();

	public void openTrade(long playerId, boolean enabled, int itemIndex, long itemId, String message,
			PointerListener listener, long remoteId, String remoteMessage, PointerListener remoteListener) {
		// The remote dialog is queued first, so showPairedTips' first poll returns it and shows the
		// local list in it.
		TradeDialog remoteDialog = new FirstTradeDialog(this, this);
		remoteDialog.setMessage(remoteMessage, remoteListener);
		remoteDialog.assignItem(playerId, true, 10006, remoteId);
		remoteDialog.setSize(300, GameEngine.getScreenHeight());
		dialogQueue.offer(remoteDialog);

		TradeDialog tradeDialog = new SecondTradeDialog(this, this);
		tradeDialog.setMessage(message, listener);
		tradeDialog.assignItem(playerId, enabled, itemIndex, itemId);
		tradeDialog.setSize(300, GameEngine.getScreenHeight());
		dialogQueue.offer(tradeDialog);

		// Width is 300 per child already attached; the dialogs queued above are not children yet.
		setSize(getChildCount() * 300, tradeDialog.getHeight());

		center();
		QueueHandler.instance.submitFull(playerId, enabled, itemIndex, itemId, true, remoteId);
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int depth) {
	}

	public void showPairedTips(ArrayList<String> local, ArrayList<String> remote) {
		// If openTrade has not queued two dialogs first, poll returns null and the next line
		// throws.
		TradeDialog dialog = dialogQueue.poll();
		dialog.setEnabled(true);
		swapper.swap(local);
		dialog.showTips(local);
		addChild(dialog);

		TradeDialog remoteDialog = dialogQueue.poll();
		remoteDialog.setEnabled(true);
		swapper.swap(remote);
		remoteDialog.showTips(remote);
		addChild(remoteDialog);

		// The window is only shown once both dialogs are attached.
		if (this.getChildCount() >= 2)
			showCentered();
	}

	@Override
	public void onShow() {
		super.onShow();
		center();
	}

	@Override
	protected void paintChildren(Graphics g, int x, int y, int depth) {
		// Layout happens while drawing: each child is placed in its 300-pixel column and centred
		// vertically. The window is then resized to the child count and re-centred, so it follows
		// the children's current heights.
		for (int i = 0; i < this.getChildCount(); i++) {
			Widget child = getChild(i);
			child.setPosition(i * 300, (getHeight() - child.getHeight()) / 2);
			child.render(g, x + child.getX(), y + child.getY(), depth);
			setSize(this.getChildCount() * 300, child.getHeight());
			center();
		}
	}



	@Override
	public void hide() {
		this.removeAllChildren();
		// Clearing the queue stops a later showPairedTips from reusing dialogs from a closed trade.
		this.dialogQueue.clear();
	}
}
