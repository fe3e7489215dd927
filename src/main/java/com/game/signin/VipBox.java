/*
 * A row inside the sign-in scene with an icon, a message and a button, whose content depends on
 * one of three states that onUpdate chooses from the owner's vipLevel and the vip flag. setState
 * rebuilds the content and lays the row out again only when the state changes. onUpdate then
 * centres the box along the bottom of the scene. Button presses go to VipBoxClickListener, which
 * reads state7 to choose the action.
 */
package com.game.signin;

import com.a.ui.ItemFactory;
import com.a.ui.TipPopup;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerListener;

class VipBox extends ShellWidget {
    final SignInPanel
            owner;

    private TipPopup
            buttonLabel = new TipPopup("", true);
    boolean
            vip;
    private ImageElement
            icon;
    private RichText
            messageText;
    /**
     * state7 is 0 until the first setState, so the first onUpdate always applies its state.
     */
    int
            state7;

    private final PointerListener
            clickListener = new VipBoxClickListener(this);

    VipBox(SignInPanel owner) {
        super();
        this.owner = owner;
        setId(90909);
        icon = new ImageElement();
        icon.setId(10303);
        icon.setImageId(3031);
        messageText = new ItemFactory();
        messageText.setId(10101);
        buttonLabel.setId(10202);
        buttonLabel.setImageIds(3704, 2142);
        buttonLabel.addInputListener(clickListener);
        addChild(icon);
        addChild(messageText);
        addChild(buttonLabel);
    }


    void setState(int state) {
        // A call with the same state does nothing, leaving content and layout as they are.
        if (state7 != state) {
            this.state7 = state;
            switch (state7) {
                case 1:
                    icon.setImageId(3522);
                    messageText.addPlainText(HtmlBuilder.colorFont("今日VIP宝箱已领取", 0xcaac6c));
                    buttonLabel.setText("已领取");
                    break;
                case 2:
                    icon.setImageId(3031);
                    String text = "你目前是VIP" + owner.vipLevel + " 可领取宝箱奖励";
                    // A negative vipLevel replaces the level text with a different message.
                    if (owner.vipLevel < 0) {
                        text = "你目前正在体验VIP,可领取宝箱奖励";
                    }
                    messageText.addPlainText(HtmlBuilder.colorFont(text, 0xcaac6c));
                    buttonLabel.setText("领取");
                    buttonLabel.showTip(0, "点击领取奖励");
                    break;
                case 3:
                    icon.setImageId(4468);
                    messageText.addPlainText(HtmlBuilder.colorFont("充值VIP可额外获得签到宝箱！", 0xcaac6c));
                    buttonLabel.setText("充值");
                    break;
            }
            // The width is the three parts plus 50: 10 before the icon, 10 between each pair of
            // parts and 20 after the button. The height is the icon plus 20, and each part is then
            // centred vertically.
            setSize(icon.getWidth() + messageText.getContentWidth() + buttonLabel.getWidth() + 50, icon.getHeight() + 20);
            icon.setPosition(10, (height - icon.getHeight()) / 2);
            messageText.setPosition(icon.getX() + icon.getWidth() + 10, (height - messageText.getContentHeight()) / 2);
            buttonLabel.setPosition(messageText.getX() + messageText.getContentWidth() + 10, (height - buttonLabel.getHeight()) / 2);
        }
    }


    void onUpdate(Widget scene) {
        // vipLevel 0 takes priority over the vip flag and gives state 3; otherwise vip gives state
        // 2 and no vip gives state 1.
        if (owner.vipLevel == 0) {
            setState(3);
        } else if (vip) {
            setState(2);
        } else {
            setState(1);
        }
        setPosition((scene.getWidth() - owner.vipBox.getWidth()) / 2, scene.getHeight() - owner.vipBox.getHeight());
    }
}
