/*
 * Plays a scripted battle on top of a tile map. readData loads the map, both sides' portraits and
 * their units from a message. setCurrentScript then starts playback, and onStateChange moves it
 * forward once per frame through updateFrame and executeOpcode, which read one opcode and its
 * operands at a time. The static battleState picks what each frame updates, draws and accepts as
 * input: -2 while entering or leaving, -1 after loading, 0 while the script plays, 1 after
 * tryEnterAutoState, 2 while the action queue runs, 3 while waiting for a command and 4 while
 * waiting for the next script. At the script's end, resumeAfterScript either hands the next script
 * to the result panel or stays in state 4 until setNextScript supplies one.
 */
package com.galvilin.reward;

import com.app.GameMain;
import com.app.LoadingScreen;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.handler.GameStateHandler;
import com.a.net.handler.MessageDispatcher;
import com.a.game.Countdown;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.app.ui.TextButton;
import com.app.actor.BubbleComponent;
import com.app.actor.SceneObjectManager;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.Widget;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.SpriteGridLayer;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

public class BattleScene extends SceneView {
   /**
    * Shake direction read by stepShake; values other than 0 to 4 leave the offsets alone while the
    * step count still runs down.
    */
   private static int scrollMode;
   /**
    * Remaining shake steps: 0 means no shake, and the step taken at 1 ends it by snapping both
    * offsets back to zero.
    */
   private static int scrollSteps;
   /**
    * Full swing of one shake step, twice the amount passed to startShake; the first step moves
    * only half of it, so the screen swings evenly around its rest position.
    */
   private static int scrollAmount;
   /**
    * Static, so one state is shared by every instance even though the methods reach it through
    * this.
    */
   private static int battleState = 0;
   /**
    * Current shake displacement; drawSelf subtracts it from the map origin.
    */
   public static int offsetX = 0;
   public static int offsetY = 0;
   /**
    * Pool of unit objects reused across battles by index; readData only appends to it when a
    * battle needs more units than it holds.
    */
   private List<Actor> units = null;
   /**
    * Units of the current battle, sorted by slot at the end of readData and emptied by hide.
    */
   private List<Actor> activeUnits = null;
   /**
    * Maps slot numbers to units for the script opcodes; a later unit with the same slot replaces
    * the earlier entry.
    */
   private IntHashMap<Actor> unitsById = null;
   private DataReader currentScript = null;
   private DataReader nextScript = null;
   private SpriteGridLayer map = null;
   private int stageId = 0;
   public BattleResultPanel handler = null;
   /**
    * Frames to skip before the next opcode; opcodes 3, 6, 9 and 28 add to it.
    */
   private int waitFrames = 0;
   /**
    * Unit drawn last within its row so it overlaps the others; opcode 0 sets it and opcode 10
    * clears it.
    */
   Actor currentUnit = null;
   /**
    * Unit whose animation holds the script until isFinished reports true.
    */
   Actor actingUnit = null;
   /**
    * Together with targetId, set by opcode 17; the script waits while this unit's animator group
    * still equals targetId.
    */
   Actor targetUnit = null;
   int targetId = 0;
   /**
    * Effects the script waits on (opcode 25); created on first use, so it can be null.
    */
   List<EffectPlayer> pendingActions = null;
   /**
    * Action queue: readData loads its state, drawSelf renders it in states -1, 0 and 2, and it
    * decides the move to states 2 and 3.
    */
   ProgressEffect actionQueue = null;
   TextButton battleButton = null;
   /**
    * When true, pressing the battle button skips the rest of the current script; set when the
    * countdown finishes or through setAutoBattle.
    */
   boolean autoFight = false;
   public int initialEnergy = 0;
   /**
    * Chooses how hide cleans up: true disposes the result panel and unloads all battle resources,
    * false only closes the panel.
    */
   boolean retreating = false;
   /**
    * Modes 0 and 1 are stage battles and 5 and 6 arena battles, whose map drawSelf centres;
    * returnToCity sets -1.
    */
   byte battleMode = 0;
   int roundCounter = 0;
   /**
    * Countdown shown on the battle button in state 0; when it finishes the button switches to its
    * skip label.
    */
   Countdown energy = new Countdown(false, false);
   /**
    * Portraits and names of both sides; a sprite is null when the message carried -1. They stay
    * locked until isSelected unlocks them.
    */
   SpriteAnimator ownerSprite = null;
   String ownerName = null;
   SpriteAnimator enemySprite = null;
   String enemyName = null;

   public BattleScene() {
      this.units = new ArrayList<Actor>(18);
      this.activeUnits = new ArrayList<Actor>();
      this.unitsById = new IntHashMap<Actor>();
      this.handler = new BattleResultPanel(this);
      this.actionQueue = new ProgressEffect();
      this.map = new SpriteGridLayer();
      this.dirty = true;
      this.fullScreen = true;
      // Base slot sizes for an 800 by 480 screen.
      Actor.slotWidth = 100;
      Actor.slotDepth = 50;
      Actor.slotHeight = 100;
      // Larger screens scale the slots by whole factors: 480 / 100 is 4, so a 960-pixel-high
      // screen gives 960 / 4 = 240, and a 1280-wide screen gives 1280 / 8 = 160 for the width.
      if (GameEngine.getScreenHeight() > 480) {
         Actor.slotHeight = GameEngine.getScreenHeight() / (480 / Actor.slotHeight);
      }

      if (GameEngine.getScreenWidth() > 800) {
         Actor.slotWidth = GameEngine.getScreenWidth() / (800 / Actor.slotWidth);
      }

      this.battleButton = new TextButton();
      this.battleButton.setImages(2737, 2920);
      this.battleButton.setFontSize(24);
      // Centred horizontally but shifted 30 pixels right, and placed 10 pixels above the bottom
      // edge.
      this.battleButton
         .setPosition(
            (GameEngine.getScreenWidth() - this.battleButton.getWidth()) / 2 + 30,
            GameEngine.getScreenHeight() - this.battleButton.getHeight() - 10
         );
      this.addChild(this.battleButton);
   }

   /**
    * Makes the step count odd (even counts get 1 added, odd counts 2), so the half swing at the
    * start is followed by an even number of full swings and the final step lands on zero. Example:
    * steps 4 and amount 5 give 5 steps and a swing of 10, so stepShake produces offsets -5, 5, -5,
    * 5, then 0.
    */
   public static void startShake(int direction, int steps, int amount) {
      scrollMode = direction;
      scrollSteps = (steps % 2 == 0 ? 1 : 2) + steps;
      scrollAmount = amount * 2;
      offsetX = 0;
      offsetY = 0;
   }

   // Moves the screen offsets back and forth in the shake direction until the steps run out
   private static void stepShake() {
      if (scrollSteps != 0) {
         if (scrollSteps == 1) {
            scrollSteps = 0;
            offsetX = 0;
            offsetY = 0;
         } else {
            // Case 0 shakes vertically starting upward, 1 horizontally starting left, 2 diagonally
            // with both offsets negative first, 3 diagonally starting right and up, and 4
            // vertically starting downward.
            switch (scrollMode) {
               case 0:
                  // Zero offsets mark the first step, which moves half a swing; after that even
                  // counts move one way and odd counts the other, so the offset flips between plus
                  // and minus half a swing.
                  if (offsetX == 0 && offsetY == 0) {
                     offsetY -= scrollAmount / 2;
                  } else if (scrollSteps % 2 == 0) {
                     offsetY += scrollAmount;
                  } else {
                     offsetY -= scrollAmount;
                  }
                  break;
               case 1:
                  if (offsetX == 0 && offsetY == 0) {
                     offsetX -= scrollAmount / 2;
                  } else if (scrollSteps % 2 == 0) {
                     offsetX += scrollAmount;
                  } else {
                     offsetX -= scrollAmount;
                  }
                  break;
               case 2:
                  if (offsetX == 0 && offsetY == 0) {
                     offsetX -= scrollAmount / 2;
                     offsetY -= scrollAmount / 2;
                  } else if (scrollSteps % 2 == 0) {
                     offsetX += scrollAmount;
                     offsetY += scrollAmount;
                  } else {
                     offsetX -= scrollAmount;
                     offsetY -= scrollAmount;
                  }
                  break;
               case 3:
                  if (offsetX != 0 || offsetY != 0) {
                     if (scrollSteps % 2 == 0) {
                        offsetX -= scrollAmount;
                        offsetY += scrollAmount;
                     } else {
                        offsetX += scrollAmount;
                        offsetY -= scrollAmount;
                     }
                  } else {
                     offsetX += scrollAmount / 2;
                     offsetY -= scrollAmount / 2;
                  }
                  break;
               case 4:
                  if (offsetX == 0 && offsetY == 0) {
                     offsetY += scrollAmount / 2;
                  } else if (scrollSteps % 2 == 0) {
                     offsetY -= scrollAmount;
                  } else {
                     offsetY += scrollAmount;
                  }
            }

            scrollSteps--;
         }
      }
   }

   /**
    * Leaves the battle toward town. State -2 stops unit updates, unit drawing and touch handling,
    * and retreating makes hide unload the battle resources. A rest request is then sent for the
    * saved slot.
    */
   public void returnToCity(byte reason) {
      SceneObjectManager.needsRefresh = false;
      this.battleState = -2;
      this.battleMode = -1;
      this.retreating = true;
      LoadingScreen.INSTANCE.setMessage("正在回城...");
      this.setShown(false);
      PacketHandler.sendPlayerRest(GameController.getSavedSlot());
   }

   /**
    * Modes 0 and 1 send the id as a stage id, truncated to int and kept for applyStageConfig.
    * Modes 5 and 6 send it as a long in packet 1909. Any other mode only updates state and mode.
    */
   public void enterBattleMode(byte mode, long id) {
      this.battleState = -2;
      this.battleMode = mode;
      if (mode != 1 && mode != 0) {
         if (mode == 5 || mode == 6) {
            LoadingScreen.INSTANCE.setMessage("正在进入竞技场，请稍后...", 0);
            ReplyMessage packet = PacketHandler.newPacket(1909);
            packet.writeLong(id);
            ServerConnection.instance.sendGamePacket(packet);
         }
      } else {
         LoadingScreen.INSTANCE.setMessage("正在进入战斗，请稍后...", 0);
         this.stageId = (int)id;
         PacketHandler.sendSelectHero(this.stageId);
      }
   }

   /**
    * The first byte of the message is the countdown start, clamped at 0, that setCurrentScript
    * later uses; the scene is then shown and loading finished.
    */
   public void addChildListener(ProtocolMessage msg) {
      this.initialEnergy = msg.readByte();
      if (this.initialEnergy < 0) {
         this.initialEnergy = 0;
      }

      this.setShown(true);
      Game.loadingScreen.setMessage("载入战斗效果资源");
      GameEngine.finishLoading();
   }

   /**
    * Acts only in state 0. Before autoFight is on it only shows a toast, picking the text by
    * whether more than one second remains. Once autoFight is on, the button hides and
    * resumeAfterScript skips the rest of the current script.
    */
   @Override
   public void onPress(Widget widget, TouchEvent event) {
      if (this.battleButton == widget && this.battleState == 0) {
         if (!this.autoFight) {
            if (this.energy.getRemainingSeconds() > 1) {
               FloatingToast.show("升级VIP即可减少等待时间哦！");
            } else {
               FloatingToast.show("请耐心等待！");
            }
         } else {
            this.battleButton.setVisible(false);
            this.resumeAfterScript();
         }
      }
   }

   /**
    * Draws every active unit whose last row equals row. When the current acting unit is in this
    * row it is drawn after the others so it overlaps them; units are matched to it by slot.
    */
   void dispatchToUnits(Graphics graphics, int frame, int row) {
      if (this.currentUnit != null && row == this.currentUnit.getLastRow()) {
         for (int i = 0; i < this.activeUnits.size(); i++) {
            Actor unit = this.activeUnits.get(i);
            if (unit.getSlot() != this.currentUnit.getSlot() && unit.getLastRow() == row) {
               unit.draw(graphics, frame, this.handler.isLeftFaction());
            }
         }

         this.currentUnit.draw(graphics, frame, this.handler.isLeftFaction());
      } else {
         for (int i = 0; i < this.activeUnits.size(); i++) {
            Actor unit = this.activeUnits.get(i);
            if (unit.getLastRow() == row) {
               unit.draw(graphics, frame, this.handler.isLeftFaction());
            }
         }
      }
   }

   /**
    * Outside arena modes 5 and 6 and result panel mode 8, the map follows the scene camera unless
    * that would push it entirely off the left of the screen; then it is centred as in arena modes.
    * Shake offsets are subtracted in both cases.
    */
   @Override
   public void drawSelf(Graphics graphics, int left, int top, int frame) {
      if (this.battleMode != 5 && this.battleMode != 6 && this.handler.mode != 8) {
         int dx = GameController.sceneManager.getViewX() - GameController.sceneManager.getCameraX() - offsetX;
         int dy = GameController.sceneManager.getViewY() - GameController.sceneManager.getCameraY() - offsetY;
         if (GameEngine.getScreenWidth() + dx < 0) {
            dx = (GameEngine.getScreenWidth() - this.map.getPixelWidth()) / 2 - offsetX;
            dy = (GameEngine.getScreenHeight() - this.map.getPixelHeight()) / 2 - offsetY;
         }

         this.map.drawTiles(graphics, dx, dy);
      } else {
         int dx = (GameEngine.getScreenWidth() - this.map.getPixelWidth()) / 2 - offsetX;
         int dy = (GameEngine.getScreenHeight() - this.map.getPixelHeight()) / 2 - offsetY;
         this.map.drawTiles(graphics, dx, dy);
      }

      // States -1, 0 and 2 draw units, action queue and message box; 3 draws units and the result
      // panel; 4 draws units only; -2 and 1 draw the map alone.
      switch (battleState) {
         case -1:
         case 0:
         case 2:
            this.drawOverlays(graphics, left, top, frame);
            this.actionQueue.render(graphics);
            GameController.mainPanel.drawMessageBox(graphics, frame);
            break;
         case 3:
            this.drawOverlays(graphics, left, top, frame);
            this.handler.drawState(graphics);
            break;
         case 4:
            this.drawOverlays(graphics, left, top, frame);
      }
   }

   /**
    * Mode 6 makes drawSelf centre the map; the flag and time go to MessageDispatcher.sendStatus.
    */
   public void viewReplay(boolean replay, long time) {
      this.battleState = -2;
      this.battleMode = 6;
      Game.loadingScreen.setMessage("正在查看竞技场录像，请稍后...");
      MessageDispatcher.sendStatus(replay, time);
   }

   /**
    * Consumes the touch in every case except one: a script is loaded, the state is neither -2 nor
    * 0, and the scene is not in command state. In state 0 a touch while the button is hidden only
    * shows it again; otherwise the button sees the touch first and then the main panel. Either way
    * the touch counts as consumed.
    */
   @Override
   public boolean dispatchEvent(TouchEvent event) {
      boolean consumed = true;
      if (this.currentScript != null && this.battleState != -2) {
         if (this.battleState == 0) {
            if (!this.battleButton.isVisible()) {
               this.battleButton.setVisible(true);
            } else if (!this.battleButton.onTouch(event)) {
               if (GameController.mainPanel.handleTouch(event)) {
                  return consumed;
               }
            }
         } else {
            if (!this.isCommandState()) {
               consumed = false;
               return consumed;
            }

            this.handler.handleClick(event);
         }
      }

      return consumed;
   }

   /**
    * Returns to state -1 and loads the battle's resource slots plus every actor frame. isSelected
    * releases them, and hide calls it only after a retreat.
    */
   @Override
   public void onShow() {
      this.battleState = -1;
      this.actionQueue.recycle();
      ResourceStore.loadSlot(3094);
      ResourceStore.loadSlot(5459);
      ResourceStore.loadSlot(5410);
      ResourceStore.loadSlot(3031);
      ResourceStore.loadSlot(3522);
      ResourceStore.loadSlot(2984);
      ResourceStore.loadSlot(3283);
      ResourceStore.loadSlot(5238);
      ResourceStore.loadSlot(2326);
      ResourceStore.loadSlot(3640);
      ResourceStore.loadSlot(2414);
      ResourceStore.loadSlot(3293);
      ResourceStore.loadSlot(2266);
      ResourceStore.loadSlot(2278);
      ResourceStore.loadSlot(5383);
      ResourceStore.loadSlot(4996);
      ResourceStore.loadSlot(3465);
      ResourceStore.loadSlot(1871);
      ResourceStore.loadSlot(2263);
      ResourceStore.loadSlot(3920);
      ResourceStore.loadSlot(2263);
      ResourceStore.loadSlot(5389);
      ResourceStore.loadSlot(2186);
      ResourceStore.loadSlot(2292);
      ResourceStore.loadSlot(3155);

      for (int i = 0; i < Actor.frameIds.length; i++) {
         ResourceStore.loadSlot(Actor.frameIds[i]);
      }

      if (this.battleButton != null) {
         this.battleButton.setVisible(true);
      }
   }

   @Override
   public void onStateChange(int frame) {
      switch (battleState) {
         case -1:
            this.updateUnits(frame);
            break;
         // The second state check covers updateFrame leaving state 0, for example through opcode
         // -1. Until the countdown ends the button shows it; then autoFight turns on and the
         // button gets its skip label and images.
         case 0:
            this.updateFrame(frame);
            if (battleState == 0 && !this.autoFight) {
               if (this.energy.isFinished()) {
                  this.autoFight = true;
                  this.battleButton.setVisible(true);
                  this.battleButton.setText("速战速决", 0, 16769044);
                  this.battleButton.setImages(2920, 2645);
               } else {
                  this.battleButton.setText(this.energy.toString(), 0, 16769044);
                  this.battleButton.setImages(2737, 2920);
               }
            }
            break;
         // Waits until GameController.battleScene is no longer visible. tryAutoAction may switch
         // to state 2, but with autoFight on, command state follows at once anyway.
         case 1:
            if (!GameController.battleScene.isVisible() && (!this.tryAutoAction() || this.autoFight)) {
               this.enterCommandState();
            }
            break;
         // Command state starts only after every queued action has finished.
         case 2:
            this.updateUnits(frame);
            if (this.actionQueue.allFinished()) {
               this.enterCommandState();
            }
            break;
         case 3:
            this.updateUnits(frame);
            break;
         default:
            break;
      }
   }

   /**
    * Passes the message straight to the result panel.
    */
   public void removeChildListener(ProtocolMessage msg) {
      this.handler.onPacket(msg);
   }

   /**
    * Playback starts on the next onStateChange call in state 0, and the countdown starts from
    * initialEnergy.
    */
   public void setCurrentScript(ProtocolMessage script) {
      this.currentScript = script;
      Game.loadingScreen.setShown(false);
      this.battleState = 0;
      this.energy.start(this.initialEnergy);
   }

   /**
    * Closes and drops both scripts. After a retreat it disposes the result panel and unloads
    * resources through isSelected; otherwise it only closes the panel. Then the playback fields
    * are cleared, the state returns to -1, every active unit is released and the list emptied so
    * the next readData can index it from zero.
    */
   @Override
   public void hide() {
      if (this.currentScript != null) {
         this.currentScript.close();
      }

      this.currentScript = null;
      if (this.nextScript != null) {
         this.nextScript.close();
      }

      this.nextScript = null;
      if (this.retreating) {
         this.handler.dispose();
         this.isSelected();
      } else {
         this.handler.close();
      }

      this.loadResources();
      this.battleState = -1;

      for (int i = 0; i < this.activeUnits.size(); i++) {
         this.activeUnits.get(i).release();
      }

      this.activeUnits.clear();
      GameStateHandler.retryPendingLogin();
   }

   /**
    * Advances every active unit by one tick for the given frame.
    */
   void updateUnits(int frame) {
      for (int i = 0; i < this.activeUnits.size(); i++) {
         this.activeUnits.get(i).tick(frame);
      }
   }

   /**
    * The result panel reads the message first. If the current script has already ended (state 4),
    * playback resumes now; otherwise opcode -1 picks the script up later.
    */
   public void setNextScript(ProtocolMessage script) {
      this.nextScript = script;
      this.handler.onPacket(this.nextScript);
      Game.loadingScreen.setShown(false);
      if (this.battleState == 4) {
         this.resumeAfterScript();
      }
   }

   /**
    * Draws rows 0, 1 and 2 from back to front, then the owner portrait at the top left and the
    * enemy portrait at the top right. Each portrait is inset 5 pixels from the absolute values of
    * its sprite bounds, and its name is drawn 10 pixels from the screen edge and 10 pixels above
    * the portrait.
    */
   void drawOverlays(Graphics graphics, int left, int top, int frame) {
      this.dispatchToUnits(graphics, frame, 0);
      this.dispatchToUnits(graphics, frame, 1);
      this.dispatchToUnits(graphics, frame, 2);
      if (this.ownerSprite != null) {
         int x = Math.abs(this.ownerSprite.getLeft()) + 5;
         int y = Math.abs(this.ownerSprite.getTop()) + 5;
         this.ownerSprite.draw(graphics, x, y);
         this.ownerSprite.advance();
         GameMain.drawOutlinedText(graphics, this.ownerName, 10, y - 10, 0, 0, Colors.WHITE);
      }

      if (this.enemySprite != null) {
         int x = GameEngine.getScreenWidth() - 5 - Math.abs(this.enemySprite.getLeft());
         int y = Math.abs(this.enemySprite.getTop()) + 5;
         this.enemySprite.draw(graphics, x, y);
         this.enemySprite.advance();
         GameMain.drawOutlinedText(graphics, this.enemyName, GameEngine.getScreenWidth() - 10, y - 10, 8, 0, Colors.WHITE);
      }
   }

   /**
    * Units are keyed by slot, not by list index.
    */
   Actor getUnit(int id) {
      return this.unitsById.get(id);
   }

   /**
    * The read order below must match the message layout: mode byte, map, two skipped shorts,
    * action queue, then for each side a portrait id (plus a name when not -1), a unit count and
    * the units, and finally the effect ids. It expects activeUnits to be empty, as hide leaves it,
    * because both move passes index it from 0.
    */
   public void readData(ProtocolMessage msg) {
      // Drops any previous next script, so resumeAfterScript cannot pass one on from an earlier
      // battle.
      this.nextScript = null;
      LoadingScreen.INSTANCE.setMessage("载入战场...", 0);
      this.handler.mode = msg.readByte();
      this.map.load(msg);
      this.map.attachScene(GameController.sceneManager);
      // Two shorts are skipped to keep the read position aligned.
      msg.readShort();
      msg.readShort();
      this.actionQueue.readState(msg);
      LoadingScreen.INSTANCE.setMessage("载入角色...", 0);
      this.unitsById.clear();
      int ownerSpriteId = msg.readInt();
      if (ownerSpriteId != -1) {
         this.ownerSprite = new SpriteAnimator(ownerSpriteId);
         this.ownerSprite.lock();
         this.ownerSprite.setSubIndex(4);
         this.ownerName = msg.readString();
      } else {
         this.ownerSprite = null;
      }

      byte ownerCount = msg.readByte();
      boolean moveBackFlag = true;

      for (int idx = 0; idx < ownerCount; idx++) {
         Actor unit = null;
         if (idx < this.units.size()) {
            unit = this.units.get(idx);
         } else {
            unit = new Actor();
            this.units.add(unit);
         }

         unit.loadFrom(msg, true);
         this.activeUnits.add(unit);
         this.unitsById.put(unit.getSlot(), unit);
         // Stays true only if no owner unit sits in slot 6; in that case every owner unit is moved
         // back.
         moveBackFlag = moveBackFlag && unit.getSlot() != 6;
      }

      if (moveBackFlag) {
         for (int idx = 0; idx < ownerCount; idx++) {
            this.activeUnits.get(idx).moveBack();
         }
      }

      int targetSpriteId = msg.readInt();
      if (targetSpriteId != -1) {
         this.enemySprite = new SpriteAnimator(targetSpriteId);
         this.enemySprite.lock();
         this.enemyName = msg.readString();
      } else {
         this.enemySprite = null;
      }

      byte targetCount = msg.readByte();
      boolean moveForwardFlag = true;

      // Enemy units take pool and list indices starting at ownerCount, after the owner units. With
      // 3 owners and 2 enemies that is indices 3 and 4.
      for (int idx = ownerCount; idx < targetCount + ownerCount; idx++) {
         Actor unit = null;
         if (idx < this.units.size()) {
            unit = this.units.get(idx);
         } else {
            unit = new Actor();
            this.units.add(unit);
         }

         unit.loadFrom(msg, false);
         this.activeUnits.add(unit);
         this.unitsById.put(unit.getSlot(), unit);
         // Stays true only if no enemy unit sits in slot 17; in that case every enemy unit is
         // moved forward.
         moveForwardFlag = moveForwardFlag && unit.getSlot() != 17;
      }

      if (moveForwardFlag) {
         for (int idx = ownerCount; idx < targetCount + ownerCount; idx++) {
            this.activeUnits.get(idx).moveForward();
         }
      }

      LoadingScreen.INSTANCE.setMessage("载入战斗效果...", 0);
      short effectCount = msg.readShort();

      // Effect ids are read past but not used
      for (int idx = 0; idx < effectCount; idx++) {
         msg.readShort();
      }

      // Insertion sort of the units by slot
      for (int idx = 1; idx < this.activeUnits.size(); idx++) {
         Actor unit = this.activeUnits.get(idx);

         int pos;
         // Example: slots 7, 2, 5 end up as 2, 5, 7. The shift stops at a slot that is not
         // greater, so equal slots keep their read order.
         for (pos = idx; pos > 0 && this.activeUnits.get(pos - 1).getSlot() > unit.getSlot(); pos--) {
            this.activeUnits.set(pos, this.activeUnits.get(pos - 1));
         }

         this.activeUnits.set(pos, unit);
      }

      // Clears references to the previous battle's units and effects before playback starts.
      this.currentUnit = null;
      this.actingUnit = null;
      this.targetUnit = null;
      this.targetId = 0;
      if (this.pendingActions != null) {
         this.pendingActions.clear();
      }

      // State -1 only ticks units until setCurrentScript moves to state 0.
      this.battleState = -1;
   }

   // Runs the next script opcode once nothing is keeping the battle busy
   void updateFrame(int frame) {
      int index = 0;
      boolean waiting = true;
      this.updateUnits(frame);
      stepShake();
      boolean running;
      // A unit that finishes this frame still counts as running, so the next opcode runs one frame
      // later.
      if (this.actingUnit != null) {
         if (this.actingUnit.isFinished()) {
            this.actingUnit = null;
         }

         running = true;
      } else {
         running = false;
      }

      if (this.targetUnit != null) {
         // Opcode 17 holds the script until the target's animator group moves away from the id it
         // recorded.
         if (this.targetUnit.animator.getGroup() != this.targetId) {
            this.targetUnit = null;
         }

         running = true;
      }

      // A wait of n frames skips exactly n frames: opcode 6 with 30, read on frame f, lets the
      // next opcode run on frame f + 31.
      if (this.waitFrames > 0) {
         this.waitFrames--;
         running = true;
      }

      // Finished effects are removed in place, and the index steps back so the element that moves
      // into the gap is still checked.
      if (this.pendingActions != null) {
         for (; index < this.pendingActions.size(); index++) {
            if (this.pendingActions.get(index).animation.finished) {
               this.pendingActions.remove(index);
               index--;
            }
         }

         waiting = running || !this.pendingActions.isEmpty();
      } else {
         waiting = running;
      }

      // At most one opcode runs per frame.
      if (!waiting && this.currentScript != null) {
         this.executeOpcode(this.currentScript.readByte());
      }
   }

   /**
    * Only when the queue is running and the result panel reports the left faction: it moves to
    * state 2, calls onClose and returns true. Otherwise nothing changes.
    */
   boolean tryAutoAction() {
      boolean result;
      if (this.actionQueue.isRunning() && this.handler.isLeftFaction()) {
         this.battleState = 2;
         this.actionQueue.onClose();
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * State 3 routes touches to the result panel and makes drawSelf draw it.
    */
   public void enterCommandState() {
      this.battleState = 3;
      this.actionQueue.advance();
      this.battleButton.setVisible(false);
   }

   /**
    * Operands are read in the order they appear, because Java evaluates the receiver first and
    * then the arguments left to right; opcode 2, for example, reads the unit slot and then the
    * animation byte. Opcodes not listed read nothing and do nothing.
    */
   void executeOpcode(int opcode) {
      switch (opcode) {
         case -1:
            this.resumeAfterScript();
            break;
         // The attacker becomes both the unit drawn on top and the unit that holds the script
         // until its attack finishes.
         case 0: {
            byte attackerId = this.currentScript.readByte();
            byte defenderId = this.currentScript.readByte();
            Actor attacker = this.getUnit(attackerId);
            attacker.attackTarget(this.getUnit(defenderId));
            this.actingUnit = attacker;
            this.currentUnit = attacker;
            break;
         }
         case 2:
            this.getUnit(this.currentScript.readByte()).setAnimation(this.currentScript.readByte());
            break;
         case 3:
            this.getUnit(this.currentScript.readByte()).showText(this.currentScript.readString());
            this.waitFrames += 20;
            break;
         // Reads the effect id, target slot, side and two more bytes for addEffect. The animation
         // gets flag -2 when side 2 meets a flipped target or side 1 an unflipped one.
         case 4: {
            EffectPlayer effect = new EffectPlayer();
            effect.start(this.currentScript.readShort(), -1);
            Actor target = this.getUnit(this.currentScript.readByte());
            byte side = this.currentScript.readByte();
            if (target.flipped && side == 2 || !target.flipped && side == 1) {
               effect.animation.setFlags((byte)-2);
            }

            target.addEffect(effect, this.currentScript.readByte(), this.currentScript.readByte());
            break;
         }
         // Marks finished only the first effect with this id, searching the units in slot order.
         case 5: {
            short id = this.currentScript.readShort();

            for (int i = 0; i < this.activeUnits.size(); i++) {
               EffectPlayer effect = this.activeUnits.get(i).findEffect(id);
               if (effect != null) {
                  effect.finished = true;
                  break;
               }
            }
            break;
         }
         case 6:
            this.waitFrames += this.currentScript.readShort();
            break;
         case 9:
            this.roundCounter = 0;
            this.waitFrames += this.currentScript.readShort();
            break;
         // The returning unit holds the script; clearing currentUnit returns its row to normal
         // draw order.
         case 10: {
            Actor unit = this.getUnit(this.currentScript.readByte());
            unit.startReturn();
            this.actingUnit = unit;
            this.currentUnit = null;
            break;
         }
         case 11:
            this.getUnit(this.currentScript.readByte()).changeHealth(this.currentScript.readInt(), this.currentScript.readBoolean());
            break;
         case 12:
            this.getUnit(this.currentScript.readByte()).addEnergy(this.currentScript.readInt());
            break;
         case 13:
            this.getUnit(this.currentScript.readByte()).setMode((byte)1);
            break;
         case 14: {
            Actor unit = this.getUnit(this.currentScript.readByte());
            unit.addOverlay(this.currentScript.readShort());
            unit.showStatus(this.currentScript.readShort());
            break;
         }
         case 15:
            this.getUnit(this.currentScript.readByte()).removeOverlay(this.currentScript.readShort());
            break;
         case 17:
            this.targetUnit = this.getUnit(this.currentScript.readByte());
            this.targetId = this.currentScript.readByte();
            break;
         case 18:
            this.getUnit(this.currentScript.readByte()).showStatus(this.currentScript.readShort());
            break;
         // Bytes 0, 2, 3 give startShake(0, 4, 5): five steps of vertical shake between -5 and 5
         // pixels.
         case 20:
            startShake(this.currentScript.readByte(), this.currentScript.readByte() + 2, this.currentScript.readByte() + 2);
            break;
         // The script waits until this effect's animation finishes; if no unit holds the id,
         // nothing is added and nothing waits.
         case 25: {
            if (this.pendingActions == null) {
               this.pendingActions = new ArrayList<EffectPlayer>();
            }

            short id = this.currentScript.readShort();
            EffectPlayer effect = null;

            for (int i = 0; i < this.activeUnits.size(); i++) {
               effect = this.activeUnits.get(i).findEffect(id);
               if (effect != null) {
                  break;
               }
            }

            if (effect != null) {
               this.pendingActions.add(effect);
            }
            break;
         }
         // The wait is scaled by GameHost.getFrameCount() unless that is 0; a short of 3 with a
         // count of 4 adds 12 frames. Both branches read exactly one short.
         case 28:
            if (GameHost.getFrameCount() == 0) {
               this.waitFrames = this.waitFrames + this.currentScript.readShort();
            } else {
               this.waitFrames = this.waitFrames + this.currentScript.readShort() * GameHost.getFrameCount();
            }
      }
   }

   /**
    * startScript is called only when rewardCount is at least 1, with 2 for the left faction and 1
    * otherwise. An exception is printed and reported as false, and the state is left unchanged.
    */
   boolean tryEnterAutoState() {
      try {
         if (this.handler.rewardCount >= 1 && GameController.battleScene.startScript(this.handler.isLeftFaction() ? 2 : 1)) {
            this.battleState = 1;
            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   boolean isCommandState() {
      return this.battleState == 3;
   }

   public void setAutoBattle(boolean auto) {
      this.autoFight = auto;
   }

   public BattleResultPanel getHandler() {
      return this.handler;
   }

   /**
    * Clears retreating, so hide only closes the panel. The hero and camera move to the object
    * manager's offsets and slot 4 is removed from the lookup. The main controller is shown,
    * pending messages are flushed and tips dismissed.
    */
   public void exitBattle() {
      this.battleState = -2;
      this.retreating = false;
      // The viewport x and y are read by setPosition and setCamera before deactivateItems() runs.
      GameController.heroWalker.setPosition(GameController.sceneObjectManager.offsetX, GameController.sceneObjectManager.offsetY);
      this.unitsById.remove(4);
      GameController.sceneManager.setCamera(GameController.sceneObjectManager.offsetX, GameController.sceneObjectManager.offsetY, 0);
      GameController.sceneObjectManager.deactivateItems();
      this.setShown(false);
      GameController.instance.setShown(true);
      MessageDispatcher.flushPending();
      TipWindow.dismissAll();
   }

   /**
    * Only mode 0 is not treated as a retreat, so hide unloads resources for every other mode.
    */
   public void resumeBattle() {
      this.battleState = -2;
      if (this.battleMode == 0) {
         this.retreating = false;
      } else {
         this.retreating = true;
      }

      this.applyStageConfig();
      GameController.instance.setShown(true);
      MessageDispatcher.flushPending();
      this.setShown(false);
   }

   /**
    * Looks up the stage's scene sprite of type 3 by stageId. When it exists, its bubble overlay is
    * deactivated for the left faction and activated otherwise.
    */
   public void applyStageConfig() {
      SceneObject sceneObject = GameController.sceneManager.getSprite((byte)3, (long)this.stageId);
      if (sceneObject != null) {
         BubbleComponent bubble = (BubbleComponent)((AnimatedSprite)sceneObject).getOverlay();
         if (this.handler.isLeftFaction()) {
            bubble.deactivate();
         } else {
            bubble.activate();
            this.isCommandState();
         }
      }
   }

   /**
    * Marks a retreat so hide disposes the result panel and unloads the battle resources.
    */
   public void requestRetreat() {
      this.retreating = true;
      this.setShown(false);
   }

   /**
    * Releases what onShow and readData acquired: both portraits, the resource slots, the map,
    * every actor frame and the action queue state.
    */
   void isSelected() {
      if (this.ownerSprite != null) {
         this.ownerSprite.unlock();
      }

      this.ownerSprite = null;
      if (this.enemySprite != null) {
         this.enemySprite.unlock();
      }

      this.enemySprite = null;
      ResourceStore.unloadSlot(3094);
      ResourceStore.unloadSlot(5459);
      ResourceStore.unloadSlot(4119);
      ResourceStore.unloadSlot(5410);
      ResourceStore.unloadSlot(3031);
      ResourceStore.unloadSlot(3522);
      ResourceManager.getInstance().unload(2984);
      ResourceManager.getInstance().unload(3283);
      ResourceManager.getInstance().unload(5238);
      ResourceManager.getInstance().unload(2326);
      ResourceStore.unloadSlot(3640);
      ResourceStore.unloadSlot(2414);
      ResourceStore.unloadSlot(3293);
      ResourceStore.unloadSlot(2266);
      ResourceStore.unloadSlot(2278);
      ResourceStore.unloadSlot(5383);
      ResourceStore.unloadSlot(4996);
      ResourceStore.unloadSlot(3465);
      ResourceStore.unloadSlot(1871);
      ResourceStore.unloadSlot(2263);
      ResourceStore.unloadSlot(3920);
      ResourceStore.unloadSlot(2263);
      ResourceStore.unloadSlot(2263);
      ResourceStore.unloadSlot(3920);
      ResourceStore.unloadSlot(2263);
      ResourceStore.unloadSlot(5389);
      ResourceStore.unloadSlot(2186);
      ResourceStore.unloadSlot(2292);
      ResourceStore.unloadSlot(3155);
      if (this.map != null) {
         this.map.release();
      }

      for (int i = 0; i < Actor.frameIds.length; i++) {
         ResourceStore.unloadSlot(Actor.frameIds[i]);
      }

      this.actionQueue.reset();
   }

   /**
    * Replays the battle from the beginning: both scripts are rewound, so both must be non-null.
    * Playback state is cleared, unit stats reset, the countdown set to zero seconds and the state
    * set to 0, so the next frame reads the first opcode again.
    */
   void returnToMap() {
      this.currentScript.setPosition(0);
      this.nextScript.setPosition(0);
      this.loadResources();

      for (int i = 0; i < this.activeUnits.size(); i++) {
         this.activeUnits.get(i).resetStats();
      }

      this.battleButton.setVisible(true);
      this.autoFight = false;
      this.energy.setSeconds(0);
      this.actionQueue.reset();
      this.battleState = 0;
   }

   /**
    * Clears the playback fields (units in action, target, pending effects, wait frames and
    * autoFight); it loads nothing.
    */
   void loadResources() {
      this.autoFight = false;
      this.currentUnit = null;
      this.actingUnit = null;
      this.targetUnit = null;
      this.targetId = 0;
      if (this.pendingActions != null) {
         this.pendingActions.clear();
      }

      this.waitFrames = 0;
   }

   /**
    * Reached through opcode -1, the skip button and setNextScript in state 4. With a next script,
    * the result panel loads it and one side's units get mode 1: the unflipped ones for the left
    * faction, the flipped ones otherwise. Without one, state 4 waits for setNextScript. Both
    * branches return true.
    */
   public boolean resumeAfterScript() {
      if (this.nextScript != null) {
         this.handler.loadData(this.nextScript);

         for (int i = 0; i < this.activeUnits.size(); i++) {
            Actor unit = this.activeUnits.get(i);
            if (this.handler.isLeftFaction()) {
               if (!unit.flipped) {
                  unit.setMode((byte)1);
               }
            } else if (unit.flipped) {
               unit.setMode((byte)1);
            }
         }

         // tryEnterAutoState returns true only when it sets state 1, and then the action queue
         // check is skipped. Otherwise that check runs next and can set state 2 or 3.
         if (!this.tryEnterAutoState() && (!this.tryAutoAction() || this.autoFight)) {
            this.enterCommandState();
         }
      } else {
         Game.loadingScreen.setMessage("载入结果...");
         this.battleState = 4;
      }

      return true;
   }
}
