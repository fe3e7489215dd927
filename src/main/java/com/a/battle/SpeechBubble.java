/*
 * Lays out and draws the speech box for opcode 2. show lays out the text at width 250 and places
 * the box above the speaker, clamped to the top and to the screen sides. It also sets the scene's
 * dialogue countdown to 8. draw paints the frame, the text and a tail image whose placement
 * depends on align. The scene reads visible to pause script timing.
 */
package com.a.battle;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.part.RichText;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Sprite;

class SpeechBubble
{
  final BattleScene owner;
  int align;
  RichText textView;
  boolean visible;
  int tailOffset;
  int tailX;
  private int y;
  private int x;

  SpeechBubble(BattleScene backRef)
  {
    this.owner = backRef;
    // 1 places the tail on one side, and any other value places it on the other.
    this.align = 0; //说话方向
    this.textView = new RichText(); //精灵说话内容
    this.visible = false; //是否显示气泡
    this.tailOffset = 0; //鼻口偏移
  }

  /**
   * 显示对话
   */
  void show(byte align, String text, int anchorX, int anchorY, int spriteWidth, int spriteHeight)
  {
    this.align = align;
    this.textView.addTextWidth(text, 250);

    this.visible = true;
    this.owner.dialogCountdown = 8;
    // The box top is the anchor minus sprite height, text height and 30; anchorY 300, spriteHeight
    // 80 and text 40 give 150. Below y 10, the box is pinned at 10 and the tail moves 30 pixels
    // outward.
    this.y = (anchorY - spriteHeight - this.textView.getHeight() - 30);
    if (this.y < 10) { //最高处小于10说明显示不开
      this.y = 10;
      if (align == 1) {
        this.tailX = (anchorX + 30);
        this.x = anchorX;
      } else {
        this.tailX = (anchorX - 30);
        this.x = (anchorX - this.textView.getWidth() + 30);
      }
    } else {
      if (align == 1) {
        this.tailX = anchorX;
        this.x = (anchorX - this.textView.getWidth() / 2);
      } else {
        this.tailX = (anchorX - 30);
        this.x = (anchorX - this.textView.getWidth() + 30);
      }
    }

    // Clamps horizontally so the text width stays on screen.
    if (this.x < 0) {
      this.x = 0;
    }
    if (this.x + this.textView.getWidth() > GameEngine.getScreenWidth())
      this.x = (GameEngine.getScreenWidth() - this.textView.getWidth());
  }

  //绘制
  public void draw(Graphics g) {
    // The frame is the text size plus 20 in each dimension, with the text inset 10; the tail
    // overlaps the frame's bottom edge by 2 pixels.
    if (align == 1 /*左边*/) {
      Sprite bpic = ResourceStore.loadSlot(3826); //边框图片动画
      bpic.drawRegion(g, x, // dx
              y, // dy
              textView.getWidth() + 20, // dw
              textView.getHeight() + 20, // dh
              10,
              10);

      textView.render(g, x + 10, y + 10, 0);

      bpic = ResourceStore.loadSlot(2839); //鼻子图片动画
      bpic.drawAligned(g, (tailX + 20), y + textView.getHeight() + 20 - 2, -2);
    } else {
      Sprite bpic = ResourceStore.loadSlot(3826); //边框图片动画
      bpic.drawRegion(g, x, // dx
              y, // dy
              textView.getWidth() + 20, // dw
              textView.getHeight() + 20, // dh
              10,
              10);

      textView.render(g, x + 10, y + 10, 0);

      bpic = ResourceStore.loadSlot(2839); //鼻子图片动画
      bpic.drawAligned(g, tailX - 20, y + textView.getHeight() + 20 - 2, 0);
    }
  }
  boolean hide() {
    // Clears only visible; the text and the scene's countdown are left as they are.
    this.visible = false;
    return true;
  }
}
