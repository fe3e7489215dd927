/*
 * Full-screen chat view with a channel-filtered message list, a markup input line with a toolbar,
 * channel tabs, and side pages listing nearby players and friends. Server batches from
 * addChildListener and local notices or echoes all pass through formatMessage, which adds the
 * channel label and colors and feeds both the list and the main panel's message box. Typed text
 * reaches inputBuffer through setText and appendLink, and each edit mirrors the buffer into
 * inputField. The submit button sends the draft via sendMessage or the GM handler, then clears
 * both. currentChannel decides where a message goes and channelMode is the list filter;
 * switchChannel, setWhisperTarget and onConfirm keep the two in step.
 */
package com.a.chat;

import com.app.FloatingToast;
import com.app.actor.PlayerActor;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.handler.MessageHandler;
import com.a.net.handler.QueueHandler;
import com.app.social2.FriendRow;
import com.a.trade.ItemGrid;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextHolder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.input.touch.SceneObject;

import java.util.ArrayList;
import java.util.List;

public class ChatPanel extends SceneView implements ConfirmListener,
        TextHolder {

    /**
     * Channel id for each tab, by tab index; it must stay aligned with tabLabels and with the
     * switchChannel argument that onPress writes out for each tab.
     */
    static final int[] tabChannelIds = { -1, 16, 256, 32, 64, 128 };

        static final int[] iconIds = { 62, 181, 294, 331, 237, 308,
            281, 53, 436, 59, 155, 438, 195, 417,
            125, 72, 361, 396, 371, 85, 68, 392, 415, 385,
            136    };

    /**
     * The get of all three channel maps falls back to a default instead of null, so formatMessage
     * and showTitle use the result without checks.
     */
    static final IntHashMap<String> channelNames = new ChannelNames();

    static final IntHashMap<String> channelColors = new ChannelColors();

    private static final IntHashMap<String> channelTextColors = new ChannelTextColors();

    private static final String[] tabLabels = { "全部", "世界", "城镇", "军团", "阵营",
        "私密" };

    private static final String placeholder = HtmlBuilder.font("");

    /**
     * Coin amount quoted in the broadcast confirm prompt; set through setCoinCost.
     */
    private long coinCost;

    /**
     * Widget of the previous onPress, stored in its finally block even on early returns; a
     * repeated press on the GM button is skipped through it.
     */
    private Object lastTarget;

    /**
     * When true, the next setText wraps its text in a new white font element and then clears the
     * flag; appendLink and the tag-removing delete step set it.
     */
    boolean inFontTag;

    /**
     * Compared against inputField.getTextLength() on submit, not against the markup length of
     * inputBuffer.
     */
    public int maxLength = 50;

    private final SpriteWidget closeButton = new SpriteWidget();

    private SpriteWidget clearButton = new SpriteWidget();

    private ScrollList messageList = new ScrollList();

    /**
     * Shows the content of inputBuffer; getTextLength here is the visible length used by the
     * submit checks.
     */
    InputBar inputField = new InputBar();

    private ItemListPanel menuPanel = new ItemListPanel(this);

    /**
     * Index i holds the tab for tabChannelIds[i], so index 0 is the combined view and index 5 is
     * channel 128.
     */
    TaggedString[] tabButtons = new TaggedString[6];

    private SpriteWidget sendButton = new SpriteWidget();

    private ImageElement toolbar = new ImageElement();

    private LabelButton submitButton = new LabelButton();

    private SpriteWidget panelButton = new SpriteWidget();

    private SpriteWidget deleteButton = new SpriteWidget();

    private SpriteWidget faceButton = new SpriteWidget();

    private TextPart statusLabel = new TextPart();

    private final StageGridPanel stageGridPanel = new StageGridPanel(this);

    private String currentTitle = "";

    /**
     * -1 means no whisper target: sendMessage then refuses channel 128, and the submit echo runs
     * without a target only on channel 512.
     */
    private long targetRoleId = -1;

    /**
     * Value given to messageList.setFilter. -1 goes with the show-all view; other values are the
     * channel id OR 8 (16 | 8 = 24, 256 | 8 = 264), or 640 = 128 | 512 for channels 128 and 512.
     */
    private int channelMode = -1;

    /**
     * Channel the next submitted message is sent on; it starts as 16.
     */
    private int currentChannel = 16;

    /**
     * Together with savedText, restores the channel and status title after a one-shot broadcast on
     * channel 8.
     */
    private int previousChannel = this.currentChannel;

    private String savedText = "";

    /**
     * Markup of the draft message; every edit ends with inputField.setContent of this buffer, so
     * the field and the buffer stay in sync.
     */
    StringBuilder inputBuffer = new StringBuilder(512);

    /**
     * Scratch builder shared by formatMessage, the submit echo, addChildListener and appendLink.
     * Callers turn it into a String before calling formatMessage, which resets it.
     */
    private StringBuilder tempBuffer = new StringBuilder(512);

    /**
     * Cleared at the end of initUi, so the initUi calls made by public entry points after
     * construction return at once.
     */
    private boolean needsInit = true;

    private boolean blocked = false;

    /**
     * Channel switches sent with the feature list; refreshChannels applies them.
     */
    private boolean rumorOpen = false;

    private boolean friendChatOpen = false;

    private ConfirmDialog confirmDialog = new ConfirmDialog();

    private ConfirmDialog clearDialog = new ConfirmDialog();

    private LabelButton friendButton = new LabelButton("好友");

    private GridScrollPanel friendList = new GridScrollPanel();

    private LabelButton nearbyButton = new LabelButton("附近");

    private LabelButton gmMessageButton = new LabelButton("给GM留言");

    private GridScrollPanel nearbyList = new GridScrollPanel();

    private ButtonGroup refreshTimer = new ButtonGroup();

    PageContainer tabGroup = new PageContainer<>();

    /**
     * Started at 60 by the side-page buttons and onShow; onStateChange reselects the current side
     * page only once it has finished.
     */
    private Countdown refreshCooldown = new Countdown();

    private Countdown gmCooldown = new Countdown();

    /**
     * Started at 1 when the delete button is released; onPress deletes one step only while it is
     * still running.
     */
    private Countdown deleteCooldown = new Countdown();

    private Countdown whisperCooldown = new Countdown();

    /**
     * Posted from onShow so the side tabs return to page 0.
     */
    private final Runnable scrollTask = new ScrollTask(this);

    final MenuListPanel menuListPanel = new MenuListPanel(this);

    public ChatPanel() {
        initUi();
    }

    /**
     * Adds one player row, sized to the width of its list, to either the friend page or the nearby
     * page. The row is built from the role id, and onPress later reads its duration field when it
     * is pressed.
     */
    private void addEntry(boolean friend, long roleId, String text) {
        TimerLabel label = new TimerLabel(text, roleId);
        if (friend) {
            label.setSize(this.friendList.getWidth(), label.getHeight());
            this.friendList.addChild(label);
        } else {
            label.setSize(this.nearbyList.getWidth(), label.getHeight());
            this.nearbyList.addChild(label);
        }
    }

    /**
     * Sets and recenters the status title. An empty title becomes six spaces. Channel 128 uses
     * color -1, and every other channel parses its channelColors hex with -1 as fallback. The
     * label is centered on x 134 and y height - 43, so height 720 with a label 30 tall puts its
     * top at 662.
     */
    private void showTitle(String title) {
        if (title.length() == 0)
            this.statusLabel.setText("      ");
        else {
            this.statusLabel.setText(title);
        }
        if (this.currentChannel == 128)
            this.statusLabel.textColor = -1;
        else {
            this.statusLabel.textColor = MathUtils.parseHex(
                    channelColors.get(this.currentChannel), -1);
        }

        this.statusLabel.setPosition(134 - this.statusLabel.getWidth() / 2,
                this.height - 43 - this.statusLabel.getHeight() / 2);
    }

    /**
     * Shared by the group channels 16, 32, 64 and 256. It drops the draft, stores the channel and
     * filter mode, retitles from channelNames and turns off broadcast and show-all; switchChannel
     * applies the filter afterwards.
     */
    private void setChannel(int channel, int mode) {
        this.inputBuffer.setLength(0);
        this.currentChannel = channel;
        this.channelMode = mode;
        showTitle(channelNames.get(channel));
        this.sendButton.setSelected(false);
        this.messageList.setShowAll(false);
    }

    /**
     * Only forwards the mode to messageList.setFilter.
     */
    private void scrollListTo(int index) {
        this.messageList.setFilter(index);
    }

    /**
     * Channel switch behind the tabs, the send button and the GM button. Each case sets
     * currentChannel, channelMode and the title, and the shared tail clears the input field and
     * reapplies the filter. An id with no case only clears the field and reapplies the current
     * filter.
     */
    void switchChannel(int index) {
        // Leaving the GM channel 512 for any other resets to channel 16 with no target before the
        // chosen case runs.
        if (this.currentChannel == 512 && index != 512) {
            this.targetRoleId = -1L;
            this.currentTitle = "";
            this.channelMode = -1;
            this.currentChannel = 16;
            this.messageList.setShowAll(true);
            showTitle("【世界】");
        }

        switch (index) {
            case -1:
                this.channelMode = -1;
                this.messageList.setShowAll(true);
                // The combined view does not keep channel 128 when there is no target name; it
                // falls back to 16.
                if ((this.currentChannel == 128)
                        && ((this.currentTitle == null) || (this.currentTitle
                        .length() == 0))) {
                    this.currentChannel = 16;
                    showTitle("【世界】");
                    this.sendButton.setSelected(false);
                }

                break;
            case 8:
                this.inputBuffer.setLength(0);
                // Entering broadcast asks first because of the coin cost, and the switch itself
                // happens in onConfirm. A second press while on 8 returns to previousChannel and
                // savedText.
                if (this.currentChannel != 8) {
                    this.confirmDialog.showConfirm(
                            "大喇叭",
                            "在背包中的大喇叭不足的情况下，将会直接扣除"
                                    + this.coinCost + "金币，是否" + "继续？",
                            this);
                } else {
                    this.currentChannel = this.previousChannel;
                    showTitle(this.savedText);
                    this.sendButton.setSelected(false);
                }

                break;
            case 16:
                setChannel(index, 24);
                break;
            case 32:
                setChannel(index, 40);
                break;
            case 64:
                setChannel(index, 72);
                break;
            case 128:
                this.inputBuffer.setLength(0);
                this.currentChannel = 128;
                this.channelMode = 640;
                // Keeps any existing target and shows its name trimmed to fit.
                showTitleFitted();
                this.sendButton.setSelected(false);
                this.messageList.setShowAll(false);
                break;
            case 256:
                setChannel(index, 264);
                break;
            case 512:
                // setWhisperTarget first selects 128 with target -1 and title GM; the notice is
                // posted on 512, and only then is currentChannel overridden to 512.
                setWhisperTarget(-1L, "GM");
                formatMessage(512, "您的热情参与就是我们的动力，提交bug和建议可以参与幸运抽奖！");
                this.inputBuffer.setLength(0);
                this.currentChannel = 512;
                this.channelMode = 640;
                this.sendButton.setSelected(false);
                this.messageList.setShowAll(false);
        }

        // Shared tail: any pending draft in the field is discarded and the list filter follows
        // channelMode.
        this.inputField.removeAllChildren();
        this.inputField.setContent("");
        scrollListTo(this.channelMode);
    }

    /**
     * Builds and lays out every child. The constructor calls it first and needsInit makes later
     * calls no-ops, so the other entry points can call it freely.
     */
    private void initUi() {
        if (this.needsInit) {
            ButtonGroup group = new ButtonGroup();
            // All tabs share one ButtonGroup; each gets its channel id and label from the two
            // parallel arrays.
            for (int index = 0; index < this.tabButtons.length; index++) {
                this.tabButtons[index] = new TaggedString(tabChannelIds[index],
                        tabLabels[index]);
                this.tabButtons[index].setGroup(group);
            }
            setTouchBlocking(true);
            setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
            this.closeButton.setSize(80, 80);
            this.closeButton.setPosition(this.width
                    - this.closeButton.getWidth(), 0);
            addChild(this.closeButton);
            this.tabButtons[0].setSelected(true);
            this.sendButton.setSprite(2399,
                    SpriteWidget.STATE_HIDDEN);
            this.sendButton.setPosition(20,
                    this.height - this.sendButton.getHeight() - 12);
            addChild(this.sendButton);

            this.inputField.setClickable(true);
            this.inputField.setSize(this.width - 510, 55);
            this.inputField.setPosition(
                    194,
                    this.height - this.inputField.getHeight() - 14);
            addChild(this.inputField);

            this.toolbar.setImageId(2218);
            this.toolbar.setClickable(true);
            this.deleteButton.setPosition(0, 0);
            this.deleteButton.setSize(63, 55);
            this.toolbar.addChild(this.deleteButton);
            this.faceButton.setPosition(64, 0);
            this.faceButton.setSize(65, 55);
            this.toolbar.addChild(this.faceButton);
            this.panelButton.setPosition(130, 0);
            this.panelButton.setSize(63, 55);
            this.toolbar.addChild(this.panelButton);
            this.submitButton.setImageIds(-1, 3786);
            this.submitButton.setPosition(196, -2);
            this.submitButton.setSize(95, 55);
            this.toolbar.addChild(this.submitButton);

            // Toolbar sits 20 from the right edge and 14 from the bottom, using its size after the
            // image is set.
            int toolbarX = this.width - this.toolbar.getWidth() - 20;
            int toolbarY = this.height - this.toolbar.getHeight() - 14;
            this.toolbar.setPosition(toolbarX, toolbarY);
            addChild(this.toolbar);

            showTitle("【世界】");
            this.statusLabel.setClickable(true);
            addChild(this.statusLabel);

            this.messageList.setPosition(25, 100);
            this.messageList.setSize(this.width - 240, this.height - 210);
            addChild(this.messageList);

            this.nearbyButton.setPosition(this.width - 200, 85);
            this.nearbyList.setPosition(this.width - 190,
                    this.nearbyButton.getY() + this.nearbyButton.getHeight()
                            + 5);
            this.nearbyList.setSize(185, this.height - 250);
            this.tabGroup.addPage(this.nearbyButton, this.nearbyList);
            this.friendButton.setPosition(this.width - 95, 85);
            this.friendList.setPosition(this.nearbyList.getX(),
                    this.nearbyList.getY());
            this.friendList.setSize(185, this.height - 250);
            this.tabGroup.addPage(this.friendButton, this.friendList);
            addChild(this.tabGroup);

            this.gmMessageButton.setPosition(this.width - 165, this.nearbyList
                    .getY() + this.nearbyList.getHeight() + 5);
            addChild(this.gmMessageButton);

            // Six equal slots over width - 140. The start is 50 plus however much a slot exceeds
            // 160. For width 1280 the slot is 190 and the start is 30 + 50 = 80, so tabs sit at
            // 80, 270, 460 and onward.
            int slotWidth = (this.width - 140) / this.tabButtons.length;
            int startX = ((slotWidth - 160) < 0 ? 0 : slotWidth - 160) + 50;
            for (int index = 0; index < this.tabButtons.length; index++) {
                TaggedString button = this.tabButtons[index];
                button.setPosition(slotWidth * index + startX, 15);
                addChild(button);
            }
            // Clear button reuses the delete button's size, which is set earlier in this method.
            this.clearButton.setSize(this.deleteButton.getWidth(),
                    this.deleteButton.getHeight());
            this.clearButton.setPosition(20, 24);
            addChild(this.clearButton);
            scrollListTo(this.channelMode);
            this.messageList.setShowAll(true);
            this.needsInit = false;
        }
    }

    /**
     * Rebuilds the nearby page from the scene's sprites of kind (byte) 1. Only PlayerActor objects
     * are listed, each by key id and title, and the list is laid out again.
     */
    private void refreshNearby() {
        List<SceneObject> list = new ArrayList<>();
        GameController.sceneManager.collectSprites(list, (byte) 1);
        this.nearbyList.removeAllChildren();
        for (SceneObject object : list) {
            if (!(object instanceof PlayerActor))
                continue;
            PlayerActor actor = (PlayerActor) object;
            addEntry(false, actor.getKey().getId(), actor.title);
        }
        this.nearbyList.setLayoutMode(1);
        this.nearbyList.layoutItems(Integer.MAX_VALUE, 1, 0, 10);
    }

    /**
     * Shows the prefix 对 plus the target name, dropping characters until the text measures under
     * 94. The loop index starts from the untrimmed length, so each pass removes the previous "..."
     * and one more character. For 对XYZ the passes give 对XY..., 对X..., 对... and finally ... if it
     * is still too wide.
     */
    private void showTitleFitted() {
        if (this.currentTitle.length() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("对").append(this.currentTitle);
            if (TextMetrics.getDefault().measureString(builder.toString()) >= 94)
                for (int index = builder.length() - 1; index >= 0; index--) {
                    builder.setLength(index);
                    builder.append("...");
                    if (TextMetrics.getDefault().measureString(builder.toString()) < 94)
                        break;
                }
            showTitle(builder.toString());
        } else {
            showTitle("");
        }
    }

    /**
     * Always empty; text from the host arrives only through setText, which appends.
     */
    @Override
    public String getText() {
        return "";
    }

    /**
     * Adds one line for the channel: its label in the channel color, then the text in the channel
     * text color. The line goes to messageList under that channel and to the main panel's message
     * box, and the markup is returned. Empty text is returned unchanged and nothing is added.
     */
    public String formatMessage(int index, String text) {
        if (text.length() != 0) {
            initUi();
            this.tempBuffer.setLength(0);
            HtmlBuilder.appendNamedColorFont(this.tempBuffer,
                    channelNames.get(index), channelColors.get(index));
            HtmlBuilder.appendNamedColorFont(this.tempBuffer, text,
                    channelTextColors.get(index));
            text = this.tempBuffer.toString();
            this.messageList.addEntry(index, text);
            GameController.mainPanel.messageBox.addLine(text);
        }

        return text;
    }

    public void setCoinCost(long cost) {
        this.coinCost = cost;
    }

    public void setRumorOpen(boolean open) {
        this.rumorOpen = open;
    }

    public void setFriendChatOpen(boolean open) {
        this.friendChatOpen = open;
    }

    /**
     * The friend page button is shown only while friend chat is open.
     */
    public void refreshChannels() {
        initUi();
        this.friendButton.setVisible(this.friendChatOpen);
    }

    public boolean isSuppressed() {
        return this.blocked;
    }

    /**
     * Switches to channel 128 toward roleId with filter 640, selects tab 5 and shows the fitted
     * name. whisperTo and switchChannel(512) use it, and the latter then overrides the channel to
     * 512.
     */
    public void setWhisperTarget(long roleId, String title) {
        this.targetRoleId = roleId;
        this.currentTitle = title;
        this.currentChannel = 128;
        this.channelMode = 640;
        this.messageList.setShowAll(false);
        scrollListTo(this.channelMode);
        this.tabButtons[5].setSelected(true);
        showTitleFitted();
    }

    /**
     * The confirm dialog is the broadcast prompt from switchChannel(8). The current channel and
     * status text are saved so that a submit or a second send-button press can go back.
     */
    @Override
    public void onConfirm(ConfirmDialog dialog) {
        if (dialog == this.confirmDialog) {
            // From a whisper, the filter also returns to the combined view and tab 0 is selected.
            if (this.currentChannel == 128) {
                this.previousChannel = this.currentChannel;
                this.savedText = this.statusLabel.getText();
                this.currentChannel = 8;
                showTitle("【大喇叭】");
                this.channelMode = -1;
                this.messageList.setShowAll(true);
                this.tabButtons[0].setSelected(true);
            } else {
                this.previousChannel = this.currentChannel;
                this.savedText = this.statusLabel.getText();
                this.currentChannel = 8;
                showTitle("【大喇叭】");
            }

            this.sendButton.setSelected(true);
        } else if (this.clearDialog == dialog) {
            this.messageList.clear();
        }
    }

    /**
     * Reads a batch of chat lines: a signed byte count, then for each line an int channel, a
     * sender string and a body string, so a negative count reads nothing.
     */
    public void addChildListener(ProtocolMessage message) {
        initUi();
        byte count = message.readByte();
        for (int index = 0; index < count; index++) {
            int channel = message.readInt();
            String senderName = message.readString();
            String body = message.readString();
            this.tempBuffer.setLength(0);
            // An empty sender gives a body-only line, as used for notices.
            if (senderName.length() != 0) {
                this.tempBuffer.append(senderName);
                HtmlBuilder.appendNamedColorFont(this.tempBuffer, "：",
                        channelTextColors.get(channel));
            }
            this.tempBuffer.append(body);
            // The String is built before formatMessage resets tempBuffer, so the order here
            // matters.
            String formatted = formatMessage(channel, this.tempBuffer.toString());
            // Beyond formatMessage, channels 4 and 8 also go to the chatPanel message feed, and
            // channel 128 activates the main message box.
            switch (channel) {
                case 4:
                case 8:
                    GameController.chatPanel.addMessage(formatted);
                    break;
                case 128:
                    GameController.mainPanel.messageBox.setActive(true);
            }
        }
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        try {
            // Only one branch of this chain runs per press; the item and player link checks after
            // it run for every widget.
            if (this.closeButton == widget) {
                setShown(false);
            } else if (this.statusLabel == widget) {
                this.menuListPanel.setShown(true);
            } else if (this.clearButton == widget) {
                this.clearDialog.showConfirm("清除记录", "是否清除所有记录？", this);
            } else if (this.gmMessageButton == widget) {
                // The GM page opens only once gmCooldown, which onRelease(ProtocolMessage) starts
                // after a GM message is accepted, has finished. It also does not open when the
                // previous press was on this button, so the notice is not posted twice.
                if (this.gmCooldown.isFinished()) {
                    if (this.lastTarget != widget)
                        switchChannel(512);
                } else {
                    FloatingToast.show("请耐心等待！");
                }
            } else if (this.friendButton == widget) {
                // Both side-page buttons restart refreshCooldown, which delays the reselect in
                // onStateChange.
                GameController.relationScreen.relationPanel.open((byte) 1, false);
                this.refreshCooldown.start(60);
            } else if (this.nearbyButton == widget) {
                refreshNearby();
                this.refreshCooldown.start(60);
            } else if (this.submitButton == widget) {
                int length = this.inputField.getTextLength();
                if (length == 0)
                    return;
                if (length > this.maxLength) {
                    FloatingToast.show("超出字符最大限制！");
                    return;
                }
                // A whisper with a target, or any GM message, is echoed locally as 你对, a player
                // link to the target, 说： and then the draft markup. On 512 the link uses title GM
                // and id -1.
                if (((this.currentChannel == 128) || (this.currentChannel == 512))
                        && ((this.targetRoleId != -1) || (this.currentChannel == 512))) {
                    this.tempBuffer.setLength(0);
                    HtmlBuilder.appendNamedColorFont(this.tempBuffer, "你对",
                            "ffffff");
                    HtmlBuilder.appendPlayerLink(this.tempBuffer,
                            this.currentTitle, "ffffff", this.targetRoleId);
                    HtmlBuilder
                            .appendNamedColorFont(this.tempBuffer, "说：", "ffffff");
                    this.tempBuffer.append(this.inputBuffer);
                    formatMessage(this.currentChannel, this.tempBuffer.toString());
                }
                String message = this.inputBuffer.toString();
                // GM messages send the trimmed plain text of the field, not the inputBuffer
                // markup, and need at least 10 characters.
                if (this.currentChannel == 512) {
                    if (this.gmCooldown.isFinished()) {
                        String trimmed = this.inputField.getText().trim();
                        if (trimmed.length() < 10)
                            FloatingToast.show("您输入的字数太少或内容无效，请重新输入！");
                        else
                            MessageHandler.instance.sendMessage(trimmed);
                    } else {
                        FloatingToast.show("请耐心等待！");
                    }
                } else if ((this.targetRoleId == Actor.getMainPlayer().id)
                        && (this.currentChannel == 128)) {
                    // Refuses a whisper whose target is the main player's own id.
                    FloatingToast.show("不能对自己说话！");
                } else {
                    sendMessage(this.currentChannel, message);
                }
                // Broadcast is one-shot: after any submit on 8 the previous channel and title come
                // back.
                if (this.currentChannel == 8) {
                    this.currentChannel = this.previousChannel;
                    showTitle(this.savedText);
                }
                // Every submit that passes the length checks clears the draft, including ones
                // rejected by a toast.
                this.sendButton.setSelected(false);
                this.inputBuffer.setLength(0);
                this.inputField.removeAllChildren();
                this.inputField.setContent("");
            } else if (this.panelButton == widget) {
                this.stageGridPanel.setShown(true);
            } else if (this.inputField == widget) {
                // Hands this panel, as the TextHolder, to the host so that entered text comes back
                // through setText.
                GameHost.setRenderer(this);
            } else if (this.deleteButton == widget) {
                // With deleteCooldown finished the whole draft is cleared; while the countdown
                // from the previous release runs, one step is removed.
                if (this.deleteCooldown.isFinished()) {
                    this.inputBuffer.setLength(0);
                } else {
                    int length = this.inputBuffer.length();
                    if (length > 0) {
                        int lastIndex = this.inputField.getChildCount() - 1;
                        Widget target;
                        if (lastIndex >= 0)
                            target = this.inputField.getChild(lastIndex);
                        else
                            target = null;
                        // 1 when the last child of the field is an item link with a real role id,
                        // so the whole tag is removed.
                        int isItem = ((!(target instanceof ItemEntry)) || (((ItemEntry) target).roleId == -1L))
                                ? 0
                                : 1;
                        // length now indexes the last character. For a one-character buffer with
                        // no '>', lastGt is -1, which equals length - 1, so the tag branch runs
                        // and setLength(0) empties it.
                        length--;
                        // A '>' in the last or second-to-last place means the draft ends in
                        // markup, for example the "]" that appendLink leaves after a tag.
                        int lastGt = this.inputBuffer.lastIndexOf(">");
                        if ((isItem == 0) && (lastGt != length)
                                && (lastGt != length - 1)) {
                            this.inputBuffer.setLength(length);
                        } else {
                            // Cuts back to the last '<'; for example x<b> becomes x, while plain
                            // abc loses only its last character in the branch above.
                            int lastLt = this.inputBuffer.lastIndexOf("<");
                            if (lastLt >= 0)
                                this.inputBuffer.setLength(lastLt);
                            else
                                this.inputBuffer.setLength(0);

                            // Text typed after a removed tag starts a new font element.
                            this.inFontTag = true;
                        }
                    }
                }
                this.inputField.setContent(this.inputBuffer.toString());
            } else if (this.faceButton == widget) {
                this.menuPanel.setShown(true);
            } else if (this.tabButtons[0] == widget) {
                switchChannel(-1);
            } else if (this.tabButtons[1] == widget) {
                switchChannel(16);
            } else if (this.tabButtons[2] == widget) {
                switchChannel(256);
            } else if (this.tabButtons[3] == widget) {
                switchChannel(32);
            } else if (this.tabButtons[4] == widget) {
                switchChannel(64);
            } else if (this.tabButtons[5] == widget) {
                switchChannel(128);
            } else if (this.sendButton == widget)
                switchChannel(8);
            // Checked by exact class, so subclasses of ItemEntry or TimerLabel do not match.
            Class widgetClass = widget.getClass();
            if (widgetClass == ItemEntry.class) {
                ItemEntry entry = (ItemEntry) widget;
                // An entry with a template is an item link: the trade dialog opens, flagged by
                // whether the item id is non-zero.
                if (entry.templateId != 0) {
                    long roleId = entry.roleId;
                    int templateId = entry.templateId;
                    long itemId = entry.itemId;
                    ItemGrid.tradeDialog.showItem(roleId, itemId != 0L, templateId, itemId);
                    return;
                }
                long roleId = entry.roleId;
                // Other entries with a role id open the player action dialog, except for -1 and
                // the main player.
                if ((roleId != -1L) && (roleId != Actor.getMainPlayer().id)) {
                    GameController.playerActionDialog.show(roleId, entry.tagText);
                }
            } else if (widgetClass == TimerLabel.class) {
                // Nearby and friend rows pass their duration field and text to the player action
                // dialog.
                TimerLabel label = (TimerLabel) widget;
                GameController.playerActionDialog.show(label.duration, label.getText());
            }
        } finally {
            // Runs on every exit, including the early returns in the submit and item branches.
            this.lastTarget = widget;
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int z) {
        super.drawSelf(g, x, y, z);
        // Dims the whole screen in black at alpha 200, then draws the top band (80 tall) and
        // bottom band (86 tall).
        g.setDrawColor(0);
        g.setAlpha(200);
        g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());

        g.setDrawColor(4075043);
        g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), 80);
        g.fillRect(0.0F, this.height - 86, GameEngine.getScreenWidth(), 86);
        // Vertical divider 4 wide at width - 210, running between the two bands, so it is height -
        // 166 tall.
        g.fillRect(this.width + x - 210, y + 80, 4, this.height - 86 - 80);

        g.setAlpha(255);
        // Icon at the top right, inset 2; it is skipped if the slot has no sprite loaded.
        Sprite sprite = ResourceStore.loadSlot(4744);
        if (sprite != null)
            sprite.drawAligned(g, this.width + x - sprite.getSourceWidth() - 2, y + 2, 0);
        // Box 100 wide at x + 85, at the same height and size as the input field.
        int barX = x + 85;
        int barY = this.inputField.getY() + y;
        int barHeight = this.inputField.getHeight();

        g.setDrawColor(0);
        g.fillRect(barX, barY, 100, barHeight);
        g.setDrawColor(8216921);
        g.strokeRect(barX, barY, 100, barHeight);
        g.setAlpha(255);
    }

    /**
     * Appends host text to the draft. Angle brackets become full-width ＜ and ＞ so typed text
     * cannot form tags, for example a<b becomes a＜b.
     */
    @Override
    public void setText(String text) {
        if ((text != null) && (text.length() != 0)) {
            String escaped = text.replace('<', '＜').replace('>', '＞');
            // A draft without any '<' turns the flag on, so its first text is wrapped in a white
            // font element; a draft with markup and the flag off gets raw text.
            if (!this.inFontTag)
                this.inFontTag = (this.inputBuffer.indexOf("<") < 0);
            if (this.currentChannel == 8)
                if (this.inFontTag) {
                    this.inputBuffer.append(HtmlBuilder.namedColorFont(
                            escaped, "ffffff"));
                    this.inFontTag = false;
                } else {
                    this.inputBuffer.append(escaped);
                }
            else if (this.inFontTag) {
                this.inputBuffer.append(HtmlBuilder.namedColorFont(escaped,
                        "ffffff"));
                this.inFontTag = false;
            } else {
                this.inputBuffer.append(escaped);
            }

            this.inputField.setContent(this.inputBuffer.toString());
        }
    }

    public void appendLink(String text, long roleId, boolean withItem,
                           int templateId, long itemId) {
        // Without an item, the item id written into the link is 0.
        long itemIdValue = !withItem ? 0L : itemId;
        this.tempBuffer.setLength(0);
        String header = " line=default roleID=" + roleId + " templetID="
                + templateId + " itemID=" + itemIdValue;
        this.tempBuffer.append(text);
        // Expects text with a <font opening tag that has a closing '>'; the link attributes go
        // right after <font and a '[' right after the tag.
        int fontStart = this.tempBuffer.indexOf("<font");
        int fontEnd = fontStart + "<font".length();
        int closeIndex = this.tempBuffer.indexOf(">", fontEnd) + 1;
        // '[' is inserted at the later position first, since inserting the header first would
        // shift closeIndex. For example, <font color=x>Sword</font> becomes <font line=default
        // roleID=5 templetID=7 itemID=0 color=x>[Sword</font>].
        this.tempBuffer.insert(closeIndex, '[');
        this.tempBuffer.insert(fontEnd, header);
        this.inputBuffer.append(this.tempBuffer);
        this.inputBuffer.append(']');
        this.inputField.setContent(this.inputBuffer.toString());
        // The next typed text opens a new font element instead of running on after the link.
        this.inFontTag = true;
    }

    /**
     * Rebuilds the friend page, one row per FriendRow with its friend's id and name.
     */
    public void showMembers(List<FriendRow> list) {
        this.friendList.removeAllChildren();
        for (FriendRow row : list) {
            addEntry(true, row.getFriend().id, row.getFriend().name);
        }

        this.friendList.setLayoutMode(1);
        this.friendList.layoutItems(Integer.MAX_VALUE, 1, 0, 10);
    }

    @Override
    protected void checkFullScreen() {
    }

    /**
     * Opens the panel on a channel. Without withMode, the tab with the same index is selected and
     * the loop returns. With withMode, the combined view follows: selectChannel(true, 16) leaves
     * currentChannel at 16 but sets the filter to -1 with show-all and selects tab 0.
     */
    public void selectChannel(boolean withMode, int index) {
        int i = 0;
        setShown(true);
        switchChannel(index);
        if (!withMode) {
            for (; i < this.tabButtons.length; i++) {
                TaggedString button = this.tabButtons[i];
                if (index == button.index) {
                    button.setSelected(true);
                    return;
                }
            }
        } else {
            switchChannel(-1);
            this.tabButtons[0].setSelected(true);
        }
    }

    /**
     * Each time the panel is shown it is recentered, the refresh countdown restarts, and
     * scrollTask brings the side tabs back to page 0.
     */
    @Override
    public void onShow() {
        initUi();
        this.refreshTimer.clear();
        center();
        this.refreshCooldown.start(60);
        GameEngine.runOrPost(this.scrollTask);
    }

    /**
     * Once refreshCooldown has finished, reselecting the current side page refreshes it, and the
     * countdown starts over at 60.
     */
    @Override
    protected void onStateChange(int state) {
        super.onStateChange(state);
        if (this.refreshCooldown.isFinished()) {
            this.tabGroup.selectPage(this.tabGroup.getCurrentIndex(), true);
            this.refreshCooldown.start(60);
        }
    }

    /**
     * Sends a draft unless blocked. Channel 128 goes to targetRoleId, or, with no target, posts an
     * error line locally instead. Other channels go out with no target.
     */
    public void sendMessage(int channel, String text) {
        if (!(this.blocked)) {
            if (channel == 128) {
                if (this.targetRoleId == -1L)
                    formatMessage(128, HtmlBuilder.namedColorFont(
                            "错误的用户名！", "ffffff"));
                else
                    PacketHandler.sendScriptCall(channel, text, true,
                            this.targetRoleId);
            } else {
                PacketHandler.sendScriptCall(channel, text, false, 0L);
                // Only channel 16 starts whisperCooldown, at 3.
                switch (channel) {
                    case 16:
                        this.whisperCooldown.start(3);
                }
            }
        } else {
            FloatingToast.show("您已经被屏蔽发言！");
        }
    }

    /**
     * The whisper target is set only when the panel is enabled after being shown.
     */
    public void whisperTo(long roleId, String text) {
        setShown(true);
        if (isEnabled())
            setWhisperTarget(roleId, text);
    }

    /**
     * Any dialog that is declined unhighlights the send button; the channel is left unchanged.
     */
    @Override
    public void onCancel(ConfirmDialog dialog) {
        this.sendButton.setSelected(false);
    }

    /**
     * Reply to a GM message: true posts a thanks notice on 512 and starts gmCooldown at 10, which
     * gates both the GM button and GM submits.
     */
    public void onRelease(ProtocolMessage message) {
        initUi();
        if (message.readBoolean()) {
            formatMessage(512, "感谢您的热情参与，我们将尽快处理您提出的宝贵意见！");
            this.gmCooldown.start(10);
        }
    }

    /**
     * Releasing the delete button starts the short window in which the next press removes one step
     * instead of clearing the draft.
     */
    @Override
    public void onRelease(Widget widget, TouchEvent event) {
        if (this.deleteButton == widget)
            this.deleteCooldown.start(1);
    }

    /**
     * Closing a dialog without confirming also unhighlights the send button.
     */
    @Override
    public void onClose(ConfirmDialog dialog) {
        this.sendButton.setSelected(false);
    }

    /**
     * Hiding clears refreshTimer, empties the QueueHandler queues and hands activity back to the
     * main panel.
     */
    @Override
    public void hide() {
        this.refreshTimer.clear();
        QueueHandler.instance.clearAll();
        GameController.mainPanel.setActive(true);
    }
}
