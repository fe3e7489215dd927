/*
 * Component that attaches a label and a speech card to an animated sprite and starts a battle when
 * the hero walks into it. readData supplies the label. setOwner must run before update or draw,
 * because both dereference the owner. update fires enterBattleMode at most once until activate
 * re-arms it, and deactivate hides the owner and disarms it.
 */
package com.app.actor;

import com.app.GameMain;
import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.app.bubble.PlayerCard;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.io.DataReader;

public class BubbleComponent implements TouchGroupListener
{
    AnimatedSprite owner = null;
    String label = null;
    boolean deactivated = false;
    /**
     * Arms the trigger; cleared after a battle starts and by deactivate, set again by activate.
     */
    boolean ready = true;
    PlayerCard bubble = new PlayerCard(true);

    @Override
    public void update() {
        // The hero's x must lie from the owner's left bound up to, but not including, the owner's
        // x. With owner x 500 and a left bound of -40, x from 460 to 499 triggers. If the hero is
        // not ready, the check simply repeats on the next tick.
        if ((ready && this.owner.isVisible()) && (GameController.heroWalker.getX() >= this.owner.getX() + this.owner.animation.getOuterBounds().left) && (GameController.heroWalker.getX() < this.owner.getX())) {
            if (GameController.heroWalker.isReady()) {
                GameController.heroWalker.stopMoving();
                GameController.arenaManager.enterBattleMode((byte)0, this.owner.getKey().getId());
                this.ready = false;
            }
        }
    }

    @Override
    public void readData(DataReader reader)
    {
        this.label = reader.readString();
    }

    @Override
    public void setOwner(SceneObject h)
    {
        this.owner = (AnimatedSprite)h;
    }

    @Override
    public void draw(Graphics g) {
        GameMain.drawOutlinedText(g, this.label, GameController.sceneManager.getScreenX(this.owner), GameController.sceneManager.getScreenY(this.owner) - this.owner.animation.getOuterBounds().bottom - g.getFont().getHeight(), 3, 0, Colors.WHITE); // 255,255,255

        if (bubble != null) {
            // The card is centred on the owner, shifted 50 pixels left and raised 20 pixels above
            // the top of the animation bounds.
            this.bubble.draw(g, (GameController.sceneManager.getScreenX(this.owner) - (this.bubble.getWidth() / 2)) - 50, (GameController.sceneManager.getScreenY(this.owner) - this.owner.animation.getOuterBounds().bottom) - this.bubble.getHeight() - 20, 0, 2);
        }

    }

    public void setBubbleText(String s) {
        // An empty string leaves the previous card text in place.
        if (!CommonUtils.isEmptyString(s)) {
            bubble.setText(s);
        }
    }

    public void activate()
    {
        ready = true;
        deactivated = false;
        this.owner.setVisible(true);
    }

    @Override
    public void drawOverlay(Graphics g)
    {
        g.drawBitmapAnchored(ResourceManager.getInstance().getSlot(5208).getBitmap(), GameController.sceneManager.getScreenX(this.owner), GameController.sceneManager.getScreenY(this.owner), 3);
    }

    public void deactivate()
    {
        ready = false;
        deactivated = true;
        this.owner.setVisible(false);
    }
}
