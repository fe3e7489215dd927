package com.a.soul;

/**
 * One breakthrough option of an attribute row (reply 3502): the level it reaches, its cost, the
 * text shown when it cannot be bought and the confirm text.
 */
class CellEntry {
   final int ordinal;
   final int quality;
   final String grade;
   final String locked;

   CellEntry(int ordinal, int quality, String grade, String locked) {
      this.ordinal = ordinal;
      this.quality = quality;
      this.grade = grade;
      this.locked = locked;
   }
}
