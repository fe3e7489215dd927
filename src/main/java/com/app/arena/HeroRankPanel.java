/*
 * Shows the hero ranking as a 250x350 dialog. The constructor places a title, a hint image and an
 * empty scroll grid. update then rebuilds the grid from a reply that holds a count followed by
 * rank, name, level and id for each entry. Pressing a row passes that row's id and name to the
 * shared player action dialog. update disables the tip window layer and returnToMainMenu enables
 * it again before sending packet 1926.
 */
package com.app.arena;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.BaseDialog;
import com.app.TipWindow;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.io.DataReader;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class HeroRankPanel extends BaseDialog {
   private TextPart titleLabel;
   private ImageElement hintLabel;
   private final int panelWidth;
   private final int panelHeight;
   private GridScrollPanel list;

   public HeroRankPanel() {
      this.titleLabel = new TextPart();
      this.hintLabel = new ImageElement();
      this.panelWidth = 250;
      this.panelHeight = 350;
      this.setSize(250, 350);
      this.titleLabel.textColor = 16117004;
      this.titleLabel.setTextWithFont("英雄榜", 18);
      this.titleLabel.setPosition((250 - this.titleLabel.getWidth()) / 2, 6);
      this.hintLabel.setImageId(3066);
      this.hintLabel.setPosition((250 - this.hintLabel.getWidth()) / 2, this.titleLabel.getHeight() + 8);
      this.addChild(this.hintLabel);
      this.addChild(this.titleLabel);
      this.list = new GridScrollPanel();
      this.addChild(this.list);
   }

   // Rebuilds the ranking list from the entries in the reply.
   public void update(DataReader reader) {
      // Clearing first makes a repeated update replace the rows instead of appending to them.
      this.list.removeAllChildren();
      // The count is a signed byte, so a value above 127 reads as negative and the loop adds no
      // rows.
      byte count = reader.readByte();

      for(int index = 0; index < count; ++index) {
         RankEntry entry = new RankEntry(this);
         // The reads must follow the reply's field order exactly: byte rank, string name, short
         // level, then long id.
         entry.rank = reader.readByte();
         entry.playerName = reader.readString();
         entry.level = reader.readShort();
         entry.playerId = reader.readLong();
         this.list.addChild(entry);
      }

      this.list.setPosition(0, this.titleLabel.getHeight() + this.hintLabel.getHeight() + 8);
      this.list.setSize(this.width, this.height - 37);
      this.list.setLayoutMode(1);
      this.list.layoutItems(100, 1, 5, 5);
      TipWindow.disableLayer();
   }

   @Override
   public void onPress(Widget source, TouchEvent event) {
      // Only presses on ranking rows open the action dialog; any other source is ignored.
      if(source instanceof RankEntry) {
         RankEntry entry = (RankEntry)source;
         GameController.playerActionDialog.show(entry.playerId, entry.playerName);
      }
   }

   @Override
   public void hide() {
   }

   public void returnToMainMenu() {
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(1926);
      ServerConnection.instance.sendGamePacket(packet);
   }
}
