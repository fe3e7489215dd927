/*
 * One server notice record; readData fills only the fields that belong to its type byte.
 */
package com.app.task;

class BuffEntry {
    boolean valid;
    int typeOneValue;
    String typeOneText;
    int typeTwoValue;
    int typeThreeValue;
    String typeThreeText;
    int typeFourValue;
    String typeFourText;
    int popupX;
    byte popupType;
    byte popupLevel;
    String popupText;
}
