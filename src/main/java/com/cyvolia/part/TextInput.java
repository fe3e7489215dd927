/*
 * Single-line text field of type 80 that keeps the raw text in text and shows it through an inner
 * TextPart, as one '*' per character when masked. While editable and focused it draws a blinking
 * caret after the shown text. setText updates the display and then notifies the TextListener and
 * every TextHolder in listeners; setTextRaw, which readData uses, updates only the display. A
 * shared TextInputHandler registered in the constructor turns presses into focus.
 */
package com.cyvolia.part;

import com.cyvolia.color.Colors;
import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextHolder;
import java.util.ArrayList;
import java.util.List;

public class TextInput extends ShellWidget implements TextHolder {

    /**
     * One handler instance serves every TextInput.
     */
    private static final TextInputHandler handler = new TextInputHandler();

    private boolean masked = false;
    public int originX = 0;
    public int originY = 0;
    public String name = null;
    public String tooltip = null;
    public String text = null;
    private TextPart textElement = new TextPart();
    /**
     * Width of the displayed, possibly masked, text; the caret is drawn from it.
     */
    int textWidth = 0;
    boolean focused = false;
    boolean editable = true;
    TextListener listener = null;
    public byte kind;
    boolean touchable = true;
    protected List<TextHolder> listeners;

    public TextInput() {
        type = 80;
        addInputListener(handler);
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public void drawSelf(Graphics g, int mx, int my, int dt) {
        if (editable && focused) {
            // The caret shows when dt modulo 10 is 5 to 9 and hides for 0 to 4, e.g. shown at 17
            // and hidden at 23.
            if (dt % 10 > 4) {
                g.setDrawColor(Colors.WHITE);
                int sx = textWidth + mx + 2;
                g.drawLine(sx, my + 5, sx, my + height - 5);
            }
        }
        // center the text vertically
        int ty = (height - textElement.getHeight()) / 2;
        textElement.drawSelf(g, mx, my + ty, dt);
    }

    /**
     * There is no duplicate check, so a holder added twice is called twice per setText.
     */
    public void addListener(TextHolder listener) {
        if (listeners == null) {
            listeners = new ArrayList<TextHolder>();
        }
        listeners.add(listener);
    }

    @Override
    public void setText(String text) {
        // display text
        this.text = text;

        // Masking needs a non-null text, since its length is read.
        if (masked) {
            StringBuilder masked_text = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                masked_text.append("*");
            }
            textElement.setText(masked_text.toString());
        } else {
            textElement.setText(text);
        }
        this.textWidth = textElement.getWidth();
        if (listener != null) {
            listener.accept(text);
        }
        if (listeners != null) {
            for (TextHolder holder : listeners) {
                holder.setText(text);
            }
        }

    }

    public void setTouchable(boolean v) {
        touchable = v;
    }

    public void setTextRaw(String text) {
        // display text
        this.text = text;

        if (masked) {
            StringBuilder maskedtext = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                maskedtext.append('*');
            }
            textElement.setText(maskedtext.toString());
        } else {
            textElement.setText(text);
        }
        this.textWidth = textElement.getWidth();

    }

    public void setEditable(boolean v) {
        editable = v;
    }

    /**
     * With a PartContainer parent the container decides focus, and the focus argument is not used.
     */
    public void setFocus(boolean focus) {
        Widget parent = getParent();
        if (parent instanceof PartContainer) {
            ((PartContainer) parent).setFocus(this);
        } else {
            this.focused = focus;
        }
    }

    @Override
    public void readData(DataReader reader) {
        x = reader.readInt();
        y = reader.readInt();
        this.width = reader.readInt();
        this.height = reader.readInt();
        masked = reader.readBoolean();
        // The short, the byte and the two shorts are read only to skip them.
        reader.readShort();
        reader.readByte();
        reader.readShort();
        reader.readShort();
        this.name = reader.readString();
        this.text = reader.readString();
        // setTextRaw fills the display without calling any listener while loading.
        this.setTextRaw(text);
    }

    public TextPart getTextElement() {
        return textElement;
    }
}
