/*
 * A worship panel with a skill list, a row of worship slots, three counters, a faith progress bar,
 * and refresh, worship and rules buttons. initLayout builds the widgets once, then on every call
 * clears the selections and calls sendTempleRequest(0). The replies are parsed by readWorshipInfo,
 * readWorshipResult, readWorshipUpdate and readNotice, and each must read its fields in exactly
 * the order they were written. Taps reach onComponentClick, which opens confirm dialogs whose
 * onConfirm sends the refresh or worship request. The highlighted slot index lives in the static
 * WorshipSlot.selectedIndex.
 */
package com.a.legion;

import com.app.FloatingToast;
import com.a.net.handler.GuildHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.game.session.MessageBox;
import com.a.ui.AnimMath;
import com.a.ui.ProgressBar;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class WorshipPanel extends ShellWidget implements ConfirmListener {
    private boolean initialized;
    /**
     * Holds the rules text from readNotice. While it is null, tapping the action or help button
     * calls sendTempleRulesRequest; once it is set, the cached text is shown without another
     * request.
     */
    private String pendingMessage;
    /**
     * Set by tapping a skill item, or to the first sorted item in readWorshipInfo, and cleared by
     * initLayout. worshipSelected sends its order, and readWorshipUpdate overwrites its fields,
     * reading nothing past the status byte while it is null.
     */
    private LegionItem selectedSkill;
    /**
     * Set only through selectSlot. The worship button needs it before it opens the confirm dialog,
     * which shows this slot's description.
     */
    private WorshipSlot selectedSlot;
    private GridScrollPanel skillList = new GridScrollPanel();
    private GridScrollPanel slotList = new GridScrollPanel();
    private AnimatedWidget detailBox = new AnimatedWidget();
    private LabelButton refreshButton = new LabelButton("\u5237\u65b0");
    private LabelButton worshipButton = new LabelButton("\u796d\u7940");
    private SpriteWidget actionButton = new SpriteWidget();
    private SpriteWidget helpButton = new SpriteWidget();
    private RichText faithLabel = new RichText();
    private RichText todayWorshipLabel = new RichText();
    private RichText availableLabel = new RichText();
    private MessageBox statusText = new MessageBox();
    private RichText messageLabel = new RichText();
    private ProgressBar progressBar = new ProgressLabel(this);
    /**
     * Body text of the refresh confirmation. It is filled by a mode-0 readWorshipInfo and replaced
     * by readWorshipResult whenever that reply carries a slot index.
     */
    private String tipMessage = "";
    private ConfirmDialog tipDialog = new ConfirmDialog();
    private ConfirmDialog confirmDialog = new ConfirmDialog();
    private final MessageBox detailDialog = new MessageBox();

    /**
     * val is used directly as a child index of slotList, so it must be in range. The static index
     * decides which slot draws the highlight, and detailBox shows that slot's selected3 frame.
     * While the slot list is empty, for example before the first mode-0 reply, nothing changes.
     */
    private void selectSlot(byte val) {
        if(this.slotList.getChildCount() > 0) {
            WorshipSlot.selectedIndex = val;
            this.selectedSlot = (WorshipSlot)this.slotList.getChild(val);
            this.selectedSlot.setSelected(true);
            this.detailBox.setFrameIndexSized(this.selectedSlot.selected3);
        }

    }

    private void worshipSelected() {
        if(this.selectedSkill != null) {
            // Only the skill's order is passed to sendWorship; the selected slot is not part of
            // this call.
            GuildHandler.INSTANCE.sendWorship(this.selectedSkill.order);
        } else {
            FloatingToast.show(AnimMath.format("请选择一个#s！", new Object[]{"技能"}));
        }

    }

    @Override
    public void onConfirm(ConfirmDialog wb) {
        // Dialogs are told apart by identity: the refresh tip requests a god refresh and the worship
        // confirmation sends the worship request.
        if(wb == this.tipDialog) {
            GuildHandler.INSTANCE.sendRefreshGod();
        } else if(wb == this.confirmDialog) {
            this.worshipSelected();
        }

    }

    public void readNotice(DataReader reader) {
        this.pendingMessage = reader.readString();
        this.statusText.showSimple(this.pendingMessage);
    }

    /**
     * The named buttons are checked first. Any other widget is treated as a list item and
     * identified by its exact class.
     */
    void onComponentClick(Widget widget, TouchEvent event) {
        if(widget == this.refreshButton) {
            this.tipDialog.showConfirm("温馨提示", this.tipMessage, this);
        } else if(widget == this.worshipButton) {
            // Worship needs a selected skill whose isMember is true and a selected slot.
            // Confirming then runs onConfirm, which calls worshipSelected. With no skill selected
            // the tap does nothing; a skill that is not open shows a toast instead.
            if(this.selectedSkill != null) {
                if(this.selectedSkill.isMember) {
                    if(this.selectedSlot != null) {
                        this.confirmDialog.showConfirm("温馨提示", this.selectedSlot.description, this);
                    }
                } else {
                    FloatingToast.show("当前技能还没开启，请升级军团！");
                }
            }
        } else if(this.actionButton == widget || this.helpButton == widget) {
            if(this.pendingMessage == null) {
                GuildHandler.INSTANCE.sendTempleRulesRequest();
            } else {
                this.statusText.showSimple(this.pendingMessage);
            }
        } else {
            Class clazz = widget.getClass();
            LegionItem item;
            // The comparison is on exact class, so a subclass of LegionItem or WorshipSlot would
            // match neither branch and be ignored.
            if(clazz == LegionItem.class) {
                item = (LegionItem)widget;
                // Tapping a skill both selects it and shows its tag. Tapping a slot only shows its
                // details and does not call selectSlot.
                this.selectedSkill = item;
                this.detailDialog.setTitle(this.selectedSkill.name);
                this.detailDialog.showWithCallback(this.selectedSkill.tag, "确定", null);
            } else if(clazz == WorshipSlot.class) {
                WorshipSlot slot = (WorshipSlot)widget;
                this.detailDialog.setTitle(slot.name);
                this.detailDialog.showWithCallback(slot.description, "确定", null);
            }
        }

    }

    @Override
    protected void drawSelf(Graphics g, int parentX, int offsetY, int elapsedMs) {
        // Draws the full-size backdrop, a 230-wide frame behind the skill list, and a sprite at
        // offset (290, 125).
        Sprite sprite = ResourceStore.loadSlot(1852);
        sprite.drawFrameAt(g, parentX, offsetY, this.width, this.height);
        sprite = ResourceStore.loadSlot(4661);
        sprite.drawFrameAt(g, parentX + 20, offsetY + 20, 230, this.height - 40);
        sprite = ResourceStore.loadSlot(5153);
        sprite.drawAligned(g, parentX + 290, offsetY + 125, 0);
    }

    @Override
    public void onCancel(ConfirmDialog wb) {
    }

    public void readWorshipInfo(DataReader reader) {
        // Status 0 means success; any other value is followed only by an error string, which is
        // shown as a toast. On success the reply continues with a mode byte and a skill count.
        // Each skill then has an order int, an isMember boolean, a detail string only when
        // isMember is false, a level int, and current and max shorts. In mode 0 each skill also
        // has an icon short plus name and tag strings.
        if(reader.readByte() == 0) {
            int i = 0;
            // mode 0 also carries the static skill and slot data
            byte mode = reader.readByte();
            ButtonGroup skillGroup = new ButtonGroup();
            ArrayList skillItems = new ArrayList();

            byte count;
            for(count = reader.readByte(); i < count; ++i) {
                LegionItem item = new LegionItem();
                item.order = reader.readInt();
                item.isMember = reader.readBoolean();
                if(!item.isMember) {
                    item.detail = reader.readString();
                }

                item.level = reader.readInt();
                item.current = reader.readShort();
                item.max = reader.readShort();
                if(mode == 0) {
                    item.iconId = reader.readShort();
                    item.name = reader.readString();
                    item.tag = reader.readString();
                } else {
                    // Outside mode 0, the icon, name and tag are copied from the existing child
                    // with the same order, so a mode-0 reply must have filled the list first. An
                    // item with no match gets nothing copied.
                    for(int j = 0; j < this.skillList.getChildCount(); ++j) {
                        LegionItem old = (LegionItem)this.skillList.getChild(j);
                        if(old.order == item.order) {
                            item.iconId = old.iconId;
                            item.name = old.name;
                            item.tag = old.tag;
                        }
                    }
                }

                item.resizeToIcon();
                item.setGroup(skillGroup);
                skillItems.add(item);
            }

            // The items are ordered by LegionItem's own compareTo. The first one after sorting
            // becomes the selection with its badge cleared, replacing any earlier choice.
            Collections.sort(skillItems);
            if(skillItems.size() > 0) {
                this.selectedSkill = (LegionItem)skillItems.get(0);
                this.selectedSkill.showBadge = false;
                this.selectedSkill.setSelected(true);
            }

            // The old children are removed only at this point because the loop above reads them to
            // copy icons, names and tags.
            this.skillList.removeAllChildren();
            Iterator itr = skillItems.iterator();

            while(itr.hasNext()) {
                LegionItem item = (LegionItem)itr.next();
                this.skillList.addChild(item);
            }

            // Slots, the tip text and the top message arrive only in mode 0; in other modes the
            // existing slots are kept.
            if(mode == 0) {
                this.slotList.removeAllChildren();
                i = 0;
                ButtonGroup slotGroup = new ButtonGroup();

                for(count = reader.readByte(); i < count; ++i) {
                    WorshipSlot slot = new WorshipSlot(i);
                    slot.colorIndex = reader.readByte();
                    slot.name = reader.readString();
                    slot.iconId = reader.readShort();
                    slot.selected3 = reader.readShort();
                    slot.description = reader.readString();
                    slot.updateSize();
                    // Only the first slot starts unlocked; every other slot draws a lock.
                    slot.locked = i != 0;
                    slot.setGroup(slotGroup);
                    this.slotList.addChild(slot);
                }

                this.tipMessage = reader.readString();
                String topMessage = reader.readString();
                this.messageLabel.addText(2147483647, HtmlBuilder.fontSizeAndColor(15, topMessage, 16755247));
            }

            // This trailer is read in every successful reply. The three longs feed the faith label
            // and the progress bar, and the bytes give the today pair and the available count.
            byte selected = reader.readByte();
            long recentRankingCount = reader.readLong();
            long recentTotal = reader.readLong();
            long recentSum = reader.readLong();
            byte todayRank = reader.readByte();
            byte fortuneRank = reader.readByte();
            byte leaderboardCount = reader.readByte();
            // The slot is selected after any slot rebuild, so the index refers to the current
            // children.
            this.selectSlot(selected);
            this.progressBar.setProgress(recentTotal, recentSum);
            AnimMath.setLabelValue(this.faithLabel, "个人信仰：", Long.valueOf(recentRankingCount));
            // For example, todayRank 2 and fortuneRank 5 are shown as "2/5次".
            AnimMath.setLabelValue(this.todayWorshipLabel, "今日祭祀：", todayRank + "/" + fortuneRank + "次");
            AnimMath.setLabelValue(this.availableLabel, "可用次数：", leaderboardCount + "次");
        } else {
            FloatingToast.show(reader.readString());
        }

    }

    @Override
    public void onClose(ConfirmDialog wb) {
    }

    public void readWorshipResult(DataReader reader) {
        // Status 0 means success. A non-negative slot byte moves the selection and is followed by
        // a new tip string, while a negative one, such as -1, leaves both the slot and the tip
        // unchanged. The available count byte follows in either case.
        if(reader.readByte() == 0) {
            byte selected = reader.readByte();
            if(selected >= 0) {
                this.selectSlot(selected);
                this.tipMessage = reader.readString();
            }

            byte leaderboardCount = reader.readByte();
            AnimMath.setLabelValue(this.availableLabel, "可用次数：", leaderboardCount + "次");
        } else {
            FloatingToast.show(reader.readString());
        }

    }

    public void readWorshipUpdate(DataReader reader) {
        // Unlike the other readers, only status 1 carries the error text here; any other value is
        // treated as success.
        if(reader.readByte() == 1) {
            FloatingToast.show(reader.readString());
        } else if(this.selectedSkill != null) {
            byte todayCount = reader.readByte();
            byte todayMax = reader.readByte();
            byte availableCount = reader.readByte();
            byte selected = reader.readByte();
            // Level, progress, icon and tag overwrite the selected item in place; the name is not
            // sent.
            this.selectedSkill.level = reader.readInt();
            this.selectedSkill.current = reader.readShort();
            this.selectedSkill.max = reader.readShort();
            this.selectedSkill.iconId = reader.readShort();
            this.selectedSkill.tag = reader.readString();
            long faith = reader.readLong();
            long progressValue = reader.readLong();
            long progressMax = reader.readLong();
            // These are the same label and progress updates as in the readWorshipInfo trailer, but
            // the counts arrive in a different order.
            AnimMath.setLabelValue(this.todayWorshipLabel, "今日祭祀：", todayCount + "/" + todayMax + "次");
            AnimMath.setLabelValue(this.availableLabel, "可用次数：", availableCount + "次");
            this.selectSlot(selected);
            AnimMath.setLabelValue(this.faithLabel, "个人信仰：", Long.valueOf(faith));
            this.progressBar.setProgress(progressValue, progressMax);
        }

    }

    public void initLayout() {
        // Widgets are created and added only once; later calls just reset the selections and
        // request data again.
        if(!this.initialized) {
            this.setSize(760, 390);
            this.skillList.setPosition(30, 30);
            this.skillList.setSize(210, this.height - 60);
            this.skillList.setLayoutMode(1);
            this.skillList.layoutItems(2147483647, 1, 0, 10);
            this.addChild(this.skillList);
            this.slotList.setPosition(250, 20);
            this.slotList.setSize(502, 100);
            this.slotList.setLayoutMode(0);
            this.slotList.layoutItems(1, 2147483647, 0, 0);
            this.addChild(this.slotList);
            this.detailBox.setPosition(375, 320);
            this.addChild(this.detailBox);
            this.refreshButton.setFont(24);
            this.refreshButton.setColors(0, -1, 0, 16774656);
            this.refreshButton.setImageIds(2920, 2645);
            this.refreshButton.setPosition(592, 260);
            this.addChild(this.refreshButton);
            this.worshipButton.setFont(24);
            this.worshipButton.setColors(0, -1, 0, 16774656);
            this.worshipButton.setImageIds(2920, 2645);
            this.worshipButton.setPosition(592, 320);
            this.addChild(this.worshipButton);
            this.faithLabel.setPosition(563, 150);
            this.addChild(this.faithLabel);
            AnimMath.setLabelValue(this.faithLabel, "个人信仰：", "0次");
            this.todayWorshipLabel.setPosition(563, 175);
            this.addChild(this.todayWorshipLabel);
            AnimMath.setLabelValue(this.todayWorshipLabel, "今日祭祀：", "0次");
            this.availableLabel.setPosition(563, 200);
            this.addChild(this.availableLabel);
            AnimMath.setLabelValue(this.availableLabel, "可用次数：", "0次");
            this.messageLabel.setPosition(260, 330);
            this.addChild(this.messageLabel);
            this.actionButton.setPosition(495, 160);
            this.actionButton.setSprite(3006, SpriteWidget.STATE_NORMAL);
            this.addChild(this.actionButton);
            // No sprite is set on helpButton here; it covers a 270x170 area from (285, 135), and
            // tapping it acts like actionButton.
            this.helpButton.setPosition(285, 135);
            this.helpButton.setSize(270, 170);
            this.addChild(this.helpButton);
            TextPart part = new TextPart("信仰：");
            part.textColor = 16755247;
            part.setPosition(260, 356);
            this.addChild(part);
            ImageElement elem = new ImageElement();
            elem.setPosition(315, 360);
            elem.setImageId(4834);
            this.addChild(elem);
            this.progressBar.setImageId(2776);
            // The bar takes the image element's size and is added as that element's child.
            this.progressBar.setSize(elem.getWidth(), elem.getHeight());
            elem.addChild(this.progressBar);
            this.initialized = true;
        }

        // These are cleared before the reply arrives, so the worship button does nothing until
        // readWorshipInfo picks a skill and a slot.
        this.selectedSlot = null;
        this.selectedSkill = null;
        GuildHandler.INSTANCE.sendTempleRequest(0);
    }
}
