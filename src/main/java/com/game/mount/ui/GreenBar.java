/*
 * Draws only a glow border around its own bounds through the shared frame renderer; its owner sets
 * size and position.
 */
package com.game.mount.ui;

import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.ShellWidget;

public class GreenBar extends ShellWidget {
    @Override
    public void drawSelf(Graphics g, int x, int y, int tick) {
        GameController.frameRenderer.drawGlowBorder(g, x, y, width, height, 65280, 20);
    }

}
