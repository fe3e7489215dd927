package com.cyvolia.part;

/**
 * This listener interface is defined for selection events in a {@link ChoiceGroup}.
 */
public interface ChoiceListener {

    /**
     * A method invoked after a child is selected in {@link ChoiceGroup}.
     * 
     * @param obj
     *            The group who issues this selection event.
     */
    public void onSelect(ChoiceGroup obj);
}
