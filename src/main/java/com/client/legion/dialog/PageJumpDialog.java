/*
 * Lets the player either jump to a page of the legion list or search for a legion by name, using
 * one text input on layer 36. loadLayer fetches the layer and its child widgets once when the
 * dialog is shown, and dispatchEvent then reacts to widget ids on that layer. With the jump toggle
 * selected, the input is checked as a page number against the list panel's page count and current
 * page before the new page's data is requested. With the send toggle selected, the text goes to
 * the server as a legion name.
 */
package com.client.legion.dialog;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.handler.GuildHandler;
import com.a.ui.CommonUtils;
import com.a.quiz.BaseDialog;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.Widget;

public class PageJumpDialog extends BaseDialog {

	PartContainer dialog;
	SpriteWidget inputField;
	SpriteWidget jumpButton;
	SpriteWidget sendButton;
	TextInput inputSource;
	/**
	 * Holds the last text read from inputSource, and starts empty.
	 */
	String input;

	public PageJumpDialog() {
		this.dialog = null;
		this.inputField = null;
		this.jumpButton = null;
		this.sendButton = null;
		this.inputSource = null;
		this.input = "";
	}

	@Override
	public boolean dispatchEvent(TouchEvent e) {
		boolean flag = false;
		if (super.dispatchEvent(e)) {
			Widget b = this.dialog.getActiveChild();
			if (b != null) {
				switch (b.getId()) {
				// Id 95 closes the dialog. Id 99, the widget stored in inputField, submits the
				// input.
				case 95:
					this.setShown(false);
					flag = true;
					break;
				case 99:
					this.input = this.inputSource.getText();
					// jump to a page number
					if (this.jumpButton.isSelected()) {
						if (this.input == null || this.input.length() <= 0
								|| !CommonUtils.isDigits(this.input)) {
							FloatingToast.show("你输入的内容包含非法字符!!!");
							flag = true;
							break;
						}
						int iPage;
						// A string of digits can still overflow int, for example 99999999999. The
						// parse then fails, and -1 is caught by the range check below.
						try {
							iPage = Integer.parseInt(this.input);
						} catch (NumberFormatException ex) {
							iPage = -1;
						}
						// Valid pages run from 1 to pageCount inclusive. With pageCount 5, an
						// input of 0 or 6 is refused.
						if (iPage > GameController.legionScreen.getLegionListPanel().pageCount
								|| iPage < 1) {
							FloatingToast.show("没有你查找的页码");
							flag = true;
							break;
						}
						if (GameController.legionScreen.getLegionListPanel().currentPage == iPage) {
							FloatingToast.show("当前显示的就是你要查找的页码");
							flag = true;
							break;
						}
						// currentPage is set before getPageData runs, because
						// ApplicationPage.sendApplication reads it to choose which page to load
						// and request.
						GameController.legionScreen.getLegionListPanel().currentPage = iPage;
						GameController.legionScreen.getLegionListPanel().getPageData(
								iPage).sendApplication();
						this.setShown(false);
						flag = true;
						break;
					}
					// search by legion name
					if (this.sendButton.isSelected()) {
						if (this.input != null && this.input.length() > 0) {
							GuildHandler.INSTANCE.sendLegionName(this.input);
							this.setShown(false);
						} else {
							FloatingToast.show("你没有输入任何信息");
						}
						flag = true;
						break;
					}
					// With neither toggle selected, the press is still reported as handled and
					// nothing else happens.
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	@Override
	public void onShow() {
		this.loadLayer();

	}

	@Override
	public void hide() {

	}

	void loadLayer() {
		if (this.dialog == null) {
			this.dialog = ResourceManager.getInstance().getLayer(36);
			// These lookups run only on the first load. Later shows reuse the same widget
			// references and only refresh the layer.
			this.inputField = (SpriteWidget) this.dialog.getChildById(99);
			this.jumpButton = (SpriteWidget) this.dialog.getChildById(97);
			this.sendButton = (SpriteWidget) this.dialog.getChildById(98);
			this.inputSource = (TextInput) this.dialog.getChildById(96);
		} else {
			this.dialog.refreshAll();
		}
		if (this.indexOfChild(this.dialog) == -1) {
			this.addChild(this.dialog);
			this.setSize(this.dialog.getWidth(), this.dialog.getHeight());
			this.dialog.setPosition(0, 0);
			this.center();
		}
	}

}
