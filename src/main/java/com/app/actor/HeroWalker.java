/*
 * Controls the local hero by turning touches into a world-space target, then moving the hero
 * toward that target one step per frame. Draws its nameplate, speech bubble, floating effects and
 * target marker. onTouch, moveTo and selectTarget write the shared target state (targetX/Y,
 * targetMode, touchHeld, pendingTarget), and stepTowardTarget reads it. The hero counts as moving
 * whenever its position differs from the target. Tapping a creature sets a target 32 px below it,
 * or shows that creature's title info if the target is already there.
 */
package com.app.actor;

import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.handler.GameStateHandler;
import com.app.GameMain;
import com.game.session.Game;
import com.cyvolia.io.DataReader;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.Scene;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.common.HtmlBuilder;
import com.app.bubble.effect.EffectPlayer;

import java.util.ArrayList;

public class HeroWalker extends ActorBase {

	/**
	 * Static, so it is shared by every instance; GameMain.getFontSize turns it into the pixel step
	 * used by stepTowardTarget.
	 */
	public static int stepSpeed = 10;

	int pressX, pressY;
	/**
	 * The target starts equal to the position the constructor sets, so a new hero is not moving.
	 */
	int targetX = 550;
	int targetY = 550;
	/**
	 * 1 marks drag and creature targets, which skip the map-object hover check and show info on
	 * arrival; 0 marks plain moves.
	 */
	int targetMode = 0;
	boolean enabled = true;
	/**
	 * Set between press and release; while set, stepTowardTarget rebuilds the target from the
	 * press point each step.
	 */
	boolean touchHeld = false;
	SpriteAnimator marker = null;
	public boolean autoPathing = false;
	private int lastSentX;
	private int lastSentY;
	ArrayList<EffectPlayer> effects = new ArrayList<EffectPlayer>();
	FloatEffect bubble = new FloatEffect(this);
	long idleTime = 0;
	private StringBuilder textBuffer = new StringBuilder();
	AnimatedSprite targetObject = null;
	/**
	 * Creature chosen by a tap whose info is shown once the hero arrives, as long as the target
	 * still matches that creature.
	 */
	AnimatedSprite pendingTarget = null;
	boolean hasPending = false;

	public HeroWalker(byte type, long id) {
		super(type, id);
		this.x = targetX;
		this.y = targetY;
		setOverlay(this);
		setAnimation(Actor.getMainPlayer().gold, 0, 0);
		marker = new SpriteAnimator(122);
	}

	@Override
	public void update() {
		// The bubble is redrawn every frame, so its animation follows the holy spirit's look (7604).
		if (Game.playerInfo != null)
			this.bubble.setAnimation(Game.playerInfo.mountStyleId);

		// The marker animation advances only while a target is pending.
		if (isMoving()) {
			stepTowardTarget();
			marker.advance();
		}
		GameController.sceneManager.setCamera(this.x, this.y, 0);

		// Removing inside a for-each would throw on the next iteration, so the loop breaks; at
		// most one finished effect is dropped per frame.
		for (EffectPlayer effect : effects) {
			effect.advance();
			if (effect.isIdle()) {
				effects.remove(effect);
				break;
			}
		}
	}

	/**
	 * Values of zero or less add no effect.
	 */
	public void showText(int n) {
		if (n > 0) {
			EffectPlayer effect = new EffectPlayer();
			effect.setStage(n);
			effects.add(effect);
		}
	}

	@Override
	public void setPosition(int x, int y) {
		// Resetting the target makes the hero stop at the new spot instead of walking back.
		super.setPosition(x, y);
		targetX = x;
		targetY = y;
	}

	@Override
	public void readData(DataReader dis) {
	}

	@Override
	public void setOwner(SceneObject sprite) {
	}

	@Override
	public void draw(Graphics g) {
		if (Game.playerInfo == null)
			return;

		int x = GameController.sceneManager.getScreenX(this);
		int y = GameController.sceneManager.getScreenY(this);

		int spriteHeight = animation.getBottom();
		drawNameplate(g, x, y, Game.playerInfo.name, Game.playerInfo.level,
				Game.playerInfo.titleId, Game.playerInfo.mapIndex,
				Game.playerInfo.gender);
		// The bubble is drawn here only when onScreen is set; otherwise drawOverlay draws it, so
		// it is drawn once per frame.
		if (bubble.onScreen)
			bubble.drawEffect(g, x, y - spriteHeight / 2);
		for (EffectPlayer effect : effects)
			effect.draw(g, this);

		if (GameController.autoPathWalker.isWalking() && isMoving()) {
			GameController.mainPanel.routeDialog.drawOverlay(g,
					GameHost.getFrameNumber());
		}
	}

	public void onTouch(TouchEvent event) {
		// Action 0 starts a press, 1 ends it and 2 is a drag; release and drag count only after a
		// press on this hero.
		if (event.getAction() == 0) {
			this.touchHeld = true;
			this.pressX = (int) event.getX();
			this.pressY = (int) event.getY();
			this.pendingTarget = null;
			// A new press cancels auto-path walking and any pending creature target.
			GameController.autoPathWalker.stop();
		} else if ((event.getAction() == 1) && (this.touchHeld)) {
			this.touchHeld = false;
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			AnimatedSprite target = GameController.sceneObjectManager
					.findObjectAt(touchX, touchY);
			if (target != null) {
				if (isAtTarget(target)) {
					showInfo(target);
				} else {
					selectTarget(target);
				}
			} else {
				this.pendingTarget = null;
				// Empty ground moves to the press point, not the release point, in world
				// coordinates; e.g. press (100,200) with camera (-300,-50) gives target (400,250).
				moveTo(this.pressX
						+ Math.abs(GameController.sceneManager.getCameraX()),
						this.pressY
								+ Math.abs(GameController.sceneManager
										.getCameraY()), 0);
			}
		} else if (event.getAction() == 2 && this.touchHeld) {
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();
			// Moves of 30 px or less on both axes are ignored; resetting the press point measures
			// the next 30 px from here.
			if ((Math.abs(touchX - this.pressX) > 30)
					|| (Math.abs(touchY - this.pressY) > 30)) {
				this.targetX = Math.abs(GameController.sceneManager
						.getCameraX()) + touchX;
				this.targetY = Math.abs(GameController.sceneManager
						.getCameraY()) + touchY;
				this.targetMode = 1;
				this.pressX = touchX;
				this.pressY = touchY;
			}
		}
	}

	public boolean isReady() {
		return enabled;
	}

	public int getTargetX() {
		return targetX;
	}

	public int getTargetY() {
		return targetY;
	}

	public void setAutoPathing(boolean autoPathing) {
		this.autoPathing = autoPathing;
	}

	/**
	 * Returns true only when the target changes; clearing touchHeld stops stepTowardTarget from
	 * replacing the target with the press point.
	 */
	public boolean moveTo(int newX, int newY, int mode) {
		boolean isMoving;

		if (this.targetX != newX || this.targetY != newY) {
			this.targetX = newX;
			this.targetY = newY;
			this.targetMode = mode;
			this.touchHeld = false;
			isMoving = true;
		} else {
			isMoving = false;
		}
		return isMoving;
	}

	/**
	 * Compares the target, not the current position, with the creature's stand point 32 px below
	 * its y.
	 */
	public boolean isAtTarget(AnimatedSprite target) {
		int albX = target.getX();
		int albY = target.getY() + 32;

		return this.targetX == albX && this.targetY == albY;
	}

	private int sendCounter = 0;

	/**
	 * Acts on every third call, and reports only if the position changed since the last report.
	 */
	public void sendMoveIfNeeded() {
		sendCounter++;
		if (sendCounter < 3) return;
		sendCounter = 0;
		if (lastSentX != this.x || lastSentY != this.y) {
			lastSentX = this.x;
			lastSentY = this.y;
			GameStateHandler.sendRoleList((byte) 2);
		}
	}

	@Override
	public void drawOverlay(Graphics g) {
		int x = GameController.sceneManager.getScreenX(this);
		int y = GameController.sceneManager.getScreenY(this);
		g.drawBitmapAnchored(ResourceManager.getInstance().getSlot(5208)
				.getBitmap(), x, y, 3);

		// Counterpart of the check in draw, used while the bubble is not onScreen.
		if (Game.playerInfo != null && !this.bubble.onScreen)
			this.bubble.drawEffect(g, x, y - this.animation.getBottom() / 2);

		if (isMoving()) {
			this.marker.draw(g, this.targetX
					- GameController.sceneManager.getCameraX(), this.targetY
					- GameController.sceneManager.getCameraY());
		}
	}

	/**
	 * Accepts any creature and returns true unconditionally; mode 1 makes arrival show its info.
	 */
	public boolean selectTarget(AnimatedSprite target) {
		int albX = target.getX();
		int albY = target.getY() + 32;

		this.pendingTarget = target;
		this.targetX = albX;
		this.targetY = albY;
		this.targetMode = 1;
		this.touchHeld = false;
		return true;
	}

	public void showInfo(AnimatedSprite actor) {
		this.targetObject = actor;
		// The creature's overlay must be a TitleComponent, or the cast throws.
		TitleComponent title = (TitleComponent) this.targetObject.getOverlay();

		// The shared buffer is emptied first, so the guild line is left blank when there is no
		// guild name.
		this.textBuffer.setLength(0);
		if (title.guildName != null && title.guildName.length() > 0) {
			HtmlBuilder.appendNamedColorFont(this.textBuffer, title.guildName,
					"ffffff");
		}
		GameController.questPanel.showTitle(title.getTitleId(),
				HtmlBuilder.namedColorFont(new StringBuilder()
						.append(title.name).append(":").toString(), "f4c56b"),
				this.textBuffer.toString(), title.badges, title.effects);
	}

	@Override
	public boolean isMoving() {
		return (this.x != this.targetX) || (this.y != this.targetY);
	}

	public void stepTowardTarget() {
		Scene scene = GameController.sceneManager;
		int moveXDelta;
		int moveYDelta;
		int originX = this.x;
		int originY = this.y;

		// A held finger keeps steering as the camera scrolls, because the target is rebuilt from
		// the press point plus the camera offset.
		if (this.touchHeld) {
			int cameraCompensatedX = this.pressX
					+ Math.abs(scene.getCameraX());
			targetX = cameraCompensatedX;
			int cameraCompensatedY = this.pressY
					+ Math.abs(scene.getCameraY());
			targetY = cameraCompensatedY;
		}
		int newDir = animation.getSubIndex();

		int moveRate = GameMain.getFontSize(stepSpeed);
		int absDeltaX = Math.abs(this.targetX - this.x);
		int absDeltaY = Math.abs(this.targetY - this.y);

		// The longer axis moves the full rate and the shorter one moves in proportion; e.g. rate
		// 10, dx 40, dy 20 gives steps 10 and 10*20/40 = 5.
		if (absDeltaX > absDeltaY) {
			moveXDelta = moveRate;
			moveYDelta = moveRate
					* absDeltaY / (absDeltaX == 0 ? 1 : absDeltaX);
		} else {
			moveXDelta = moveRate
					* absDeltaX / (absDeltaY == 0 ? 1 : absDeltaY);
			moveYDelta = moveRate;
		}

		// Each axis is tested against the other axis's old value, so a blocked axis is undone
		// alone and the hero slides along walls.
		this.x = MathUtils.approach(this.x, this.targetX, moveXDelta);
		if (!scene.isWalkable(this.x, originY)) {
			this.x = originX;
		}

		// Faces 4 for a target to the right and 3 to the left; purely vertical moves keep the
		// current facing.
		if (targetX > this.x) {
			newDir = 4;
		} else if (targetX < this.x) {
			newDir = 3;
		}
		this.y = MathUtils.approach(this.y, this.targetY,
				moveYDelta);
		if (!scene.isWalkable(originX, this.y)) {
			this.y = originY;
		}

		// If neither axis moved (arrived or blocked), the target collapses to the position.
		if (originX == this.x && originY == this.y) {
			stopMoving();
			animation.setSubIndex(newDir);
		} else {
			// Plain moves that enter a map object's strip either send that object's action and
			// return early, or stop and show the stage screen when not auto-pathing.
			if (this.targetMode != 1
					&& GameController.sceneObjectManager.checkHover(this)) {
				StatBlock action = (StatBlock) GameController.sceneObjectManager
						.resolveSelected().getOverlay();
				if (action.getActionId() > 0) {
					PacketHandler.sendPlayerAction(action.getActionId(),
							action.getTargetId(), action.getTargetX(),
							action.getTargetY());
					return;
				} else if (!this.autoPathing) {
					stopMoving();

					if (!GameController.stageSelectScreen.isEnabled())
						GameController.stageSelectScreen.setShown(true);
					else {
						GameController.stageSelectScreen.setShown(true);
					}
					return;
				} else {
					GameController.dungeonPanel.hide();
				}
			}
			animation.setFrame(1, newDir);
		}

		// Arrival, including the blocked case above, resumes auto-pathing, idles the sprite and
		// shows pending creature info.
		if (!isMoving()) {
			GameController.autoPathWalker.resume();
			animation.setGroup(0);
			animation.setSubIndex(newDir);

			if (targetMode == 1) {
				if (pendingTarget != null && isAtTarget(pendingTarget)) {
					showInfo(pendingTarget);
				}
			}
		}
	}

	public void stopMoving() {
		// Setting the target to the position is what makes isMoving false.
		this.targetX = this.x;
		this.targetY = this.y;
		animation.setGroup(0);
		this.idleTime = 0;
		this.targetMode = 0;
	}

	public void clearTarget() {
		this.pendingTarget = null;
		this.targetObject = null;
	}

	public TitleComponent getCurrentTitle() {
		if (this.targetObject != null) {
			return (TitleComponent) this.targetObject.getOverlay();
		}
		return null;
	}

	/**
	 * Acts on GameController.heroWalker rather than this instance, shifting it 100 px left and
	 * stopping it there.
	 */
	public void adjustScroll() {
		GameController.heroWalker.stopMoving();
		GameController.heroWalker.setPosition(
				GameController.heroWalker.getX() - 100,
				GameController.heroWalker.getY());
	}
}
