/*
 * Runs a quiz dialog with a question label, four answer buttons in a 2 by 2 grid, a score line and
 * a submit button. handleQuestions fills in the question and places the server's answers into the
 * buttons starting at a random slot, keeping each answer's server index in its button. Submit
 * sends the selected index, and handleResult shows the outcome and either ends the quiz or
 * re-shows the dialog. The four buttons share one ButtonGroup, and the selection is read from them
 * on submit.
 */
package com.a.quiz;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.MathUtils;

public class QuizScreen extends SceneView implements DialogCallback
{
    public QuizScreen()
    {   
        setSize(600, 400);
        
        titleLabel = new RichText();
        // Initial text shown before any question is loaded.
        titleLabel.addTextWidth("<font>题目：<br><font>答题奖励，精彩多多!", width-80);
        titleLabel.setPosition(40, 80);
        addChild(titleLabel);
        
        scoreLabel = new RichText();
        scoreLabel.setMarkupText("当前积分：100");
        scoreLabel.setPosition(30, height-50);
        addChild(scoreLabel);
        
        submitButton = new LabelButton();
        submitButton.setText("提交答案");
        submitButton.setImageIds(2593, 3268);
        submitButton.setPosition(width-submitButton.getWidth()-30,height-submitButton.getHeight()-20);
        addChild(submitButton);
        
        options = new AnswerOption[4];
        for(int i=0; i< options.length; i++) {
            AnswerOption opt = new AnswerOption(this);
            options[i] = opt;
            opt.index = (byte)i;
            // Each button joins the shared group and starts with a fixed label, which also sets
            // its size.
            root.addButton(opt);
            this.addChild(opt);
            opt.setLabel("非常正常的答案1");
        }
        
        options[0].setPosition(60, 180);
        options[1].setPosition(300, 180);
        options[2].setPosition(60, 250);
        options[3].setPosition(300, 250);
    }
    
    private ButtonGroup root = new ButtonGroup();
    private RichText titleLabel = null;
    private RichText scoreLabel = null;
    private LabelButton submitButton = null;
    private AnswerOption[] options = null;
    
    @Override
    public void onPress(Widget sender, TouchEvent evt)     {
        if(super.isTapOnTarget(evt) ) {
            setShown(false);
        } else if(sender==submitButton) {
            // -1 means no button is selected; the first selected button in slot order wins.
            byte index = -1;
            
            for(int i=0; i<options.length; i++) {
                AnswerOption opt = options[i];
                if(opt.isSelected()) {
                    index = opt.index;
                    break;
                }
            }
            
            // Nothing is sent without a selection; a toast asks for an answer instead.
            if(index==-1) {
                FloatingToast.show("请选择答案!");
                return;
            }
            
            Game.loadingScreen.showCentered();
            ReplyMessage reply = PacketHandler.newPacket(10002);
            // Sends the server's answer index, not the slot the button occupies.
            reply.writeByte( index );
            ServerConnection.instance.sendGamePacket(reply);
        }
    }
    
    @Override
    protected void drawSelf(Graphics g, int x, int y, int alpha)
    {
        ResourceStore.loadSlot(2888).drawFrameAt(g, x, y, width, height);
        AnimMath.drawText(g, "答题活动", 22, x + width/2, y + 20, 1);
        Sprite sprite = ResourceStore.loadSlot(3066);
        if(sprite!=null) sprite.drawAligned(g, 0+(getWidth()-sprite.getSourceWidth())/2+x, y + 20 + TextMetrics.getDefault().getHeight() + 10, 0);
        ResourceStore.loadSlot(3467).drawAligned(g, x+width-40, y + 10, 0);
    }
    
    public void handleQuestions(ProtocolMessage packet)
    {
        // Packet layout: finished flag; if not finished, then title, option count, and that many
        // label plus index pairs; then always a score string.
        boolean finished = packet.readBoolean();
        if(!finished) {
        	String title = packet.readString();
        	titleLabel.addTextWidth(title, width-40);
        	
        	byte optCount = packet.readByte();
            
        	//选项是随机排列, 但索引不变
        	int first = MathUtils.randomInt(options.length);
            for(int i=0; i<optCount; i++) {
            	
            	// Options past the fourth are still read, so the score string that follows stays
            	// aligned.
            	if(i>=options.length) {
            		packet.readString();
            		packet.readByte();
            		continue;
            	}
            	
            	AnswerOption opt = options[first];
            	opt.setLabel(packet.readString());
            	opt.index = packet.readByte();
            	// Fewer than four options leave the remaining buttons with their earlier labels.
            	opt.setSelected(false);
            	++first;
            	if(first>=options.length) {
            		first = 0;
            	}
            }
        } else {
        	// A finished quiz hides the dialog but still reads the score.
        	setShown(false);
        }
        
        String name = packet.readString();
        scoreLabel.setMarkupText(name);
        TipWindow.dismissAll();
    }
    
    public void handleResult(ProtocolMessage packet)
    {
        byte result = packet.readByte();
        // Results 0 and 1 carry only a message, which is shown in the message box before the
        // handler returns.
        if(result==0 || result==1) {
            String msgString = packet.readString();
            Game.messageBox.showSimple(msgString);
            Game.messageBox.showCentered();
            Game.loadingScreen.setShown(false);
            return;
        }
        boolean finished = packet.readBoolean();
        // Other results re-show the quiz, and a set finished flag adds a final message and hides
        // the loading screen.
        showCentered();
        if(finished) {
            Game.messageBox.showSimple(packet.readString());
            Game.messageBox.showCentered();
            Game.loadingScreen.setShown(false);
        }
    }
    
    @Override
    public void hide()
    {
    }

    @Override
    public boolean onResult(MessageBox dlg, int btnResult)
    {
        // Every message box button is accepted.
        return true;
    }

}
