/*
 * One row of the mentor panel. It holds a relation member's fields, draws them as outlined text in
 * fixed columns, and owns a title button and a portrait. MentorPanel.receiveDetail creates each
 * row and calls bind with the fields it parses. bind lays out the children, labels the button from
 * role and points, and starts the countdown. receiveJoin later lowers points and calls
 * updateTitleButton again.
 */
package com.app.social2;

import com.app.GameMain;
import com.a.game.Countdown;
import com.a.game.Grade;
import com.a.net.GameController;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.host.Graphics;

/**
 * 师徒条目
 */
class ApprenticeEntry extends ShellWidget {
    byte role;
    long entryId;
    String name;
    byte rank;
    short level;
    long contribution;
    /**
     * Remaining operations, shown in the button label; the click handler sends a request only when
     * this is at least 1.
     */
    byte points;
    final MentorPanel owner;
    /**
     * Set when the row itself is pressed and cleared through MentorPanel.setSelectedFlag;
     * MentorPanel draws its highlight frame only while this is true for selectedEntry.
     */
    boolean highlighted;
    LabelButton titleButton = new LabelButton();
    ApprenticePortrait portrait;
    /**
     * Gates the title-button action. It is started from contribution in bind and restarted by
     * receiveJoin.
     */
    Countdown score = new Countdown(false, true);
    private final PointerListener clickListener=new ApprenticeClickHandler(this);

    ApprenticeEntry(MentorPanel owner) {

        this.owner = owner;
        this.portrait = new ApprenticePortrait(owner);
        setSize(674, 50);
        titleButton.setPosition(x, y);
        addChild(titleButton);
        addChild(portrait);

        // The same listener goes on both children and on the row, so ApprenticeClickHandler tells
        // them apart by source.
        titleButton.addInputListener(clickListener);
        portrait.addInputListener(clickListener);
        this.addInputListener(clickListener);
    }

    void bind(byte role, long entryId, String name, byte rank, short level, long contribution, byte points) {
        setSize(664, 50);
        this.role = role;
        this.entryId = entryId;
        this.name = name;
        this.rank = rank;
        this.level = level;
        this.contribution = contribution;
        this.points = points;
        titleButton.setImageIds(3704, 2142);

        // Centres the button vertically: with the row 50 high and a button 30 high, y = (50 - 30)
        // / 2 = 10.
        titleButton.setPosition(470, (height - titleButton.getHeight()) / 2);
        portrait.setImageIds(3035, 2409);
        portrait.setPosition(0, (height - portrait.getHeight()) / 2 + 5);
        this.updateTitleButton();
        score.startMillis(contribution);
    }

    @Override
    public void drawSelf(Graphics g, int globalX, int globalY, int attr) {
        // Vertical centring offset for one text line; a role other than 1 or 2 leaves the first
        // column blank.
        int offset=(height-g.getFont().getHeight())/2;
        if (role == 1) {
            GameMain.drawOutlinedText(g, "徒弟", globalX+40, globalY + offset, 0, 0,
                    Colors.WHITE);
        } else if (role == 2) {
            GameMain.drawOutlinedText(g, "师父", globalX+40, globalY + offset, 0, 0,
                    Colors.WHITE);
        }
        if(name!=null){
            GameMain.drawOutlinedText(g, name, globalX+120, globalY + offset, 0, 0,
                    Colors.WHITE);
        }
        GameMain.drawOutlinedText(g, Grade.findByIndex(rank).title, globalX+250, globalY + offset, 0, 0,
                Colors.WHITE);
        GameMain.drawOutlinedText(g, ""+level, globalX+360, globalY + offset, 0, 0,
                Colors.WHITE);
        GameMain.drawOutlinedText(g, score.toString(), globalX+625, globalY + offset, 0, 0,
                Colors.WHITE);

    }

    void updateTitleButton() {
        // Role -1 disables the button, roles 1 and 2 show points in parentheses (3 points gives
        // "授道(3)" for role 1), and any other role leaves the button unchanged.
        switch (role) {
            case -1:
                this.titleButton.setEnabled(false);
                break;
            case 1:
                this.titleButton.setText(new StringBuilder().
                        append("授道(").
                        append(points).
                        append(")").toString());
                break;
            case 2:
                this.titleButton.setText(new StringBuilder().
                        append("贡献(").
                        append(points).
                        append(")").toString());
                break;
        }
    }
}
