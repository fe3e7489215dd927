/*
 * Map screen opened by enter, which sends request 1820. handle1820 reads three entity lists, shows
 * the scene, refreshes the floating tip and ends loading. onShow then builds the background and
 * world layer once and applies the lists, so handle1820 must run before onShow, whose loops
 * dereference those arrays. Touches go first to the route dialog. Otherwise a press and move drags
 * the map within its bounds, and a tap picks a target that a second tap on the same entity acts
 * on.
 */
package com.app.idle;

import com.app.LoadingScreen;
import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.account.dispatch.PacketUtil;
import com.a.ui.ItemFactory;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.Widget;
import com.cyvolia.input.touch.SpriteGridLayer;
import com.cyvolia.io.DataReader;

import java.util.Arrays;

/**
 * Full-screen, draggable map. The three entity lists read in handle1820 decide, in onShow,
 * which world children are enabled and visible.
 */
public class MapScene extends SceneView {

	/**
	 * Parallel to activeFlags: each id's flag sets both enabled and visible on the matching world
	 * child.
	 */
	int[] activeEntityIds;

	/**
	 * Parallel to labelFlags and labels. dispatchEvent treats every id from the first entry to the
	 * last as a dungeon entrance, so the order of this array matters.
	 */
	int[] labelEntityIds;

	private boolean[] activeFlags;

	private boolean[] labelFlags;

	private String[] labels;

	/**
	 * Parallel to lockedFlags; an id of 6506 is skipped when the flags are applied.
	 */
	int[] lockedEntityIds;

	private boolean[] lockedFlags;

	private ItemFactory[] labelWidgets;

	PartContainer world = null;

	/**
	 * Pointer position at the last applied drag step; each move shifts the map by the distance
	 * from here.
	 */
	int dragX = 0;

	int dragY = 0;

	SpriteAnimator effects = null;

	/**
	 * Id of the child to centre on at the next onShow; set by setRoomId and reset to -1 by hide.
	 */
	int focusedId = -1;

	SpriteGridLayer background = null;

	int[] backgroundTiles = null;

	/**
	 * Tip anchor computed by drawFocusMarker and applied by updateState with the bob offset.
	 */
	private int focusX = 0;

	private int focusY = 0;

	/**
	 * Bob offset for the tip, cycling 0, 5, -5, 0 every 20 ticks.
	 */
	int blinkTick = 0;
	/**
	 * Set once a move passes the drag threshold, so the following release is not treated as a tap.
	 */
	boolean dragged = false;
	private int pressX;
	private int pressY;
	Widget focusEntity = null;

	public MapScene() {
		fullScreen = true;
	}

	/**
	 * Hides the dialog while the scene is disabled, the hero system is not ready or no route has
	 * set a target (updateState places the dialog only for a target). Otherwise it
	 * rebuilds the dialog, which requires focusEntity to be set.
	 */
	private void drawFocusMarker() {
		boolean active = isEnabled();

		if (!active || !GameController.autoPathWalker.isReady() || getTitleText() == null) {
			GameController.floatingTip.setVisible(false);
			GameController.floatingTip.setEnabled(false);
		} else {
			GameController.floatingTip.clearSub();
			GameController.floatingTip.setTextAndSub(3, HtmlBuilder.fontSizeAndNamedColor(18, getHintText(), "ffffff"), HtmlBuilder.fontSizeAndNamedColor(18, getTitleText(), "ffffff"), 1);
			GameController.floatingTip.addChild((Widget) this);
			// The tip is anchored at the entity's left edge and lifted by the tip's own height so
			// it sits above the entity.
			focusX = focusEntity.getX();
			focusY = focusEntity.getY() - GameController.floatingTip.getHeight();
			GameController.floatingTip.setVisible(false);
			GameController.floatingTip.setClip(getX() + 55, getY(), getWidth() - 113, getHeight());
			GameController.floatingTip.setClipEnabled(false);
			GameController.floatingTip.setEnabled(active);
		}
	}

	/**
	 * Reads a count followed by (id, flag) pairs, then a count of (id, flag, label) triples, then
	 * another count of (id, flag) pairs. Each array is replaced, not merged.
	 */
	public void handle1820(DataReader reader) {
		int i,c1,c2,c3;

		c1 = reader.readCount();
		activeEntityIds = new int[c1];
		activeFlags = new boolean[c1];

		for (i=0;i<c1;i++) {
			activeEntityIds[i] = reader.readCount();
			activeFlags[i] = reader.readBoolean();
		}


		c2 = reader.readCount();
		labelEntityIds = new int[c2];
		labelFlags = new boolean[c2];

		// Allocated on every call, sized to the count just read.
		labels = new String[c2];
		for (i=0;i<c2;i++) {
			labelEntityIds[i] = reader.readCount();
			labelFlags[i] = reader.readBoolean();
			labels[i] = reader.readString();
		}

		c3 = reader.readCount();
		lockedEntityIds = new int[c3];
		lockedFlags = new boolean[c3];

		for (i=0;i<c3;i++) {
			lockedEntityIds[i] = reader.readCount();
			lockedFlags[i] = reader.readBoolean();
		}

		TipWindow.disableLayer();
		setShown(true);
		drawFocusMarker();
		GameEngine.finishLoading();
	}

	@Override
	protected void drawSelf(Graphics j1, int c1, int d1, int e1) {
		background.drawTiles(j1,c1, d1);
	}

	public void setSearchHint(String x) {
		hintText = x;
	}

	@Override
	public boolean dispatchEvent(TouchEvent p1) {
		if ( !GameController.mainPanel.routeDialog.handleTouch(p1)) {
			// 0: press, 2: move, 1: release
			if(p1.getAction()==0) {
				pressX = dragX = (int) p1.getX();
				pressY = dragY = (int) p1.getY();
				// The scene's own position is subtracted so the world layer receives coordinates
				// local to the map.
				p1.x -= getX();
				p1.y -= getY();
				world.dispatchEvent(p1);
			} else if(p1.getAction() ==2) {
				int pressX2 = (int) p1.getX();
				int pressY2 = (int) p1.getY();
				// only start dragging after moving more than 10 pixels
				if (Math.abs(pressX-pressX2)>10 || Math.abs(pressY-pressY2)>10) {
					dragged = true;
					int offsetX = pressX2 - dragX;
					int offsetY = pressY2 - dragY;
					int newX = offsetX + getX();
					offsetY += getY();
					// The map is clamped between its far edge and 0. For a width of 1585 on an
					// 800-pixel screen, x stays within -785 to 0.
					if (newX < -(width-GameEngine.getScreenWidth())) {
						newX = -(width-GameEngine.getScreenWidth());
					}
					if (offsetY < -(height-GameEngine.getScreenHeight())) {
						offsetY = -(height-GameEngine.getScreenHeight());
					}
					setPosition(newX>0?0:newX,offsetY>0?0:offsetY);
					// The base moves with every applied step, so each move adds only the new
					// distance.
					dragX = (int) p1.getX();
					dragY = (int) p1.getY();
				}

			} else if(p1.getAction() ==1) {
				if (dragged) {
					dragged = false;
				} else {
					p1.x -= getX();
					p1.y -= getY();
					world.dispatchEvent(p1);
					Widget e1 = world.getActiveChild();
					if (e1!=null && e1.getId()!=1 && e1.isEnabled() && e1.isVisible()) {
						if (focusEntity==e1) {
							int i = focusEntity.getId();
							// A second tap on an id within the label range calls exitDungeon, then
							// sets and sends entry for that id.
							if (i>=labelEntityIds[0] && i<=labelEntityIds[labelEntityIds.length-1]) {
								GameController.dungeonPanel.exitDungeon();
								GameController.dungeonPanel.setStartMapId(i);
								GameController.dungeonPanel.sendEnter((byte)2,i);
								PacketHandler.sendPlayerRest(i);
							} else if (i<10000) {
								if(focusedId != i)GameController.autoPathWalker.stop();
								setShown(false);
								if (i!=GameController.getServerId()){
									LoadingScreen.INSTANCE.setMessage("返回地图...");
									PacketHandler.sendPlayerRest(i);
								}
							}
						} else if ((e1.isEnabled() && e1 instanceof ImageElement) || e1 instanceof AnimatedWidget) {
							// A first tap selects only image elements and animated widgets.
							focusEntity = e1;
						}
					}
				}
			}
		}
		// Every event is reported as handled, whether or not the route dialog took it.
		return true;
	}

	@Override
	public void onShow() {
		// The background, world layer and marker animator are created on the first show and reused
		// afterwards.
		if (background==null) {
			background = new SpriteGridLayer();
			backgroundTiles = new int[20];
			backgroundTiles[0] = 5146;
			backgroundTiles[1] = 2331;
			backgroundTiles[2] = 2049;
			backgroundTiles[3] = 4693;
			backgroundTiles[4] = 4030;
			backgroundTiles[5] = 3964;
			backgroundTiles[6] = 3845;
			backgroundTiles[7] = 4956;
			backgroundTiles[8] = 3573;
			backgroundTiles[9] = 2092;
			backgroundTiles[10] = 2805;
			backgroundTiles[11] = 4232;
			backgroundTiles[12] = 2241;
			backgroundTiles[13] = 2297;
			backgroundTiles[14] = 5039;
			backgroundTiles[15] = 2974;
			backgroundTiles[16] = 3563;
			backgroundTiles[17] = 3332;
			backgroundTiles[18] = 5328;
			backgroundTiles[19] = 2384;
			background.setup(backgroundTiles, 1585, 1212, 400, 300);
		}
		setSize(1585, 1212);

		if( world==null ) {
			world = ResourceStore.getLayer(5);
			addChild( world );

			for (int i1=0;i1<world.getChildCount();i1++) {
				Widget e1 = world.getChild(i1);
				if (e1 instanceof ImageElement) {
					((ImageElement)e1).setVisible(true);
				}
			}
		}
		world.refreshAll();
		if (effects==null) {
			effects = new SpriteAnimator(264);
		}
		// Locked here and unlocked in hide, so the two calls stay paired across each show.
		effects.lock();
		if (focusedId != -1) {
			for(int i1=0;i1<world.getChildCount();i1++) {
				Widget e1 = world.getChild(i1);
				if (e1.getId()==focusedId) {
					focusEntity = e1;

					// scroll so that the focused entity is centred, clamped to the map bounds
					int scrollX = e1.getX();
					scrollX+=e1.getWidth()/2;
					scrollX-=GameEngine.getViewportX();
					// Example: a 100-wide entity at x 900 with viewport x 400 gives 550, kept
					// between 0 and the map width less the screen width.
					scrollX = Math.max(0, Math.min(scrollX, getWidth()-GameEngine.getScreenWidth()));

					int scrollY = e1.getY();
					scrollY+=e1.getHeight()/2;
					scrollY-=GameEngine.getViewportY();
					scrollY = Math.max(0, Math.min(scrollY, getHeight()-GameEngine.getScreenHeight()));

					setPosition(-scrollX,-scrollY);
					break;
				}
			}
		}
		for(int i1=0;i1<activeEntityIds.length;i1++) {
			Widget e1 = world.getChildById(activeEntityIds[i1]);
			e1.setEnabled(activeFlags[i1]);
			e1.setVisible(activeFlags[i1]);
		}

		// Grown to fit the largest label list seen; widgets are created once and then reused.
		if(labelWidgets == null)labelWidgets = new ItemFactory[labelEntityIds.length];
		else if(labelWidgets.length < labelEntityIds.length)labelWidgets = Arrays.copyOf(labelWidgets, labelEntityIds.length);
		for(int i1=0;i1<labelEntityIds.length;i1++) {
			if (labelWidgets[i1] == null) {
				labelWidgets[i1] = new ItemFactory();
				addChild(labelWidgets[i1]);
			}
			if(labels[i1]!=null){
				labelWidgets[i1].setMarkupText(labels[i1]);
				int labelX = world.getChildById(labelEntityIds[i1]).getX();
				int labelY = world.getChildById(labelEntityIds[i1]).getY();
				labelWidgets[i1].setPosition(labelX+10, labelY);
			}
		}

		for(int i1=0;i1<labelEntityIds.length;i1++) {
			Widget e1 = world.getChildById(labelEntityIds[i1]);
			e1.setEnabled(labelFlags[i1]);
			e1.setVisible(labelFlags[i1]);
		}

		for(int i1=0;i1<lockedEntityIds.length;i1++) {
			if (lockedEntityIds[i1]!=6506) {
				Widget e1 = world.getChildById(lockedEntityIds[i1]);
				e1.setEnabled(lockedFlags[i1]);
				e1.setVisible(lockedFlags[i1]);
			}
		}
		GameController.mainPanel.setState((byte)1);
	}

	@Override
	protected void paintChildren(Graphics j1, int c1, int d1, int e1) {
		super.paintChildren(j1, c1, d1, e1);
		// The marker animation is drawn 25 pixels below the focus entity's centre and advanced
		// once per paint.
		final int y_OFF = 25;
		if (focusEntity!=null) {
			effects.draw(j1, c1 + focusEntity.getX()+focusEntity.getWidth()/2, d1 + focusEntity.getY()+focusEntity.getHeight()/2 + y_OFF);
			effects.advance();
		}
		// The route dialog overlay is painted last so it sits above the map and the marker.
		GameController.mainPanel.routeDialog.drawOverlay(j1,e1);
	}

	public void setTargetName(String w) {
		titleText = w;
	}

	@Override
	public void hide() {
		// Releases what onShow built and resets focusedId, so the next show does not recentre
		// unless setRoomId is called again. It requires onShow to have run, since background,
		// world and effects are dereferenced here.
		background.release();
		focusedId = -1;
		world.releaseChildren();
		effects.unlock();
		GameController.mainPanel.setState((byte)0);
	}

	public void setRoomId(int e1) {
		focusedId = e1;
	}

	@Override
	public void updateState(int c1) {
		super.updateState(c1);

		if (getTitleText()!=null)  {
			if (c1 % 20 ==0) {
				blinkTick = blinkTick!=0?blinkTick==5?-5:0:5;
			}
			// While a target name is set, the tip is repositioned every tick to the anchor plus
			// the bob offset.
			GameController.floatingTip.moveTo(focusX, focusY+blinkTick);
		}
	}

	public String getHintText() {
		return hintText;
	}

	public String getTitleText() {
		return titleText;
	}

	/**
	 * Drops the marker text, which also stops the marker from bobbing.
	 */
	public void clearTarget() {
		titleText = null;
		hintText = null;
	}

	/**
	 * Asks the server to move to another map, as a second tap on a region does.
	 */
	public void loadMap(int mapId) {
		PacketHandler.sendPlayerRest(mapId);
	}

	public boolean isActive() {
		return isEnabled();
	}

	public void setActive(boolean active) {
		setShown(active);
	}

	private String hintText;

	private String titleText;
	
	public void enter(){
		// Sends request 1820 with no payload; handle1820 reads the data for the same id.
		ReplyMessage requestPacket = PacketUtil.createPacket(1820);
		ServerConnection.instance.sendGamePacket(requestPacket);
	}
}
