/*
 * Shows and edits a formation of units in three rows: front has one slot, and middle and rear have
 * three each, next to a paged grid of eight list tiles. updateDialog parses the server's full
 * state into units and skill labels, and refreshPage fills the current page of tiles and recounts
 * deployed units. A pointer-up picks a unit from a tile or a row slot, and pointer moves carry its
 * tile. The next pointer-down asks the server either to take the unit off the formation, when it
 * is dropped over the list grid, or to move it to another slot of its row. Replies arrive in
 * onResponse8081 and onResponse8082, which update unit state and start a slide that onStateChange
 * advances each tick; pointer input is ignored while dragging is set.
 */
package com.a.ui2;

import com.app.ActionDispatcher;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.game.Grade;
import com.a.game.Label;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.quiz.MessageDialog;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ChoiceGroup;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormationScreen extends SceneView implements ChoiceListener {

    /**
     * Tooltip texts for the front, middle and rear buttons, shown through TipWindow in onPress;
     * they start empty and are static, so every instance shares them.
     */
    public static String frontArmy = "";
    public static String midArmy = "";
    public static String rearArmy = "";

    /**
     * The unit being carried or sliding back. onPointerUp sets it, onPointerMove moves it with the
     * pointer and drawSelf draws it last so it sits on top. It is cleared once a drop request is
     * sent or a slide ends.
     */
    private RankEntry selectedUnit;
    Label pickedItem;
    private Label skillSquad;
    private int pageIndex;
    /**
     * True while selectedUnit slides toward selectedSlot in onStateChange; all three pointer
     * handlers do nothing while it is set.
     */
    private boolean dragging;
    /**
     * Unit whose removal request awaits its reply; onResponse8082 uses it to slide the unit back
     * to its list tile.
     */
    private RankEntry pendingUnit;
    /**
     * Slot the selected unit was picked from and slides back to, either a list tile or a row slot.
     */
    private Rect2 selectedSlot;
    private RankEntry swapUnit;
    private Rect2 swapSlot;

    private final SpriteWidget tab0 = new SpriteWidget();
    private final SpriteWidget tab1 = new SpriteWidget();
    private final SpriteWidget tab2 = new SpriteWidget();
    private final SpriteWidget tab3 = new SpriteWidget();
    private final SpriteWidget tab4 = new SpriteWidget();
    private final SpriteWidget tab5 = new SpriteWidget();
    private final SpriteWidget tab6 = new SpriteWidget();

    private volatile boolean needsInit = true;
    private SpriteWidget closeButton = new SpriteWidget();
    private SpriteWidget startButton = new SpriteWidget();
    private SpriteWidget clearButton = new SpriteWidget();
    private LabelButton recruitButton = new LabelButton("招募武将");
    private GridScrollPanel unitList = new GridScrollPanel();

    private int onlineCount = 0;
    private int totalCount = 0;
    private Grade rankInfo = Grade.defaultGrade;
    private RichText rankLabel = new RichText();
    private RichText countLabel = new RichText();
    private LabelButton nextPageButton = new LabelButton("下一页");
    private LabelButton prevPageButton = new LabelButton("上一页");

    /**
     * The eight units of the current list page, filled by refreshPage, which nulls unused tiles;
     * initWidgets fills it with empty entries until the first refresh.
     */
    private final RankEntry[] slotUnits = new RankEntry[8];
    private ChoiceGroup scrollPanel = new ChoiceGroup();
    /**
     * Rectangle over the grid of list tiles; a drop whose 73 px tile overlaps it counts as taking
     * the unit off the formation.
     */
    private final Rect2 formationArea = new Rect2(18, 98, 320, 150);
    /**
     * List tile rectangles, indexed like slotUnits; a unit at index j in units shows in tile j % 8
     * of its page.
     */
    private final Rect2[] unitSlots = new Rect2[8];
    private final Rect2[] frontSlots = new Rect2[1];
    private final Rect2[] midSlots = new Rect2[3];
    private final Rect2[] rearSlots = new Rect2[3];
    /**
     * Rows in front, middle, rear order, used only to draw the empty slot backgrounds.
     */
    private final Rect2[][] allSlots = new Rect2[][]{frontSlots, midSlots, rearSlots};

    private IconButton rearButton = new IconButton(0);
    private IconButton midButton = new IconButton(1);
    private IconButton frontButton = new IconButton(2);
    private PositionLabels clickHandler = new PositionLabels(this);
    private ImageElement hintPanel = new ImageElement();
    private MessageDialog menu = new MessageDialog();
    private PositionClickListener positionListener = new PositionClickListener(this);
    private ArrayList<RankEntry> units = new ArrayList<RankEntry>();

    int[] rankColors = new int[]{16371746, 15712288, 14920476, 14128921, 13535255};
    int[] troopColors = new int[]{10714145, 9267744, 7426846};
    /**
     * Pixels per tick for the slide animation; onPointerDown sets it from the distance, and
     * onStateChange keeps it at 10 or more.
     */
    private int dragSpeed = 10;

    /**
     * Moves current by step toward target without passing it. For example, current 15, target 10
     * and step 10 give 5, which is past 10, so 10 is returned. Equal values, or a step of 0, come
     * back unchanged.
     */
    private int stepTowards(int current, int target, int step) {
        if (current > target) {
            current -= step;
            if (current < target) {
                return target;
            }
            return current;
        }
        if (current < target) {
            current += step;
            if (current > target) {
                return target;
            }
        }
        return current;
    }

    /**
     * Sends the removal request made in onPointerDown, carrying the player id plus the unit's main
     * flag, id, row and slot index.
     */
    private void playEffect(boolean isMain, long id, int position, int tier) {
        PacketHandler.INSTANCE.sendLongBoolLongTwoIntRequest(Actor.getMainPlayer().id, isMain, id, position, tier);
    }

    // Drops the dragged unit onto an overlapping slot of its row and asks the server to move it there.
    private void dropOnSlots(Rect2[] slots) {
        // Tests slots in order and acts on the first one the 73 px tile overlaps, other than the
        // slot the unit was picked from. If none overlaps, selectedUnit stays set and
        // onStateChange slides it back.
        for (int i = 0; i < slots.length; ++i) {
            Rect2 slot = slots[i];
            if (selectedSlot != slot && slot.intersects(selectedUnit.getX(), selectedUnit.getY(), 73, 73)) {
                // A deployed unit dropped onto its own slot index sends nothing and, like a miss,
                // slides back.
                if (selectedUnit.flagged && selectedUnit.tier == i) {
                    return;
                }
                swapUnit = null;
                swapSlot = null;
                for (int j = 0; j < units.size(); ++j) {
                    RankEntry unit = units.get(j);
                    if (unit.position == selectedUnit.position && unit.flagged && unit.tier == i) {
                        swapUnit = unit;
                        swapSlot = unitSlots[j % unitSlots.length];
                        break;
                    }
                }
                RankEntry unit = selectedUnit;
                // The row stays the unit's own position, so a unit can only move within its row.
                // The slot index i is the new tier. onResponse8081 applies the result.
                sendEffect(unit.isMain(), unit.lastSeen, selectedUnit.position, i);
                // Clearing the selection lets the next tick of onStateChange end the drag state
                // without any animation.
                selectedUnit = null;
                return;
            }
        }
    }

    /**
     * Hit-tests one row: for the slot under (x, y) it looks for a unit with that row and slot
     * index, and makes it the selection with that slot as its home. A unit whose tier is -1
     * matches no slot, and an empty or missed slot returns false.
     */
    private boolean findUnitAt(Rect2[] slots, byte position, int x, int y) {
        boolean found = false;
        for (int i = 0; i < slots.length; ++i) {
            Rect2 slot = slots[i];
            if (slot.contains(x, y)) {
                for (int j = 0; j < units.size(); ++j) {
                    RankEntry unit = units.get(j);
                    if (unit != null && unit.position == position && unit.tier == i) {
                        selectedUnit = unit;
                        selectedSlot = slot;
                        return true;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Takes the same arguments as playEffect, but sends them through the move request.
     */
    private void sendEffect(boolean isMain, long id, int position, int tier) {
        PacketHandler.INSTANCE.sendLongBoolLongTwoIntRequest8081(Actor.getMainPlayer().id, isMain, id, position, tier);
    }

    /**
     * Clears local state and the skill list, then unloadWidgets requests fresh data; used on show
     * and on resume.
     */
    private void reload() {
        reset();
        unitList.removeAllChildren();
        unloadWidgets();
    }

    /**
     * Adds one panel per label. The offset is the negative total width of the panels before the
     * one whose code equals Label.counter, with the list's 10 px spacing after each, which scrolls
     * that panel to the left edge. If none matches, the offset covers all panels and skillSquad
     * keeps its previous value.
     */
    private void buildUnitList() {
        // Does nothing while the screen is disabled, so an existing list stays as it is.
        if (isEnabled()) {
            unitList.removeAllChildren();
            List labels = Label.all;
            int scrollOffset = 0;
            // found starts true and turns false on the match, so later panels no longer add to the
            // offset.
            boolean found = true;
            for (int i = 0; i < labels.size(); ++i) {
                Label label = (Label) labels.get(i);
                RankItemPanel panel = new RankItemPanel(3617, label);
                if (found) {
                    if (Label.counter == label.code) {
                        skillSquad = panel.entry;
                        found = false;
                    } else {
                        scrollOffset -= 30 + panel.getWidth();
                    }
                }
                panel.setSize(20 + panel.getWidth(), panel.getHeight());
                unitList.addChild(panel);
            }
            unitList.setScrollOffset(scrollOffset, 0);
        }
    }

    private void refreshPage() {
        // Page p starts at units index p * 8. For example, page 1 of 11 units puts units 8 to 10
        // in tiles 0 to 2 and nulls tiles 3 to 7.
        int idx = pageIndex * slotUnits.length;
        int slot = 0;
        for (; slot < slotUnits.length && idx < units.size(); ++slot, ++idx) {
            RankEntry unit = units.get(idx);
            slotUnits[slot] = unit;
        }
        while (slot < slotUnits.length) {
            slotUnits[slot] = null;
            ++slot;
        }
        // The grade comes from the player's mapIndex, which updateDialog sets; an unknown index
        // falls back to the default grade.
        rankInfo = Grade.findByIndex(Actor.getMainPlayer().mapIndex);
        if (rankInfo == null) {
            rankInfo = Grade.defaultGrade;
        }
        // Counts deployed units over the whole list, not just the shown page, for the count label
        // next to totalCount.
        onlineCount = 0;
        for (int i = 0; i < units.size(); ++i) {
            RankEntry unit = units.get(i);
            if (unit.flagged) {
                ++onlineCount;
            }
        }
        AnimMath.setLabelText(rankLabel, "当前爵位：", rankInfo.title);
        AnimMath.setLabelText(countLabel, "出战人数：", onlineCount + "/" + totalCount);
    }

    /**
     * Empties the unit list, clears each filled tile entry through clearSlot and returns to page
     * 0; the tile array keeps its entries until the next refreshPage.
     */
    public void reset() {
        unitList.removeAllChildren();
        onlineCount = 0;
        rankInfo = Grade.defaultGrade;
        pendingUnit = null;
        units.clear();
        for (int i = 0; i < slotUnits.length; ++i) {
            RankEntry unit = slotUnits[i];
            if (unit != null) {
                unit.clearSlot();
            }
        }
        pageIndex = 0;
    }

    public void onResponse8082(ProtocolMessage msg) {
        // A leading true means success; otherwise a message string follows and is shown as a
        // toast.
        if (msg.readBoolean()) {
            if (pendingUnit != null) {
                // The loop only finds the list index of the pending unit, matched by id and camp,
                // so the slide targets tile i % 8; the unit then starts from its formation slot
                // below.
                for (int i = 0; i < units.size(); ++i) {
                    RankEntry unit = units.get(i);
                    if (unit.lastSeen == pendingUnit.lastSeen && unit.camp == pendingUnit.camp) {
                        selectedUnit = pendingUnit;
                        selectedSlot = unitSlots[i % unitSlots.length];
                        dragging = true;
                        break;
                    }
                }
                if (pendingUnit.position == 1) {
                    Rect2 front = frontSlots[pendingUnit.tier];
                    selectedUnit.setPosition(front.x, front.y);
                } else if (pendingUnit.position == 2) {
                    Rect2 mid = midSlots[pendingUnit.tier];
                    selectedUnit.setPosition(mid.x, mid.y);
                } else if (pendingUnit.position == 3) {
                    Rect2 rear = rearSlots[pendingUnit.tier];
                    selectedUnit.setPosition(rear.x, rear.y);
                }
                // Marking it undeployed with tier -1 moves it from the row drawing to the list
                // tiles.
                pendingUnit.flagged = false;
                pendingUnit.tier = -1;
                pendingUnit = null;
            }
            // Runs even with no pending unit, so tiles and counts follow the latest state.
            refreshPage();
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    @Override
    public void onPress(Widget target, TouchEvent event) {
        if (target == tab0) {
            GameController.instance.setVisible(true);
        }
        if (tab1 == target) {
        }
        if (closeButton.equals(target)) {
            setShown(false);
            return;
        }
        if (prevPageButton == target) {
            // Clamped at 0, and the page is only redrawn when the index changed.
            int oldPage = pageIndex;
            --pageIndex;
            if (pageIndex < 0) {
                pageIndex = 0;
            }
            if (oldPage != pageIndex) {
                refreshPage();
            }
            return;
        }
        if (nextPageButton == target) {
            int totalSlots = units.size();
            // The last page index is the ceiling of units / 8 minus one: 17 units give 2 + 1 - 1 =
            // 2. With no units it is -1, and the clamp below keeps page 0.
            int maxPage = totalSlots / slotUnits.length + ((totalSlots % slotUnits.length != 0) ? 1 : 0) - 1;
            int oldPage = pageIndex;
            ++pageIndex;
            if (pageIndex > maxPage) {
                pageIndex = Math.max(maxPage, 0);
            }
            if (oldPage != pageIndex) {
                refreshPage();
            }
            return;
        }
        // A skill panel from the list is kept in pickedItem for onInventoryUpdate, and a dialog
        // shows its text with a select action handled by positionListener.
        if (target.getClass() == RankItemPanel.class) {
            RankItemPanel panel = (RankItemPanel) target;
            pickedItem = panel.getEntry();
            menu.addLeftMessage("选择", positionListener);
            menu.setContent(pickedItem.text, pickedItem.color, false, true);
        } else if (frontButton == target) {
            TipWindow.show("前军", frontArmy);
        } else if (midButton == target) {
            TipWindow.show("中军", midArmy);
        } else if (rearButton == target) {
            TipWindow.show("后军", rearArmy);
        } else if (recruitButton == target) {
            ActionDispatcher.runAction((short) 508);
        }
    }

    @Override
    public void onSelect(ChoiceGroup group) {
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int z) {
        super.drawSelf(g, x, y, z);
        unitList.setScrollbarVisible(false);
        ResourceStore.loadSlot(4334).drawAligned(g, x, y, z);
        AnimMath.drawLabel(g, "列阵", x + 20, y + 5, 0);
        Sprite slotSprite = ResourceStore.loadSlot(1852);
        slotSprite.drawFrameAt(g, x + 9, y + 55, 335, 300);
        slotSprite.drawFrameAt(g, x + 350, y + 55, 420, 300);
        ResourceStore.loadSlot(4661).drawFrameAt(g, x + 350, y + 360, 420, 110);
        g.setDrawColor(16755247);
        g.setFont(TextMetrics.getDefault());
        int lineH = g.getFont().getHeight();
        // One character per line builds vertical captions, stepping down by the font height.
        g.drawText("当", x + 70, y + 360 + lineH + 0 * lineH, 0);
        g.drawText("前", x + 70, y + 360 + lineH + lineH * 1, 0);
        g.drawText("主", x + 100, y + 360 + 0 * lineH, 0);
        g.drawText("将", x + 100, y + 360 + lineH * 1, 0);
        g.drawText("技", x + 100, y + 360 + lineH * 2, 0);
        g.drawText("能", x + 100, y + 360 + lineH * 3, 0);
        // skillSquad.size is used as a sprite slot id; nothing is drawn if that sprite does not
        // load, and otherwise the name is centered 75 px below it.
        if (skillSquad != null) {
            Sprite skillSprite = ResourceStore.loadSlot(skillSquad.size);
            if (skillSprite != null) {
                skillSprite.drawAligned(g, x + 170, y + 365, 0);
                g.setDrawColor(-1);
                g.drawText(skillSquad.text, skillSprite.getSourceWidth() / 2 + (x + 170), y + 365 + 75, 1);
            }
        }
        ResourceStore.loadSlot(3646).drawAligned(g, x + 365, y + 295, 0);
        Sprite slotBg = ResourceStore.loadSlot(2104);
        for (int i = 0; i < allSlots.length; ++i) {
            Rect2[] rows = allSlots[i];
            for (int j = 0; j < rows.length; ++j) {
                Rect2 slot = rows[j];
                slotBg.drawAligned(g, slot.x + x, slot.y + y, 0);
            }
        }
        // Only deployed units with a slot index of 0 or more are drawn in the rows, inset 2 px;
        // the tier indexes the row's slot array directly.
        for (int i = 0; i < units.size(); ++i) {
            RankEntry unit = units.get(i);
            byte pos = unit.position;
            byte tier = unit.tier;
            if (unit.flagged && tier >= 0) {
                if (pos == 1) {
                    Rect2 slot = frontSlots[tier];
                    unit.drawSelf(g, slot.x + x + 2, slot.y + y + 2, z);
                } else if (pos == 2) {
                    Rect2 slot = midSlots[tier];
                    unit.drawSelf(g, slot.x + x + 2, slot.y + y + 2, z);
                } else if (pos == 3) {
                    Rect2 slot = rearSlots[tier];
                    unit.drawSelf(g, slot.x + x + 2, slot.y + y + 2, z);
                }
            }
        }
        // Every tile gets a background; filled tiles also draw the unit and its flag marker.
        for (int i = 0; i < slotUnits.length; ++i) {
            RankEntry unit = slotUnits[i];
            Rect2 slot = unitSlots[i];
            int sx = slot.x + x;
            int sy = slot.y + y;
            slotBg.drawAligned(g, sx, sy, 0);
            if (unit != null) {
                unit.drawSelf(g, sx, sy, z);
                unit.drawFlag(g, sx, sy, z);
            }
        }
        // Shows the selected unit's name and Lv with its power, then a frame 5 px larger on each
        // side around every slot of its row, the only slots dropOnSlots tests.
        if (selectedUnit != null) {
            g.setDrawColor(44783);
            g.setFont(TextMetrics.getDefault());
            g.drawText(selectedUnit.name, x + 25, y + 250, 0);
            g.setDrawColor(16755247);
            g.drawText("Lv" + selectedUnit.power, g.getFont().measureString(selectedUnit.name) + (x + 40), y + 250, 0);
            Sprite slotSprite1 = ResourceStore.loadSlot(3617);
            if (selectedUnit.position == 1) {
                for (int i = 0; i < frontSlots.length; ++i) {
                    Rect2 slot = frontSlots[i];
                    slotSprite1.drawFrameAt(g, slot.x + x - 5, slot.y + y - 5, slot.width + 10, slot.height + 10);
                }
            } else if (selectedUnit.position == 2) {
                for (int i = 0; i < midSlots.length; ++i) {
                    Rect2 slot = midSlots[i];
                    slotSprite1.drawFrameAt(g, slot.x + x - 5, slot.y + y - 5, slot.width + 10, slot.height + 10);
                }
            } else if (selectedUnit.position == 3) {
                for (int i = 0; i < rearSlots.length; ++i) {
                    Rect2 slot = rearSlots[i];
                    slotSprite1.drawFrameAt(g, slot.x + x - 5, slot.y + y - 5, slot.width + 10, slot.height + 10);
                }
            }
            // Drawn last at its own position, which onPointerMove keeps under the pointer.
            selectedUnit.drawSelf(g, selectedUnit.getX() + x, selectedUnit.getY() + y, z);
        }
    }

    @Override
    public void onShow() {
        initWidgets();
        if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()) {
            GameController.mainPanel.setActive(false);
        }
        center();
        reload();
    }

    @Override
    public void onStateChange(int deltaMs) {
        // Advances the slide one step per call; when the unit reaches selectedSlot, both the drag
        // state and the selection clear.
        if (dragging) {
            if (selectedUnit != null) {
                int cx = selectedUnit.getX();
                int cy = selectedUnit.getY();
                Rect2 target = selectedSlot;
                if (cx == target.x && cy == target.y) {
                    dragging = false;
                    selectedUnit = null;
                } else {
                    int distX = cx - target.x;
                    int distY = cy - target.y;
                    int absX = Math.abs(distX);
                    int absY = Math.abs(distY);
                    if (dragSpeed < 10) {
                        dragSpeed = 10;
                    }
                    int moveX = dragSpeed;
                    int moveY = dragSpeed;
                    // Scale the shorter axis so the unit moves in a straight line.
                    if (absX > absY) {
                        // Example: moving from (100, 50) to (20, 10) at speed 20 gives absX 80 and
                        // absY 40, so moveY is 40 * 20 / 80 = 10 and the unit moves 20 left and 10
                        // up.
                        moveY = absY * moveY / (absX != 0 ? absX : 1);
                    } else {
                        moveX = absX * moveX / (absY != 0 ? absY : 1);
                    }
                    selectedUnit.setPosition(stepTowards(cx, target.x, moveX), stepTowards(cy, target.y, moveY));
                }
            } else {
                // A drag with no selection, as set by a plain press in onPointerDown, ends on the
                // next tick.
                dragging = false;
            }
        }
    }

    public void onInventoryUpdate(ProtocolMessage msg) {
        // Byte 0 means success: pickedItem becomes the current skill, both in Label.counter and
        // for drawSelf. pickedItem must have been set by a panel tap in onPress. Any other byte is
        // followed by a message shown as a toast.
        if (msg.readByte() == 0) {
            Label.counter = pickedItem.code;
            skillSquad = pickedItem;
            FloatingToast.show("切换技能成功！");
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is refused with a toast until guide step 141 is completed; disabling always
        // goes through.
        if (enabled && !GuideManager.instance.isCompleted((short) 141)) {
            FloatingToast.show("请升级或做任务开启系统！");
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    protected boolean onPointerDown(TouchEvent event) {
        boolean handled = false;
        if (!dragging) {
            dragging = true;
            if (selectedUnit == null) {
                handled = super.onPointerDown(event);
            } else {
                // dragSpeed is the larger axis distance divided by a quarter of the frame rate,
                // with that divisor at least 1, so the slide takes about that many ticks; 20 px
                // per tick is the floor. For example, 60 fps and 300 px give 300 / 15 = 20.
                int fps = GameHost.getFps() / 4;
                if (fps < 1) {
                    fps = 1;
                }
                if (selectedSlot != null) {
                    int distX = Math.abs(selectedUnit.getX() - selectedSlot.x);
                    int distY = Math.abs(selectedUnit.getY() - selectedSlot.y);
                    dragSpeed = Math.max(distX, distY) / fps;
                }
                if (dragSpeed < 20) {
                    dragSpeed = 20;
                }
                // A tile overlapping the list grid means removal. The main unit is refused with a
                // toast and slides back, only deployed units send the request, and any other unit
                // just slides back.
                if (formationArea.intersects(selectedUnit.getX(), selectedUnit.getY(), 73, 73)) {
                    RankEntry unit;
                    if (!(unit = selectedUnit).isMain()) {
                        if (selectedUnit.flagged && unit != null) {
                            // pendingUnit keeps the unit until onResponse8082 handles the reply.
                            // selectedUnit is cleared so the tile stops being drawn in the
                            // meantime.
                            playEffect(unit.isMain(), unit.lastSeen, selectedUnit.position, selectedUnit.tier);
                            pendingUnit = selectedUnit;
                            selectedUnit = null;
                        }
                    } else {
                        FloatingToast.show("主将不能下阵！");
                    }
                } else {
                    // Otherwise the drop is tested only against the slots of the unit's own row.
                    if (selectedUnit.position == 1) {
                        dropOnSlots(frontSlots);
                    } else if (selectedUnit.position == 2) {
                        dropOnSlots(midSlots);
                    } else if (selectedUnit.position == 3) {
                        dropOnSlots(rearSlots);
                    }
                }
            }
        }
        return handled;
    }

    public void onResponse8081(ProtocolMessage msg) {
        // On success the reply holds the row, an entry count and, for each deployed entry, the
        // slot index, unit id and camp; undeployed entries carry nothing more. On failure a
        // message string follows and is shown.
        if (msg.readBoolean()) {
            byte position = msg.readByte();
            byte count = msg.readByte();
            for (int i = 0; i < count; ++i) {
                boolean flagged = msg.readBoolean();
                if (flagged) {
                    byte tier = msg.readByte();
                    long id = msg.readLong();
                    byte camp = msg.readByte();
                    for (int j = 0; j < units.size(); ++j) {
                        RankEntry unit = units.get(j);
                        // Units are matched by row, id and camp together; an entry with no match
                        // is skipped.
                        if (unit.position == position && unit.lastSeen == id && unit.camp == camp) {
                            unit.flagged = flagged;
                            unit.tier = tier;
                            break;
                        }
                    }
                }
            }
            // A displaced unit slides back from its old formation slot to the list.
            if (msg.readBoolean()) {
                // The unit is found by row, id and camp and placed at its old slot; setting
                // dragging below starts the slide to tile i % 8 on the next tick.
                byte newPosition = msg.readByte();
                byte newTier = msg.readByte();
                long id = msg.readLong();
                byte camp = msg.readByte();
                for (int i = 0; i < units.size(); ++i) {
                    RankEntry unit = units.get(i);
                    if (unit.position == newPosition && unit.lastSeen == id && unit.camp == camp) {
                        unit.flagged = false;
                        unit.tier = -1;
                        selectedUnit = unit;
                        if (newPosition == 1) {
                            Rect2 target = frontSlots[newTier];
                            selectedUnit.setPosition(target.x, target.y);
                        } else if (newPosition == 2) {
                            Rect2 target = midSlots[newTier];
                            selectedUnit.setPosition(target.x, target.y);
                        } else if (newPosition == 3) {
                            Rect2 target = rearSlots[newTier];
                            selectedUnit.setPosition(target.x, target.y);
                        }
                        selectedSlot = unitSlots[i % unitSlots.length];
                        dragging = true;
                        break;
                    }
                }
            }
            // refreshPage runs after both parts so the tiles and the count reflect the new tiers.
            refreshPage();
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    @Override
    protected boolean onPointerUp(TouchEvent event) {
        // Picks a unit to carry, using coordinates relative to the view. A tap in the list grid
        // picks the unit on the tile hit; elsewhere the front, middle and rear rows are tried in
        // that order until one finds a unit.
        boolean handled = false;
        int x = (int) event.getX() - this.x;
        int y = (int) event.getY() - this.y;
        if (!dragging) {
            if (formationArea.contains(x, y)) {
                for (int i = 0; i < unitSlots.length; ++i) {
                    Rect2 slot = unitSlots[i];
                    if (slot.contains(x, y)) {
                        RankEntry unit = slotUnits[i];
                        // Deployed units also show in the tiles, but only undeployed ones can be
                        // picked there.
                        if (unit != null && unit.position != -1) {
                            if (!unit.flagged) {
                                selectedUnit = unit;
                                selectedSlot = slot;
                            }
                        }
                        // The loop stops at the first tile that contains the point, even if it
                        // picks nothing.
                        break;
                    }
                }
            } else if (!findUnitAt(frontSlots, (byte) 1, x, y) && !findUnitAt(midSlots, (byte) 2, x, y)) {
                findUnitAt(rearSlots, (byte) 3, x, y);
            }
            // A pick snaps the tile to its slot's origin before any move; with no pick the event
            // goes to the base view.
            if (selectedUnit != null) {
                selectedUnit.setPosition(selectedSlot.x, selectedSlot.y);
            } else {
                handled = super.onPointerUp(event);
            }
        }
        return handled;
    }

    @Override
    public void hide() {
        unitList.removeAllChildren();
        ResourceManager.getInstance().unloadData(4334);
        GameController.mainPanel.setActive(true);
    }

    public void updateDialog(ProtocolMessage msg) {
        // Parses the full formation state, so reads must follow the message layout exactly. The
        // layout is: success flag, grade index, total count and, for each of the front, middle and
        // rear rows, an ignored byte, an entry count and the entries. Reserve units, skill labels
        // and the current skill code follow. On failure a message string is shown.
        initWidgets();
        if (msg.readBoolean()) {
            scrollPanel.removeAllChildren();
            units.clear();
            byte totalPower = msg.readByte();
            totalCount = msg.readByte();
            msg.readByte();
            byte frontCount = msg.readByte();
            Actor mainPlayer = Actor.getMainPlayer();
            // The first byte is stored as the player's mapIndex, which refreshPage also uses to
            // look up the grade; priority falls back to 5 when no grade matches.
            mainPlayer.mapIndex = totalPower;
            Grade grade = Grade.findByIndex(mainPlayer.mapIndex);
            int level = mainPlayer.level;
            byte defaultFlags = (grade != null) ? grade.flags : 5;
            for (int i = 0; i < frontCount; ++i) {
                RankEntry unit = new RankEntry();
                // Each row entry starts with a slot index and a deployed flag; only deployed
                // entries carry the rest, and undeployed ones are not added to units. onlineCount
                // is counted here, but refreshPage recomputes it at the end.
                byte tier = msg.readByte();
                boolean flagged = msg.readBoolean();
                if (flagged) {
                    ++onlineCount;
                    unit.flagged = flagged;
                    unit.tier = tier;
                    unit.lastSeen = msg.readLong();
                    unit.camp = msg.readByte();
                    unit.position = msg.readByte();
                    unit.setImageId(msg.readInt());
                    // Camp 1 takes its level and priority from the player.
                    if (unit.camp != 1) {
                        unit.power = msg.readInt();
                        unit.priority = msg.readByte();
                    } else {
                        unit.power = level;
                        unit.priority = defaultFlags;
                    }
                    unit.name = msg.readString();
                    units.add(unit);
                }
            }
            msg.readByte();
            byte midCount = msg.readByte();
            for (int i = 0; i < midCount; ++i) {
                RankEntry unit = new RankEntry();
                byte tier = msg.readByte();
                boolean flagged = msg.readBoolean();
                if (flagged) {
                    ++onlineCount;
                    unit.flagged = flagged;
                    unit.tier = tier;
                    unit.lastSeen = msg.readLong();
                    unit.camp = msg.readByte();
                    unit.position = msg.readByte();
                    unit.setImageId(msg.readInt());
                    if (unit.camp != 1) {
                        unit.power = msg.readInt();
                        unit.priority = msg.readByte();
                    } else {
                        unit.power = level;
                        unit.priority = defaultFlags;
                    }
                    unit.name = msg.readString();
                    units.add(unit);
                }
            }
            msg.readByte();
            byte rearCount = msg.readByte();
            for (int i = 0; i < rearCount; ++i) {
                RankEntry unit = new RankEntry();
                byte tier = msg.readByte();
                boolean flagged = msg.readBoolean();
                if (flagged) {
                    ++onlineCount;
                    unit.flagged = flagged;
                    unit.tier = tier;
                    unit.lastSeen = msg.readLong();
                    unit.camp = msg.readByte();
                    unit.position = msg.readByte();
                    unit.setImageId(msg.readInt());
                    if (unit.camp != 1) {
                        unit.power = msg.readInt();
                        unit.priority = msg.readByte();
                    } else {
                        unit.power = level;
                        unit.priority = defaultFlags;
                    }
                    unit.name = msg.readString();
                    units.add(unit);
                }
            }
            // Units not placed in the formation.
            byte reserveCount = msg.readByte();
            // Reserve entries have no slot index or flag, their camp is set to 2, and power and
            // priority are always read.
            for (int i = 0; i < reserveCount; ++i) {
                RankEntry unit = new RankEntry();
                unit.lastSeen = msg.readLong();
                unit.position = msg.readByte();
                unit.camp = 2;
                unit.setImageId(msg.readInt());
                unit.power = msg.readInt();
                unit.priority = msg.readByte();
                unit.name = msg.readString();
                units.add(unit);
            }
            // Sorting uses RankEntry's own ordering, which decides the order of list tiles and
            // pages.
            Collections.sort(units);
            // The skill labels are shared static state; they are replaced wholesale and sorted,
            // and buildUnitList turns them into panels after refreshPage.
            Label.all.clear();
            byte labelCount = msg.readByte();
            for (int i = 0; i < labelCount; ++i) {
                String text = msg.readString();
                int code = msg.readInt();
                int color = msg.readInt();
                String value = msg.readString();
                Label label = new Label(text, code, color, value);
                Label.all.add(label);
            }
            // Label.counter is the code of the current skill; buildUnitList scrolls to the label
            // with that code and shows it.
            Label.counter = msg.readInt();
            Collections.sort(Label.all);
            refreshPage();
            buildUnitList();
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    @Override
    protected boolean onPointerMove(TouchEvent event) {
        // While a unit is picked and no slide runs, its tile follows the pointer, shifted 36 px so
        // the 73 px tile sits about centered. The base view only gets moves when nothing is
        // picked, and the method always returns false.
        int x = (int) event.getX() - this.x;
        int y = (int) event.getY() - this.y;
        if (!dragging) {
            if (selectedUnit != null) {
                RankEntry unit = selectedUnit;
                x -= 36;
                y -= 36;
                unit.setPosition(x, y);
            } else {
                super.onPointerMove(event);
            }
        }

        return false;
    }

    void initWidgets() {
        // Builds the layout once; the tabs get positions and sizes but are not added as children
        // here.
        if (needsInit) {
            tab0.setPosition(0, 0);
            tab0.borderWidth = 1;
            tab0.setSize(50, 50);
            tab1.setPosition(50, 0);
            tab1.borderWidth = 1;
            tab1.setSize(50, 50);
            tab2.setPosition(100, 0);
            tab2.borderWidth = 1;
            tab2.setSize(50, 50);
            tab3.setPosition(150, 0);
            tab3.borderWidth = 1;
            tab3.setSize(50, 50);
            tab4.setPosition(200, 0);
            tab4.borderWidth = 1;
            tab4.setSize(50, 50);
            tab5.setPosition(250, 0);
            tab5.borderWidth = 1;
            tab5.setSize(50, 50);
            tab6.setPosition(300, 0);
            tab6.borderWidth = 1;
            tab6.setSize(50, 50);

            setSize(800, 480);
            closeButton.setSize(80, 80);
            // The close button is placed against the 800 px width set just above, before setSize
            // below switches to the panel sprite's size.
            closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);
            addChild(closeButton);

            recruitButton.setImageIds(4523, 5104);
            recruitButton.setTextFull("招募武将", 0, 13282412, 0, 15073297);
            recruitButton.setPosition(130, 8);
            addChild(recruitButton);

            rearButton.setPosition(361, 294);
            rearButton.setSize(61, 63);
            addChild(rearButton);
            midButton.setPosition(462, rearButton.getY());
            midButton.setSize(rearButton.getWidth(), rearButton.getHeight());
            addChild(midButton);
            frontButton.setPosition(558, rearButton.getY());
            frontButton.setSize(rearButton.getWidth(), rearButton.getHeight());
            addChild(frontButton);
            Sprite panelSprite = ResourceStore.loadSlot(4334);
            clickHandler.setImageId(3035);
            hintPanel.setImageId(3728);
            for (int i = 0; i < slotUnits.length; ++i) {
                slotUnits[i] = new RankEntry();
            }
            for (int i = 0; i < unitSlots.length; ++i) {
                // Four columns 81 px apart and two rows 86 px apart; tile 5 sits at (1 * 81 + 20,
                // 1 * 86 + 80) = (101, 166).
                unitSlots[i] = new Rect2(i % 4 * 81 + 20, i / 4 * 86 + 80, 73, 73);
            }

            // Rows lie as columns on screen: rear at x 365, middle at 465 and front at 565, with
            // slots 78 px apart vertically; the single front slot starts lower, at y 143.
            for (int i = 0; i < frontSlots.length; ++i) {
                frontSlots[i] = new Rect2(565, i * 78 + 143, 73, 73);
            }
            setSize(panelSprite.getSourceWidth(), panelSprite.getSourceHeight());
            for (int i = 0; i < midSlots.length; ++i) {
                midSlots[i] = new Rect2(465, i * 78 + 65, 73, 73);
            }
            for (int i = 0; i < rearSlots.length; ++i) {
                rearSlots[i] = new Rect2(365, i * 78 + 65, 73, 73);
            }
            scrollPanel.setPosition(56, 107);
            scrollPanel.setSize(146, 292);
            scrollPanel.addListener(this);
            addChild(scrollPanel);
            prevPageButton.setImageIds(4523, 5104);
            prevPageButton.setTextFull("上一页", 0, 13282412, 0, 15073297);
            prevPageButton.setPosition(38, 285);
            addChild(prevPageButton);
            nextPageButton.setImageIds(4523, 5104);
            nextPageButton.setTextFull("下一页", 0, 13282412, 0, 15073297);
            nextPageButton.setPosition(197, 285);
            addChild(nextPageButton);
            rankLabel.setPosition(565, 230);
            addChild(rankLabel);
            AnimMath.setLabelStyle(rankLabel, "当前爵位：", -1, "", -1);
            countLabel.setPosition(565, 255);
            addChild(countLabel);
            AnimMath.setLabelText(countLabel, "出战人数：", "1/1");
            startButton.setPosition(600, 100);
            startButton.setSize(120, 30);
            addChild(startButton);
            clearButton.setPosition(600, 410);
            clearButton.setSize(120, 30);
            addChild(clearButton);
            unitList.setPosition(362, 360);
            unitList.setSize(395, 110);
            unitList.setLayoutMode(0);
            unitList.layoutItems(1, Integer.MAX_VALUE, 10, 0);
            unitList.setScrollbarVisible(false);
            addChild(unitList);
            // Cleared last, so later calls skip the whole block.
            needsInit = false;
        }
    }

    public void onResume() {
        // Reloads only while enabled, matching buildUnitList, which builds nothing otherwise.
        if (isEnabled()) {
            reload();
        }
    }

    void unloadWidgets() {
        // Makes sure the tile array exists, clears each tile entry, then sends the state request
        // with the player's id as the last step of reload.
        initWidgets();
        for (int i = 0; i < slotUnits.length; ++i) {
            RankEntry unit = slotUnits[i];
            if (unit != null) {
                unit.clearSlot();
            }
        }
        PacketHandler.INSTANCE.sendLongRequest8080(Actor.getMainPlayer().id);
    }
}
