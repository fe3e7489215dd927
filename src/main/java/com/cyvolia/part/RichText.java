/*
 * Builds rich text as child widgets that are laid out from left to right and wrap at a given
 * width. Markup goes through buildElements, which parses tags with TagParser and turns font runs
 * into TextPart lines and ani, png and cell tags into inline image widgets. Plain text goes
 * through TextPart.wrapText. Every layout call first removes all children and zeroes the content
 * size, then adds each element with placeElement, which grows contentWidth and contentHeight to
 * cover it, and finally sets the widget's own size to that extent.
 */
package com.cyvolia.part;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.util.collect.TagNode;
import com.cyvolia.util.collect.TagParser;
import java.util.ArrayList;
import java.util.List;

public class RichText extends ShellWidget{

    /**
     * Right and bottom edges of the furthest child placed so far; resetSize zeroes them before
     * each layout.
     */
    int contentWidth;
    int contentHeight;
    /**
     * Stored by addTextAligned and setMarkupAligned.
     */
    int alignment;
    
    public RichText(){
        alignment = 0;
        type = 83;
    }

    /**
     * Parses input as markup in the default font, wrapping at wrapWidth.
     */
    public void addText(int wrapWidth, String input) {
        TextMetrics defaultFont = TextMetrics.getDefault();
        setMarkupAligned(defaultFont, input, wrapWidth, 0);
    }

    /**
     * Example: a child at x 40 with width 30 raises contentWidth to 70 unless it is already wider;
     * the same holds for y plus height.
     */
    void placeElement(ShellWidget ele) {
        int elewitdh = ele.getX() + ele.getWidth();
        int eleheight = ele.getY() + ele.getHeight();
        contentWidth = Math.max(elewitdh, contentWidth);
        contentHeight = Math.max(eleheight, contentHeight);
        addChild(ele);
    }

    /**
     * Integer.MAX_VALUE as the width means lines in practice break only at br tags.
     */
    public void addTextWithFont(TextMetrics font, String attr) {
        setMarkupAligned(font, attr, Integer.MAX_VALUE, 0);
    }

    /**
     * The text is passed to layoutPlain, so it is parsed as markup like the other entry points.
     */
    public void addTextAligned(TextMetrics font, String plainText, int alignment) {
        this.alignment = alignment;
        layoutPlain(font, plainText, Integer.MAX_VALUE);
    }

    /**
     * Rebuilds the children from plain text wrapped by TextPart.wrapText; empty text leaves no
     * children and a zero size.
     */
    public void layoutText(TextMetrics font, String plainText, int estimatedWidth, int alignment) {
        removeAllChildren();
        setSize(0, 0);
        resetSize();
        if (plainText.length() == 0)
            return;
        int CHINESE_CHAR_WEIGHT = font.measureChar('字');
        // A width below one '字' glyph is raised to that glyph's width, so each line can hold at
        // least one such character; e.g. 10 with a 16-wide glyph becomes 16.
        if (estimatedWidth < CHINESE_CHAR_WEIGHT)
            estimatedWidth = CHINESE_CHAR_WEIGHT;
        List<ShellWidget> els = TextPart.wrapText(plainText, font, estimatedWidth, estimatedWidth, 0, 0, font.getHeight());
        for (int i = 0; i < els.size(); i++) {
            ShellWidget ele = els.get(i);
            placeElement(ele);
        }
        width = getContentWidth();
        height = getContentHeight();
    }

    /**
     * Goes through the markup path with no practical wrap width.
     */
    public void addPlainText(String input) {
        TextMetrics defaultFont = TextMetrics.getDefault();
        setMarkupAligned(defaultFont, input, Integer.MAX_VALUE, 0);
    }

    public void addTextWidth(String input, int wrapWidth) {
        setMarkup(TextMetrics.getDefault(), input, wrapWidth);
    }

    /**
     * Only text whose first character is '<' is treated as markup; anything else, including the
     * empty string, is wrapped as plain text.
     */
    public void setMarkup(TextMetrics block, String markupText, int estimatedWidth) {
        if (markupText.length() > 0 && markupText.charAt(0) == '<') {
            setMarkupAligned(block, markupText, estimatedWidth, 0);
        } else {
            layoutText(block, markupText, estimatedWidth, 0);
        }
    }

    public void setMarkupAligned(TextMetrics font, String markupText, int wrapWidth, int alignment) {
        this.alignment = alignment;
        layoutPlain(font, markupText, wrapWidth);
    }

    @Override
    protected void paintChildren(Graphics g, int offX, int offY, int tick) {
        super.paintChildren(g, offX, offY, tick);
    }

    public void setMarkupText(String markupText) {
        setMarkup(TextMetrics.getDefault(), markupText, Integer.MAX_VALUE);
    }

    /**
     * Markup counterpart of layoutText, with the same clearing, clamping and sizing steps.
     */
    void layoutPlain(TextMetrics font, String markupText, int estimatedWidth) {
        removeAllChildren();
        setSize(0, 0);
        resetSize();
        if (markupText.length() == 0)
            return;

        int CHINESE_CHAR_WEIGHT = font.measureChar('字');
        List<ShellWidget> els = buildElements(font, markupText, estimatedWidth < CHINESE_CHAR_WEIGHT ? CHINESE_CHAR_WEIGHT : estimatedWidth);
        for (int i = 0; i < els.size(); i++) {
            ShellWidget ele = els.get(i);
            placeElement(ele);
        }

        // 设置富文本的宽和高
        width = getContentWidth();
        height = getContentHeight();

    }

    /**
     * Returns null, after printing the stack trace, when parsing fails or yields no parser. A
     * cursor (contentX, contentY) tracks where the next element goes, and max_height holds the
     * tallest inline image on the current row, which the next text or image wrap uses as the row
     * height. Tags other than font, ani, png, cell and br are skipped.
     */
    public List<ShellWidget> buildElements(TextMetrics defaultFont, String markupText, int estimatedWidth) {
        int CHINESE_CHAR_WEIGHT = defaultFont.measureChar('字');
        if (estimatedWidth < CHINESE_CHAR_WEIGHT)
            estimatedWidth = CHINESE_CHAR_WEIGHT;
        TagParser html = null;
        try {
            html = TagParser.parse(markupText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (html == null)
            return null;

        int contentX = 0;
        int contentY = 0;
        int max_height = 0;
        List<ShellWidget> elements = new ArrayList<ShellWidget>();
        TextPart currentTextPart = null;
        TextMetrics currentFont = defaultFont;
        // A fresh TextPart supplies the colour used when the first font tag has no fcolor.
        int defaultColor = this.newTextElement().textColor;
        for (int htmli = 0; htmli < html.getNodes().size(); htmli++) {
            TagNode root = html.getNodes().get(htmli);
            String currentLable = root.getTag();
            if ("font".equals(currentLable)) {
                // The colour carries over from the previous font run unless this tag sets fcolor.
                int currentColor = currentTextPart == null ? defaultColor : currentTextPart.textColor;
                currentTextPart = this.newTextElement();
                String str_fsize = root.getAttribute("fsize");
                if (str_fsize != null) {
                    // fsize is parsed with MathUtils.parseHex, with the default font's size as its
                    // fallback argument.
                    int fsize = MathUtils.parseHex(str_fsize, defaultFont.getTextSize());
                    currentFont = TextMetrics.forSize(fsize);
                } else {
                    if (currentTextPart.fontId != TextMetrics.getDefault().getTextSize()) {
                        currentFont = TextMetrics.forSize(currentTextPart.fontId);
                    } else {
                        currentFont = defaultFont;
                    }
                }
                if (root.getAttribute("fcolor") == null) {
                    currentTextPart.textColor = currentColor;
                }
                currentTextPart.applyAttributes(root);
                List<TextPart> elementSet = new ArrayList<TextPart>(5);
                String text = root.getText();
                // The first line gets only the room left on the current row; later lines get the
                // full width. Example: width 100, cursor at 60, characters 16 wide: two fit (32),
                // a third would make 48 > 40, so a two-character line goes at x 60 and the next
                // line holds six (96).
                int widthLimit = estimatedWidth - contentX;
                // The first wrap advances by the taller of the font and any image on the row;
                // after that, only by the font height.
                int lineHeight = currentFont.getHeight() > max_height ? currentFont.getHeight() : max_height;
                int start_x = contentX;
                int start_y = contentY;
                int wordCount = 0;
                String line = "";
                int lastIndex = 0;
                int lineWidth = 0;
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    int char_width = currentFont.measureChar(ch);
                    wordCount++;
                    int nextWidth = char_width + lineWidth;
                    boolean isNewLine = nextWidth > widthLimit;
                    if (isNewLine) {
                        try {
                            TextPart const_ele = this.newTextElement();
                            line = text.substring(lastIndex, i);
                            const_ele.setText(line);
                            const_ele.setSize(lineWidth, currentFont.getHeight());
                            const_ele.setPosition(start_x, start_y);
                            // Each full line is a new TextPart sized to the measured width and the
                            // font height; its style is applied later.
                            elementSet.add(const_ele);
                        } catch (Exception e) {
                            break;
                        }
                        lineWidth = 0;
                        start_y = start_y + lineHeight;
                        start_x = 0;
                        if (max_height != 0) {
                            try {
                                lineHeight = currentFont.getHeight();
                                max_height = 0;
                            } catch (Exception e) {
                                lastIndex = i;
                                break;
                            }
                        }
                        lastIndex = i;
                        // measure the overflowing character again on the new line
                        i = i - 1;
                        widthLimit = estimatedWidth;
                    } else {
                        lineWidth = nextWidth;
                    }

                }
                // The leftover text, measured as a whole string, becomes the final line.
                if (lastIndex < text.length()) {
                    TextPart lastele = this.newTextElement();
                    line = text.substring(lastIndex, text.length());
                    lastele.setText(line);
                    int line_width = currentFont.measureString(lastele.getText());
                    lastele.setSize(line_width, currentFont.getHeight());
                    lastele.setPosition(start_x, start_y);
                    elementSet.add(lastele);
                }
                for (int i = 0; i < elementSet.size(); i++) {
                    TextPart const_ele = elementSet.get(i);
                    // Every segment copies the run's style from currentTextPart, which is itself
                    // never added to elements.
                    currentTextPart.copyStyleTo(const_ele);
                    // The last segment's right edge and top become the cursor, so the next run or
                    // image continues on its row.
                    if (i == elementSet.size() - 1) {
                        contentX = const_ele.getX() + const_ele.getWidth();
                        contentY = const_ele.getY();
                    }
                    elements.add(const_ele);
                }

            } else if ("ani".equals(currentLable)) {
                String aniid = root.getAttribute("id");
                AnimatedWidget ele = new AnimatedWidget();
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric id,
                // which ends the whole build.
                ele.setFrameIndex(Integer.parseInt(aniid));
                String ele_w = root.getAttribute("width");
                int ele_width = ele_w == null ? ele.getWidth() : Integer.parseInt(ele_w);
                String ele_h = root.getAttribute("height");
                int ele_height = ele_h == null ? ele.getHeight() : Integer.parseInt(ele_h);
                // The comparison is strict, so an element exactly as wide as the remaining room
                // goes to the next row. The width and height attributes replace the widget's own
                // size for layout only; the widget itself is not resized here.
                if (ele_width < estimatedWidth - contentX) {
                    // 可以安放到当前行
                    ele.setPosition(contentX, contentY);
                    contentX += ele_width;
                    max_height = ele_height > max_height ? ele_height : max_height;
                } else {
                    // 另起一行
                    int current_height = currentFont.getHeight() > max_height ? currentFont.getHeight() : max_height;
                    contentY += current_height;
                    ele.setPosition(0, contentY);
                    max_height = ele_height > max_height ? ele_height : max_height;
                    contentX = ele_width;
                }
                elements.add(ele);

            } else if ("png".equals(currentLable)) {
                String pngid = root.getAttribute("id");
                String pngindex = root.getAttribute("cindex");
                ImageElement ele = new ImageElement();
                ele.setImageId(Integer.parseInt(pngid));
                String ele_w = root.getAttribute("width");
                // cindex selects a frame after the image is set, so the measured size is that
                // frame's.
                if (pngindex != null)
                    ele.setFrame(Integer.parseInt(pngindex));

                int ele_width = ele_w == null ? ele.getWidth() : Integer.parseInt(ele_w);
                String ele_h = root.getAttribute("height");
                int ele_height = ele_h == null ? ele.getHeight() : Integer.parseInt(ele_h);
                if (ele_width < estimatedWidth - contentX) {
                    // 可以安放到当前行
                    ele.setPosition(contentX, contentY);
                    contentX += ele_width;
                    max_height = ele_height > max_height ? ele_height : max_height;
                } else {
                    // 另起一行
                    contentY += currentFont.getHeight() > max_height ? currentFont.getHeight() : max_height;
                    ele.setPosition(0, contentY);
                    max_height = ele_height > max_height ? ele_height : max_height;
                    contentX = ele_width;
                }
                elements.add(ele);

            } else if ("cell".equals(currentLable)) {
                String pngid = root.getAttribute("id");
                ImageWidget ele = new ImageWidget();
                ele.setImageId(Integer.parseInt(pngid));
                String ele_w = root.getAttribute("width");

                int ele_width = ele_w == null ? ele.getWidth() : Integer.parseInt(ele_w);

                String ele_h = root.getAttribute("height");
                int ele_height = ele_h == null ? ele.getHeight() : Integer.parseInt(ele_h);
                if (ele_width < estimatedWidth - contentX) {
                    // 可以安放到当前行
                    ele.setPosition(contentX, contentY);
                    contentX += ele_width;
                    max_height = ele_height > max_height ? ele_height : max_height;
                } else {
                    // 另起一行
                    int current_height = currentFont.getHeight() > max_height ? currentFont.getHeight() : max_height;
                    contentY = contentY + current_height;
                    ele.setPosition(0, contentY);
                    max_height = ele_height > max_height ? ele_height : max_height;
                    contentX = ele_width;
                }
                elements.add(ele);

            } else if ("br".equals(currentLable)) {
                // Example with a font height of 20: a row value that parses to 10 advances 30, one
                // equal to 20 advances 20, and 0 or less is added as it is.
                contentX = 0;
                String breath_space_heigt = root.getAttribute("row");
                int space_h = MathUtils.parseHex(breath_space_heigt, currentFont.getHeight());
                if (space_h != currentFont.getHeight() && space_h > 0) {
                    space_h = space_h + currentFont.getHeight();
                }
                contentY = contentY + space_h;

            }
        }

        return elements;
    }

    /**
     * 获取实际内容的宽度
     */
    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * 实际内容的高度
     */
    public int getContentHeight() {
        return contentHeight;
    }

    void resetSize() {
        contentWidth = 0;
        contentHeight = 0;
    }

    /**
     * @return a new text part
     */
    public TextPart newTextElement() {
        return new TextPart();
    }

}
