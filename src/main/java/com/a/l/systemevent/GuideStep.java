/*
 * Holds one step of a guide read from a server message: a frame position, a focus rectangle, arrow
 * and display flags, optional drag bounds, an optional helper block and the step's text. read
 * fills the fields in wire order, and toString builds a debug line from them.
 */
package com.a.l.systemevent;

import com.cyvolia.download.net.ProtocolMessage;

public class GuideStep
{
  public byte step;
  public int frameX;
  public int frameY;
  public byte arrowDirection;
  public byte forceFlag;
  public byte coordType;
  public String text;
  public byte showUi;
  public int focusX;
  public int focusY;
  public int focusWidth;
  public int focusHeight;
  public byte draggable;
  public int dragTop;
  public int dragRight;
  public int dragBottom;
  public int dragExtra;
  public int dragLeft;
  /**
   * Read as an int; any value above 0, not only 1, means the helper block follows.
   */
  public int hasServiceData;
  public int labelX;
  public int labelY;
  public String description;
  public int serviceLocation;
  /**
   * Reused by toString, which clears it with setLength(0) on each call.
   */
  private StringBuilder builder = new StringBuilder();
  /**
   * Set once by the constructor and never read from the message.
   */
  public final int stepIndex;
  
  public GuideStep(int stepIndex)
  {
    this.stepIndex = stepIndex;
  }
  
  /**
   * Reads must follow the wire order exactly. The five drag ints are present only when draggable
   * is 1. The helper block (three ints and a string) is present only when hasServiceData is above 0.
   * Fields skipped here keep their earlier values.
   */
  public void read(ProtocolMessage inputStream)
  {
    this.step = inputStream.readByte();
    this.frameX = inputStream.readInt();
    this.frameY = inputStream.readInt();
    
    this.focusX = inputStream.readInt();
    this.focusY = inputStream.readInt();
    this.focusWidth = inputStream.readInt();
    this.focusHeight = inputStream.readInt();
    
    this.arrowDirection = inputStream.readByte();
    this.forceFlag = inputStream.readByte();
    this.coordType = inputStream.readByte();
    this.showUi = inputStream.readByte();
    this.draggable = inputStream.readByte();
    // Only exactly 1 enables the drag block; any other byte value skips it.
    if (this.draggable == 1)
    {
      this.dragTop = inputStream.readInt();
      this.dragRight = inputStream.readInt();
      this.dragBottom = inputStream.readInt();
      this.dragExtra = inputStream.readInt();
      this.dragLeft = inputStream.readInt();
    }
    this.hasServiceData = inputStream.readInt();
    if (this.hasServiceData > 0)
    {
      this.serviceLocation = inputStream.readInt();
      this.labelX = inputStream.readInt();
      this.labelY = inputStream.readInt();
      this.description = inputStream.readString();
    }
    // text is always the last field.
    this.text = inputStream.readString();
  }
  
  @Override
  public String toString()
  {
    this.builder.setLength(0);
    
    // The text is appended straight after the draggable value, with no label or separator.
    this.builder.append(" \u6BCF\u4E00\u6B65\u5F15\u5BFC\u6570\u636E :").append(",\u6B65\u9AA4:").append(this.step)
      .append(",\u5F15\u5BFC\u6846x:").append(this.frameX).append(",\u5F15\u5BFC\u6846y:").append(this.frameY)
      .append(",\u7126\u70B9\u533A\u57DF:")
      .append(this.focusX).append(",").append(this.focusY).append(",")
      .append(this.focusWidth).append(",").append(this.focusHeight)
      .append(",\u7BAD\u5934\u65B9\u5411:").append(this.arrowDirection)
      .append(",\u662F\u5426\u5F3A\u5236:").append(this.forceFlag)
      .append(",\u5750\u6807\u663E\u793A\u7C7B\u578B:").append(this.coordType)
      .append(",\u662F\u5426\u663E\u793Aui\u7A97\u4F53:").append(this.showUi)
      .append(",\u662F\u5426\u53EF\u4EE5\u62D6\u52A8:").append(this.draggable)
      .append(this.text);
    // Helper fields are appended even when hasServiceData was 0, so they show defaults or earlier
    // values.
    this.builder.append(",\u5BA2\u670D\u4F4D\u7F6E:")
      .append(this.serviceLocation).append(",\u5750\u6807x:").append(this.labelX)
      .append(",\u5750\u6807y:").append(this.labelY)
      .append("\u63CF\u8FF0:").append(this.description);
    
    return this.builder.toString();
  }
}
