/*
 * Player-style actor that walks in straight lines toward a target point and draws a nameplate plus
 * a FloatEffect companion. update advances the walk while the position differs from the target.
 * Actors whose key has type 6 instead pick a new random target whenever they stand still. The
 * companion is drawn from draw while its onScreen flag is set and from drawOverlay while it is
 * not.
 */
package com.app.actor;

import com.app.GameMain;
import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.io.DataReader;

public class PlayerActor extends ActorBase {

    public String title;

    public short level;

    public byte badge;

    public int iconSprite;

    int targetX;

    int targetY;

    public int titleSprite = 0;

    int nameOffset = 10;

    public int animationId = -1;

    FloatEffect floatEffect = new FloatEffect(this);

    public PlayerActor(byte type, long id) {
        super(type, id);
        // Registers the actor as its own overlay listener.
        setOverlay((TouchGroupListener) this);
    }

    @Override
    public void update() {
        floatEffect.setAnimation(animationId);
        if (isMoving()) {
            moveTowardTarget();
        } else if (super.getKey() != null && super.getKey().getType() == 6) {
            // wander to a random spot
            if (MathUtils.randomInt(3) == 1) {
                setTarget(MathUtils.randomInt(GameController.sceneManager.getMapWidth() - 100), GameEngine.getViewportY(), false);
            } else {
                setTarget(
                        MathUtils.randomInt(GameController.sceneManager.getMapWidth() - 100), GameController.sceneManager.getMapHeight() - 10, false);
            }

        }
    }

    public void setTarget(int newTargetX, int newTargetY, boolean snap) {
        this.targetX = newTargetX;
        this.targetY = newTargetY;
        // With snap the position jumps as well, so isMoving is false at once.
        if (snap) {
            this.x = newTargetX;
            this.y = newTargetY;
        }
    }

    @Override
    public void readData(DataReader reader) {

    }

    @Override
    public void setOwner(SceneObject h1) {

    }

    @Override
    public void draw(Graphics j1) {

        int n2 = GameController.sceneManager.getScreenX(this);
        int n3 = GameController.sceneManager.getScreenY(this);
        int n4 = this.animation.getOuterBounds().bottom;

        drawNameplate(j1, n2, n3, this.title, this.level, this.iconSprite,
                this.titleSprite, this.badge);
        if (floatEffect.onScreen) {
            // The effect is anchored half the sprite's bottom extent above the actor's screen
            // point.
            floatEffect.drawEffect(j1, n2, n3 - n4 / 2);
        }
    }

    void moveTowardTarget() {
        int n1 = this.x;
        int n2 = this.y;
        int n3 = GameMain.getFontSize(HeroWalker.stepSpeed);

        // Facing sub-index: 4 toward larger x, 3 toward smaller x, 0 when x already matches.
        int n = targetX > this.x ? 4 : targetX < this.x ? 3 : 0;

        int n4 = Math.abs(this.targetX - this.x);
        int n5 = Math.abs(this.targetY - this.y);

        // split the step between both axes so the movement is a straight line
        int n6;
        if (n4 > n5) {
            // Example: offsets of 30 and 10 with a step of 6 move x by 6 and y by 6*10/30 = 2.
            n5 = n3 * n5 / (n4 == 0 ? 1 : n4);
            n6 = n3;
        } else {
            n6 = n3 * n4 / (n5 == 0 ? 1 : n5);
            n5 = n3;
        }
        this.x = MathUtils.approach(this.x, this.targetX, n6);
        this.y = MathUtils.approach(this.y, this.targetY, n5);
        // No progress on either axis, such as with a zero step, ends the walk by moving the target
        // onto the current position.
        if (n1 == this.x && n2 == this.y) {
            snapToTarget();
            this.animation.setSubIndex(n);
        } else {
            this.animation.setGroup(1);
            this.animation.setSubIndex(n);
            // Arriving during this step switches straight back to the idle group 0.
            if (!isMoving()) {
                this.animation.setGroup(0);
                this.animation.setSubIndex(n);
            }
        }
    }

    @Override
    public void drawOverlay(Graphics g) {
        int n = this.animation.getBottom();
        int xPos = GameController.sceneManager.getScreenX(this);
        int yPos = GameController.sceneManager.getScreenY(this);
    	g.drawBitmapAnchored(ResourceManager.getInstance().getSlot(5208).getBitmap(), xPos, yPos, 3);

        if (!floatEffect.onScreen)
            floatEffect.drawEffect(g, xPos, yPos - n / 2);
    }

    @Override
    public boolean isMoving() {
        return this.x != this.targetX || this.y != this.targetY;
    }

    public void snapToTarget() {
        // Making the target equal the position is what makes isMoving return false.
        this.targetX = this.x;
        this.targetY = this.y;
        this.animation.setGroup(0);
    }

}
