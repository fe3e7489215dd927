/*
 * Sorts scene sprites by key type as they are added and removed: type 4 map objects, type 2
 * creatures and type 3 items. Each list is created on first add and emptied or dropped when a new
 * scene starts loading. The creature list answers tap hit tests. Map objects drive checkHover,
 * whose static needsRefresh flag and the selected field make each strip entry fire only once.
 * Profile and effect packets are applied to creature TitleComponent overlays; records for unknown
 * uids are still read so later records stay aligned.
 */
package com.app.actor;

import com.a.net.GameController;
import com.cyvolia.io.DataReader;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.Scene;
import com.cyvolia.input.touch.SceneListener;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneObjectManager
  implements SceneListener
{
  /**
   * Static and shared by all instances; true means checkHover is armed. Each map-object add or
   * removal re-arms it.
   */
  public static boolean needsRefresh = true;
  public int offsetX;
  public int offsetY;
  private AnimatedSprite selected = null;

  /**
   * Null until the first sprite of that type arrives.
   */
  private List<AnimatedSprite> mapObjects = null;
  List<SceneObject> creatures = null;
  List<SceneObject> items = null;

  public AnimatedSprite getSelected()
  {
    return resolveSelected();
  }

  public AnimatedSprite findObjectAt(int x, int y) {
    if (this.creatures != null) {
      // Converts screen to world by adding the camera offset as is.
      int mx = GameController.sceneManager.getCameraX() + x;
      int my = GameController.sceneManager.getCameraY() + y;
      for (int i = 0; i < this.creatures.size(); i++) {
        AnimatedSprite sprite = (AnimatedSprite)this.creatures.get(i);
        // The hit box starts 60 px above the sprite's top edge, and its height gains 60; the first
        // creature in list order wins.
        if (MathUtils.inRect(
          mx, my, sprite.getX() - 
          Math.abs(sprite.animation.getLeft()), sprite
          .getY() - 
          Math.abs(sprite.animation
           .getTop()) - 
          60, sprite.animation
          .getRight(), sprite.animation
          .getBottom() + 
          60))
        {
          return sprite;
        }
      }
    }
    return null;
  }

  public void applyUpdates(DataReader in) {
    // The count is a signed byte, so counts above 127 read negative and the loop does not run.
    byte i = in.readByte();
    for (int j = 0; j < i; j++) {
      int uid = in.readInt();
      // A uid of -1 carries no body and is skipped.
      if (uid == -1) {
        continue;
      }
      SceneObject object = GameController.sceneManager.getSprite(
        (byte)2, uid);
      if (object != null) {
        TitleComponent titleCmp = (TitleComponent)((AnimatedSprite)object)
          .getOverlay();
        titleCmp.readProfile(in);
      } else {
        // Unknown creatures are parsed into a discarded component so the stream moves past their
        // record.
        new TitleComponent().readProfile(in);
      }
    }
  }

  public void applyDataUpdate(DataReader in)
  {
    byte i = in.readByte();
    for (int j = 0; j < i; j++) {
      int uid = in.readInt();
      if (uid == -1) {
        continue;
      }
      SceneObject object = GameController.sceneManager.getSprite(
        (byte)2, uid);
      if (object != null) {
        TitleComponent titleCmp = (TitleComponent)((AnimatedSprite)object)
          .getOverlay();
        byte icon = in.readByte();
        titleCmp.setActiveIcon(icon);

        titleCmp.readEffects(in);
      } else {
        // Skips the icon byte that known creatures use for setActiveIcon.
        in.readByte();
        new TitleComponent().readEffects(in);
      }
    }
  }

  @Override
  public void onSceneLoadStart(Scene scene)
  {
    // The selected field is kept here; onSpriteAdded clears it when the next map object arrives.
    this.mapObjects = null;
    if (this.creatures != null)
      this.creatures.clear();
    if (this.items != null)
      this.items.clear();
  }

  @Override
  public void onSpriteAdded(Scene scene, SceneObject add)
  {
    if (add.getKey().getType() == 4)
    {
      needsRefresh = true;
      if (this.mapObjects == null) {
        this.mapObjects = new ArrayList();
      }
      // Once something has been selected, the next add empties the list; e.g. with [A,B] and A
      // selected, adding C leaves [C].
      if (this.selected != null) {
        this.selected = null;
        this.mapObjects.clear();
      }
      this.mapObjects.add((AnimatedSprite)add);
    } else if (add.getKey().getType() == 2)
    {
      if (this.creatures == null) {
        this.creatures = new ArrayList();
      }
      this.creatures.add(add);
    } else if (add.getKey().getType() == 3) {
      if (this.items == null) {
        this.items = new ArrayList();
      }
      this.items.add(add);
    }
  }

  // Reports when the object steps into the bottom 100px strip of a map object;
  // it has to leave that strip again before the next hit is reported.
  public boolean checkHover(SceneObject object)
  {
    // No map objects means no hover.
    if (this.mapObjects == null)
      return false;
    for (int i = 0; i < this.mapObjects.size(); i++) {
      AnimatedSprite mapObject = this.mapObjects.get(i);
      if (mapObject == null)
        continue;
      // While disarmed, only the selected map object is tested; once its strip no longer holds the
      // point the check re-arms. The remaining objects are then tested armed in the same call.
      if (!needsRefresh) {
        if (mapObject != this.selected || MathUtils.inRect(
          object.getX(), object.getY(), mapObject
          .getX() - 
          Math.abs(mapObject.animation
          .getLeft()), mapObject
          .getY() - 
          Math.abs(mapObject.animation
          .getTop()) + mapObject
          .animation.getBottom() - 100, mapObject.animation
          .getRight(), 100))
        {
          continue;
        }
        // Re-arms without reporting a hit, as the comment above describes.
        needsRefresh = true;
        this.selected = mapObject;
      }
      else {
        // The strip sits at the bottom of the sprite's box; e.g. y 500, top -80, bottom 120 gives
        // a strip starting at 440 that is 100 high.
        if (!MathUtils.inRect(
          object.getX(), object.getY(), mapObject
          .getX() - 
          Math.abs(mapObject.animation
          .getLeft()), mapObject
          .getY() - 
          Math.abs(mapObject.animation
          .getTop()) + mapObject
          .animation.getBottom() - 100, mapObject.animation
          .getRight(), 100))
          continue;
        // Disarms, remembers the hit object and returns at once, so later objects are not tested
        // in this call.
        needsRefresh = false;
        this.selected = mapObject;

        return true;
      }
    }

    return false;
  }

  /**
   * Makes every item visible again with deactivated false and ready true; each overlay must be a
   * BubbleComponent.
   */
  public void deactivateItems()
  {
    if (this.items == null)
      return;
    for (int i = 0; i < this.items.size(); i++) {
      SceneObject object = this.items.get(i);
      if (object.getKey().getType() == 3) {
        AnimatedSprite sprite = (AnimatedSprite)object;
        BubbleComponent bubble = (BubbleComponent)sprite.getOverlay();
        sprite.setVisible(true);
        bubble.deactivated = false;
        bubble.ready = true;
      }
    }
  }

  @Override
  public void onSceneLoadEnd(Scene scene)
  {
  }

  @Override
  public void onSpriteRemoved(Scene scene, SceneObject remove)
  {
    if (remove.getKey().getType() == 4) {
      // Removing any map object drops the whole list and re-arms checkHover.
      this.mapObjects = null;
      needsRefresh = true;
    } else if (remove.getKey().getType() == 2) {
      if (this.creatures != null)
        this.creatures.remove(remove);
    }
    else if (remove.getKey().getType() == 3) {
      if (this.items != null)
        this.items.remove(remove);
    }
  }

  public AnimatedSprite resolveSelected()
  {
    // Falls back to the first map object and stores it. The list is never empty once created,
    // because onSpriteAdded adds right after clearing.
    if ((this.selected == null) && (this.mapObjects != null))
      this.selected = this.mapObjects.get(0);
    return this.selected;
  }
}
