/*
 * Spirit training screen: it builds its layer once, shows silver and the two gold costs, marks the
 * training stage on six step buttons, and passes button presses to the training count menu, the
 * gold and advanced prompts and the cultivate panel. Those helpers read back through
 * GameController.spiritMainScreen for coinData, the shared slots list, selectedSlot, the slotPage
 * cursor and itemCount. A toast refuses showing until the guide manager reports its step
 * completed. When coinData is null, a show creates it and requests attributes; load and unload
 * clear that state again.
 */
package com.a.spirit;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.game.Actor;
import com.a.game.CoinData;
import com.a.l.systemevent.GuideManager;
import com.a.net.handler.MountHandler;
import com.a.timing.RequestThrottle;
import com.game.session.DataListener;
import com.game.session.Game;
import com.a.trade.ItemGrid;
import com.a.trade.RankRecord;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.a.ui.ProgressBar;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class SpiritMainScreen extends SceneView implements DataListener {
	private ItemGrid spiritInfo;
	public ProgressBar topBar;
	/**
	 * Index into slots whose slotIndex picks the selector's frame.
	 */
	int selectedLevel;
	SpriteWidget closeButton;
	SpriteWidget trainButton;
	SpriteWidget goldButton;
	SpriteWidget advancedButton;
	boolean introShown;
	PartContainer scene = null;
	public AnimatedWidget spiritSelector = null;
	public ArrayList<RichText> leftItems = new ArrayList<RichText>(5);
	public ArrayList<RichText> rightItems = new ArrayList<RichText>(5);
	public SpriteWidget[] stepButtons = new SpriteWidget[6];
	TextPart levelLabel = null;
	public int pendingCount = 0;
	public int itemCount = 0;
	public CoinData coinData = null;
	public ArrayList<SelectableSlot> slots = new ArrayList<SelectableSlot>(6);
	/**
	 * Start index in slots for the next SlotGrid.refresh; each refresh adds four, and
	 * CultivatePanel.hide resets it to 0.
	 */
	public int slotPage = 0;
	public SelectableSlot selectedSlot = null;
	public LabelButton cultivateButton = null;
	RichText statusText = new ItemFactory();
	/**
	 * When it reports due, showing again re-requests attributes instead of laying out the cached
	 * items.
	 */
	RequestThrottle trainingState = new RequestThrottle();
	public TrainCountMenu trainMenu;
	public GoldTrainPrompt goldTrainPrompt;
	public AdvancedTrainPrompt advancedTrainPrompt;
	public CultivatePanel cultivatePanel;

	public SpiritMainScreen() {
		trainMenu = new TrainCountMenu();
		goldTrainPrompt = new GoldTrainPrompt();
		advancedTrainPrompt = new AdvancedTrainPrompt();
		cultivatePanel = new CultivatePanel();
	}

	private void refreshSelection() {
		// The last index is excluded: with 6 slots, levels 0 to 4 change the selector frame and
		// level 5 leaves it as it was.
		if (!CommonUtils.isListEmpty(slots) && selectedLevel < slots.size() - 1) {
			final int c1 = slots.get(selectedLevel).slotIndex;
			spiritSelector.setFrameIndexSized(c1);
		}
	}

	@Override
	public void onPress(Widget widget, TouchEvent e) {
		if (widget == closeButton) {
			setShown(false);
		} else if (widget == trainButton) {
			trainMenu.setShown(true);
		} else if (widget == goldButton) {
			goldTrainPrompt.canTrainGold();
		} else if (widget == advancedButton) {
			advancedTrainPrompt.showPrompt();
		} else if (widget == cultivateButton) {
			cultivatePanel.setShown(true);
		}
	}

	@Override
	protected void drawSelf(Graphics g, int xOffset, int yOffset, int anchor) {
		super.drawSelf(g, xOffset, yOffset, anchor);
	}

	public void showMessage(String s1, String s2) {
		// Text is wrapped at width - 110, and statusText is added to the scene only once, so scene
		// must already exist from onShow.
		if (!CommonUtils.isEmptyString(s1)) {
			s1 = HtmlBuilder.colorFont(s1, 0xff00);
			statusText.addTextWidth(s1, width - 110);
			statusText.setPosition(55, 65);

			if (scene.indexOfChild(statusText) == -1) {
				scene.addChild(statusText);
			}
		}

		// The second text becomes the body of the next silver-training confirmation.
		if (!CommonUtils.isEmptyString(s2)) {
			trainMenu.silverPrompt.message = s2;
		}
	}

	public void layoutItems(ArrayList<RichText> items, int x, int y) {
		final int count = items.size();

		// All items are removed before any is re-added, then stacked downward: from y 195 with
		// heights 20 and 30, they land at 195 and 215.
		for (int i = 0; i < count; ++i) {
			final RichText item = items.get(i);
			scene.removeChild(item);
		}

		for (int i = 0; i < count; ++i) {
			final RichText item = items.get(i);
			item.setPosition(x, y);
			y += item.getContentHeight();
			scene.addChild(item);
		}
	}

	@Override
	public void setShown(boolean flag) {
		if (!GuideManager.instance.isCompleted((short) 143)) {
			FloatingToast.show("您还没有开启圣灵");
		} else {
			super.setShown(flag);

			if (flag) {
				spiritInfo = GameController.tradePanel.getItemGrid(10002);

				// With no data yet, the selector stays disabled until the attributes arrive.
				if (coinData == null) {
					spiritSelector.setEnabled(false);
					coinData = new CoinData();
					MountHandler.INSTANCE.requestAttributes();
				} else {
					if (trainingState.isDue()) {
						MountHandler.INSTANCE.requestAttributes();
					} else {
						// With cached data, the selector is re-enabled, the level is reapplied and
						// the two item columns are laid out at x 60 and 507.
						spiritSelector.setEnabled(true);
						setSelectedLevel(selectedLevel);
						layoutItems(leftItems, 60, 195);
						layoutItems(rightItems, 507, 195);
					}
				}

				// The state sync request goes out once per load, because clearState resets
				// introShown.
				if (!introShown) {
					MountHandler.INSTANCE.requestStateSync();
					introShown = true;
				}
			}
		}
	}

	/**
	 * With flag false, a grade-23 record with positive bonusValue passes at once; otherwise spirit
	 * and intellect are checked alone or summed, e.g. n 100, spirit 60, intellect 50 gives -10 and
	 * passes. With flag true, only strength counts.
	 */
	public boolean canCultivate(long n, boolean flag) {
		final Actor ppc = Actor.getMainPlayer();
		RankRecord prop = null;
		if (!flag) {
			// Look up the record of grade 23, if any
			if (spiritInfo != null) {
				for (final RankRecord prop2 : spiritInfo.getItems()) {
					if (prop2.grade == 23) {
						prop = prop2;
						break;
					}
				}
			}

			if (prop != null) {
				if (prop.bonusValue > 0) {
					return true;
				}
			}

			if (ppc.intellect >= n || ppc.spirit >= n || n - ppc.spirit - ppc.intellect <= 0L) {
				return true;
			}
		} else if (ppc.strength >= n) {
			return true;
		}

		return false;
	}

	@Override
	public void onShow() {
		setSize(800, 480);

		if (scene == null) {
			// Listener registration and widget lookup happen only on the first show; later shows
			// refresh the existing layer.
			Game.addListener(this);
			setTouchBlocking(true);

			scene = ResourceManager.getInstance().getLayer(26);
			scene.setPosition(0, 0);
			setPosition(0, 0);
			closeButton = (SpriteWidget) scene.getChildById(13);
			trainButton = (SpriteWidget) scene.getChildById(2);
			goldButton = (SpriteWidget) scene.getChildById(3);
			advancedButton = (SpriteWidget) scene.getChildById(4);
			spiritSelector = (AnimatedWidget) scene.getChildById(14);
			levelLabel = (TextPart) scene.getChildById(999);
			addChild(scene);
			stepButtons[0] = (SpriteWidget) scene.getChildById(16);
			stepButtons[1] = (SpriteWidget) scene.getChildById(17);
			stepButtons[2] = (SpriteWidget) scene.getChildById(18);
			stepButtons[3] = (SpriteWidget) scene.getChildById(19);
			stepButtons[4] = (SpriteWidget) scene.getChildById(20);
			stepButtons[5] = (SpriteWidget) scene.getChildById(21);

			for (int i = 0; i < stepButtons.length; i++) {
				stepButtons[i].setVisible(false);
			}

			if (cultivateButton == null) {
				cultivateButton = new LabelButton("幻化");
				cultivateButton.setPosition(315, 320);
				scene.addChild(cultivateButton);
			}

			if (topBar == null) {
				topBar = new ProgressBar();
				topBar.setSize(535, 16);
				scene.addChild(topBar);
				topBar.setPosition(65, 438);
			}

			center();
		} else {
			scene.refreshAll();
		}

		// When the 800x480 screen covers the whole display, the main panel is deactivated; hide
		// reactivates it.
		if ((GameEngine.getScreenWidth() <= getWidth())
				&& (GameEngine.getScreenHeight() <= getHeight())) {
			GameController.mainPanel.setActive(false);
		}
	}

	@Override
	protected void paintChildren(Graphics g, int xOffset, int yOffset, int anchor) {
		super.paintChildren(g, xOffset, yOffset, anchor);
		g.setDrawColor(0xff00);
		// coinData is read without a null check, so painting relies on setShown having created it.
		String t1 = "银币:" + coinData.silver;

		// From 1,000,000 silver upward, the amount is shortened by formatCompact.
		if (coinData.silver >= 1000000) {
			t1 = "银币:" + CommonUtils.formatCompact(coinData.silver);
		}

		g.drawText(t1, xOffset + 655, yOffset + 120, 0);
		g.drawText("金币:" + coinData.goldCost, xOffset + 675, yOffset + 240, 0);
		g.drawText("金币:" + coinData.advancedCost, xOffset + 675, yOffset + 350, 0);
	}

	@Override
	public void hide() {
		GameController.mainPanel.setActive(true);
		GameController.instance.setShown(true);
	}

	public void setSelectedLevel(int selectedLevel) {
		this.selectedLevel = selectedLevel;
		levelLabel.setText("" + selectedLevel);
		refreshSelection();
	}

	@Override
	public void onLoad() {
		clearState();
	}

	public void updateStepButtons() {
		// Stages 1 to 6 select that many buttons from the first; higher stages use stage % 7, so
		// stage 9 selects 2 and stage 14 selects none. Zero or negative stages leave every button
		// cleared.
		int step = coinData.stage;
		final int count = stepButtons.length;

		for (int i = 0; i < count; ++i) {
			stepButtons[i].setSelected(false);
		}

		if (step != 0) {
			if (step <= count) {
				for (int i = 0; i < step; ++i) {
					stepButtons[i].setSelected(true);
				}
			} else {
				// Beyond the button count, only the remainder modulo 7 is shown
				int t = step % 7;

				if ((t != 0) && (t > 0)) {
					for (int i = 0; i < t; ++i) {
						stepButtons[i].setSelected(true);
					}
				}
			}
		}
	}

	void clearState() {
		// With coinData null, the next setShown takes the first-show path and requests attributes
		// and the state sync again.
		rightItems.clear();
		leftItems.clear();
		coinData = null;
		introShown = false;
	}

	@Override
	public void onUnload() {
		clearState();
	}
}
