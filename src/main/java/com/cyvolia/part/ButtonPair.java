package com.cyvolia.part;

/**
 * A button paired with an element; both are added as children.
 * @param <B>        The button type
 * @param <C>        The element type
 */
public final class ButtonPair<B extends PartButton, C extends Widget> extends ShellWidget {
    
    public final B button;
    
    public final C element;

    /*
    * Creates the pair and adds both as children.
    * @param b          The button
    * @param c          The element
    */
    public ButtonPair(B b, C c) {
        // Both are checked before any child is added, so a failed construction adds nothing.
        if (b == null || c == null) {
            throw new NullPointerException();
        }
        
        button = b;
        element = c;
        // The button is added before the element, so it comes first in child order.
        super.addChild(b);
        super.addChild(c);
    }
    
}
