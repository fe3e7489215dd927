/*
 * Shows a legion's info, build status and lucky-number sign-in, and applies server replies to
 * them. A build runs from the build button through BuildClickListener and BuildTypeDialog, which
 * sets buildType, to showBuildConfirm, BuildConfirmListener and requestBuild; the reply arrives in
 * addChildListener(ProtocolMessage), which updates costs, exp, cooldown and remainingBuilds.
 * Sign-in state arrives through addChildListener(DataReader) and drives the sign-in button text,
 * the winner list and signInCooldownTimer, whose expiry requests lucky info again through
 * onFinished. Notice editing is delegated to ModifyNoticeListener, which reads lastModifyTime and
 * writes notice.
 */
package com.a.legion;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.Countdown;
import com.a.game.CountdownListener;
import com.client.legion.list.ApplicationPanel;
import com.client.legion.list.ApplicationRow;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.net.handler.GuildHandler;
import com.a.timing.RequestThrottle;
import com.a.ui.ProgressBar;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Panel for legion building, lucky-number sign-in and notice editing. buildLayout must run before
 * the first draw, because drawSelf, showNotice and the list refreshes use noticeLabel, legionList
 * and memberList without null checks.
 */
public class LegionBuildPanel extends ShellWidget implements CountdownListener {
	/**
	 * Minimum gap between notice edits: 120 s, or 120000 ms, compared with differences of
	 * System.currentTimeMillis.
	 */
	public static final long noticeCooldownMillis = TimeUnit.SECONDS
			.toMillis(120);

	LabelButton buildButton;

	public ApplicationRow selectedEntry = null;
	GridScrollPanel legionList = null;
	RichText noticeLabel = null;
	public ApplicationPanel legionInfo = new ApplicationPanel(true);
	GridScrollPanel memberList = null;

	/**
	 * Lucky number from the previous round; drawSelf shows any value below 1 as "no draw record".
	 */
	private int lastLuckyNumber;

	/**
	 * Number the player picked this round; any value above 0 counts as a pick, which switches the
	 * sign-in button to the winner list.
	 */
	private int selectedNumber;
	private boolean signedIn;

	Countdown signInCooldownTimer = new Countdown(false, true);
	LuckyNumberPanel luckyNumberPanel = new LuckyNumberPanel();
	RewardDialog winnerPanel = new RewardDialog();
	LabelButton modifyButton = null;
	public String notice = "";

	public long lastModifyTime = 0;

	private PointerAdapter modifyListener = new ModifyNoticeListener(this);
	private final PointerListener buildConfirmListener = new BuildClickListener(
			this);
	Countdown modifyCooldownTimer = new Countdown(false, true);
	private ConfirmDialog silverConfirmDialog = new ConfirmDialog();
	private ConfirmDialog goldConfirmDialog = new ConfirmDialog();
	private final ConfirmListener confirmListener = new BuildConfirmListener(
			this);
	Countdown buildCooldownTimer = new Countdown(false, true);
	LabelButton signInButton;
	/**
	 * 0 selects silver and 1 gold. BuildTypeDialog sets it before showBuildConfirm, and the build
	 * reply reads it again to choose the toast text.
	 */
	int buildType;
	/**
	 * Decremented on each successful build reply and clamped at 0; BuildClickListener keeps the
	 * type dialog closed while it is 0 or less.
	 */
	int remainingBuilds;
	int goldCost;
	int silverCost;

	public int silverExp;
	public int goldExp;
	/**
	 * Throttle consulted by claimReward; clearReward resets it.
	 */
	public RequestThrottle pendingReward = new RequestThrottle();
	public ProgressBar header = new ProgressBar();

	/**
	 * Only the progress bar is placed here; the other children come from buildLayout.
	 */
	public LegionBuildPanel() {
		header.setSize(192, 16);
		addChild(header);
		header.setPosition(117, 150);
	}

	/**
	 * The null check makes repeated buildLayout calls add the button and its listener only once.
	 */
	private void createBuildButton() {
		if (buildButton == null) {
			buildButton = new LabelButton();
			buildButton.setText("建设");
			addChild(buildButton);
			buildButton.setPosition(320, 145);
			buildButton.addInputListener(buildConfirmListener);
		}
	}

	/**
	 * Writes the value as one int into packet 2817 and shows the TipWindow layer, which the reply
	 * handler disables again. BuildConfirmListener passes buildType here, so the value is 0 or 1.
	 */
	public void requestBuild(int requestedCount) {
		ReplyMessage pkt = PacketHandler
				.newPacket(2817);
		pkt.writeInt(requestedCount);
		ServerConnection.instance.sendGamePacket(pkt);
		TipWindow.enableLayer();
	}

	/**
	 * Restarts buildCooldownTimer; drawSelf shows its remaining time next to the build count.
	 */
	public void setBuildCooldown(long seconds) {
		buildCooldownTimer.startMillis(seconds);
	}

	/**
	 * Only signInCooldownTimer is started with this listener. Its expiry triggers sendLuckyInfoRequest,
	 * but only while the panel is enabled.
	 */
	@Override
	public void onFinished(Countdown cd) {
		if (isEnabled()) {
			GuildHandler.INSTANCE.sendLuckyInfoRequest();
		}
	}

	/**
	 * Reads sign-in state in a fixed order: signedIn, selectedNumber, then the reward block only
	 * if a number is picked or the player is not signed in, then lastLuckyNumber and a cooldown in
	 * ms. The reward block must be read in exactly those cases, or the later fields are taken from
	 * the wrong bytes.
	 */
	public void addChildListener(DataReader stream) {
		signedIn = stream.readBoolean();
		selectedNumber = stream.readInt();
		// Example: signedIn true with selectedNumber 0 skips the reward block; signedIn false with
		// 0, or any picked number, reads it.
		if (selectedNumber > 0 || !signedIn) {
			winnerPanel.rewardList.removeAllChildren();
			int count = stream.readInt();
			// A count of zero or less adds a single placeholder row, so the winner list is never
			// blank.
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					String content = stream.readString();
					RichText item = new RichText();
					item.setMarkupText(content);
					winnerPanel.rewardList.addChild(item);
				}
			} else {
				RichText item = new RichText();
				item.setMarkupText("目前没有人中奖！");
				winnerPanel.rewardList.addChild(item);
			}

			String desc = stream.readString();
			winnerPanel.setContent(desc);
		}
		// Same condition as onSignInClicked: a player who is signed in but has no pick can still
		// choose, so the button opens the number panel; otherwise it opens the winner list.
		if (signedIn && selectedNumber <= 0)
			signInButton.setText("幸运签到");
		else
			signInButton.setText("幸运列表");

		lastLuckyNumber = stream.readInt();
		long cooldownMillis = stream.readLong();
		// A positive cooldown while signed in starts the timer with this panel as its callback, so
		// onFinished refreshes lucky info when it ends; when not signed in, the timer is started
		// at 0 without a callback.
		if (signedIn) {
			if (cooldownMillis > 0) {
				signInCooldownTimer.startMillisWithCallback(cooldownMillis,
						this);
			}
		} else {
			signInCooldownTimer.start(0);
		}
	}

	/**
	 * Build reply: a leading 0 byte means the server handled the request, and a boolean then
	 * separates success from a cooldown rejection; any other byte is followed by a message string
	 * that is shown as a toast. TipWindow's layer is disabled in every branch, matching
	 * enableLayer in requestBuild.
	 */
	public void addChildListener(ProtocolMessage msg) {
		if (msg.readByte() == 0) {
			if(msg.readBoolean()){
				// The toast uses the costs stored before this reply; the new costs read below
				// apply to the next build.
				if(this.buildType == 0){
					FloatingToast.show("建设成功，消耗"+silverCost+"银币");
				}else if(this.buildType == 1){
					FloatingToast.show("建设成功，消耗"+goldCost+"金币");
				}
				long cooldownMillis = msg.readLong();
				buildCooldownTimer.startMillis(cooldownMillis);
				int addExp = msg.readInt();
				// Gained exp is added to lastOnline, which feeds header's progress together with
				// createTime; for example 300 + 50 leads to setProgress(350, createTime).
				this.legionInfo.lastOnline += addExp;
				this.header.setProgress(legionInfo.lastOnline, legionInfo.createTime);
				
				// Field order is silver cost, silver exp, gold cost, gold exp; the local costs
				// shadow the fields until setBuildCosts stores them.
				int silverCost = msg.readInt();
				silverExp = msg.readInt();
				
				int goldCost = msg.readInt();
				goldExp = msg.readInt();
				
				setBuildCosts(silverCost, goldCost);
				
				remainingBuilds--;
				if(remainingBuilds<0)
					remainingBuilds = 0;
			}
			else{
				// On rejection, the server's remaining cooldown restarts the timer so that the
				// toast can show its toString.
				long cooldownMillis = msg.readLong();
				buildCooldownTimer.startMillis(cooldownMillis);
				FloatingToast.show("耐心等待过冷却时间过后操作！还差:"+buildCooldownTimer);
			}
			
			
		} else {
			FloatingToast.show(msg.readString());
		}
		TipWindow.disableLayer();
	}

	void onSignInClicked(Widget src, TouchEvent pe) {
		if (signInButton == src) {
			if (signedIn && selectedNumber <= 0) {
				luckyNumberPanel.setShown(true);
			} else
				winnerPanel.setShown(true);
		}
	}

	@Override
	public void drawSelf(Graphics g, int xOffset, int yOffset, int count) {
		// The background sprite may not be loaded yet, so drawing it is skipped while getSlot
		// returns null.
		Sprite background = ResourceManager.getInstance().getSlot(4967);
		if (background != null) {
			background.drawAligned(g, xOffset, yOffset, 0);
		}

		g.setDrawColor(Colors.WHITE);
		// A 290 by 100 frame is drawn 5 px outside noticeLabel's position, even when showNotice
		// has detached the label for an empty notice.
		g.strokeRect(noticeLabel.getX() + xOffset - 5, noticeLabel.getY()
				+ yOffset - 5, 290, 100);
		// Each offset is written as a base minus a shift; for example x 140 - 20 = 120 and y 104 -
		// 80 = 24 from the panel origin.
		g.drawText(legionInfo.name, xOffset + 140 - 20, yOffset + 104 - 80,
				0);
		g.drawText("" + (int) legionInfo.memberCount + " / "
				+ (int) legionInfo.memberCapacity, xOffset + 140 - 20,
				yOffset + 135 - 80, 0);
		g.drawText("" + (int) legionInfo.contribution, xOffset + 140 - 20,
				yOffset + 163 - 80, 0);
		g.drawText(legionInfo.title, xOffset + 350 - 20, yOffset + 104 - 80,
				0);
		// At most the first two notes are drawn: a single note goes at y 52, and two notes go at y
		// 52 and 83.
		if (legionInfo.notes.size() > 0 && legionInfo.notes.size() < 2)
			g.drawText(legionInfo.notes.get(0), xOffset + 350 - 20, yOffset
					+ 132 - 80, 0);
		else if (legionInfo.notes.size() > 1){
			g.drawText(legionInfo.notes.get(0), xOffset + 350 - 20, yOffset
					+132- 80, 0);
			g.drawText(legionInfo.notes.get(1), xOffset + 350 - 20, yOffset
					+163- 80 , 0);
		}
		g.drawText(remainingBuilds + "次", xOffset + 140 - 20, yOffset + 193 - 80, 0);
		g.drawText(buildCooldownTimer.toString(), xOffset + 350 - 20, yOffset + 193 - 80, 0);
		// Integer division by 10 happens before "%" is appended, so 755 is drawn as 75%.
		g.drawText(legionInfo.rankIndex/10 + "%", xOffset + 535 - 20, yOffset + 120 - 80, 0);
		g.drawText(legionInfo.serverId/10 + "%", xOffset + 690 - 20, yOffset + 120 - 80, 0);

		g.drawText(signInCooldownTimer.toString(), xOffset + 578, yOffset + 185, 0);
		// A picked number takes precedence; without one, signedIn true is shown as not signed in
		// this round and false as the activity not having started.
		if (selectedNumber > 0)
			g.drawText("自选数字：" + selectedNumber, xOffset + 630, yOffset + 215, 0);
		else if (signedIn) {
			g.drawText("本轮未签到", xOffset + 630, yOffset + 215, 0);
		}else {
			g.drawText("活动还没开始", xOffset + 630, yOffset + 215, 0);
		}
		


		if (lastLuckyNumber < 1)
			g.drawText("没有开奖记录", xOffset + 455, yOffset + 215, 0);
		else
			g.drawText("上轮幸运数字：" + lastLuckyNumber, xOffset + 455,
					yOffset + 215, 0);

	}

	/**
	 * The label is always removed first and re-added only for a non-empty notice, so a null or
	 * empty notice leaves no label; longer text is cut to its first 40 characters and wrapped at
	 * 280 px.
	 */
	public void showNotice(String notice) {
		removeChild(noticeLabel);
		if (notice != null && notice.length() > 0) {
			String text = notice;
			if (text.length() > 40)
				text = text.substring(0, 40);
			noticeLabel.setMarkup(TextMetrics.getDefault(), text, 280);
			addChild(noticeLabel);
		}
	}

	public void setBuildCosts(int silverCost, int goldCost) {
		this.silverCost = silverCost;
		this.goldCost = goldCost;
	}

	@Override
	protected void onStateChange(int state) {

		super.onStateChange(state);
	}

	/**
	 * Appends the name only while notes has fewer than two entries; null or empty names are
	 * ignored.
	 */
	public void addWinner(String winner) {
		if (winner != null && winner.length() > 0) {
			if (legionInfo.notes.size() < 2) {
				legionInfo.notes.add(winner);
			} else {
				Iterator<String> iterator = legionInfo.notes.iterator();
				while (iterator.hasNext() && iterator.next().equals(winner)) {
				}
			}
		}
	}

	/**
	 * Sizes the panel to slot 4967's source size, loaded here with the true flag, and creates each
	 * child once. noticeLabel is only positioned, because showNotice decides whether it is
	 * attached.
	 */
	public void buildLayout() {
		Sprite back = ResourceStore.loadSlot(4967, true);
		setSize(back.getSourceWidth(), back.getSourceHeight());
		if (legionList == null) {
			legionList = new GridScrollPanel();
			legionList.setSize(420, 110);
			legionList.setPosition(10, 245);
			addChild(legionList);
		}
		if (noticeLabel == null) {
			noticeLabel = new RichText();
			noticeLabel.setPosition(455, 80);
		}
		if (memberList == null) {
			memberList = new GridScrollPanel();
			memberList.setSize(275, 85);
			memberList.setPosition(455, 280);
			addChild(memberList);
		}
		if (signInButton == null) {
			signInButton = new LabelButton("幸运签到");
			signInButton.setPosition(455, 180);
			addChild(signInButton);
		}
		createBuildButton();
	}

	public void setRemainingBuilds(int remainingBuilds) {
		this.remainingBuilds = remainingBuilds;
	}

	/**
	 * Exact equals match against each note; returns false when notes is empty.
	 */
	public boolean hasWinner(String name) {
		for (String winner : legionInfo.notes) {
			if (winner.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the button once, with modifyListener and the two image ids, then attaches it on each
	 * call.
	 */
	public void createModifyButton() {
		if(modifyButton==null){
			modifyButton = new LabelButton();
			modifyButton.setText("修改");
			modifyButton.addInputListener(modifyListener);
			modifyButton.setImageIds(3704,2142);
			modifyButton.setPosition(650, 180);
		}
		addChild(modifyButton);
	}

	public void removeWinner(String name) {
		legionInfo.notes.remove(name);
	}

	/**
	 * The widget list is cleared first so that rows are not added twice; layout mode 1 with
	 * layoutWithoutSpacing(100, 1) arranges the rows after all of them are added.
	 */
	public void refreshLegionList() {
		legionList.removeAllChildren();
		// Rows are rebuilt from the panel data, and each row is prepared with layoutRow before it
		// is added.
		legionInfo.rebuildRows();
		int count = legionInfo.rows.size();
		for (int i = 0; i < count; i++) {
			ApplicationRow row = legionInfo.rows.get(i);
			row.layoutRow();
			legionList.addChild(row);
		}

		legionList.setLayoutMode(1);
		legionList.layoutWithoutSpacing(100, 1);
	}

	/**
	 * Clears both backing collections and the visible rows, so a later refreshLegionList starts
	 * from whatever rebuildRows produces.
	 */
	public void clearLists() {
		legionInfo.applicants.clear();
		legionInfo.rows.clear();
		legionList.removeAllChildren();
	}

	/**
	 * Requires selectedEntry to be set: the entry is removed from rows, its applicant from
	 * applicants and its widget from the list, and the list is then laid out again.
	 */
	public void removeSelectedEntry() {
		legionInfo.rows.remove(selectedEntry);
		legionInfo.applicants.remove(selectedEntry.getApplicant());
		legionList.removeChild(selectedEntry);
		legionList.setLayoutMode(1);
		legionList.layoutWithoutSpacing(100, 1);
	}

	/**
	 * Re-adds the RichText widgets held in legionInfo.widgets as they are; Integer.MAX_VALUE is
	 * passed where refreshLegionList passes 100.
	 */
	public void refreshMemberList() {
		memberList.removeAllChildren();
		int count = legionInfo.widgets.size();
		for (int i = 0; i < count; i++) {
			RichText row = legionInfo.widgets.get(i);
			memberList.addChild(row);
		}
		memberList.setLayoutMode(1);
		memberList.layoutWithoutSpacing(Integer.MAX_VALUE, 1);
	}

	public void clearReward() {
		pendingReward.reset();
	}

	/**
	 * sendLuckyInfoRequest is always called. The detail request with the pending version is sent, and
	 * true returned, only when the throttle is due.
	 */
	public boolean claimReward() {
		GuildHandler.INSTANCE.sendLuckyInfoRequest();
		boolean shown = false;
		if (pendingReward.isDue()) {
			shown = true;
			GuildHandler.INSTANCE
					.sendDetailRequest(pendingReward.getVersion());
		}
		return shown;
	}
	
	/**
	 * Builds the prompt from the stored cost and exp of the chosen type; for example, silver with
	 * silverCost 200 and silverExp 20 puts 200 silver and 20 exp into the text. Each type has its
	 * own dialog, but both confirm into the same listener, which reads buildType again.
	 */
	void showBuildConfirm(){
		boolean silver = this.buildType==0;
		String content = HtmlBuilder.font("本次军团建设将消耗")+
				(silver?this.silverCost+"银币":this.goldCost+"金币")+
				",获得"+
				(silver?this.silverExp:this.goldExp)+"经验,是否继续?";
		if(silver)
			silverConfirmDialog.showConfirm("建设军团", content, confirmListener);
		else
			goldConfirmDialog.showConfirm("建设军团", content, confirmListener);
	}
}
