/*
 * Single shared instance that shows a fixed confirm dialog about lacking strength and sends the
 * result to ResultCodeListener; dialog, text and callback are made once and reused.
 */
package com.app.idle;

import com.a.ui.MessageDialog;

/**
 * 体力不足提示：是否购买体力
 */
public class StrengthPrompt {

    private static final StrengthPrompt instance = new StrengthPrompt();
    
    private final MessageDialog strengthRequest = new MessageDialog((byte) 2);
    private final String promptText = "体力不足，是否购买体力？";
    
    private final ResultCodeListener callback = new ResultCodeListener();

    private StrengthPrompt() {
    }
    
    /**
     * 弹出体力不足提示框
     */
    public static void showStrengthPrompt() {
        instance.requestBuy();
    }
    
    private void requestBuy() {
        String text = promptText;
        strengthRequest.showConfirm(text, callback);
    }
    
}
