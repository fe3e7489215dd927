/*
 * setCells rebuilds the row list from SoulData, mapping title, stackSize, count and maxCount to a
 * BattleCell's name, power, level and cell id. The pointer callbacks keep selectedCell and its
 * selected7 flag in step: release marks a cell, and a drag takes a cell with its highlight off. A
 * press also clears soulPanel's dimmed flag after forwarding the id.
 */
package com.a.soul;

import com.a.net.GameController;
import com.a.quiz.BaseDialog;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A 264x325 dialog listing BattleCells. A press picks a cell, hides the dialog and passes the
 * cell's id to soulPanel.
 */
public class EffectView extends BaseDialog {
    public EffectView() {
        this.cells = new ArrayList<BattleCell>();
        this.cellList = null;
        this.selectedCell = null;
        this.setSize(264, 325);
        // Centred horizontally, then shifted 240 px right; vertically placed 76 px into a 480-tall
        // screen area.
        this.setPosition((GameEngine.getScreenWidth() - this.width) / 2 + 240, (GameEngine.getScreenHeight() - 480) / 2 + 76);
        this.cellList = new GridScrollPanel();
        this.cellList.setSize(244, 305);
        this.cellList.setLayoutMode(1);
        this.cellList.setPosition(10, 10);
        this.cellList.layoutItems(Integer.MAX_VALUE, 1, 235, 6);
        this.addChild(this.cellList);
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (widget instanceof BattleCell) {
            this.selectedCell = (BattleCell) widget;
            this.selectedCell.selected7 = false;
            this.setShown(false);
            GameController.soulPanel.selectTarget(this.selectedCell.getCellId());
            GameController.soulPanel.dimmed = false;
        }

    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite background;
        if ((background = ResourceStore.loadSlot(2888)) != null) {
            background.drawRegion(g, x, y, 264, 325, 20, 20);
        }

    }

    /**
     * A null list leaves the current rows untouched, while an empty list clears them.
     */
    public void setCells(List<SoulData> souls) {
        if (souls != null) {
            if (!this.cells.isEmpty()) {
                this.cells.clear();
            }

            for (int i = 0; i < souls.size(); i++) {
                BattleCell cell = new BattleCell(souls.get(i).title, souls.get(i).stackSize, souls.get(i).count, souls.get(i).maxCount);
                this.cells.add(cell);
            }

            // Old rows are removed from the panel before the new cells are added, and layout runs
            // again afterwards.
            this.cellList.removeAllChildren();
            if (!this.cells.isEmpty()) {
                System.err.println("battleCells  size " + this.cells.size());

                for (int i = 0; i < this.cells.size(); i++) {
                    this.cellList.addChild(this.cells.get(i));
                }
            }

            this.cellList.layoutItems(Integer.MAX_VALUE, 1, 235, 6);
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void onRelease(Widget widget, TouchEvent event) {
        // The previous cell's flag is cleared first, so this path leaves one highlighted cell.
        if (widget instanceof BattleCell) {
            if (this.selectedCell != null) {
                this.selectedCell.selected7 = false;
            }

            this.selectedCell = (BattleCell) widget;
            this.selectedCell.selected7 = true;
        }

    }

    @Override
    public void onDrag(Widget widget, TouchEvent event) {
        // A drag over a cell makes it selectedCell with its highlight turned off.
        if (widget instanceof BattleCell) {
            this.selectedCell = (BattleCell) widget;
            this.selectedCell.selected7 = false;
        }

    }

    public List<BattleCell> cells;
    GridScrollPanel cellList;
    BattleCell selectedCell;
}
