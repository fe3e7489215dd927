package com.cyvolia.part;

/**
 * This listener interface is used to get notified when text on a {@link TextInput} is changed.
 */
public interface TextListener {

    /**
     * A method invoked after the text is changed
     * 
     * @param text
     *            The current text on a {@link TextInput}
     */
    public void accept(String text);
}
