/*
 * Text widget holding one string plus optional font, alpha, background, border and underline
 * settings, each unused while it equals -16777216. The measured width is cached in textWidth and
 * copied into the size by setText, setTextWithFont, and by drawSelf while it is zero. Style comes
 * from readData, tag attributes or copyStyleTo; wrapText splits a string into positioned
 * instances.
 */
package com.cyvolia.part;

import com.cyvolia.color.Colors;
import com.cyvolia.io.DataReader;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.util.collect.TagNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A element which represent simple text.
 */
public class TextPart extends ShellWidget {
    
    /**
     * Default font id, replaced by readData, setTextWithFont, setFontId or the fsize attribute.
     */
    protected int  fontId    = GameHost.getGameState();

    protected String text    = null;


    /**
     * Cached pixel width of text; zero makes drawSelf measure again with the font it draws with.
     */
    protected int textWidth  = 0;

    /** 
     * The text style attributes. 
     */
    public int    textColor   = Colors.WHITE;
    
    /** 
     * The text style attributes. Border color
     */
    public int      borderColor2    = -16777216;

    /**  
     * The text style attributes. Underline color
     */
    public int      lineColor   = -16777216;
    
    /**  
     * The text style attributes. Alpha
     */
    public int      tintColor   = -16777216;
    
    /**  
     * The text style attributes. BG
     */
    public int      backgroundColor = -16777216;
    
    /**  
    * The text style attributes. born
    */
    public boolean  showAtBirth = false;
    
    /**  
    * The text style attributes. id
    */
    public long     partId   = -16777216L;

 
    public TextPart() {
        visible = false;
        type = 24;
    }

    public TextPart(String str) {
        this();
        setText(str);
    }

    public TextPart(String str, int fid) {
        this();
        setTextWithFont(str, fid);
    }

    /**
     *  
     * @param str              内容
     * @param f                字体
     * @param lineWidth        后续行宽度(像素)
     * @param firstLineWidth   第一行宽度(像素)
     * @param x                起始X坐标(设置像素)
     * @param y                起始Y坐标(设置像素)
     * @param h                行高      
     * @return 所有行文本元素
     */
    public static List<ShellWidget> wrapText(String str, TextMetrics f,
        int lineWidth, int firstLineWidth, int x, int y, int h) {

        // Greedy split by glyph width: a character that would overflow closes the line before it,
        // but each line takes at least one character. Example with every glyph 4 wide,
        // firstLineWidth 10 and "abcdef": "ab" (8) at (x, y), then "cdef" at (0, y + h).
        List<ShellWidget> l = new ArrayList<ShellWidget>(5);
        int width = firstLineWidth;
        int line = 0;
        int len = 0;
        
        for (int i = 0; i < str.length(); i++) {
            int w = f.measureChar(str.charAt(i));
            if (len > 0 && len + w > width) {
                TextPart text = new TextPart();
                text.setText(str.substring(line, i));
                text.setSize(len, f.getHeight());
                text.setPosition(x, y);
                l.add(text);
                y += h;
                width = lineWidth;
                len = 0;
                // Only the first line starts at the caller's x; later lines start at 0.
                x = 0;
                // Post-decrement sets line to the current index and steps i back, so this
                // character is measured again as the first of the new line.
                line = i--;
            } else {
                len += w;
            }
        }
        
        // Emits the remainder; an empty string yields an empty list.
        if (line < str.length()) { 
            TextPart text = new TextPart();
            text.setText(str.substring(line, str.length()));
            text.setSize(f.measureString(text.text), f.getHeight());
            text.setPosition(x, y);
            l.add(text);
        }
        return l;
    }

    /**
     * Copies the font and all style fields, but not text, position or cached width.
     */
    public void copyStyleTo(TextPart dst) {
        dst.fontId = fontId;
        dst.textColor = textColor;
        dst.showAtBirth = showAtBirth;
        dst.lineColor = lineColor;
        dst.borderColor2 = borderColor2;
        dst.tintColor = tintColor;
        dst.backgroundColor = backgroundColor;
        dst.partId = partId;
    }

    @Override
    public void applyAttributes(TagNode node) {
        // 带有 old 属性的节点不处理
        if (node.getAttribute("old") != null) {
            // A node carrying old leaves every style field unchanged.
            return;
        }
        
        // Each attribute is parsed with the current field value as fallback.
        fontId = MathUtils.parseInt(node.getAttribute("fsize"), fontId);
        textColor = MathUtils.parseHex(node.getAttribute("fcolor"), textColor);
        tintColor = MathUtils.parseInt(node.getAttribute("alpha"), tintColor);
        
        String bcolor = node.getAttribute("bcolor");
        // textColor was updated above, so "default" takes the node's fcolor.
        if ("default".equals(bcolor)) {
            backgroundColor = textColor;
        } else {
            backgroundColor = MathUtils.parseInt(bcolor, backgroundColor);
        }
        
        showAtBirth = MathUtils.parseBoolean(node.getAttribute("born"), showAtBirth);
        String line = node.getAttribute("line");
        if ("default".equals(line)) {
            lineColor = textColor;
        } else {
            lineColor = MathUtils.parseHex(line, lineColor);
        }
        
        String border = node.getAttribute("border");
        if ("default".equals(border)) {
            borderColor2 = textColor;
        } else {
            borderColor2 = MathUtils.parseInt(border, borderColor2);
        }
        
        partId = MathUtils.parseLong(node.getAttribute("id"), partId);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int tranform) {

        if (text != null) {
            int oldCol = g.getAlpha();
            // Alpha and font are saved first and restored at the end so they do not carry into
            // later drawing.
            if (tintColor != -16777216) {
                g.setAlpha(tintColor);
            }
            
            TextMetrics oldF = g.getFont();                                           
            TextMetrics f = oldF;   
            if (fontId != -16777216) {
                f = TextMetrics.forSize(fontId);
                g.setFont(f);
                
            }

            //Get the width of text
            if (textWidth == 0) {
                // Measured with the font set on g, the caller's own when fontId is unset.
                textWidth = f.measureString(text);
                width = textWidth;
                height = f.getHeight();
            }

            //Set bg
            if (backgroundColor != -16777216) { 
                g.setDrawColor(backgroundColor);
                g.fillRect(x, y, textWidth, f.getHeight());
            }
            
            //Set box
            if (borderColor2 != -16777216) { 
                g.setDrawColor(borderColor2);
                g.strokeRect(x, y, textWidth, f.getHeight());
            }
            
            //Set line
            if (lineColor != -16777216) { 
                g.setDrawColor(lineColor);
                // The underline runs one font height below y.
                g.drawLine(x, f.getHeight() + y, textWidth + x, f.getHeight() + y);
            }
            
            //Draw text.
            g.setDrawColor(textColor);
            g.drawText(text, x, y, 0);
            g.setFont(oldF);
            g.setAlpha(oldCol);
        }
    }

    /**
     * Set current text.
     * @param  text Text to be displayed .
     */
    public void setText(String text) {
        this.text = text;
        // Without metrics for fontId, the text is stored but width, height and textWidth keep
        // their old values.
        TextMetrics f = TextMetrics.forSize(fontId);
        
        if (f != null) {
            textWidth = f.measureString(text);
            width = textWidth;
            height = f.getHeight();
        }
    }

    public void setTextWithFont(String text, int fontId) {
        this.text = text;
        TextMetrics f = TextMetrics.forSize(fontId);
        if (f != null) {
            // Unlike setText, the font id is only adopted when metrics exist for it.
            this.fontId = fontId;
            textWidth = f.measureString(text);
            width = textWidth;
            height = f.getHeight();
        }
    }

    /**
     * Set current font by resource id.
     * @param id          The id of font to be used
     */
    public void setFontId(int id) {
        // No remeasure here; size changes at the next setText or a draw with textWidth at zero.
        fontId = id;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void readData(DataReader reader) {
        this.x = reader.readShort(); 
        this.y = reader.readShort(); 
        // One byte is read and discarded.
        reader.readByte();
        fontId = reader.readByte();
        textColor = reader.readInt();
        // A stored color of 0 falls back to white.
        if (textColor == 0) {
            textColor = Colors.WHITE;
        }

        // Read last so it is measured with the fontId just loaded.
        setText(reader.readString());
    }

    public String getText() {
        return text;
    }
    
}
