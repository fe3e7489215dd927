/*
 * Holds one equipment notice: an id, a name, a description, the records to display, and a type
 * byte where 1 marks it as equipped.
 */
package com.a.ui2;

import com.a.trade.RankRecord;
import java.util.ArrayList;

final class ItemInfo {
   long id;
   String name;
   String description;
   ArrayList<RankRecord> items;
   final GeneralPanel owner;
   byte type;

   ItemInfo(GeneralPanel panel) {
      this.owner = panel;
      this.items = new ArrayList(5);
   }

   public boolean isEquipped() {
      return this.type == 1;
   }
}
