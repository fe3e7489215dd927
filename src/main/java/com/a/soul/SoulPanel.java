/*
 * Runs a full-screen 800x480 soul and general management view with four mode tabs, where each mode
 * swaps one child panel (purify, bag, party or absorb) onto the view and sends the game server a
 * request for its data. Server replies arrive through the on* methods, which read ProtocolMessage
 * fields in a fixed order, rebuild the list fields and push them into the active panel, often
 * through filterByType. Static fields (selectedSoul, selectedId, isBound, currentFilter,
 * currentMaterial, filterGroup) are shared state that listeners and replies read. Every request
 * except requestFilterTypes calls TipWindow.enableLayer, and the reply handlers call disableLayer.
 * onShow must build the tab buttons before selectTab runs, because selectTab reads tabGroup.
 */
package com.a.soul;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.trade.ItemGrid;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.CaptionButton;
import com.cyvolia.color.Colors;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.common.HtmlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mode values used throughout are 0 purify, 1 bag, 2 party and 3 absorb, matching the panels
 * that setMode adds.
 */
public class SoulPanel extends SceneView {
   /**
    * The last soul cell pressed in mode 1 or 3. onPress sets it before showing info or toggling
    * the pick.
    */
   static CellView selectedSoul;
   /**
    * Read by onDismissResult and onRecruitResult and passed to removeGeneral as the ordinal to
    * match.
    */
   public static int selectedId;
   /**
    * Passed with selectedId to removeGeneral, where it must equal the entry's locked flag for that
    * entry to match.
    */
   public static boolean isBound;
   /**
    * Type of the active filter tag, with -1 meaning all. onShow resets it, and selectSoul sets it
    * only for an existing tag. Incoming bag and party lists are filtered by it, and
    * sendGeneralItems sends it when byFilter is true.
    */
   public static byte currentFilter;
   private static final String[] TAB_TITLES = {"\u7075\u9b42\u5929\u5e73", "\u7075\u9b42\u80cc\u5305",
         "\u526f\u5c06\u5c55\u73b0", "\u526f\u5c06\u7a81\u7834"};
   /**
    * selectItem stores the chosen item id here before sending 13031. onUseMaterialResult then
    * swaps in the materials entry with that id.
    */
   static ItemPanel currentMaterial = new ItemPanel((byte) 2);
   /**
    * Every FilterTag built in onFilterTypes joins this one static group.
    */
   static final ButtonGroup filterGroup = new ButtonGroup();
   /**
    * Ordinal of the general to scroll to in mode 2. It is set by show and cleared once
    * filterByType has used it.
    */
   private int focusId;
   private SpriteWidget closeButton;
   private boolean focusPending = false;
   private boolean initialized = false;
   /**
    * Stays -1 until the first setMode, so the removal switch there falls to default and removes
    * nothing.
    */
   byte mode = -1;
   final CaptionButton[] tabButtons = new CaptionButton[4];
   ButtonGroup tabGroup = null;
   ModeTabListener tabListener = null;
   private PurifyPanel purifyPanel = null;
   private PagedListPanel bagPanel = null;
   private PartyPanel partyPanel = null;
   SoulAbsorbPanel absorbPanel = null;
   /**
    * Filter currently applied by filterByType, with -1 for none. removeGeneral uses it to choose
    * between showing the full list and refiltering.
    */
   byte filterType = -1;
   /**
    * Holds two kinds of list: onPartyList fills it with party members for mode 2, and
    * onAbsorbGenerals fills it with absorb targets for mode 3. Each reply replaces the whole
    * content.
    */
   List<SoulData> crewList = new ArrayList<>();
   List<SoulData> filteredCrew = new ArrayList<>();
   /**
    * The full sorted bag from the last 13010 reply. Modes 1 and 3 both show subsets of it.
    */
   List<CellView> bagItems = new ArrayList<>();
   List<CellView> filteredSouls = new ArrayList<>();
   /**
    * Set by a successful 13031 reply. Cleared on every onShow and by selectItem when both point
    * counters are zero.
    */
   boolean purified = false;
   ItemDialog resultDialog = null;
   ArrayList<ItemPanel> materials = new ArrayList<>();
   GridScrollPanel tagView = new GridScrollPanel();
   ArrayList<FilterTag> filterTags = new ArrayList<>();
   /**
    * Tab the next onShow opens. show keeps the requested tab only on the first call, and
    * onFilterTypes also resets it to 0.
    */
   private byte initialTab = 0;
   private final PointerListener absorbListener = new OwnerClickListener(this);
   /**
    * Set while the item popup is enabled in mode 3. Together with dimmed it makes paintChildren
    * darken the view.
    */
   boolean itemUseDimmed = false;
   boolean dimmed = false;
   boolean firstFrame = true;
   private SoulSelectWindow soulSelectWindow = null;
   private final PointerListener filterListener = new SlotSelectListener(this);
   private PointAllocWindow breakWindow = null;
   EffectView effectView = null;
   /** The general that StartClickListener opens the lieutenants on. */
   int statePanel;
   /** SlotWidget's icons and its level texts and colours, by slot. */
   int[] slotIcons = new int[0];
   String[] levelTexts = new String[0];
   int[] levelColors = new int[0];
   /** TabClickListener's type buttons. */
   static Widget[] buttonListener = new Widget[3];

   /**
    * Modes 0 and 1 open the popup with a plain confirm button and no listener. Mode 3 attaches
    * absorbListener to its button, and mode 2 opens nothing.
    */
   private void showSoulInfo(CellView soul) {
      if (this.mode == 0) {
         ItemGrid.tradeDialog.showItemWithButton(Actor.getMainPlayer().id, false, soul.getItemId(), 0L, "\u786e\u5b9a", null);
      } else if (this.mode == 1) {
         ItemGrid.tradeDialog.showItemWithButton(Actor.getMainPlayer().id, false, soul.getItemId(), 0L, "\u786e\u5b9a", null);
      } else if (this.mode == 3) {
         ItemGrid.tradeDialog.showItemWithButton(Actor.getMainPlayer().id, false, soul.getItemId(), 0L, "\u5438\u9b42", this.absorbListener);
      }
   }

   /**
    * An empty list leaves the current tags in place. Otherwise the tags are re-added and the first
    * is selected, which onFilterTypes always makes the all tag of type -1.
    */
   private void fillFilterList(ArrayList<FilterTag> tags) {
      if (!tags.isEmpty()) {
         this.tagView.removeAllChildren();
         for (int i = 0; i < tags.size(); i++) {
            this.tagView.addChild(tags.get(i));
         }
         ((FilterTag) this.tagView.getChild(0)).setSelected(true);
      }
   }

   /**
    * Applies a filter to the active mode's list, with -1 meaning no filter. Modes 1 and 3 match
    * bagItems by icon id, and mode 2 matches crewList by grade. For example, with bag icon ids [3,
    * 5, 3] and type 3, filteredSouls gets the two cells with icon 3. One counter i serves
    * whichever branch runs.
    */
   void filterByType(byte type) {
      int i = 0;
      this.filterType = type;
      if (this.mode == 1) {
         if (!this.filteredSouls.isEmpty()) {
            this.filteredSouls.clear();
         }
         if (!this.bagItems.isEmpty()) {
            // The unfiltered bag is passed directly and filteredSouls stays empty. With an empty
            // bag, the cleared filteredSouls is shown, which gives an empty page.
            if (type == -1) {
               this.bagPanel.populate(this.bagItems);
               return;
            }
            for (; i < this.bagItems.size(); i++) {
               if (this.bagItems.get(i).getIconId() == type) {
                  this.filteredSouls.add(this.bagItems.get(i));
               }
            }
         }
         this.bagPanel.populate(this.filteredSouls);
      } else if (this.mode == 2) {
         if (type == -1) {
            this.partyPanel.showMembers(this.crewList);
            // Scroll to the general requested when the panel was opened.
            if (this.focusPending && !this.crewList.isEmpty()) {
               for (int j = 0; j < this.crewList.size(); j++) {
                  if (this.focusId == this.crewList.get(j).ordinal) {
                     // memberScroll selection is 1-based, so the general at list index 2 is
                     // selected as 3.
                     this.partyPanel.memberScroll.setSelected(j + 1);
                  }
               }
               // Focus is consumed only when the list has entries, so an empty list leaves the
               // request pending for the next party reply.
               this.focusPending = false;
               this.focusId = 0;
            }
         } else {
            if (!this.filteredCrew.isEmpty()) {
               this.filteredCrew.clear();
            }
            if (!this.crewList.isEmpty() && this.partyPanel != null) {
               for (; i < this.crewList.size(); i++) {
                  if (this.crewList.get(i).grade == type) {
                     this.filteredCrew.add(this.crewList.get(i));
                  }
               }
            }
            this.partyPanel.showMembers(this.filteredCrew);
         }
      } else if (this.mode == 3) {
         if (!this.filteredSouls.isEmpty()) {
            this.filteredSouls.clear();
         }
         if (!this.bagItems.isEmpty()) {
            if (type == -1) {
               this.absorbPanel.showSouls(this.bagItems);
               return;
            }
            for (; i < this.bagItems.size(); i++) {
               if (this.bagItems.get(i).getIconId() == type) {
                  this.filteredSouls.add(this.bagItems.get(i));
               }
            }
         }
         this.absorbPanel.showSouls(this.filteredSouls);
      }
   }

   /**
    * Sends 13021 with an int general id and a byte action. onDismissResult handles action values 1
    * and 0 of the 13021 reply.
    */
   void sendSoulSelect(int generalId, byte action) {
      System.out.println("****13021********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13021);
      packet.writeInt(generalId);
      System.out.println("fire--------- " + selectedId);
      packet.writeByte(action);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Sends 13032 with three ints: item id, number, select id. onPurifyResult parses the 13032
    * reply.
    */
   void sendCountSelect(int itemId, int number, int selectId) {
      System.out.println("****13032********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13032);
      packet.writeInt(itemId);
      packet.writeInt(number);
      packet.writeInt(selectId);
      System.out.println("_itemId____" + itemId);
      System.out.println("__number___" + number);
      System.out.println("___selectId__" + selectId);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Scans every entry and keeps the last index whose ordinal and locked flag both match, then
    * redraws through the active filter. Callers pass the selected row minus one, so if row 3
    * (1-based) is removed, row 2, the one above it, becomes selected. A selectIndex of 0 or less
    * leaves the selection alone.
    */
   void removeGeneral(int generalId, boolean hired, int selectIndex) {
      if (!this.crewList.isEmpty()) {
         int removeIndex = 0;
         for (int i = 0; i < this.crewList.size(); i++) {
            if (generalId == this.crewList.get(i).ordinal && hired == this.crewList.get(i).locked) {
               removeIndex = i;
            }
         }
         this.crewList.remove(removeIndex);
      }
      if (this.filterType == -1) {
         this.partyPanel.showMembers(this.crewList);
      } else {
         this.filterByType(this.filterType);
      }
      if (selectIndex > 0) {
         this.partyPanel.memberScroll.setSelected(selectIndex);
      }
   }

   /**
    * Sends 3502 with a long general id. onBreakInfo reads the reply and opens the break window.
    */
   void requestGeneralDetail(long generalId) {
      System.out.println("****3502********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(3502);
      packet.writeLong(generalId);
      System.out.println("****3502********CM  generalId******" + generalId);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Writes count pairs of byte kind and int index, so entries must hold at least count items.
    */
   void sendPointAllocation(long generalId, int count, List<ItemCell> entries) {
      System.out.println("****3503********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(3503);
      packet.writeLong(generalId);
      packet.writeInt(count);
      for (int i = 0; i < count; i++) {
         packet.writeByte(entries.get(i).kind);
         packet.writeInt(entries.get(i).index);
      }
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Layout: long general id, boolean byFilter, then either one byte (the shared currentFilter,
    * not the list) or an int count followed by one int uid per cell. list is only read when
    * byFilter is false.
    */
   void sendGeneralItems(long generalId, boolean byFilter, List<CellView> list) {
      System.out.println("****3501********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(3501);
      packet.writeLong(generalId);
      System.out.println("3051  generalId:" + generalId);
      packet.writeBoolean(byFilter);
      if (byFilter) {
         packet.writeByte(currentFilter);
      } else {
         packet.writeInt(list.size());
         System.out.println("3051  list.size():" + list.size());
         for (int i = 0; i < list.size(); i++) {
            packet.writeInt(list.get(i).getItemId());
            System.out.println("3051  list.get(i).getItemID():" + list.get(i).getItemId());
         }
      }
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * The 13035 request is sent even when the purify panel does not exist. currentFilter changes
    * only if a tag with that type exists.
    */
   void selectSoul(CellView soul, byte filter) {
      if (this.purifyPanel != null) {
         this.dimmed = false;
         this.purifyPanel.soulCardSlot.setItemId(soul.getItemId());
         this.purifyPanel.soulCardSlot.setCost(soul.getCost());
         this.purifyPanel.soulCardSlot.setIconId(soul.getIconId());
         this.purifyPanel.soulCardSlot.setDrawFrame(true);
         this.purifyPanel.soulCardSlot.setFlashing(false);
         this.purifyPanel.soulCardSlot.hovered = false;
         // After a soul is placed, the material slot flashes until a material is chosen.
         // selectMaterial turns the flashing off.
         if (this.purifyPanel.soulCardSlot.getItemId() > 0 && this.purifyPanel.materialSlot.getItemId() <= 0) {
            this.purifyPanel.materialSlot.setFlashing(true);
            this.purifyPanel.materialSlot.hovered = true;
         }
         // Every tag is checked, so the one whose type equals filter is selected and currentFilter
         // follows it.
         for (int i = 0; i < this.filterTags.size(); i++) {
            if (filter == this.filterTags.get(i).getItemType()) {
               this.filterTags.get(i).setSelected(true);
               currentFilter = filter;
            }
         }
      }
      System.out.println("****13035********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13035);
      packet.writeInt(soul.getItemId());
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Fills the material slot from the chosen panel with a badge of 1 and a stack of its
    * residueCount. count is measured from the hint text before that text is replaced with the new
    * success-rate line.
    */
   void selectMaterial(ItemPanel material) {
      if (this.purifyPanel != null) {
         this.purifyPanel.count = TextMetrics.getDefault().measureString(this.purifyPanel.hintText);
         this.purifyPanel.materialSlot.setCost(material.iconId);
         this.purifyPanel.materialSlot.setItemId(material.itemId);
         this.purifyPanel.materialSlot.setBadgeCount(1);
         this.purifyPanel.materialSlot.setStackCount(material.residueCount);
         this.purifyPanel.materialSlot.setFlashing(false);
         this.purifyPanel.materialSlot.hovered = false;
         this.purifyPanel.hintText = "\u5f53\u524d\u51c0\u5316\u6210\u529f\u7387\uff1a" + material.successRate + "%";
      }
   }

   /**
    * Reads count souls, each as five ints: item id, icon id, level, badge count, cost. The list
    * replaces bagItems and is sorted with SoulItemComparator. Modes 1 and 3 then refilter with
    * currentFilter, mode 0 opens the soul picker, and mode 2 only stores the list.
    */
   void onSoulList(ProtocolMessage reader) {
      System.out.println("****13010*********SM*****");
      int count = reader.readInt();
      if (!this.bagItems.isEmpty()) {
         this.bagItems.clear();
      }
      for (int i = 0; i < count; i++) {
         CellView soul = new CellView();
         int itemId = reader.readInt();
         System.out.println("****13010*********SM*****itemId" + itemId);
         soul.setItemId(itemId);
         soul.setIconId(reader.readInt());
         soul.setCellLevel(reader.readInt());
         soul.setBadgeCount(reader.readInt());
         soul.setCost(reader.readInt());
         this.bagItems.add(soul);
      }
      SoulItemComparator comparator = new SoulItemComparator(this);
      Collections.sort(this.bagItems, comparator);
      if (this.mode == 1) {
         this.filterByType(currentFilter);
      } else if (this.mode == 0) {
         // An empty bag in mode 0 shows a toast and releases the layer early, so the picker is not
         // opened.
         if (this.bagItems.isEmpty()) {
            FloatingToast.show("\u5f53\u524d\u80cc\u5305\u6ca1\u6709\u9b42\u5361");
            TipWindow.disableLayer();
            return;
         }
         // The picker is created once, with filterTags as they are at that moment, and reused
         // afterwards.
         if (this.soulSelectWindow == null) {
            this.soulSelectWindow = new SoulSelectWindow(this.filterTags);
         }
         this.dimmed = true;
         this.soulSelectWindow.setSoulSource(this.bagItems);
         this.soulSelectWindow.showSouls(this.bagItems);
         this.soulSelectWindow.filterByColor(currentFilter);
         this.soulSelectWindow.setShown(true);
      } else if (this.mode == 3) {
         this.filterByType(currentFilter);
      }
      TipWindow.disableLayer();
   }

   /**
    * Cell presses act only in modes 1 and 3. In mode 3 batch mode, a press flips the cell's picked
    * flag instead of opening the info popup.
    */
   @Override
   public void onPress(Widget source, TouchEvent event) {
      if (source == this.closeButton) {
         this.setShown(false);
      }
      if (source instanceof CellView) {
         if (this.mode == 1) {
            selectedSoul = (CellView) source;
            this.showSoulInfo(selectedSoul);
         } else if (this.mode == 3) {
            selectedSoul = (CellView) source;
            if (this.absorbPanel.batchMode) {
               if (selectedSoul.isPicked()) {
                  selectedSoul.setPicked(false);
               } else {
                  selectedSoul.setPicked(true);
               }
            } else {
               this.showSoulInfo(selectedSoul);
            }
         }
      }
   }

   @Override
   protected void drawSelf(Graphics graphics, int x, int y, int anchor) {
      super.drawSelf(graphics, x, y, anchor);
      // The background from slot 4740 is drawn over the base drawing and skipped while it is not
      // loaded. hide unloads this slot.
      Sprite background = ResourceStore.loadSlot(4740);
      if (background != null) {
         background.drawAligned(graphics, x, y, anchor);
      }
   }

   @Override
   public void setShown(boolean visible) {
      super.setShown(visible);
      // The filter-type request goes out only once per instance.
      if (!this.initialized) {
         this.initialized = true;
         this.requestFilterTypes();
      }
      // Showing asks for 13033 type 0. Hiding returns the purify slots to their empty state, with
      // the soul slot flashing again and the result and required slots hidden, and it turns off
      // absorb batch mode.
      if (visible) {
         this.requestBalanceHelp((byte) 0);
      } else {
         if (this.purifyPanel != null) {
            this.purifyPanel.soulCardSlot.reset();
            this.purifyPanel.soulCardSlot.setFlashing(true);
            this.purifyPanel.soulCardSlot.hovered = true;
            this.purifyPanel.resultSlot.reset();
            this.purifyPanel.resultSlot.setVisible(false);
            this.purifyPanel.resultSlot.setCost(4430);
            this.purifyPanel.requiredSlot.reset();
            this.purifyPanel.requiredSlot.setVisible(false);
            this.purifyPanel.requiredSlot.setCost(4430);
            this.purifyPanel.materialSlot.reset();
            this.purifyPanel.materialSlot.setFlashing(false);
            this.purifyPanel.materialSlot.hovered = false;
         }
         if (this.absorbPanel != null) {
            this.absorbPanel.batchMode = false;
            this.absorbPanel.batchButton.setTextBounds("\u6279\u91cf\u9009\u62e9", 0, Colors.WHITE, 0);
         }
      }
   }

   /**
    * Stores the tab, the focus flag and the general id for onShow and filterByType. It calls
    * super.setShown, so unlike this.setShown it sends no 13033 request and does no reset on hide.
    * initialTab survives only on the first call.
    */
   public void show(boolean visible, byte tab, boolean focus, int generalId) {
      this.initialTab = tab;
      this.focusPending = focus;
      super.setShown(visible);
      this.focusId = generalId;
      if (!this.initialized) {
         this.initialized = true;
         this.requestFilterTypes();
      } else {
         this.initialTab = 0;
      }
   }

   @Override
   public void onShow() {
      // The view is fixed at 800x480 and centered.
      this.setSize(800, 480);
      this.center();
      System.out.println("init: " + this.initialized);
      // The close button, tag column and four tab buttons are built only while initialized is
      // false. Each tab is placed at x = (width + 25) * i + 235, so 100-wide tabs would sit at
      // 235, 360, 485 and 610.
      if (!this.initialized) {
         if (this.closeButton == null) {
            this.closeButton = new SpriteWidget();
            this.closeButton.setSize(80, 80);
            this.closeButton.setPosition(this.width - this.closeButton.getWidth(), 0);
            this.addChild(this.closeButton);
         }
         this.tagView.setPosition(47, 139);
         this.tagView.setSize(132, 305);
         this.tagView.setLayoutMode(1);
         this.tagView.layoutItems(Integer.MAX_VALUE, 1, 102, 14);
         this.addChild(this.tagView);
         this.tabListener = new ModeTabListener(this);
         this.tabGroup = new ButtonGroup();
         for (int i = 0; i < 4; i++) {
            CaptionButton tab = new CaptionButton(TAB_TITLES[i]);
            this.tabButtons[i] = tab;
            tab.setPosition((tab.getWidth() + 25) * i + 235, 40);
            tab.addInputListener(this.tabListener);
            tab.setGroup(this.tabGroup);
            this.addChild(tab);
            if (i == 0) {
               tab.setSelected(true);
            }
         }
      }
      // Every show re-enters initialTab's mode, reselects the all tag and clears currentFilter,
      // filterType and purified, so no earlier filter carries over.
      this.selectTab(this.initialTab);
      if (this.purifyPanel == null) {
         this.purifyPanel = new PurifyPanel(this);
      }
      this.purifyPanel.hintText = "";
      this.fillFilterList(this.filterTags);
      currentFilter = -1;
      this.purified = false;
      this.filterType = -1;
   }

   /**
    * Needs tabGroup from onShow. The tab button is selected before setMode swaps the panel.
    */
   public void selectTab(byte tab) {
      System.out.println("state");
      this.tabGroup.getButton(tab).setSelected(true);
      this.setMode(tab);
   }

   /**
    * Dimming for the item popup only applies in mode 3. dimmed is cleared once, after the popup
    * has been shown and then hidden, while firstFrame is still set.
    */
   @Override
   protected void onStateChange(int time) {
      // The item popup dims the view only in mode 3, and itemUseDimmed clears as soon as the popup
      // is disabled.
      if (ItemGrid.tradeDialog.isEnabled()) {
         if (this.mode == 3) {
            this.itemUseDimmed = true;
         }
      } else {
         this.itemUseDimmed = false;
      }
      if (this.effectView != null && !this.effectView.isEnabled() && this.firstFrame) {
         this.dimmed = false;
         this.firstFrame = false;
      }
   }

   /**
    * Sends 13022 with an int general id and a byte action. onRecruitResult parses the 13022 reply.
    */
   void sendSoulUse(int generalId, byte action) {
      System.out.println("****13022********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13022);
      packet.writeInt(generalId);
      System.out.println("****13022********CM  ******" + generalId);
      packet.writeByte(action);
      System.out.println("****13022********CM  ******" + (int) action);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Layout per entry: int id, boolean hired, boolean hasDetail; only with detail come string
    * name, int level, int type and string desc. Entries without detail are read but not listed.
    * The filterType reset is replaced by filterByType with the shared currentFilter.
    */
   void onPartyList(ProtocolMessage reader) {
      System.out.println("****13020******SM  *******");
      int count = reader.readInt();
      if (!this.crewList.isEmpty()) {
         this.crewList.clear();
      }
      this.filterType = -1;
      for (int i = 0; i < count; i++) {
         SoulData general = new SoulData(this);
         general.ordinal = reader.readInt();
         general.locked = reader.readBoolean();
         System.out.println("****13020******SM  *******fu");
         if (reader.readBoolean()) {
            general.title = reader.readString();
            general.count = reader.readInt();
            System.out.println("****13020******SM  *******fu" + general.ordinal);
            general.grade = reader.readInt();
            general.name = reader.readString();
            this.crewList.add(general);
         }
      }
      // Sorting with SoulLevelComparator happens only when at least one entry had detail.
      if (!this.crewList.isEmpty()) {
         SoulLevelComparator comparator = new SoulLevelComparator(this);
         Collections.sort(this.crewList, comparator);
      }
      this.filterByType(currentFilter);
      TipWindow.disableLayer();
   }

   @Override
   protected void paintChildren(Graphics graphics, int x, int y, int anchor) {
      super.paintChildren(graphics, x, y, anchor);
      // Darken the panel while a popup is shown over it.
      if (this.itemUseDimmed || this.dimmed) {
         // A black fill at alpha 140 of 255 covers the whole view over its children. Alpha is then
         // set back to 255 so later drawing is not tinted.
         graphics.setAlpha(140);
         graphics.setDrawColor(0);
         graphics.fillRect((float) x, (float) y, this.width, this.height);
         graphics.setAlpha(255);
      }
   }

   void setMode(byte newMode) {
      // Picking the current mode again does nothing, unless focusPending is set. In that case the
      // panel is re-added and its data re-requested, so filterByType can apply the pending focus.
      if (this.mode != newMode || this.focusPending) {
         switch (this.mode) {
            case 0:
               this.removeChild(this.purifyPanel);
               break;
            case 1:
               this.removeChild(this.bagPanel);
               break;
            case 2:
               this.removeChild(this.partyPanel);
               break;
            case 3:
               // Leaving mode 3 with a row selected sets the absorb pager back to its first row.
               if (this.absorbPanel.absorbPager.getSelected() > 0) {
                  this.absorbPanel.absorbPager.setSelected(1);
               }
               this.removeChild(this.absorbPanel);
               break;
            default:
               break;
         }
         this.mode = newMode;
         switch (newMode) {
            case 0:
               // A newly built purify panel asks for 13033 type 0, and an existing one asks for
               // type 1.
               if (this.purifyPanel == null) {
                  this.purifyPanel = new PurifyPanel(this);
                  this.requestBalanceHelp((byte) 0);
               } else {
                  this.requestBalanceHelp((byte) 1);
               }
               this.addChild(this.purifyPanel);
               break;
            case 1:
               if (this.bagPanel == null) {
                  this.bagPanel = new PagedListPanel(this);
               }
               this.addChild(this.bagPanel);
               this.requestBag();
               break;
            case 2:
               if (this.partyPanel == null) {
                  this.partyPanel = new PartyPanel(this);
               }
               this.addChild(this.partyPanel);
               this.requestPartyList();
               break;
            case 3:
               if (this.absorbPanel == null) {
                  this.absorbPanel = new SoulAbsorbPanel(this);
               }
               // Mode 3 needs both the bag and the absorb generals, and their two replies refill
               // bagItems and crewList.
               this.requestBag();
               this.requestAbsorbGenerals();
               this.addChild(this.absorbPanel);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Reads a byte action and a boolean success. For action 1 or 0 with success, the selected
    * general is removed and the row above it (1-based) is selected. Action 0 removes only when
    * crewList has entries and shows its toast either way, while action 1 removes unconditionally.
    */
   void onDismissResult(ProtocolMessage reader) {
      System.out.println("****13021********SM  ******");
      byte action = reader.readByte();
      boolean success = reader.readBoolean();
      if (action == 1 && success) {
         System.out.print("\u89e3\u96c7\u72b6\u6001");
         int index = this.partyPanel.memberScroll.getSelected();
         this.removeGeneral(selectedId, isBound, index - 1);
         FloatingToast.show("\u89e3\u96c7\u6210\u529f");
      } else if (action == 0 && success) {
         System.out.print("\u9a71\u6563\u72b6\u6001");
         if (!this.crewList.isEmpty()) {
            int index = this.partyPanel.memberScroll.getSelected();
            this.removeGeneral(selectedId, isBound, index - 1);
         }
         FloatingToast.show("\u9a71\u6563\u6210\u529f");
      }
      TipWindow.disableLayer();
   }

   @Override
   public void hide() {
      ResourceStore.unloadSlot(4740);
      ResourceStore.unloadSlot(4095);
      ResourceStore.unloadSlot(3066);
      ResourceStore.unloadSlot(2977);
      ResourceStore.unloadSlot(3775);
      ResourceStore.unloadSlot(2621);
      ResourceStore.unloadSlot(4252);
      ResourceStore.unloadSlot(2118);
   }

   /**
    * Sends 13033 with one type byte. onBalanceHelp reads help text only when the reply's first
    * byte is 0.
    */
   void requestBalanceHelp(byte type) {
      System.out.println("****13033********CM  ******");
      TipWindow.enableLayer();
      System.out.println("\u7075\u9b42\u5929\u5e73\u5e2e\u52a9**********");
      ReplyMessage packet = PacketHandler.newPacket(13033);
      packet.writeByte(type);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * The item id is stored before sending, so onUseMaterialResult can find the matching material.
    * When both point counters are zero, the result dialog is hidden, the material slot is cleared,
    * it flashes again if a soul card is set, and purified is reset.
    */
   void selectItem(int itemId) {
      System.out.println("****13031********CM  ******");
      currentMaterial.itemId = itemId;
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13031);
      packet.writeInt(itemId);
      ServerConnection.instance.sendGamePacket(packet);
      if (this.purifyPanel.freePoints == 0 && this.purifyPanel.remainingPoints == 0) {
         this.resultDialog.setShown(false);
         this.purifyPanel.materialSlot.reset();
         if (this.purifyPanel.soulCardSlot.getItemId() > 0) {
            this.purifyPanel.materialSlot.setFlashing(true);
            this.purifyPanel.materialSlot.hovered = true;
         }
         this.purified = false;
      }
   }

   /**
    * The selected row is read before the reply is checked. On action 1 with success, the general
    * is removed and the row above it (1-based) is selected. The toast appears only when the
    * recruit button shows that exact caption.
    */
   void onRecruitResult(ProtocolMessage reader) {
      System.out.println("****13022********SM  ******");
      byte action = reader.readByte();
      boolean success = reader.readBoolean();
      int index = this.partyPanel.memberScroll.getSelected();
      if (action == 1 && success) {
         int generalId = selectedId;
         boolean hired = isBound;
         index--;
         this.removeGeneral(generalId, hired, index);
         if (this.partyPanel.recruitButton.getText().equals("\u62db\u5165\u961f\u4f0d")) {
            FloatingToast.show("\u62db\u5165\u961f\u4f0d\u6210\u529f");
         }
      }
      TipWindow.disableLayer();
   }

   /**
    * For tab 2 with any remaining or free points, this sends 13030, whose reply onMaterialList
    * parses.
    */
   void handleResult(byte tab) {
      if (tab == 2 && (this.purifyPanel.remainingPoints != 0 || this.purifyPanel.freePoints != 0)) {
         this.requestSoulList();
      }
   }

   /**
    * Reads a byte count, then per material: int id, int stack, int success rate, string title, int
    * icon, and two strings that become the first two option lines. Two more option lines are built
    * from the stack count and the success rate with a percent sign, in color 32b83b. Because count
    * is a signed byte, a wire value above 127 reads as negative and no materials are built.
    */
   void onMaterialList(ProtocolMessage reader) {
      System.out.println("****13030********SM  ******");
      byte count = reader.readByte();
      System.out.println("****13030*****SM  *******" + (int) count);
      if (!this.materials.isEmpty()) {
         this.materials.clear();
      }
      for (int i = 0; i < count; i++) {
         ItemPanel material = new ItemPanel((byte) 2);
         material.setItemId(reader.readInt());
         material.stackCount = reader.readInt();
         material.successRate = reader.readInt();
         // residueCount starts at the full stack, and selectMaterial shows it as the slot's stack.
         material.residueCount = material.stackCount;
         material.setTitle(reader.readString());
         material.setIconId(reader.readInt());
         material.setOptions(new String[]{reader.readString(), reader.readString(),
               HtmlBuilder.namedColorFont("\u53e0\u52a0\u6570:" + material.stackCount, "32b83b"),
               HtmlBuilder.namedColorFont("\u5408\u6210\u6210\u529f\u7387:" + material.successRate + "%", "32b83b")});
         this.materials.add(material);
      }
      this.purifyPanel.showMaterials(this.materials);
      TipWindow.disableLayer();
   }

   /**
    * Matches templateId against each entry's maxCount, which onAbsorbGenerals fills, and selects
    * the 1-based row. If several match, the last one is kept.
    */
   void selectTarget(int templateId) {
      if (this.absorbPanel != null && !this.crewList.isEmpty()) {
         for (int i = 0; i < this.crewList.size(); i++) {
            if (templateId == this.crewList.get(i).maxCount) {
               this.absorbPanel.absorbPager.setSelected(i + 1);
            }
         }
      }
   }

   /**
    * A false flag is followed by a message string that is toasted. On success, currentMaterial is
    * swapped for the fresh materials entry with the same id, and the slot is refilled from it.
    */
   void onUseMaterialResult(ProtocolMessage reader) {
      System.out.println("****13031********SM  ******");
      if (!reader.readBoolean()) {
         FloatingToast.show(reader.readString());
      } else {
         this.purified = true;
         if (!this.materials.isEmpty()) {
            for (int i = 0; i < this.materials.size(); i++) {
               if (currentMaterial.itemId == this.materials.get(i).itemId) {
                  currentMaterial = this.materials.get(i);
                  this.selectMaterial(currentMaterial);
               }
            }
         }
         this.resultDialog.setShown(false);
      }
      TipWindow.disableLayer();
   }

   /**
    * Sends an empty 13010. onSoulList rebuilds bagItems from the reply.
    */
   void requestBag() {
      System.out.println("****13010********CM******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13010);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Reads a string, two ints for remaining and free points, a boolean that is read and ignored,
    * and a toast string. The two ints are the counters that selectItem and handleResult test.
    */
   void onPurifyResult(ProtocolMessage reader) {
      System.out.println("****13032********SM  ******");
      String countInfo = reader.readString();
      this.purifyPanel.remainingPoints = reader.readInt();
      this.purifyPanel.freePoints = reader.readInt();
      this.purifyPanel.todayCount = countInfo;
      System.out.println("countInfo  :" + countInfo);
      System.out.println("residue  :" + this.purifyPanel.remainingPoints);
      System.out.println("free  :" + this.purifyPanel.freePoints);
      reader.readBoolean();
      FloatingToast.show(reader.readString());
      TipWindow.disableLayer();
   }

   /**
    * Sends an empty 13020, which onPartyList answers.
    */
   void requestPartyList() {
      System.out.println("****13020******CM  *******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13020);
      ServerConnection.instance.sendGamePacket(packet);
   }

   void onBalanceHelp(ProtocolMessage reader) {
      System.out.println("****13033********SM  ******");
      // A leading 0 means help text follows. It is added at width 136 and the 144x170 scroll panel
      // is laid out again. The count string and the two point ints are read in either case.
      if (reader.readByte() == 0) {
         String helpText = reader.readString();
         this.purifyPanel.listContent.addTextWidth(helpText, 136);
         this.purifyPanel.scrollPanel.setLayoutMode(1);
         this.purifyPanel.scrollPanel.layoutWithoutSpacing(1, 1);
         this.purifyPanel.scrollPanel.setSize(144, 170);
      }
      String countInfo = reader.readString();
      this.purifyPanel.remainingPoints = reader.readInt();
      this.purifyPanel.freePoints = reader.readInt();
      this.purifyPanel.todayCount = countInfo;
      System.out.println("countInfo  :" + countInfo);
      System.out.println("residue  :" + this.purifyPanel.remainingPoints);
      System.out.println("free  :" + this.purifyPanel.freePoints);
      TipWindow.disableLayer();
   }

   /**
    * Sends an empty 13030, which onMaterialList answers.
    */
   void requestSoulList() {
      System.out.println("****13030********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(13030);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * On success, reads two lists of entries, each four ints: item id, cost, badge count, quality
    * type. Every entry of a list writes into the same slot, so only the last entry stays visible.
    * The fields are read even without a purify panel, so the reader stays in step. On failure, a
    * message string is toasted.
    */
   void onSoulCardInfo(ProtocolMessage reader) {
      int j = 0;
      System.out.println("****13035********SM  ******");
      if (reader.readBoolean()) {
         int resultCount = reader.readInt();
         for (int i = 0; i < resultCount; i++) {
            int itemId = reader.readInt();
            int cost = reader.readInt();
            int badgeCount = reader.readInt();
            int qualityType = reader.readInt();
            System.err.println(" qualityType  " + qualityType);
            if (this.purifyPanel != null) {
               this.purifyPanel.resultSlot.setItemId(itemId);
               this.purifyPanel.resultSlot.setCost(cost);
               this.purifyPanel.resultSlot.setBadgeCount(badgeCount);
               this.purifyPanel.resultSlot.setVisible(true);
               this.purifyPanel.resultSlot.setIconId(qualityType);
               this.purifyPanel.resultSlot.setDrawFrame(true);
            }
         }
         int bonusCount = reader.readInt();
         for (; j < bonusCount; j++) {
            int itemId = reader.readInt();
            int cost = reader.readInt();
            int badgeCount = reader.readInt();
            int qualityType = reader.readInt();
            System.err.println(" 13035   qualityType  " + qualityType);
            if (this.purifyPanel != null) {
               this.purifyPanel.requiredSlot.setItemId(itemId);
               this.purifyPanel.requiredSlot.setCost(cost);
               this.purifyPanel.requiredSlot.setBadgeCount(badgeCount);
               this.purifyPanel.requiredSlot.setVisible(true);
               this.purifyPanel.requiredSlot.setIconId(qualityType);
               this.purifyPanel.requiredSlot.setDrawFrame(true);
            }
         }
      } else {
         FloatingToast.show(reader.readString());
      }
      TipWindow.disableLayer();
   }

   /**
    * Unlike the other requests, this does not enable the layer, and onFilterTypes does not disable
    * it.
    */
   void requestFilterTypes() {
      System.out.println("****13034********CM  ******");
      ReplyMessage packet = PacketHandler.newPacket(13034);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Rebuilds the tags with an all tag of type -1 first, then count entries of string title and
    * byte type. All tags share filterGroup and filterListener.
    */
   void onFilterTypes(ProtocolMessage reader) {
      System.out.println("****13034********SM  ******");
      int count = reader.readInt();
      if (!this.filterTags.isEmpty()) {
         this.filterTags.clear();
      }
      FilterTag allTag = new FilterTag("\u5168\u90e8", (byte) -1);
      allTag.setGroup(filterGroup);
      allTag.addInputListener(this.filterListener);
      this.filterTags.add(allTag);
      for (int i = 0; i < count; i++) {
         String title = reader.readString();
         System.out.println("****13034******" + title);
         byte type = reader.readByte();
         System.out.println("****13034*********" + (int) type);
         FilterTag tag = new FilterTag(title, type);
         tag.setGroup(filterGroup);
         tag.addInputListener(this.filterListener);
         this.filterTags.add(tag);
      }
      this.fillFilterList(this.filterTags);
      this.initialTab = 0;
   }

   void requestAbsorbGenerals() {
      System.out.println("****3500********CM  ******");
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(3500);
      ServerConnection.instance.sendGamePacket(packet);
   }

   /**
    * Reads count entries of long id (cast to int, keeping its low 32 bits), string title, then int
    * quality, maxCount, count and stackSize, then a boolean batchable. The result replaces
    * crewList and goes to the absorb panel.
    */
   void onAbsorbGenerals(ProtocolMessage reader) {
      System.out.println("****3500********SM  ******");
      int count = reader.readInt();
      if (!this.crewList.isEmpty()) {
         this.crewList.clear();
      }
      for (int i = 0; i < count; i++) {
         SoulData general = new SoulData(this);
         general.ordinal = (int) reader.readLong();
         general.title = reader.readString();
         general.quality = reader.readInt();
         general.maxCount = reader.readInt();
         general.count = reader.readInt();
         general.stackSize = reader.readInt();
         general.batchable = reader.readBoolean();
         this.crewList.add(general);
      }
      this.absorbPanel.showAbsorbList(this.crewList);
      TipWindow.disableLayer();
   }

   /**
    * On success, the entry at the selected pager row (1-based) is marked batchable, its button
    * caption changes and batch mode ends. The bag is requested again in every case, so bagItems is
    * refreshed through onSoulList.
    */
   void onAbsorbResult(ProtocolMessage reader) {
      System.out.println("****3501********SM  ******");
      boolean success = reader.readBoolean();
      int index = this.absorbPanel.absorbPager.getSelected();
      if (success) {
         List<SoulData> list = this.crewList;
         index--;
         list.get(index).batchable = success;
         this.absorbPanel.batchButton.setTextBounds("\u6f5c\u80fd\u7a81\u7834", 0, Colors.WHITE, 0);
         this.absorbPanel.batchMode = false;
      }
      TipWindow.disableLayer();
      this.requestBag();
   }

   /**
    * The window is created once and its list cleared. The reply reads a long id, a string name,
    * int level, int quality used as the bar animation, and int points, stored both in the static
    * pInt and in pointsLeft. Then comes an attribute count; each attribute has a byte type, a
    * string, an int level and a boolean. When that boolean is true, an option count follows, with
    * options of int, int, string, string. Both branches end with a text string.
    */
   void onBreakInfo(ProtocolMessage reader) {
      System.out.println("****3502********SM  ******");
      if (this.breakWindow == null) {
         this.breakWindow = new PointAllocWindow();
      }
      if (!this.breakWindow.soulList.isEmpty()) {
         this.breakWindow.soulList.clear();
      }
      this.breakWindow.id = reader.readLong();
      String name = reader.readString();
      this.breakWindow.titleLabel.setMarkupText(name);
      int level = reader.readInt();
      this.breakWindow.setLevel(level);
      int quality = reader.readInt();
      this.breakWindow.attrBar.setAnimationId(quality);
      int points = reader.readInt();
      PointAllocWindow.pInt = points;
      this.breakWindow.pointsLeft = points;
      this.breakWindow.pointsValueLabel.setText("" + points);
      int attributeCount = reader.readInt();
      for (int i = 0; i < attributeCount; i++) {
         byte type = reader.readByte();
         System.out.println("****3502********SM  *****type*: " + (int) type);
         String attDes = reader.readString();
         System.out.println("****3502********SM  *****attDes*: " + attDes);
         int curLevel = reader.readInt();
         System.out.println("****3502********SM  *****curLevel*: " + curLevel);
         ItemCell entry = new ItemCell(attDes, curLevel, type);
         boolean canBreak = reader.readBoolean();
         System.out.println("****3502********SM  *****canBreak*: " + canBreak);
         if (canBreak) {
            int optionCount = reader.readInt();
            for (int j = 0; j < optionCount; j++) {
               int optionId = reader.readInt();
               int optionValue = reader.readInt();
               String optionName = reader.readString();
               String optionDesc = reader.readString();
               CellEntry option = new CellEntry(optionId, optionValue, optionName, optionDesc);
               entry.cells.add(option);
            }
            entry.setText(reader.readString());
         } else {
            entry.setText(reader.readString());
         }
         this.breakWindow.soulList.add(entry);
      }
      this.breakWindow.setSoulList(this.breakWindow.soulList);
      TipWindow.disableLayer();
      this.dimmed = true;
      this.breakWindow.setShown(true);
   }

   /**
    * Both outcomes close the break window and undim the view. A false flag also resets the absorb
    * button and batch mode and clears batchable on the entry at the selected pager row (1-based).
    * A true flag only shows a success toast.
    */
   void onBreakResult(ProtocolMessage reader) {
      System.out.println("****3503********SM  ******");
      if (!reader.readBoolean()) {
         this.breakWindow.setShown(false);
         this.dimmed = false;
         this.absorbPanel.batchButton.setTextBounds("\u6279\u91cf\u9009\u62e9", 0, Colors.WHITE, 0);
         this.absorbPanel.batchMode = false;
         int index = this.absorbPanel.absorbPager.getSelected();
         this.crewList.get(index - 1).batchable = false;
      } else {
         this.breakWindow.setShown(false);
         this.dimmed = false;
         FloatingToast.show("\u6f5c\u80fd\u7a81\u7834\u6210\u529f");
      }
      TipWindow.disableLayer();
   }
}
