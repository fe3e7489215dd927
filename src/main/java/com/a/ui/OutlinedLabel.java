/*
 * Draws a text label with an optional fill, border and underline. Large fonts get a four-way
 * shadow and all other text gets an outline drawn by GameMain. The graphics font and alpha are
 * restored afterwards.
 */
package com.a.ui;

import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.TextPart;

public class OutlinedLabel extends TextPart {
   public int shadowColor;

   public OutlinedLabel() {
   }

   public OutlinedLabel(String label, int sizeId) {
      super(label, sizeId);
   }

   @Override
   public void drawSelf(Graphics g, int x, int y, int baseMody) {
      if (this.text != null) {
         int oldAlpha = g.getAlpha();
         // -16777216 marks a value that is not set
         if (this.tintColor != -16777216) {
            g.setAlpha(this.tintColor);
         }

         TextMetrics oldFont = g.getFont();
         TextMetrics f = oldFont;
         if (this.fontId != -16777216) {
            f = TextMetrics.forSize(this.fontId);
            g.setFont(f);
         }

         // Width and height are measured on a draw where textWidth is zero and then kept in the
         // fields.
         if (this.textWidth == 0) {
            this.textWidth = f.measureString(this.text);
            this.width = this.textWidth;
            this.height = f.getHeight();
         }

         // The fill, border and underline all span the measured text width and one font height,
         // and the underline runs along the bottom edge.
         if (this.backgroundColor != -16777216) {
            g.setDrawColor(this.backgroundColor);
            g.fillRect((float)x, (float)y, this.textWidth, f.getHeight());
         }

         if (this.borderColor2 != -16777216) {
            g.setDrawColor(this.borderColor2);
            g.strokeRect((float)x, (float)y, this.textWidth, f.getHeight());
         }

         if (this.lineColor != -16777216) {
            g.setDrawColor(this.lineColor);
            g.drawLine(x, y + f.getHeight(), x + this.textWidth, y + f.getHeight());
         }

         // large fonts get the shadow drawn as four offset copies
         if (this.fontId != -16777216 && this.fontId > 20) {
            // The copies are offset 2 px left, up, right and down in shadowColor, then the text is
            // drawn once more on top in textColor. This needs fontId both set and above 20.
            g.setDrawColor(this.shadowColor);
            g.drawText(this.text, x - 2, y, 0);
            g.drawText(this.text, x, y - 2, 0);
            g.drawText(this.text, x + 2, y, 0);
            g.drawText(this.text, x, y + 2, 0);
            g.setDrawColor(this.textColor);
            g.drawText(this.text, x, y, 0);
         } else {
            GameMain.drawOutlinedText(g, this.text, x, y, 0, 0, this.textColor);
         }

         // Restored even when neither was changed, so the caller's graphics state stays as it was.
         g.setFont(oldFont);
         g.setAlpha(oldAlpha);
      }

   }
}
