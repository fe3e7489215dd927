/*
 * Drives a boss-battle screen. It draws three monster columns with remaining counts and
 * level-based animations, the player's attack and crit bonuses, a challenge-cooldown countdown, an
 * activity countdown and two ranking tables. Server replies arrive through the read methods, which
 * parse DataReader fields in a fixed order into shared fields that drawSelf paints each frame.
 * Button presses, through BossButtonListener and the confirm-dialog listeners, send packets 13501
 * to 13504. onShow builds the widgets and animators and starts both countdowns; each onStateChange
 * call advances animations and per-second counters; hide releases image slots and unlocks the
 * animators.
 */
package com.app.boss;

import com.app.FloatingToast;
import com.a.game.Countdown;
import com.a.navigation.MessageBox;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.ui.PhaseCounter;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;

public final class BossBattleScreen extends SceneView {
	private MessageBox background;
	private LabelButton exitButton = null;//离开按钮
	/**
	 * Index 0, 1 and 2 send monster types 5, 4 and 3, matching the column order of monsterName and
	 * of the animations drawn in drawSelf.
	 */
	LabelButton challengeButtons[] = new LabelButton[3];//挑战按钮
	LabelButton clearCooldownButton = null;//清除冷却时间按钮
	LabelButton attackBuffButton = null;//攻击buff按钮
	LabelButton critBuffButton = null;//暴击Buff按钮
	
	/**
	 * Set by readReset, and cleared by resetBattleData or by drawSelf once flashElapsed passes
	 * 5000.
	 */
	private boolean flashActive = false;//为true时绘制清除冷却时间后的提示动画
	
	
	private static final String monsterName[] = {"灭世魔龙战场","远古吸血鬼战场","独眼巨人战场"};//怪物名字
	
	//-->
	private BossButtonListener buttonListener = null;//战场按钮监听
	private int cyclopsCount = 0;//怪物 //独眼巨人当前剩余数量
	private int vampireCount = 0;//怪物 //远古吸血鬼当前剩余数量
	private int dragonCount = 0;//怪物 //灭世魔龙当前剩余数量
	
	private int cyclopsLevel;//怪物 //独眼巨人当前级别
	private int vampireLevel;//怪物 //远古吸血鬼当前级别
	private int dragonLevel;//怪物 //灭世魔龙当前级别
	//-->
	
	
	String attackBonusText = "";//攻击加成标签
	String critBonusText = "";//暴击加成标签
	/**
	 * Static, so the text is shared by every instance; readChange fills it, and drawSelf shows it
	 * as a toast when tipsTimer reaches 1 and then sets it back to null.
	 */
	public static String isTimeTips = null;//服务器发来的提示文字

	/**
	 * Stays null until onShow creates it, unlike the other two, so onStateChange, drawSelf, hide
	 * and a cyclops level of 1 to 3 in updateMonsterAnimations need onShow to have run first.
	 */
	private SpriteAnimator cyclopsAnimation = null;//怪物图标动画1(独眼巨人)
	private SpriteAnimator vampireAnimation = new SpriteAnimator();//怪物图标动画2(吸血鬼)
	private SpriteAnimator dragonAnimation = new SpriteAnimator();//怪物图标动画3(灭世魔龙)
	
	/**
	 * Only a seed for cooldownCountdown: onShow, readStop and readStart pass it to startMillis,
	 * while onStateChange subtracts 1000 from it about once a second without restarting the
	 * countdown.
	 */
	private long cooldownMillis = 0;//挑战冷却时间(毫秒)
	private Countdown cooldownCountdown = new Countdown(false, false);//挑战冷却时间
	private long cooldownNow;//当前时间
	private long cooldownLastTick;//上一次时间刻度
	/**
	 * Seed for activityCountdown, passed to startMillis only in onShow; onStateChange lowers it by
	 * 1000 per elapsed second.
	 */
	private long activityMillis = 0;//活动剩余时间(毫秒)
	private Countdown activityCountdown = new Countdown(true, false);//活动剩余时间
	private long activityNow;//当前时间
	private long activityLastTick;//上一次时间刻度
	
	private ConfirmDialog attackBuffDialog = new ConfirmDialog();//攻击buff提示框
	private ConfirmDialog critBuffDialog = new ConfirmDialog();//暴击buff提示框
	private ConfirmDialog clearCooldownDialog = new ConfirmDialog();//清除冷却时间提示框

	/**
	 * Supplies the alpha of the cooldown-cleared flash; drawSelf calls advance(5) on each frame
	 * that draws the flash.
	 */
	private PhaseCounter flashPhase = new PhaseCounter();
	
	
	
	/**
	 * Grows by 1000 per elapsed second in onStateChange while flashActive is set; drawSelf stops
	 * the flash once it exceeds 5000.
	 */
	private long flashElapsed = 0;//已显示时长
	long flashLastTick = 0;//上一次时间刻度
	long flashNow;//当前时间
	
	/**
	 * Frames left before the server tip is shown; starTips sets it to 10 and drawSelf counts it
	 * down.
	 */
	int tipsTimer = 0;//提示计时器
	
	ArrayList<RankEntry> lowerRanks = new ArrayList<RankEntry>();//下方排行榜数据
	ArrayList<RankEntry> upperRanks = new ArrayList<RankEntry>();//上方排行榜数据
	
	/**
	 * True when the last entry of upperRanks is the player's own row, which drawRank draws apart
	 * from the top five.
	 */
	private boolean hasOwnUpperRank;//上方是否有本人的排行
	private boolean hasOwnLowerRank;//下方是否有本人的排行
	

	public BossBattleScreen() {
		// Shares the main panel's message box instead of owning one; drawSelf draws it with state
		// 0 at y + 400, and dispatchEvent passes touches to it.
		this.background = GameController.mainPanel.messageBox;
		
	}

	/**
	 * 发送挑战怪物的消息
	 * @param monsterType
	 */
	void sendChallenge(byte monsterType) {
		DebugLog.log("客户端发送挑战怪物的消息");
		byte type = monsterType;
		// The payload is one byte: 5 for the dragon, 4 for the vampire, 3 for the cyclops, as
		// chosen by BossButtonListener.
		ReplyMessage packet = PacketHandler.newPacket(13504);
		packet.writeByte(type);
		ServerConnection.instance.sendGamePacket(packet);
	}

	/**
	 * 按等级设置怪物图标动画
	 */
	public void updateMonsterAnimations(int cyclops, int vampire, int dragon) {
		// An animator's id changes only for levels 1 to 3; any other level keeps its current id.
		// onStateChange calls this on every tick, so a level stored by readStart shows on the next
		// tick.
		switch(cyclops){
			case 1://独眼巨人
				this.cyclopsAnimation.setAnimationId(0x017f);
				break;
			case 2://独眼巨人
				this.cyclopsAnimation.setAnimationId(222);
				break;
			case 3://独眼巨人
				this.cyclopsAnimation.setAnimationId(0x013B);
				break;
		}
		switch(vampire){
			case 1://远古吸血鬼
				this.vampireAnimation.setAnimationId(0x008a);
				break;
			case 2://远古吸血鬼
				this.vampireAnimation.setAnimationId(0x00b1);
				break;
			case 3://远古吸血鬼
				this.vampireAnimation.setAnimationId(0x01a0);
				break;
		}
		switch(dragon){
			case 1://灭世魔龙
				this.dragonAnimation.setAnimationId(0x00b2);
				break;
			case 2://灭世魔龙
				this.dragonAnimation.setAnimationId(0x0038);
				break;
			case 3://灭世魔龙
				this.dragonAnimation.setAnimationId(0x0193);
				break;
		}
	}

	/**
	 * 设置战场数据
	 */
	void setBattleData(long activityMillis, long cooldownMillis, int cyclopsCount, int dragonCount, int vampireCount,
			int cyclopsLevel, int dragonLevel, int vampireLevel, int attackBonus, int critBonus,
			ArrayList<RankEntry> upperList, ArrayList<RankEntry> lowerList, boolean hasOwnUpper, boolean hasOwnLower) {
		// Clearing first makes the rank lists and own-row flags hold only this call's data instead
		// of adding to earlier entries.
		clearRankData();
		// These seeds reach the on-screen countdowns only when onShow next calls startMillis; this
		// method does not restart them.
		this.activityMillis = activityMillis;
		this.cooldownMillis = cooldownMillis;
		DebugLog.log("设置数据后的时间>>>>>>>>>>>>>>>>>>>>>>>", Long.valueOf(this.cooldownMillis));
		this.cyclopsCount = cyclopsCount;
		this.vampireCount = vampireCount;
		this.dragonCount = dragonCount;
		this.cyclopsLevel = cyclopsLevel;
		this.vampireLevel = vampireLevel;
		this.dragonLevel = dragonLevel;
		// A zero bonus shows as plain "0"; any other value gets a percent sign, so 15 becomes
		// "15%".
		if(attackBonus != 0){
			this.attackBonusText = Integer.toString(attackBonus) + "%";
		}
		else{
			this.attackBonusText = "0";
		}
		if(critBonus != 0){
			this.critBonusText = Integer.toString(critBonus) + "%";
		}
		else{
			this.critBonusText = "0";
		}
		// Entries are copied into new RankEntry objects, so later changes to the caller's lists or
		// entries do not alter what drawRank shows.
		for(int i = 0; i < upperList.size(); i++){
			RankEntry entry = new RankEntry();
			entry.playerName = upperList.get(i).playerName;
			entry.rank = upperList.get(i).rank;
			entry.score = upperList.get(i).score;
			this.upperRanks.add(entry);
		}
		for(int i = 0; i < lowerList.size(); i++){
			RankEntry entry = new RankEntry();
			entry.playerName = lowerList.get(i).playerName;
			entry.rank = lowerList.get(i).rank;
			entry.score = lowerList.get(i).score;
			this.lowerRanks.add(entry);
		}
		// When true, drawRank treats the last copied entry of that list as the player's own row.
		this.hasOwnUpperRank = hasOwnUpper;
		this.hasOwnLowerRank = hasOwnLower;
	}

	/**
	 * 接受服务器发过来的显示购买窗体提示的数据
	 * @param reader
	 */
	public void readAdd(DataReader reader) {
		DebugLog.log(" 接受服务器发过来的显示购买窗体提示的数据");
		// Type 0 prompts for the attack buff, 1 for the crit buff and 2 for clearing the cooldown;
		// any other type reads nothing more and shows nothing.
		byte type = reader.readByte();
		if(type == 0){
			String text = reader.readString();
			System.err.println(text);
			// An empty prompt text opens no dialog.
			if(!text.equals("")){
				this.attackBuffDialog.showConfirm("购买", text, new BuyAttackListener(this));
			}
		}
		else if(type == 1){
			String text = reader.readString();
			if(!text.equals("")){
				this.critBuffDialog.showConfirm("购买", text, new BuyDefenseListener(this));
			}
		}
		else if(type == 2){
			String text = reader.readString();
			DebugLog.log(text);
			// The clear-cooldown dialog opens only while the cooldown countdown is still running.
			// With empty text or a finished countdown, the flash is reset and a toast says the
			// cooldown is zero.
			if(!text.equals("") && !this.cooldownCountdown.isFinished()){
				this.clearCooldownDialog.showConfirm("购买", text, new ConfirmChallengeListener(this));
			}
			else{
				resetBattleData();
				FloatingToast.show("冷却时间为0，赶紧挑战下一波恶魔吧！");
			}
		}
	}

	/**
	 * 处理各种事件
	 *
	 */
	@Override
	public void onPress(Widget widget, TouchEvent touchEvent) {
		super.onPress(widget, touchEvent);
		
	
		// The exit button has no BossButtonListener attached, so its press is handled only here:
		// rank data is cleared before the screen hides.
		if (this.exitButton == widget) {//离开
			clearRankData();
			DebugLog.log("（离开）数据      ", this.upperRanks.size());
			DebugLog.log("（离开）数据      ", this.lowerRanks.size());
			setShown(false);
		}
	}		
	


	/**
	 * 绘制界面
	 *
	 */
	@Override
	protected void drawSelf(Graphics g, int x, int y, int z) {
		super.drawSelf(g, x, y, z);
		
		//绘制背景
		Sprite sprite = ResourceStore.loadSlot(4644);
		if (sprite != null) {
			sprite.drawAligned(g, x, y, 0);
		}
		// Runs on every frame, so the main panel is initialised again whenever it reports that it
		// is not ready.
		reloadAssets();
		
		//--------------------------------------->绘制聊天背景
		this.background.setState(0);
		this.background.draw(g, x, y + 400, 0);
		
		
		
		//绘制右上角 当前个人攻击buff暴击文本
		g.setDrawColor(0xcc9910);//文字颜色
		g.setFont(TextMetrics.forSize(18));
		drawTextRepeated(g, "当前个人加成:攻击", 4, x + 320, y + 15, 0);
		drawTextRepeated(g, "暴击", 4, x + 525, y + 15, 0);
		
		//绘制右上角 个人攻击buff暴击
		g.setDrawColor(0x00ff33);//文字颜色
		g.setFont(TextMetrics.forSize(20));
		drawTextRepeated(g,attackBonusText, 4, x + 475, y + 15, 0);
		drawTextRepeated(g,critBonusText, 4, x + 565, y + 15, 0);
		
		
		//绘制右上角 挑战冷却时间
		g.setFont(TextMetrics.forSize(20));//文字大小
		// Seconds under 10 draw 5 px further right than two-digit ones, at x + 350 instead of x +
		// 345.
		if(cooldownCountdown.getSecondsPart()<10){
			g.setDrawColor(0xff0033);
			drawTextRepeated(g,cooldownCountdown.toString(), 2, x + 350, y  + 68, 0);
		}
		else{
			g.setDrawColor(0xff0033);
			drawTextRepeated(g,cooldownCountdown.toString(), 2, x + 345, y  + 68, 0);
		}
		drawTextRepeated(g,"秒", 2, x + 350+20, y+68  , 0);
		
		
		//绘制右上角 活动剩余时间
		g.setFont(TextMetrics.forSize(18));
		g.setDrawColor(0xFFFF33);
		g.drawText("活动剩余时间:", x+615, y+15, 0);
			
		g.setDrawColor(0x00CC00);
		g.drawText(activityCountdown.toString(), x+730, y+15, 0);//时间数字
			
			
			
		//绘制右上角 挑战冷却时间
		g.setDrawColor(-1);//文字颜色
		g.setFont(TextMetrics.forSize(18));
		drawTextRepeated(g,"挑战冷却时间", 4, x + 316, y+42, 0);
			
		// Each i is a column 190 px wide: 0 dragon, 1 vampire, 2 cyclops, matching
		// challengeButtons and monster types 5, 4 and 3.
		for(int i = 0; i < 3; i++){
			g.setDrawColor(0x3399ff);
			g.setFont(TextMetrics.forSize(18));
			
			drawTextRepeated(g,monsterName[i], 4, x + 65+ (190*i),y+294, 0);
			
			String countLabel = "怪物数量 : ";
			// The label's width places the count number directly after it.
			int lent1 = TextMetrics.forSize(18).measureString(countLabel);
			g.setDrawColor(-1);
			
			if(i ==0){
				g.setFont(TextMetrics.forSize(18));
				drawTextRepeated(g, countLabel, 4, x+65+188*i - 6, y+294 + 20, 0);
				g.setDrawColor(0x00ff33);
				drawTextRepeated(g, String.valueOf(this.dragonCount), 2, x+65+188*i - 6 + lent1, y+294 + 20, 0);
			}
			else if(i == 1){
				g.setFont(TextMetrics.forSize(18));
				drawTextRepeated(g, countLabel, 4, x+65+190*i, y+294 + 20, 0);
				g.setDrawColor(0x00ff33);
				drawTextRepeated(g, String.valueOf(this.vampireCount), 2, x+65+192*i - 6 + lent1, y+294 + 20, 0);
			}
			else if(i == 2){
				g.setFont(TextMetrics.forSize(18));
				drawTextRepeated(g, countLabel, 4, x+65+188*i - 6, y+294 + 20, 0);
				g.setDrawColor(0x00ff33);
				drawTextRepeated(g, String.valueOf(this.cyclopsCount), 2, x+65+188*i - 6 + lent1, y+294 + 20, 0);
			}
			
			//--------------------------------------->绘制动画
			this.dragonAnimation.draw(g, x + 110, y + 240);
			this.vampireAnimation.draw(g, x + 110 + 190, y + 240);
			this.cyclopsAnimation.draw(g, x + 110 + 380, y + 240);
			
		
			if(this.flashActive){
			
				// flashElapsed advances in whole seconds from onStateChange, and its first step is
				// immediate because flashLastTick starts at 0. The values 0 to 5000 therefore last
				// about five seconds before the else branch unloads slot 3019 and turns the flash
				// off.
				if(this.flashElapsed <= 5000){//判断是否达到5秒
					
					// The alpha is saved and restored so the fade does not carry over into later
					// draws.
					int s = g.getAlpha();//保存原值
					
					g.setAlpha(flashPhase.advance(5));
					ResourceStore.loadSlot(3019).drawAligned(g,  x+410, y+22,0);
					g.setAlpha(s);//还原
				}
				else{
					ResourceStore.unloadSlot(3019);//移除动画
					this.flashActive = false;//关闭计时器
					this.flashElapsed =0;
				}
			}
			
			//绘制排行榜
			drawRank(g,x,y,z);
		}
		
		//提示计时器走到1时显示提示
		if(this.tipsTimer>0){
			this.tipsTimer--;
			
			if(this.tipsTimer == 1){
				FloatingToast.show(isTimeTips);
				isTimeTips = null;
			}
			
		}
	}
	
	
	/**
	 * 循环绘制一定数量的文字
	 * @param g
	 * @param text 文字
	 * @param count 数量
	 * @param x
	 * @param y
	 * @param z
	 */
	void drawTextRepeated(Graphics g, String text, int count, int x, int y, int z) {
		// Draws the same text count times at the same position; a count of 0 or less draws
		// nothing.
		for (int i = 0; i < count; i++) {
			g.drawText(text, x, y, z);
		}
	}
	
	
	/**
	 * 发送攻击buff 或 暴击buff的数据
	 */
	void sendBuyBuff(Byte f){		
		// Packet 13501 asks the server for a buy prompt (0 attack, 1 crit, 2 clear cooldown). The
		// reply arrives through readAdd.
		DebugLog.log("客户端发送购买buff显示窗体属性", f.byteValue());
		
		ReplyMessage packet = PacketHandler.newPacket(13501);
		packet.writeByte(f.byteValue());
		ServerConnection.instance.sendGamePacket(packet);
		
	}
	
	
	
	/**
	 * 判断点击事件
	 * @param touchEvent
	 * @return
	 */
	@Override
	public boolean dispatchEvent(TouchEvent touchEvent) {
		super.dispatchEvent(touchEvent);
		if (!(0.0F < touchEvent.getX()) && !(touchEvent.getX() < 72.0D)) {
			return super.dispatchEvent(touchEvent);
		}
		return this.background.handleTouch(touchEvent);
	}
	

	/**
	 * 初始化控件
	 */
	@Override
	public void onShow() {
		// Makes sure the main panel, whose message box this screen draws, is ready before layout.
		reloadAssets();
		setSize(800, 480);//设置窗体大小
		center();
		// One listener serves both buff buttons, the three challenge buttons and the
		// clear-cooldown button, and tells them apart by identity.
		this.buttonListener = new BossButtonListener(this);
		
		
		this.exitButton = new LabelButton();
		this.exitButton.setImageIds(4523, 5104);
		addChild(this.exitButton);
		
		
		
		this.attackBuffButton = new LabelButton();//攻击buff按钮
		this.attackBuffButton.setImageIds(2126, 5417);
		this.attackBuffButton.addInputListener(this.buttonListener);
		addChild(this.attackBuffButton);

		this.critBuffButton = new LabelButton();//暴击buff按钮
		this.critBuffButton.setImageIds(2529, 2194);
		this.critBuffButton.addInputListener(this.buttonListener);
		addChild(this.critBuffButton);
		
		for (int i = 0; i < 3; i++) {
			this.challengeButtons[i] = new LabelButton();//挑战按钮
			this.challengeButtons[i].setImageIds(3933, 3617);
			this.challengeButtons[i].addInputListener(this.buttonListener);
			addChild(this.challengeButtons[i]);
		}
		
		this.clearCooldownButton = new LabelButton();//清除冷却时间按钮
		this.clearCooldownButton.setImageIds(5478, 2461);
		this.clearCooldownButton.addInputListener(this.buttonListener);
		addChild(this.clearCooldownButton);
		
		
		//初始化几个动画
		this.cyclopsAnimation =new  SpriteAnimator();
		this.cyclopsAnimation.lock();
		
		this.vampireAnimation =new  SpriteAnimator();
		this.vampireAnimation.lock();
		
		this.dragonAnimation =new  SpriteAnimator();
		this.dragonAnimation.lock();
		
		updateMonsterAnimations(this.cyclopsLevel, this.vampireLevel, this.dragonLevel);
		
		this.attackBuffButton.setPosition(20  + 6, 17);//攻击buff按钮位置
		//暴击buff按钮位置
		this.critBuffButton.setPosition(this.attackBuffButton.getWidth() + 20 + 34, 17);
		//退出按钮位置
		this.exitButton.setPosition(400, 420);
		this.exitButton.setTextSize("离 开", 0, Colors.WHITE);
		
		//挑战按钮位置
		for (int i = 0; i < 3; i++) {
			this.challengeButtons[i].setTextSize("挑战", 0, Colors.WHITE);
			// Columns start at x 70, 260 and 450, 190 px apart like the column labels in drawSelf.
			this.challengeButtons[i].setPosition(i * 190 + 70, 335);
		}
		//设置 清除冷却时间 按钮文字
		this.clearCooldownButton.setTextSize("清除冷却时间", 0, Colors.WHITE);
		this.clearCooldownButton.setPosition(430, 42);
			
		//--------------------------------------->
		activityLastTick = 0;
		cooldownLastTick = 0;
		// The countdowns restart from whatever seeds setBattleData or readStart last stored.
		cooldownCountdown.startMillis(cooldownMillis);
		activityCountdown.startMillis(activityMillis);
	}
	
	
	/**
	 * 刷新 改变与攻击时间有关的状态
	 *
	 */
	@Override
	protected void onStateChange(int msg) {
		
		//刷新怪物显示
		updateMonsterAnimations(this.cyclopsLevel, this.vampireLevel, this.dragonLevel);
		// Each advance steps its animator by one frame, after the levels are re-applied just
		// above.
		this.cyclopsAnimation.advance();
		this.vampireAnimation.advance();
		this.dragonAnimation.advance();
		
		//判断是否开启了计时器
		if(this.flashActive){
			// Time is counted in 1000 ms steps only once a second has passed since flashLastTick.
			// A call arriving 1700 ms after the last tick adds 1000 and resets the tick to now, so
			// the other 700 ms are dropped.
			this.flashNow = System.currentTimeMillis();
			if(this.flashNow - this.flashLastTick >=1000){
				this.flashLastTick = this.flashNow;
				this.flashElapsed = this.flashElapsed + 1000;//加入增量
			}
		}
		else{//否则都清空
			// Clearing while inactive lets the next activation start from zero with an immediate
			// first step.
			this.flashNow =0;
			this.flashLastTick =0;
			this.flashElapsed =0;
		}	
		
		//挑战冷却时间
		if(cooldownCountdown.isFinished() != true || cooldownMillis > 0){
			cooldownNow = System.currentTimeMillis();
			if(cooldownNow - cooldownLastTick >= 1000){
				cooldownLastTick = cooldownNow;
				cooldownMillis -= 1000;
			}
		}
		
		//活动剩余时间
		if(activityCountdown.isFinished() != true || activityMillis > 0){
			activityNow = System.currentTimeMillis();
			if(activityNow - activityLastTick >= 1000){
				activityLastTick = activityNow;
				activityMillis -= 1000;
			}
		}
	}

	/**
	 * 接收服务器发过来的最新购买buff属性的数据
	 * @param reader
	 */
	public void readRemove(DataReader reader) {
		DebugLog.log(" 接收服务器发过来的最新购买buff属性的数据");
		// Type 0 updates the attack label and 1 the crit label. The int is read for every type, so
		// other types are consumed with no effect. A value of 0 shows as "0", and 25 shows as
		// "25%".
		byte type = reader.readByte();
		int value = reader.readInt();
		DebugLog.log("购买属性类型", type);
		DebugLog.log("当前属性最新值", Integer.valueOf(value));
		if(type == 0){
			this.attackBonusText = Integer.toString(value);
			if(value != 0){
				this.attackBonusText += "%";
			}
		}
		else if(type == 1){
			this.critBonusText = Integer.toString(value);
			if(value != 0){
				this.critBonusText += "%";
			}
		}
	}
	
	/**
	 * 购买属性Buff
	 * @param b
	 */
	void sendBuffButtonClick(Byte b){
		DebugLog.log("buff按钮类型", b.byteValue());
		// Sent after a buy dialog is confirmed: byte 0 from BuyAttackListener, byte 1 from
		// BuyDefenseListener.
		ReplyMessage packet = PacketHandler.newPacket(13502);
		packet.writeByte(b.byteValue());
		ServerConnection.instance.sendGamePacket(packet);	
	}

	/**
	 * 	接收服务端恢复清除冷却时间数据
	 * @param reader
	 */
	public void readStop(DataReader reader)
	{
		// Only a reply of 0 zeroes the cooldown and restarts its countdown at 0; any other value
		// leaves both as they were.
		if (reader.readInt() == 0)
		{
			this.cooldownMillis = 0;
			this.cooldownCountdown.startMillis(this.cooldownMillis);
		}
	}	
	
	/**
	 * 发送确定立即挑战的消息
	 * @param f
	 */
	void sendChallengeNow(Byte f) {
		DebugLog.log(" 客户端发送确定立即挑战的消息", f.byteValue());
		// ConfirmChallengeListener sends byte 2 here after the clear-cooldown dialog is confirmed.
		ReplyMessage packet = PacketHandler.newPacket(13503);
		packet.writeByte(f.byteValue());
		ServerConnection.instance.sendGamePacket(packet);
	}
	
	@Override
	public void hide() {
		// Unlocking the animators pairs with the lock calls in onShow.
		clearRankData();//清除排行榜信息
		ResourceStore.unloadSlot(4644);//背景
		ResourceStore.unloadSlot(2126);//攻击buff按钮
		ResourceStore.unloadSlot(2529);//暴击buff按钮
		ResourceStore.unloadSlot(5478);//清除冷却时间按钮
		ResourceStore.unloadSlot(2461);//清除冷却时间按钮
		ResourceStore.unloadSlot(3019);//清除冷却时间提示动画
		ResourceStore.unloadSlot(3617);//挑战按钮
		ResourceStore.unloadSlot(4523);//离开按钮
			
		this.cyclopsAnimation.unlock();
		this.vampireAnimation.unlock();
		this.dragonAnimation.unlock();
	}

	/**
	 * 对应协议 接收立即挑战成功
	 * @param reader
	 */
	public void readReset(DataReader reader){
	
		DebugLog.log("重置立即挑战冷却时间成功");
		// drawSelf then fades slot 3019 in for about five seconds, timed by onStateChange.
		this.flashActive = true;
	}
	
	/**
	 * 绘制排行榜
	 * @param g
	 * @param x
	 * @param y
	 * @param z
	 */
	void drawRank(Graphics g, int x, int y, int z){
		//--------------------上方排行榜
		int upperSize = this.upperRanks.size();
		
		// An empty list draws nothing. Otherwise rows sit 25 px apart from y + 85 and only the
		// first five are drawn: places 1 to 3 each in their own colour, and places 4 and 5 in
		// white.
		if(upperSize > 0){
				
			// The own row is the last entry. It is drawn on a fixed line at y + 215 and kept out
			// of the loop by shrinking upperSize. For 7 entries with the flag set, entry 6 goes to
			// y + 215 and entries 0 to 4 fill y + 85 to y + 185.
			if(this.hasOwnUpperRank){// 最后一条是本人的排行
				
				g.setDrawColor(0x00ff66);
				g.drawText("" + Integer.toString(this.upperRanks.get(upperSize-1).rank),  x+620,     y+215, 0);
				g.drawText("" + this.upperRanks.get(upperSize-1).playerName,                  x+620+25,y+215, 0);
				g.drawText("" + Integer.toString(this.upperRanks.get(upperSize-1).score), x+620+110,y+215, 0);
				upperSize--;
			}
				
			for(int i = 0; i < upperSize; i++){
				int rowX = x+620;
				int rowY = i*25+(y+85);
				
				if(i ==0)g.setDrawColor(0xff00ff);   //第一名
				else if(i ==1)g.setDrawColor(0x00ccff);   //第2名
				else if(i ==2)g.setDrawColor(0xffff33);   //第3名
				else if(i ==3)g.setDrawColor(Colors.WHITE);  //第4名
				else if(i ==4)g.setDrawColor(Colors.WHITE);  //第5名
				else break;
				
				g.drawText("" + Integer.toString(this.upperRanks.get(i).rank),  rowX,     rowY, 0);
				g.drawText("" + this.upperRanks.get(i).playerName,                  rowX+25,rowY, 0);
				String str = "" + Integer.toString(this.upperRanks.get(i).score);
				g.drawText(str, rowX+110,rowY, 0);
			
			}
		}
		
		
		
		//--------------------下方排行榜
		
		int lowerSize = this.lowerRanks.size();
		
		// The lower table repeats this layout from y + 310, with five rows up to y + 410 and the
		// own row at y + 440.
		if(lowerSize > 0){
		
			if(this.hasOwnLowerRank){// 最后一条是本人的排行
				
				g.setDrawColor(0x00ff66);
				g.drawText("" + Integer.toString(this.lowerRanks.get(lowerSize-1).rank),  x+620,     y+440, 0);
				g.drawText("" + this.lowerRanks.get(lowerSize-1).playerName,                  x+620+25,y+440, 0);
				g.drawText("" + Integer.toString(this.lowerRanks.get(lowerSize-1).score), x+620+110,y+440, 0);
				lowerSize--;
			}
			
			
			for(int i = 0; i < lowerSize; i++){
				int rowX = x+620;
				int rowY = i*25+(y+310);
				
				if(i ==0)g.setDrawColor(0xff00ff);   //第一名
				else if(i ==1)g.setDrawColor(0x00ccff);   //第2名
				else if(i ==2)g.setDrawColor(0xffff33);   //第3名
				else if(i ==3)g.setDrawColor(Colors.WHITE);  //第4名
				else if(i ==4)g.setDrawColor(Colors.WHITE);  //第5名
				else break;
				
				g.drawText("" + Integer.toString(this.lowerRanks.get(i).rank),  rowX,     rowY, 0);
				g.drawText("" + this.lowerRanks.get(i).playerName,                  rowX+25,rowY, 0);
				String str = "" + Integer.toString(this.lowerRanks.get(i).score);
				g.drawText(str, rowX+110,rowY, 0);
			
			}
		}
	}
	
	
	/**
	 * 接收服务器发过来的提示文字
	 */
	public void readChange(DataReader reader){

		// Concatenating with "" turns a null result into the text "null", so isTimeTips is not
		// null after this read; starTips decides when it is shown.
		isTimeTips =  ""+reader.readString();
		DebugLog.log("   ------------------     "+isTimeTips);

	}
	
	/**
	 * 检查两个面板并在需要时重新加载
	 */
	void reloadAssets() {
		// The main panel's widgets, whose message strip this screen draws, are sized once here.
		if (!GameController.mainPanel.isReady()) {
			GameController.mainPanel.init();
		}
	}

	/**
	 * 接收服务端回传 怪物 当前数量
	 * @param reader
	 */
	public void readStart(DataReader reader)
	{
			DebugLog.log("---------------------------------------------------------------------");
			// Clearing first also resets both own-row flags, so they become true only if this
			// message carries own ranks.
			clearRankData();	//清除战场数据
			DebugLog.log("（挑战怪物关卡）数据",this.upperRanks.size());
			DebugLog.log("（挑战怪物关卡）数据",this.lowerRanks.size());
		
			// Wire order: long cooldown in ms, byte monster type, int level, int bonus and int
			// remaining count, then the upper ranking, the own upper rank, the lower ranking and
			// the own lower rank. Each field must be read in exactly this order.
			this.cooldownMillis = reader.readLong();
			DebugLog.log("挑战怪物关卡）数据  挑战冷却时间(毫秒)",this.cooldownMillis);
			this.cooldownCountdown.startMillis(this.cooldownMillis);
			
			byte monsterType = reader.readByte();//读取怪物类型
			int level = reader.readInt();//读取关卡难度
			DebugLog.log("关卡难度",level);
			
			int bonus = reader.readInt();//读取当前属性最新值
			int remaining = reader.readInt(); //怪物当前剩余数量
			
			DebugLog.log("协议类型",monsterType);
			DebugLog.log("当前属性最新值",bonus);
			DebugLog.log("怪物当前剩余数量",remaining);
			
			// Type 5 ignores the bonus; 4 puts it in the crit label and 3 in the attack label,
			// each adding a percent sign unless it is 0. Any other type updates no monster state,
			// although all of its fields were read.
			switch(monsterType){
				case 5: //灭世魔龙.....................
					DebugLog.log("/ //灭世魔龙.....................");
					this.dragonLevel = level;
					this.dragonCount = remaining;
					DebugLog.log("怪物//灭世魔龙当前剩余数量",this.dragonCount);
					break;
					
				case 4: //远古吸血鬼.....................
					DebugLog.log("////远古吸血鬼.....................");
					this.critBonusText = Integer.toString(bonus);//暴击buff
							if(bonus != 0){
								 this.critBonusText  += "%";//判断当前是否存有加成
							}
							
					this.vampireLevel = level;
					this.vampireCount = remaining;
					DebugLog.log("怪物//远古吸血鬼当前剩余数量",this.vampireCount);
					break;
					
				case 3: //独眼巨人.....................
					DebugLog.log("//独眼巨人.....................");
					this.attackBonusText = Integer.toString(bonus);//攻击buff
							if(bonus != 0){
								 this.attackBonusText  += "%";//判断当前是否存有加成
							}
							
					this.cyclopsCount = remaining;
					this.cyclopsLevel = level;
					DebugLog.log("怪物 //独眼巨人当前剩余数量",remaining);
					break;	
			}
			
				//----上方玩家名次，排名为-1时结束
				while(true){
					RankEntry entity0 = new RankEntry();
					entity0.rank = reader.readInt();//读取排名
					if(entity0.rank ==-1)break;//如果==-1 退出循环
					entity0.playerName = reader.readString();//读取角色名字
					entity0.score = reader.readInt();//读取积分 
					
					DebugLog.log("排行数据    "+Integer.toString(entity0.rank)+"    "+entity0.playerName);
					this.upperRanks.add(entity0);
				}
				
				//-------读取当前角色在军团中的名次，大于0时加入上方排行榜末尾
					RankEntry ownUpper = new RankEntry();
					// A rank above 0 is followed by a name and score and is appended last, which
					// drawRank relies on through hasOwnUpperRank; 0 or a negative rank carries no
					// more fields.
					ownUpper.rank = reader.readInt();//读取排名
				DebugLog.log("所在军团名次>>>>>>>>>>>>",ownUpper.rank);
					if(ownUpper.rank > 0){
						this.hasOwnUpperRank = true;
						ownUpper.playerName = reader.readString();//读取角色名字
						ownUpper.score = reader.readInt();//读取积分 
						this.upperRanks.add(ownUpper);
					}
				
				//----下方玩家名次，排名为-1时结束
				while(true){
					RankEntry entity1 = new RankEntry();
					entity1.rank = reader.readInt();//读取排名
					if(entity1.rank ==-1)break;//如果==-1 退出循环
					entity1.playerName = reader.readString();//读取角色名字
					entity1.score = reader.readInt();//读取积分 
					this.lowerRanks.add(entity1);
					DebugLog.log("角色名次     "+Integer.toString(entity1.rank)+"    "+entity1.playerName);
				}
					
					//-------读取当前角色名次，大于0时加入下方排行榜末尾
					RankEntry ownLower = new RankEntry();
					// Same rule as the own upper rank: only a rank above 0 brings a name and a
					// score.
					ownLower.rank = reader.readInt();//读取排名
				DebugLog.log("当前角色名次       ",ownLower.rank);
					if(ownLower.rank > 0){
						this.hasOwnLowerRank = true;
						ownLower.playerName = reader.readString();//读取角色名字
						ownLower.score = reader.readInt();//读取积分 
						this.lowerRanks.add(ownLower);
					}
	}

	/**
	 * 清除排行榜的数据
	 */
	void clearRankData(){
		this.upperRanks.clear();
		this.lowerRanks.clear();
		this.hasOwnLowerRank = false;	
		this.hasOwnUpperRank = false;
	}

	/**
	 * 对应协议 战斗退出成功
	 * @param reader
	 */
	public void readResult(DataReader reader){
		// The flash and rank data are cleared, then the screen held in
		// GameController.bossBattleScreen is disabled.
		resetBattleData();
		clearRankData();//清除排行
	
		//当前声音
		GameController.bossBattleScreen.setEnabled(false);
	}

	/**
	 * 关闭清除冷却时间提示动画
	 */
	void resetBattleData(){
		// Called before a clear-cooldown prompt is requested, when readAdd finds nothing to clear,
		// and from readResult.
		this.flashElapsed = 0;
		this.flashActive = false;
	}
	
	/**
	 * 显示tips
	 */
	public void starTips(){
		// drawSelf shows isTimeTips on the ninth frame after this call.
		this.tipsTimer = 10;
	}

}
