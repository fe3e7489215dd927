/*
 * Runs the recruit screen. onShow builds the layout and sends the page request, and
 * addChildListener turns a reply into GeneralPage children of genList. Selecting a page moves the
 * shared layer 32 detail panel into that page, then either requests the page's entries or selects
 * its chosen one. readData fills a page and asks for the first entry's stats; removeChildListener
 * stores those stats and showGeneral writes them into the panel. Recruit and dismiss results set
 * needsRefresh, which hide uses to resume the formation screen.
 */
package com.a.reward;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.game.Actor;
import com.a.l.systemevent.GuideManager;
import com.a.net.handler.PacketHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.ui.AnimMath;
import com.a.ui.ImageStack;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ChoiceGroup;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

/**
 * genList selection indices are offset by one from the page index the server sends (see
 * addChildListener).
 */
public class TavernScreen extends SceneView implements ConfirmListener, ChoiceListener {

    /** Common: the frame widget of the selected general. */
    private AnimatedWidget slider;
    
    /** Slot index of Page Id. */
    private int pageId;
	
    /** Common: the close area at the top right corner */
	private final SpriteWidget scrollList = new SpriteWidget();
	
	/** Common: all pages of generals */
	final DirectionalScrollPanel genList = new DirectionalScrollPanel();
	
	/** Common: whether the view has been opened at first time */
	private boolean firstOpen = true;
	
	/** Recruiting function: the recruit button */
    private LabelButton recruitButton = new LabelButton();
	
    /** Common: the dismiss button */
	private LabelButton dismissButton = new LabelButton();
	
	/** Recruiting function: STRENGTH label */
	private TextPart strengthLabel = new TextPart(String.valueOf(0));
	
	/** Recruiting function: INTELLIGENCE label */
	private TextPart intelLabel = new TextPart(String.valueOf(0));
	
	/** Recruiting function: CHARM label */
	private TextPart charmLabel = new TextPart(String.valueOf(0));
	
	/** Common: information panel */
	private RichText infoPanel = new RichText();
	
	/** Common: statistics panel */
	private RichText statsPanel = new RichText();
	
	/** Common: skill panel */
	private RichText skillPanel = new RichText();
	
	/** Common: the page indicator of the general list */
	private ImageStack tipPanel = new ImageStack();
	
	/** Common: the selected general */
	private GeneralEntry selectedGeneral;
	
	/** Common: count of generals currently recruited */
	private byte generalCount;
	
	/** Common: whether a recruit or dismissal succeeded since opening */
	private boolean needsRefresh;
	
	/**
	 * Asks before a dismissal; its confirm callback, onConfirm, sends the request built in
	 * sendRecruit.
	 */
	private ConfirmDialog confirmDialog = new ConfirmDialog(false);
	
	private AttributeView attrPanel = new AttributeView();
    
    private String titleText = "酒馆";
	
	
	/**
	 * Requires a non-null entry, because setSelected is called on it before showGeneral.
	 */
	private void selectGeneral(GeneralEntry general) {
		selectedGeneral = general;
		general.setSelected(true);
		this.showGeneral(general);
	}	//selectGeneral()
	
	
	/**
	 * Enable/disable buttons according to whether general has been recruited.
	 */
	private void updateButtons(GeneralEntry general, boolean disabled) {
		// When the flag is true, recruiting is off whatever the entry's state; otherwise it is
		// offered only to entries not yet recruited. Dismissal always follows recruited.
		if (disabled) {
			recruitButton.setEnabled(false);
			dismissButton.setEnabled(general.recruited);
		}
		else {
			recruitButton.setEnabled(!general.recruited);
			dismissButton.setEnabled(general.recruited);
		}
	}	//updateButtons()
	
	
	private void showGeneral(GeneralEntry general) {
		// All detail texts live in the shared layer 32 container and are looked up by child id.
		// Children 200 to 209 and 211 are cast to TextPart.
		PartContainer dialog = ResourceManager.getInstance().getLayer(32);
		if (general != null) {
			GeneralStats info = general.stats;
			
			// Speeds, stars and loyalty are divided by 1000 and shown as floats, so an attackSpeed
			// of 1500 appears as 1.5. Rarity is an index into PacketHandler.tertiaryStrings.
			if (info != null) {
				((TextPart)dialog.getChildById(200)).setText(info.power+"");
				((TextPart)dialog.getChildById(201)).setText(info.attackSpeed / 1000f+"");
				((TextPart)dialog.getChildById(202)).setText(info.defense+"");
				((TextPart)dialog.getChildById(203)).setText(info.defenseSpeed / 1000f+"");
				((TextPart)dialog.getChildById(204)).setText(info.evasion+"");
				((TextPart)dialog.getChildById(205)).setText(info.stars / 1000f+"");
				((TextPart)dialog.getChildById(206)).setText(info.morale+"");
				((TextPart)dialog.getChildById(207)).setText(info.loyalty / 1000f+"");
				((TextPart)dialog.getChildById(208)).setText(info.name);
				((TextPart)dialog.getChildById(209)).setText(PacketHandler.tertiaryStrings.get(info.rarity));
				((GeneralPage)genList.getSelectedChild()).setCaption(general.note);
				attrPanel.attributes = info.attributes;
				attrPanel.list.setMarkupText(info.skill);
				((TextPart)dialog.getChildById(211)).setText(info.tag);
				// Both rich text panels gain text here and are emptied only by showGeneral(null).
				statsPanel.addText(290, HtmlBuilder.fontSize(14, info.portrait));
				skillPanel.addText(170, HtmlBuilder.fontSize(14, info.biography));
			} else {	//clear all texts
				// Stats are not loaded yet, so only ids 200 to 209 are blanked; the tag text and
				// the panels keep their earlier content.
				for (int i = 200; i <= 209; i++)
					((TextPart)dialog.getChildById(i)).setText("");
			}
			slider.setFrameIndexSized(general.position);
			this.refreshButtons(general);
		} else {	//clear all texts
			for (int i = 200; i <= 209; i++)
				((TextPart)dialog.getChildById(i)).setText("");
			statsPanel.removeAllChildren();
			skillPanel.removeAllChildren();
			slider.setFrameIndexSized(-1);
			recruitButton.setEnabled(false);
			dismissButton.setEnabled(false);
		}
	}	//showGeneral()
	
	
	private void refreshButtons(GeneralEntry general) {
		// Passes true when stats are loaded and the entry is not locked, which disables
		// recruiting.
		updateButtons(general, general.stats != null && !general.locked);
	}	//refreshButtons()


	/** Initialize. */
	private void initLayout() {
		// Runs on every open and on each page-list reply. Centering repeats each time, but the
		// widgets are built only on the first call.
		this.center();
		if (firstOpen) {
			//load background image first
			Sprite bgImg = ResourceManager.getInstance().getSlot(4334, true);
			// The background's source size becomes the screen size, and the close area and arrow
			// positions below are derived from it.
			this.setSize(bgImg.getSourceWidth(), bgImg.getSourceHeight());
			
			scrollList.setSize(80, 80);
			scrollList.setPosition(this.getWidth()-scrollList.getWidth(), 0);
			this.addChild(scrollList);
			
			PartContainer dialog = ResourceManager.getInstance().getLayer(32);
			// Layer 32 is detached here and later attached to the selected page by onSelect. Its
			// child 300 is the frame widget shown per entry.
			this.detach(dialog);
			slider = (AnimatedWidget)dialog.getChildById(300);
            
			recruitButton.setImageIds(0xa21, 0xcc4);
			recruitButton.setText("招募");
			recruitButton.setPosition(354, 310);
			dialog.addChild(recruitButton);
			
			dismissButton.setImageIds(0xa21, 0xcc4);
			dismissButton.setText("解雇");
			dismissButton.setPosition(354, 310);
			dialog.addChild(dismissButton);
			
			attrPanel.setPosition(330, 266);
			dialog.addChild(attrPanel);
			
			GridScrollPanel infoScroller = new GridScrollPanel();
			infoScroller.setPosition(0, 285);
			infoScroller.setSize(130, 110);
			infoScroller.addChild(infoPanel);
			infoScroller.setLayoutMode(1);
			infoScroller.layoutWithoutSpacing(200, 1);
			dialog.addChild(infoScroller);
			
			statsPanel.setPosition(248, 175);
			statsPanel.setSize(290, 100);
			dialog.addChild(statsPanel);
			
			skillPanel.setPosition(32, 280);
			skillPanel.setSize(170, 100);
			dialog.addChild(skillPanel);
			
			this.addChild(strengthLabel);
			this.addChild(intelLabel);
			this.addChild(charmLabel);
			strengthLabel.setPosition(270, 15);
			// The three currency labels take colors 1 to 3 of PacketHandler.integerValues, the
			// same colors AttributeView uses for types 4 to 6.
			strengthLabel.textColor = PacketHandler.integerValues.get(1);
			
			intelLabel.setPosition(395, 15);
			intelLabel.textColor = PacketHandler.integerValues.get(2);
			charmLabel.setPosition(520, 15);
			charmLabel.textColor = PacketHandler.integerValues.get(3);
			
			genList.setPosition(30, 50);
			genList.setSize(750, 425);
			this.addChild(genList);
			genList.setPaged(true);
			genList.addListener(this);
			
			this.addChild(tipPanel);
			firstOpen = false;
			
			RecruitArrow arrow1 = new RecruitArrow(this);
			arrow1.leftward = true;
			arrow1.setSize(40, 40);
			arrow1.setPosition(5, height/2);
			this.addChild(arrow1);
			
			RecruitArrow arrow2 = new RecruitArrow(this);
			arrow2.leftward = false;
			arrow2.setSize(40, 40);
			arrow2.setPosition(width - 40, height/2);
			this.addChild(arrow2);
		}
		// When the screen covers the whole display, the main panel is switched off; hide switches
		// it back on.
		if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
			GameController.mainPanel.setActive(false);
		}
		
		// Each open starts with no selection, no pending refresh and an empty detail panel.
		needsRefresh = false;
		selectedGeneral = null;
		this.refreshCurrency();
		showGeneral(null);
	}	//initLayout()
	
	
	/** Send a data requesting for getting generals */
	private void sendPageRequest() {
		PacketHandler.INSTANCE.sendIntRequest8025(pageId);
	}	//sendPageRequest()
	
	
	/** Request the stats of the selected general. */
	private void sendDismiss() {
		if (selectedGeneral != null) {
			// Sends the player id with the entry's cost. removeChildListener is the method that
			// fills selectedGeneral.stats. readData and onPress call this whenever an entry has no
			// stats yet.
			PacketHandler.INSTANCE.sendLongIntRequest8027(Actor.getMainPlayer().id, selectedGeneral.cost);
			this.showGeneral(null);
		} else
			FloatingToast.show("请选择一个武将！");
	}	//sendDismiss()
	
	
	/** Send the dismissal confirmed in the dialog. */
	private void sendRecruit() {
		if (selectedGeneral != null) {
			// Reached only from onConfirm, after the dismissal dialog. It sends the entry's
			// recruitTime, which onRecruitResult later replaces.
			PacketHandler.INSTANCE.sendTwoLongRequest8016(Actor.getMainPlayer().id, selectedGeneral.recruitTime);
		} else
			FloatingToast.show("请选择一个武将！");
	}	//sendRecruit()
	
	
	/** Send a recruit command. */
    private void sendUpgrade() {
        if (selectedGeneral != null) {
        	PacketHandler.INSTANCE.sendLongIntRequest8015(Actor.getMainPlayer().id, selectedGeneral.cost);
        } else
        	FloatingToast.show("请选择一个武将！");
    }	//sendUpgrade()


	/** Request the generals of the current page, or select its chosen general once loaded. */
	private void confirmAssign() {
		GeneralPage current = (GeneralPage)genList.getSelectedChild();
		// A page counts as loaded once readData has filled it. Until then, this asks for its
		// entries using the server page number and pageId.
		if (!current.loaded) {
			PacketHandler.INSTANCE.sendLongTwoIntRequest8039(Actor.getMainPlayer().id, current.page, pageId);
			this.showGeneral(null);	//clear details
		} else {
			this.selectGeneral(current.takeGeneral());
		}
	}	//confirmAssign()


	/** Refresh user's currency. */
    private void refreshCurrency() {
    	Actor mainPlayer = Actor.getMainPlayer();
        // Also runs on every drawSelf, so the labels always follow the player's values.
        strengthLabel.setText(String.valueOf(mainPlayer.strength));
        intelLabel.setText(String.valueOf(mainPlayer.intellect));
        charmLabel.setText(String.valueOf(mainPlayer.spirit));
    }	//refreshCurrency()

    
    @Override
    public void onConfirm(ConfirmDialog dialog) {
    	this.sendRecruit();
    }	//onConfirm()


	/**
	 * The reply is read strictly in order: ok flag, map index byte, general count byte, three
	 * currency longs, current page byte, page count byte, one page-number byte per page, then the
	 * int page id. A false flag carries only an error string.
	 */
	public void addChildListener(ProtocolMessage msg) {
		this.initLayout();
		boolean flag = msg.readBoolean();
		if (flag) {
			genList.removeAllChildren();
			Actor player = Actor.getMainPlayer();
			player.mapIndex = msg.readByte();
			generalCount = msg.readByte();
			player.strength = msg.readLong();
			player.intellect = msg.readLong();
			player.spirit = msg.readLong();
			byte current = msg.readByte();
			byte totalPage = msg.readByte();
			GeneralPage[] pages = new GeneralPage[totalPage];
			for (byte k = 0; k < totalPage; k++) {
				GeneralPage pg = new GeneralPage();
				pages[k] = pg;
				pg.pageIndex = k;
				pg.page = (short)msg.readByte();
			}
			pageId = msg.readInt();
			//add pages into general list
			for (int i = 0; i < pages.length; i++) {
				GeneralPage pg = pages[i];
				genList.addChild(pg);
			}	//for i
			// Example: a server current page of 0 makes genList select 1.
			genList.setSelected(current + 1);
			this.refreshCurrency();
			
			// The indicator is rebound after the pages exist and is centered horizontally at y
			// 456.
			tipPanel.bind(genList);
			tipPanel.setPosition((width - tipPanel.getWidth()) / 2, 456);
		} else {
			FloatingToast.show(msg.readString());	//error message
		}
	}	//addChildListener()


	@Override
	public void onPress(Widget widget, TouchEvent evt) {
		// The close, recruit and dismiss checks exclude one another, but the class checks below
		// also run on every press.
		if (scrollList.equals(widget)) {
			//close self
			this.setShown(false);
			
		}
		else if (widget.equals(recruitButton)) {
			this.sendUpgrade();
		}
		else if (widget.equals(dismissButton) && selectedGeneral != null) {
			confirmDialog.showConfirm("解雇武将", "确实要解雇"+selectedGeneral.label+"？", this);
		}
		
		//select the general pressed
		if (widget.getClass() == GeneralEntry.class) {
			GeneralEntry general = (GeneralEntry)widget;
			this.selectGeneral(general);
			if (general.stats == null)
				this.sendDismiss();
		}
		else if (widget.getClass() == RecruitArrow.class) {
			if (((RecruitArrow)widget).leftward) {
				genList.scrollToPage(genList.getSelected()-1, true);
			} else {
				genList.scrollToPage(genList.getSelected()+1, true);
			}
		}
	}	//onPress()


	//Does nothing
	@Override
	public void onCancel(ConfirmDialog dialog) {
	}


	//Does nothing
	@Override
	public void onClose(ConfirmDialog dialog) {
	}


	@Override
	public void onSelect(ChoiceGroup source) {
		PartContainer dialog = ResourceManager.getInstance().getLayer(32);
		Widget selectedPanel = source.getSelectedChild();
		// Layer 32 is moved only when it belongs to another page. GeneralPage draws its
		// placeholder sprite whenever the layer is not its child.
		if (dialog.getParent() != selectedPanel) {
			dialog.detach();
			dialog.setPosition(140, 25);
			selectedPanel.addChild(dialog);
		}
		// Runs on every selection, so a page not yet loaded sends its entry request from here.
		this.confirmAssign();
	}	//onSelect()
	
	
	@Override
	protected void paintChildren(Graphics g, int x, int y, int anchor) {
		super.paintChildren(g, x, y, anchor);
	}	//paintChildren()


	@Override
	public void drawSelf(Graphics g, int x, int y, int z) {
		super.drawSelf(g, x, y, z);
		// The icons at 243, 368 and 493 sit 27 pixels left of the currency labels placed in
		// initLayout.
		ResourceManager.getInstance().getSlot(4334).drawAligned(g, x, y, 0);
		
		AnimMath.drawTitle(g, titleText, x + 20, y + 15, 0);
		Sprite spr = ResourceManager.getInstance().getSlot(5016);
		spr.drawFrame(g, x + 243, y + 6, 0, 0);
		spr.drawFrame(g, x + 368, y + 6, 1, 0);
		spr.drawFrame(g, x + 493, y + 6, 2, 0);
		
		this.refreshCurrency();
	}	//drawSelf()
	
	
	@Override
	public void onShow() {
		// The layout must exist before the request goes out.
		this.initLayout();
		this.sendPageRequest();
	}	//onShow()


	public void removeChildListener(ProtocolMessage msg) {
		// Without a selected entry, the message is left unread.
		if (selectedGeneral != null) {
			boolean flag = msg.readBoolean();
			if (flag) {
				GeneralEntry general = selectedGeneral;
				// stats is attached before reading begins. Fields follow the message order: rarity
				// byte, power int, attack speed short, defense int, defense speed short, evasion
				// int, stars short, morale int, loyalty short, five strings, then the attributes,
				// skill, locked flag and note.
				GeneralStats info = new GeneralStats();
				general.stats = info;
				
				info.rarity = msg.readByte();
				info.power = msg.readInt();
				info.attackSpeed = msg.readShort();
				info.defense = msg.readInt();
				info.defenseSpeed = msg.readShort();
				info.evasion = msg.readInt();
				info.stars = msg.readShort();
				info.morale = msg.readInt();
				info.loyalty = msg.readShort();
				info.name = msg.readString();
				info.title = msg.readString();
				info.tag = msg.readString();
				info.portrait = msg.readString();
				info.biography = msg.readString();
				
				// Each attribute is a type byte followed by a long value; a count of 0 gives an
				// empty array.
				byte len = msg.readByte();
				Attribute[] attributes = new Attribute[len];
				for (int i = 0; i < len; i++) {
					Attribute attr = new Attribute();
					attributes[i] = attr;
					attr.type = msg.readByte();
					attr.value = msg.readLong();
				}	//for i
				info.attributes = attributes;
				info.skill = msg.readString();
				// locked is read before showGeneral, so refreshButtons sees the new value.
				selectedGeneral.locked = msg.readBoolean();
				selectedGeneral.note = msg.readString();
				this.showGeneral(selectedGeneral);
			} else {
				FloatingToast.show(msg.readString());
			}
		}
	}	//removeChildListener()


	public void onDismissResult(ProtocolMessage msg) {
		// A disabled screen ignores the result and leaves the message unread.
		if (!this.isEnabled())
			return;
		
		if (msg.readBoolean()) {
			this.needsRefresh = true;
			if (selectedGeneral != null) {
				selectedGeneral.recruited = false;
				this.refreshButtons(selectedGeneral);
			}
			generalCount--;
			this.refreshCurrency();
			FloatingToast.show("解雇武将成功！");
		} else {
			FloatingToast.show(msg.readString());
		}
	}	//onDismissResult()


	public void onRecruitResult(ProtocolMessage msg) {
		// Expects an entry to be selected, since its fields are written without a null check.
		if (msg.readBoolean()) {
			this.needsRefresh = true;
			selectedGeneral.recruitTime = msg.readLong();
			selectedGeneral.recruited = true;
			this.updateButtons(selectedGeneral, false);
			generalCount++;
			this.refreshCurrency();
			FloatingToast.show("招募武将成功！");
		} else {
			FloatingToast.show(msg.readString());
		}
	}	//onRecruitResult()


	@Override
	public void hide() {
		// Unloads the background and page placeholder sprites, empties the shared layer and the
		// pages, and binds the indicator to the now-empty list.
		ResourceManager.getInstance().unload(4334);
		ResourceManager.getInstance().unload(4893);
		ResourceManager.getInstance().getLayer(32).releaseChildren();
		genList.removeAllChildren();
		tipPanel.bind(genList);
		
		GameController.mainPanel.setActive(true);
		
		// Only a successful recruit or dismissal since the last open resumes the formation screen.
		if (needsRefresh)
			GameController.formationScreen.onResume();
	}	//hide()
	
	
	public void selectPage(int pid) {
		//both pages need their guide step completed first
		if (pid == 508 && !GuideManager.instance.isCompleted((short)508) || 
				(pid == 544 && !GuideManager.instance.isCompleted((short)544))) {
	    	FloatingToast.show("请升级或做任务开启系统！");
	    } else {
			pageId = pid;
			if (pageId == 544) {
				titleText = "天神下凡";
			} else {
				titleText = "酒馆";
			}
			super.setShown(true);
	    }
	}	//selectPage()


	public void readData(ProtocolMessage msg) {
		if (msg.readBoolean()) {
			GeneralPage current = (GeneralPage)genList.getSelectedChild();
			current.clearList();
			// Each slot starts with a presence flag. A present slot has a recruited flag, then
			// either a star count followed by that many groups of slot int, recruitTime long, cost
			// int, rank byte and label string, or a single cost, rank and label. A position int
			// ends each entry.
			byte len = msg.readByte();
			GeneralEntry[] generals = new GeneralEntry[len];
			
			int count = 0;
			for (int i = 0; i < len; i++) {
				if (msg.readBoolean()) {
					GeneralEntry general = new GeneralEntry();
					// Absent slots are skipped, so the array is packed: len 3 with the middle slot
					// absent gives count 2, with entries at 0 and 1.
					generals[count++] = general;
					general.recruited = msg.readBoolean();
					if (general.recruited) {
						general.stars = msg.readByte();
						// Each group overwrites the same fields, so the last group's values
						// remain; a star count of 0 reads none.
						for (int j = 0; j < general.stars; j++) {
							general.slot = msg.readInt();
							general.recruitTime = msg.readLong();
							general.cost = msg.readInt();
							general.rank = msg.readByte();
							general.label = msg.readString();
						}	//for j
					} else {
						general.cost = msg.readInt();
						general.rank = msg.readByte();
						general.label = msg.readString();
					}
					general.position = msg.readInt();
				}
			}	//for i
			
			// Once loaded is set, the next confirmAssign selects instead of requesting.
			// setGenerals sorts the first count entries by rank, smallest first.
			current.loaded = true;
			current.setGenerals(generals, count);
			
			// The entry with the smallest rank is selected and its stats requested; an empty page
			// keeps the detail panel cleared.
			if (count > 0) {
				this.selectGeneral(current.getGeneral(0));
				this.sendDismiss();
			}
		} else {
			FloatingToast.show(msg.readString());
		}
	}	//readData()
}
