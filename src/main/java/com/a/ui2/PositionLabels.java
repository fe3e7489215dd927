/*
 * An ImageElement tied to a FormationScreen that creates three text parts for the front, middle
 * and back markers (前, 中, 后), each set in font size 14.
 */
package com.a.ui2;

import com.cyvolia.part.ImageElement;
import com.cyvolia.part.TextPart;

class PositionLabels extends ImageElement {
    final FormationScreen owner;
    private TextPart frontLabel;
    private TextPart middleLabel;
    private TextPart backLabel;

    PositionLabels(FormationScreen owner) {
        super();
        this.frontLabel = new TextPart();
        this.middleLabel = new TextPart();
        this.backLabel = new TextPart();
        this.owner = owner;
        this.frontLabel.setTextWithFont("前", 14);
        this.middleLabel.setTextWithFont("中", 14);
        this.backLabel.setTextWithFont("后", 14);
    }
}
