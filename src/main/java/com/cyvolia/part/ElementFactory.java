/*
 * Maps a one-byte element type code to a new widget; codes 0 and 1 both give an ImageElement, and
 * any unlisted code gives null, so callers must check the result.
 */
package com.cyvolia.part;

public class ElementFactory {

    public static ShellWidget create(byte elementType) {
        ShellWidget e;
        switch (elementType) {
        case 0:
            e = new ImageElement();
            break;
        case 1:
            e = new ImageElement();
            break;
        case 5:
            e = new ImagePart();
            break;
        case 20:
            e = new DebugBox();
            break;
        case 23:
            e = new RectElement();
            break;
        case 24:
            e = new TextPart();
            break;
        case 50:
            e = new ImageWidget();
            break;
        case 51:
            e = new AnimatedWidget();
            break;
        case 80:
            e = new TextInput();
            break;
        case 81:
            e = new SpriteWidget();
            break;
        // Unknown codes, such as 83 which RichText sets on itself, return null rather than
        // throwing.
        default:
            e = null;
        }
        return e;
    }

}
