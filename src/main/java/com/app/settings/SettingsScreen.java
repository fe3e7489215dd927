/*
 * Settings dialog that builds its layout on the first onShow. Three buttons sit along the bottom,
 * and a scroll panel holds a column of four toggles and a column of extra buttons. Toggle
 * selection comes from static flags through stateCache. Presses go through onPress, where each
 * toggle flips its flag, three of them send packet 1822 with a setting index and the new value,
 * and every toggle saves the profile. The screen registers as a Game listener, and onLoad and
 * onUnload force the next onShow to refresh the selection states.
 */
package com.app.settings;

import com.app.ChannelSdk;
import com.app.GameConfig;
import com.app.GameMain;
import com.app.actor.PlayerActor;
import com.account.dispatch.PacketUtil;
import com.account.dispatch.ServerMessages;
import com.a.net.GameController;
import com.a.net.ServerConnection;
import com.a.quiz.BaseDialog;
import com.game.session.DataListener;
import com.game.session.Game;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.common.ChannelId;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;

public class SettingsScreen extends BaseDialog
  implements DataListener
{
  /**
   * Maps each menu id to its selected state. It is filled in full by refreshToggleStates just
   * before any read in onShow, so get never misses.
   */
  private static final IntHashMap<Boolean> stateCache = new IntHashMap<>();

  private static final int[] menuIds = { 1, 2, 3, 4 };
  private static final String[] labels = { "关闭音乐", "屏蔽玩家", "拒绝私聊", "拒绝邮件" };
  public static boolean blockPlayers = true;
  private GridScrollPanel panel = new GridScrollPanel();

  private LabelButton backToLoginButton = new LabelButton();

  private LabelButton roleSelectButton = new LabelButton();

  private LabelButton giftCodeButton = new LabelButton();
  private boolean initialized = false;

  private final MenuButton[] menuButtons = new MenuButton[menuIds.length];

  LabelButton updateButton = null;

  LabelButton forumButton = null;

  /**
   * Indexed by the 0/1 byte flags below, so toggleStates[flag] is true exactly when the flag is 1.
   */
  public static boolean[] toggleStates = { false, true };

  public static byte musicOff = 0;

  public static byte privateChatOff = 0;

  public static byte tipShown = 0;

  public static byte mailOff = 0;

  public static byte autoLogin = 0;

  private final GiftCodeDialog giftCodeDialog = new GiftCodeDialog(this);

  public SettingsScreen()
  {
    Game.addListener(this);
  }

  public static void syncMusicCheckbox(PlayerActor actor) {
    // The actor is visible while musicOff is 0 and hidden once it is 1.
    actor.setVisible(!toggleStates[musicOff]);
  }

  private void refreshToggleStates() {
    // Id 1 is selected when blockPlayers is false. Ids 2 to 4 are selected when their byte flag is
    // 1; for example, mailOff = 1 selects id 4.
    stateCache.put(1, Boolean.valueOf(!blockPlayers));
    stateCache.put(2, Boolean.valueOf(toggleStates[musicOff] == true));
    stateCache.put(3, Boolean.valueOf(toggleStates[privateChatOff] == true));
    stateCache.put(4, Boolean.valueOf(toggleStates[mailOff] == true));
  }

  private void toggleBlockPlayers() {
    // No packet is sent here. Setting the flag to true plays the requested track, and clearing it
    // stops music.
    if (!blockPlayers) {
      blockPlayers = true;
      GameMain.playMusic(GameMain.requestedTrack);
    } else {
      blockPlayers = false;
      GameMain.stopMusic();
    }

    Game.profile.save();
  }

  private void toggleMusic() {
    ReplyMessage packet = PacketUtil.createPacket(1822);
    // The first int chooses the setting (0 here, 1 private chat, 2 mail). The boolean after it is
    // the new state.
    packet.write(0);
    if (musicOff == 0) {
      // toggleStates is read before musicOff flips, so turning the flag on passes false and
      // turning it off passes true. heroWalker is made visible in both branches.
      GameController.sceneManager.setSpritesVisible(1, toggleStates[musicOff]);
      GameController.heroWalker.setVisible(true);
      musicOff = 1;
      packet.write(true);
    } else {
      GameController.sceneManager.setSpritesVisible(1, toggleStates[musicOff]);
      GameController.heroWalker.setVisible(true);
      musicOff = 0;
      packet.write(false);
    }
    ServerConnection.instance.sendGamePacket(packet);

    Game.profile.save();
  }

  private void toggleMail() {
    ReplyMessage packet = PacketUtil.createPacket(1822);
    packet.write(2);
    if (mailOff == 0) {
      packet.write(true);
      mailOff = 1;
    } else {
      packet.write(false);
      mailOff = 0;
    }
    ServerConnection.instance.sendGamePacket(packet);

    Game.profile.save();
  }

  private void togglePrivateChat() {
    ReplyMessage packet = PacketUtil.createPacket(1822);
    packet.write(1);
    if (privateChatOff == 0) {
      privateChatOff = 1;
      packet.write(true);
    } else {
      packet.write(false);
      privateChatOff = 0;
    }
    ServerConnection.instance.sendGamePacket(packet);

    Game.profile.save();
  }

  @Override
  public void onPress(Widget widget, TouchEvent event) {
    // the 80x80 area in the top right corner closes the dialog
    if (MathUtils.inRect((int)event.getX(), (int)event.getY(), this.x + this.width - 80, this.y, 80, 80))
      setShown(false);
    else if (widget == this.backToLoginButton)
    {
      Game.confirmDisconnect();
    } else if (widget == this.roleSelectButton)
    {
      Game.messageBox.showWithCancel(HtmlBuilder.font("你确定要离开游戏返回到角色选择吗？"), new ExitConfirmListener(this));
    }
    else if (widget == this.giftCodeButton)
    {
      this.giftCodeDialog.showGiftCodeDialog();
    } else if ((widget instanceof MenuButton))
    {
      // Action ids come from menuIds, which are set on each button when the layout is built.
      switch (((MenuButton)widget).action)
      {
      case 1:
        toggleBlockPlayers();
        break;
      case 2:
        toggleMusic();
        break;
      case 3:
        togglePrivateChat();
        break;
      case 4:
        toggleMail();
        break;
      }

    }
    else if (widget == this.updateButton) {
      Game.loadingScreen.setShown(true);
      // Shows the loading screen and sends packet 14 carrying the client's configured version.
      ReplyMessage packet = ServerMessages.createPacket(14);
      packet.write(GameConfig.version);
      ServerConnection.instance.sendGamePacket(packet);
    } else if (widget == this.forumButton)
    {
      GameHost.openUrl(GameConfig.url);
    }
  }

  @Override
  protected void drawSelf(Graphics graphics, int drawX, int drawY, int flags)
  {
    // The background comes from slot 3410, the same slot onShow uses to size the dialog.
    ResourceStore.loadSlot(3410).drawAligned(graphics, drawX, drawY, 0);
  }

  @Override
  public void onShow() {
    // Builds the layout once. onLoad and onUnload clear the flag so the next onShow refreshes the
    // toggles.
    if (!this.initialized) {
      refreshToggleStates();
      // The buttons already exist once the layout has been built, so later shows only reapply the
      // selection states and return.
      if (this.menuButtons[0] != null) {
        for (int index = 0; index < menuIds.length; index++)
          this.menuButtons[index].setSelected(stateCache.get(menuIds[index]).booleanValue());
        this.initialized = true;
        return;
      }

      this.enabled2 = true;
      setSize(ResourceStore.loadSlot(3410).getSourceWidth(), ResourceStore.loadSlot(3410).getSourceHeight());
      center();

      this.backToLoginButton.setImageIds(2593, 3268);
      this.backToLoginButton.setText("返回登录");

      this.roleSelectButton.setImageIds(2593, 3268);
      this.roleSelectButton.setText("选择角色");

      this.giftCodeButton.setImageIds(2593, 3268);
      this.giftCodeButton.setText("礼包兑换");

      // The bottom row is split into thirds. For example, a width of 480 gives 160 per column, so
      // a 120-wide button in the right column sits at 320 + 20 = 340, 25 pixels above the bottom
      // edge.
      int columnWidth = this.width / 3;

      addChild(this.backToLoginButton);
      this.backToLoginButton.setPosition(columnWidth * 2 + (columnWidth - this.backToLoginButton.getWidth()) / 2, this.height - this.backToLoginButton.getHeight() - 25);

      addChild(this.giftCodeButton);
      this.giftCodeButton.setPosition((columnWidth - this.giftCodeButton.getWidth()) / 2, this.height - this.giftCodeButton.getHeight() - 25);

      // The middle button is added only when verbose is off. Otherwise the middle column stays
      // empty.
      if (!GameConfig.verbose)
      {
        addChild(this.roleSelectButton);
        this.roleSelectButton.setPosition(columnWidth + (columnWidth - this.roleSelectButton.getWidth()) / 2, this.height - this.roleSelectButton.getHeight() - 25);
      }

      this.panel.setSize(388, 180);
      this.panel.setPosition(50, 80);
      addChild(this.panel);

      ShellWidget spacedPanel = new SpacedPanel(this);
      // For these three channels, two empty widgets keep the column at two entries. updateButton
      // and forumButton stay null, so onPress never matches them.
      if ((GameConfig.channelId == ChannelId.CHANNEL_ID_91) || (GameConfig.channelId == ChannelId.CHANNEL_ID_UC) || (GameConfig.channelId == ChannelId.CHANNEL_ID_xiaomi))
      {
        spacedPanel.addChild(new ShellWidget());
        spacedPanel.addChild(new ShellWidget());
      } else {
        this.updateButton = new LabelButton("检查更新");
        this.forumButton = new LabelButton("论坛活动");
        spacedPanel.addChild(this.updateButton);
        spacedPanel.addChild(this.forumButton);
      }

      ShellWidget scaledPanel = new ScaledPanel(this);
      for (int index = 0; index < menuIds.length; index++) {
        MenuButton button = new MenuButton(labels[index], 3035, 2409);
        // Each toggle is half the panel width, 194 pixels, and 20 pixels taller than its sprite.
        button.setSize(this.panel.getWidth() / 2, ResourceStore.loadSlot(3035).getSourceHeight() + 20);
        button.setAction(menuIds[index]);
        this.menuButtons[index] = button;
        scaledPanel.addChild(button);
        // The button's action is set before it is added, so presses switch on its id right away.
        button.setSelected(stateCache.get(menuIds[index]).booleanValue());
      }
      this.panel.addChild(scaledPanel);
      this.panel.addChild(spacedPanel);
      // The column is handed to the channel SDK after its two children are in place.
      ChannelSdk.INSTANCE.addUserCenterEntry(spacedPanel);
      // Scaling runs after all children are added, so it covers the whole column.
      AnimMath.scaleWidget(scaledPanel);
      AnimMath.scaleWidget(spacedPanel);

      // The layout mode is set before layoutItems so the items are placed in that mode.
      this.panel.setLayoutMode(1);
      this.panel.layoutItems(2147483647, 2, 20, 10);
      this.initialized = true;
    }
  }

  @Override
  public void hide()
  {
    // Frees the background slot used by drawSelf and by the sizing in onShow.
    ResourceStore.unloadSlot(3410);
  }

  @Override
  public void onLoad() {
    // Loading does the same as unloading, clearing the flag so the next onShow reapplies the
    // toggle states.
    onUnload();
  }

  @Override
  public void onUnload() {
    this.initialized = false;
  }
}
