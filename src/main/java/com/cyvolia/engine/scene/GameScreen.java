/*
 * Host activity a game extends to draw the scene, build widgets and look up touch listeners by id;
 * exitGame is sealed to call initialize.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.BaseActivity;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.input.touch.TouchGroupListener;

public abstract class GameScreen extends BaseActivity {
	public abstract void drawScene(Graphics g, int x, int y, int w, int h);

	public abstract void initialize();

	@Override
	public final void exitGame() {
		initialize();
	}

	public abstract ShellWidget createView(byte style, int id, int x, int y,
			int w, int h);

	public abstract TouchGroupListener getSprite(int id);
}
