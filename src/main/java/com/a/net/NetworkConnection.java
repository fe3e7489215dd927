/*
 * Wraps a socket client and the warning dialogs shown when it fails; subclasses supply reconnect
 * and retryConnect, which the dialog callbacks call. The constructor builds most dialogs up front,
 * each tied to a callback that gets this object and the type. sendMessage sends at once when
 * connected and otherwise starts a ConnectThread, which connects with the stored token and state
 * and then sends the packet. onError, the socket's callback, hides the loading screen and picks a
 * dialog from the error type. Each dialog is shown only when not already enabled, so repeated
 * errors do not stack.
 */
package com.a.net;

import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.cyvolia.download.net.MessageCallback;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.download.net.SocketClient;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;

public abstract class NetworkConnection implements MessageCallback {
	private MessageBox disconnectDialog;
	private MessageBox kickDialog;
	private MessageBox netErrorDialog;
	private MessageBox serverFailDialog;
	private MessageBox timeoutDialog;
	private MessageBox connectFailDialog;
	SocketClient connection;
	private String serverAddress;
	/**
	 * Passed to connect by ConnectThread, so it must be set with setToken before a connection is
	 * started.
	 */
	String token;
	int state;
	private MessageBox breakDialog;
	/**
	 * Shared callback for the break dialog, reused each time that dialog is re-shown with new
	 * text.
	 */
	private DialogCallback dialogListener;

	public abstract void reconnect();

	public abstract void retryConnect();

	/**
	 * A type of 1 gives the last button of the retry dialogs one label, and any other type gives
	 * another. The same type is passed to their callbacks, where 0 makes that button exit the app.
	 */
	public NetworkConnection(final int type, final String address) {
		disconnectDialog = null;
		kickDialog = null;
		netErrorDialog = null;
		serverFailDialog = null;
		timeoutDialog = null;
		connectFailDialog = null;
		connection = null;
		serverAddress = null;
		token = null;
		state = 0;
		breakDialog = null;
		dialogListener = null;
		String secondText;
		if (type == 1) {
			secondText = "\u53d6\u6d88";
		} else {
			secondText = "\u9000\u51fa\u6e38\u620f";
		}
		serverAddress = address;
		connection = new SocketClient(serverAddress);
		kickDialog = MessageBox.createPersistentWarning();
		kickDialog.showWithTwoButtons("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\uff0c\u5f02\u5e38\u7801=2",
				"\u91cd\u65b0\u767b\u5f55", "\u9000\u51fa\u6e38\u620f", new ReconnectListener(this));
		netErrorDialog = MessageBox.createPersistentWarning();
		netErrorDialog
				.showWithThreeButtons(
						"\u7f51\u7edc\u5f02\u5e38\uff0c\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u8bbe\u5907\u662f\u5426\u662f\u8054\u7f51\u72b6\u6001!",
						"\u8bbe\u7f6e\u7f51\u7edc", "\u91cd\u8bd5\u8fde\u63a5", secondText,
						new ConnectRetryListener(this, type));
		serverFailDialog = MessageBox.createPersistentWarning();
		serverFailDialog.showWithTwoButtons("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002",
				"\u91cd\u8bd5\u8fde\u63a5", secondText, new ConnectFailListener(this,
						type));
		timeoutDialog = MessageBox.createPersistentWarning();
		timeoutDialog.showWithTwoButtons("\u7f51\u7edc\u5f02\u5e38\uff0c\u8fde\u63a5\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!",
				"\u91cd\u8bd5\u8fde\u63a5", secondText,
				new ConnectTimeoutListener(this, type));
		connectFailDialog = MessageBox.createPersistentWarning();
		connectFailDialog.showWithTwoButtons("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25!", "\u91cd\u8bd5\u8fde\u63a5",
				secondText, new ServerFailListener(this, type));
		// The break dialog is only created here; its text and buttons are set each time
		// showBreakNotice or onError shows it.
		breakDialog = MessageBox.createPersistentWarning();
		dialogListener = new DisconnectListener(this);
	}

	/**
	 * This method is synchronized on this object. It shows the loading screen before the thread
	 * starts, and ConnectThread hides it again if no message goes out.
	 */
	private synchronized void startConnectThread(final ReplyMessage message) {
		if (Game.loadingScreen != null) {
			Game.loadingScreen.setShown(true);
		}
		new ConnectThread(this, String.valueOf(serverAddress)
				+ " thread", this, message).start();
	}

	/**
	 * Shows the break dialog with the parameter times four (param << 2), so 3 gives 12, unless the
	 * dialog is already shown. Idle tasks are cleared first.
	 */
	public void showBreakNotice(final int param) {
		if (!breakDialog.isEnabled()) {
			GameEngine.clearIdleTasks();
			breakDialog.showWithTwoButtons("\u7f51\u7edc\u65ad\u8fdeH=" + (param << 2), "\u91cd\u65b0\u767b\u5f55",
					"\u9000\u51fa\u6e38\u620f", dialogListener);
			breakDialog.showCentered();
		}
	}

	/**
	 * Types 0 and 1 show the break dialog with sent times four, and type 1 also appends detail.
	 * Type 2 shows the server-fail dialog if the device has network and the network-error dialog
	 * if not. Types 4 and 5 show the kick dialog, and other types show nothing.
	 */
	@Override
	public void onError(final Exception e, final int type, final int sent,
			final String detail) {
		if (e != null) {
			e.printStackTrace();
		}
		// The loading screen is hidden for every error, even when no dialog follows.
		if (Game.loadingScreen != null) {
			Game.loadingScreen.setShown(false);
		}
		// isErrorHandled returns true here; a subclass can override it to skip the dialogs for
		// some types.
		if (isErrorHandled(type)) {
			switch (type) {
			case 0: {
				if (!breakDialog.isEnabled()) {
					GameEngine.clearIdleTasks();
					breakDialog.showWithTwoButtons(
							"\u7f51\u7edc\u65ad\u8fdeW=" + (sent << 2), "\u91cd\u65b0\u767b\u5f55",
							"\u9000\u51fa\u6e38\u620f", dialogListener);
					breakDialog.showCentered();
					break;
				}
				break;
			}
			case 1: {
				if (!breakDialog.isEnabled()) {
					GameEngine.clearIdleTasks();
					breakDialog.showWithTwoButtons("\u7f51\u7edc\u65ad\u8fdeR="
							+ (sent << 2) + ", " + detail, "\u91cd\u65b0\u767b\u5f55",
							"\u9000\u51fa\u6e38\u620f", dialogListener);
					breakDialog.showCentered();
					break;
				}
				break;
			}
			case 2: {
				if (GameHost.isNetworkAvailable()) {
					if (!serverFailDialog.isEnabled()) {
						serverFailDialog.showCentered();
					}
				} else if (!netErrorDialog.isEnabled()) {
					netErrorDialog.showCentered();
				}
				break;
			}
			case 4: {
				if (!kickDialog.isEnabled()) {
					kickDialog.showCentered();
					break;
				}
				break;
			}
			case 5: {
				if (!kickDialog.isEnabled()) {
					kickDialog.showCentered();
					break;
				}
				break;
			}
			}
		}
	}

	public void setToken(final String value) {
		token = value;
	}

	public boolean isConnected() {
		return connection.isConnected();
	}

	/**
	 * Sends only when connected and reports whether it did; unlike sendMessage, it never starts a
	 * connection.
	 */
	public boolean trySend(final ReplyMessage packet) {
		boolean isConnect;
		if (isConnect = connection.isConnected()) {
			connection.send(packet);
		}
		return isConnect;
	}

	/**
	 * The dialog is built on first use and kept, with LogoutListener as its callback.
	 */
	public void showDisconnectDialog() {
		if (disconnectDialog == null) {
			disconnectDialog = MessageBox.createPersistentWarning();
			disconnectDialog.showWithTwoButtons("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\uff0c\u5f02\u5e38\u7801=10",
					"\u91cd\u65b0\u767b\u5f55", "\u9000\u51fa\u6e38\u620f", new LogoutListener(this));
		}
		if (!disconnectDialog.isEnabled()) {
			disconnectDialog.showCentered();
		}
	}

	public void sendMessage(final ReplyMessage packet) {
		if (connection.isConnected()) {
			connection.send(packet);
		} else {
			startConnectThread(packet);
		}
	}

	public boolean isErrorHandled(final int type) {
		return true;
	}

	/**
	 * Makes the same choice as error type 2 in onError: the server-fail dialog when the device
	 * reports network, and the network-error dialog when not.
	 */
	public void showConnectError() {
		if (GameHost.isNetworkAvailable()) {
			if (!serverFailDialog.isEnabled()) {
				serverFailDialog.showCentered();
			}
		} else if (!netErrorDialog.isEnabled()) {
			netErrorDialog.showCentered();
		}
	}

	public void setState(final int val) {
		state = val;
	}

	/**
	 * Disconnects the socket; a later sendMessage then connects again through a new thread.
	 */
	public void close() {
		connection.disconnect();
	}
}
