/*
 * Widget tree of the input dialog: a title, a prompt frame, an editable FramePanel for input and
 * two label buttons. The constructor adds all five children, makes the FramePanel editable and
 * attaches the form to the parent. layout stacks the parts downward from y = 10, centering each
 * horizontally, and then resizes both the form and its parent to the stacked height.
 */
package com.app;

import com.a.ui.HighlightFrame;
import com.a.ui.LabelButton;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

class LoginForm extends ShellWidget {
    /**
     * With an 800-wide screen this is 400, so the text parts get 300.
     */
    static final int halfWidth = GameEngine.getScreenWidth() / 2;
    RichText titleLabel;
    HighlightFrame inputField;
    FramePanel okButton;
    LabelButton leftLabel;
    LabelButton rightLabel;
    Widget parentWidget;

    LoginForm(Widget widget) {
        this.titleLabel = new RichText();
        this.inputField = new HighlightFrame();
        this.okButton = new FramePanel();
        this.leftLabel = new LabelButton();
        this.rightLabel = new LabelButton();
        if(widget == null) {
           // The message text concatenates the null reference itself.
           throw new NullPointerException("父不存在:"+widget);
        }
        parentWidget = widget;
        addChild(titleLabel);
        addChild(inputField);
        addChild(okButton);
        addChild(leftLabel);
        addChild(rightLabel);
        okButton.setTouchable(true);
        okButton.setEditable(true);
        okButton.setFrameIndex(6);
        inputField.setShowIcon(true);
        parentWidget.addChild(this);
    }

    void layout(String title, String prompt, String leftText, String rightText) {
        int y = 10;
        // Width must be set first because every horizontal centering below reads it.
        setSize(halfWidth, 0);
        titleLabel.addTextWidth(title, halfWidth - 100);
        inputField.addTextWidth(prompt, halfWidth - 100);
        leftLabel.setImageIds(2593, 3268);
        rightLabel.setImageIds(2593, 3268);
        leftLabel.setText(leftText);
        rightLabel.setText(rightText);
        // The input box is three half font heights tall, using integer division: a font 21 high
        // gives 3 * 10 = 30.
        okButton.setSize(halfWidth - 100, 3 * (TextMetrics.getDefault().getHeight() / 2));
        titleLabel.setPosition((width - titleLabel.getContentWidth()) / 2, 10);
        y += titleLabel.getContentHeight() + 10;
        inputField.setPosition((width - inputField.getContentWidth()) / 2, y);
        y += inputField.getContentHeight() + 20;
        okButton.setPosition((width - okButton.getWidth()) / 2, y);
        y += okButton.getHeight() + 20;
        int half = width / 2;
        // Each button is centered within its own half of the form.
        leftLabel.setPosition((half - leftLabel.getWidth()) / 2, y);
        rightLabel.setPosition(half + ((half - rightLabel.getWidth()) / 2), y);
        y += leftLabel.getHeight() + 20;
        setSize(width, y);
        // The parent takes the form's size so the dialog frame wraps it.
        parentWidget.setSize(width, height);
    }
}
