/*
 * Scene for idling through stage counts: mode 1 lets the player choose a count within health and
 * 99, and mode 2 shows a countdown of three minutes per count, a done/max counter, a log and
 * rewards. Server data arrives in handle1600, handle1601, handle1602 and handle1604, which change
 * package-shared fields such as hangCount, maxCount, doneCount, runState, paused, phase, stage and
 * extraRound that the listener classes also read and write. onShow must run before those handlers,
 * since it creates infoBar, messageBar and bottomLabel. setMode stores mode2 and rebuilds the
 * panel in initCell, while reset and onUnload return everything to the count-entry defaults.
 */
package com.app.idle;

import com.app.TipWindow;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.quiz.MessageDialog;
import com.game.session.DataListener;
import com.game.session.Game;
import com.a.ui.IconButton;
import com.a.ui.NetworkDialog;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextHolder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

public class IdleScreen extends SceneView implements DataListener{
    /** 创建副本自动挂机是否开启  如果需要则改为false*/
    public static boolean copyMode=true;	
	/** 关卡名称 */
	private String stageName;
	/**
	 * In mode 1 formatTime writes the two-digit hours here; in mode 2 it holds the whole countdown
	 * text, refreshed by updateState.
	 */
	TextPart timeText;
	/**
	 * Receives formatTime's minutes in mode 1 and is blanked in mode 2.
	 */
	TextPart secondsText;
	private TextPart statusText;
	/** 挂机数量 */
	int hangCount;
	//最大数量
	int maxCount;
	/**
	 * Complete-now and cancel buttons of mode 2; null until mode 2 is first built, hence the null
	 * checks before enabling them.
	 */
	IconButton rightButton;
	IconButton leftButton;
    /**
     * Made new by showFinished; when pressed, onPress resets the scene and leaves battle, and hide
     * and reset disable it.
     */
    IconButton doneButton;
	
	/**
	 * Markup read by handle1600; onShow only uses it when it creates a new tip label, which reset
	 * allows by nulling tipLabel.
	 */
	String title="";
	// 文字
	private RichText tipLabel = null;
    private RichText bottomLabel = null;
	
	/**
	 * 1 is count entry and 2 is running; written by setMode and tested by the cancel and confirm
	 * listeners, updateState and handle1600.
	 */
	public int mode2=0;
    
    private PartContainer panel=null;
    private LabelButton extraPanel = null;
	
	// 减按钮
	private SpriteWidget minusButton = null;
	// 加按钮
	private SpriteWidget plusButton = null;
	// 加到最大按钮
	private SpriteWidget maxButton = null;
	
	//数量输入框
	TextInput countInput=null; 
	//开始按钮
	IconButton startButton=null;
	//结束挂机
	private IconButton extraButton = null;
	//取消按钮
	private IconButton cancelButton = null;
	//结束按钮
	IconButton completeButton = null;
	//倒计时
    private Countdown countdown = new Countdown();
	//挂机状态
    public byte runState=0;
	
	//奖励
	private RichText rewardLabel=new RichText();
	//奖励佣金处理器 
	private  BonusTracker bonusTracker=new BonusTracker();
	//信息
	GridScrollPanel infoBar = null;
	
	/**
	 * Created once by onShow and reused; initCell mode 2 and handle1600 place it over a fixed
	 * panel child, and reset only empties and detaches it.
	 */
	GridScrollPanel messageBar = null;
	
	//挂机是否完成
	private boolean isDone=false;
	//是否为加赛
	boolean extraRound=false;
	
	/**
	 * Room code from setPendingCode; dispatchEvent enters that room when a tap comes with
	 * hangCount 0 while paused and locked.
	 */
	private int pendingCode=0;
	
	//挂机类
	public OfflineHangPanel autoHanger=new OfflineHangPanel();
	//挂机是否暂停
	boolean  paused=false;
	
	//是否锁定
	private boolean locked=false;
	/**
	 * 1 after a battle join or a progress packet with counts left; 0 after cancel, reset or
	 * finish. Phase 1 together with extraRound stops cancelling.
	 */
	int phase=0;
    //确定处理
    private PointerListener confirmListener=new IdleActionListener(this);
    //取消处理 null
    private PointerListener cancelListener=new IdleNoopListener(this);
    
    //输入. 
    private TextHolder stateListener=new IdleCountInput(this);
	
	//是否处于挂机选择过程中
	boolean pending=false;
	//对话框管理
	ConfirmDialog dialogManager=new ConfirmDialog();
    /**
     * Serves showDialog answers; showConfirm uses confirmListener and cancelListener instead.
     */
    private ConfirmListener dialogListener = new IdleEventListener(this);
	/**
	 * 记录
	 */
	RichText logLabel = new RichText();
	
	/**
	 * Written only by handle1601 for run state 3.
	 */
	boolean finished=false;
	//是否可停止
	boolean stoppable=true;
	//完成数量
	int doneCount=0;
	//剩余数量
	private int remainCount=0;
	
	/**
	 * Icon, header, sub and extra labels form the progress view that handle1602 adds and reset
	 * removes.
	 */
	ImageElement bonusIcon=new ImageElement();

	RichText headerLabel=new RichText();

	RichText subLabel=new RichText();
	
	RichText extraLabel=new RichText();
	
	/**
	 * 场景阶段
	 */
	int stage=0;

	public IdleScreen() {
		super();
		// Registers as a game data listener when constructed.
		Game.addListener(this);
	}

	/**
	 * 从数量生成剩余时间
	 */
	public static int formatTime(int hangCount,TextPart tp,TextPart tp1) {
		
	    // Each count is 3 minutes, as in the running countdown (hangCount*3*60 s): 25 gives 75
	    // minutes, shown as "01" hours and "15" minutes (the seconds stay "00").
	    int seconds=hangCount*3;
	    int second=seconds%60;
	    int minute=seconds/60;
	    
	    // Pads to two digits, so 5 shows as "05". Hours above 99 show three digits.
	    if(second>9)
	   	 tp1.setText(""+second);//分钟
	    else
	   	 tp1.setText("0"+second);//分钟
	    
	    if(minute>9)
	   	 tp.setText(""+minute);//小时
	    else
	   	 tp.setText("0"+minute);//小时
	    
	    // Returns the total in minutes, hangCount*3; every caller in this class ignores it.
	    return seconds;
	}

	
	//显示需要操作才能镜像下一步
	void showDialog(String text,int state){ 
		// Stage is stored first because IdleEventListener reads owner.stage when the answer
		// arrives.
		setStage(state);  
		dialogManager.showConfirm("温馨提示", text, dialogListener);
	}
   private void initCell(int mode2){
	    Logger.log("initCell");
	    // Removes the previous panel first, so a mode switch does not leave the old layer
	    // attached.
	    clearCell();
	    
	    switch (mode2){
		case 1:
			{
				
			    setBottomText(HtmlBuilder.fontSizeAndNamedColor(20,"挂机关卡："+stageName,"00ffff"));

			    // Mode 1 uses resource layer 21, whose children are fetched by fixed index, so the
			    // casts depend on that layout.
			    panel=ResourceManager.getInstance().getLayer(21);
			     timeText=(TextPart) panel.getChild(2);
			     
                 secondsText=(TextPart) panel.getChild(4);//分钟
                 statusText=(TextPart)panel.getChild(6);
                 //减号按钮
                 if(plusButton==null){
                	 minusButton=(SpriteWidget)panel.getChild(13);
                	 minusButton.setSize(50,50);//减号
                 }
                //加号按钮
         	    if(plusButton==null){
		       	 	plusButton=(SpriteWidget)panel.getChild(10);
		       	 	plusButton.setSize(50,50);//加号
         	    }
         	    
         	    maxButton=(SpriteWidget)panel.getChild(11);
         	    maxButton.setSize(50,50);//加到最大

         	  //输入框
         	    countInput=(TextInput)panel.getChild(12);
         	    // Typed edits go through IdleCountInput.setText, which clamps them and updates the
         	    // time fields.
         	    countInput.addListener(stateListener);
         	    int health=Actor.getMainPlayer().health; 
	     	    // Health from 0 to 9 becomes the default count: health 4 shows 4 with hours 00 and
	     	    // minutes 12. Other values keep the box text, or 10 when empty.
	     	    if(health>=0&&health<10){//默认挂机数量
	     	    	 	hangCount=health;
				    	 countInput.setTextRaw(String.valueOf(hangCount));
				  	     formatTime(hangCount,timeText,secondsText);
	     	    }else{
	     	    	String text=countInput.getText();
	     	    	if(text!=null&&text.length()==0){
	     	    		text="10";
	     	    	
	     	    	}
	     	    	hangCount=Integer.valueOf(text);//默认课数量10);
			  	    formatTime(hangCount,timeText,secondsText);
	     	    }
               
                // createStartButton returns the same cached button on every rebuild.
                IconButton startButton=createStartButton();
                startButton.setPosition(100,315);
    	        panel.addChild(startButton);
	            break;
			}
		case 2:
			{
    	    	 // copyMode picks layer 38 with a fixed dungeon title; otherwise layer 10 with the
    	    	 // stage name.
    	    	 if(copyMode){
    	    		 setBottomText(HtmlBuilder.fontSizeAndNamedColor(20,"副本:邪恶飞龙堡","00ffff"));
    	    		 panel=ResourceManager.getInstance().getLayer(38);
    	    	 }else{
    	    		 setBottomText(HtmlBuilder.fontSizeAndNamedColor(20,"正在挂机："+stageName,"00ffff"));
                     panel=ResourceManager.getInstance().getLayer(10); 
    	    	 }
                 // Starts from hangCount*3*60 only when not paused; this branch sets paused at its
                 // end, so a later rebuild keeps the running countdown.
                 if(!paused)
                	 countdown.start(hangCount*3*60);
                
			     timeText=(TextPart) panel.getChild(2);
			     timeText.setText(countdown.getText());
		       	   
                 TextPart minuteText=(TextPart) panel.getChild(3);
                 minuteText.setText("");
                 secondsText=(TextPart) panel.getChild(4);
                 secondsText.setText("");//秒
                 TextPart verticalLabel=(TextPart) panel.getChild(5);
                 verticalLabel.setText("");
                 statusText=(TextPart)panel.getChild(6);
                 statusText.setText("");
                  
                 
                  TextPart countText=(TextPart) panel.getChild(8);//数量
                  // maxCount is raised to hangCount when smaller: maxCount 0, hangCount 20 and
                  // doneCount 0 show 0/20.
                  if(maxCount<hangCount){
                	  maxCount=hangCount;
                  }
                  countText.setText(doneCount+"/"+maxCount);
                  
                  TextPart infoLabel=(TextPart) panel.getChild(9);
                  
                  infoLabel.setText("");
                  // The log takes the place of child 9, inside a scroll panel of 163 by 123.
                  logLabel.setPosition(infoLabel.getX(), infoLabel.getY());
                  messageBar.addChild(logLabel);//信息
                  messageBar.layoutWithoutSpacing(10000, 1);
                  messageBar.setPosition(infoLabel.getX(), infoLabel.getY());
                  messageBar.setSize(163, 123);
                  panel.addChild(messageBar);
                 
                  // Until done, the cancel and complete buttons are re-added and enabled, and a
                  // still-enabled done button is disabled and removed.
                  if(!isDone){
	                  this.rightButton= createCompleteButton();
	                  rightButton.setPosition(180,315);
	                  panel.addChild(rightButton);
	                  
		    	      this.leftButton=this.isSelected();
		    	      leftButton.setPosition(30,315);
		    	       
		    	      panel.addChild(leftButton);
		    	      if(!leftButton.isEnabled()){
		    	                leftButton.setEnabled(true);
		    	      }
		    	      if(!rightButton.isEnabled()){
		    	           rightButton.setEnabled(true);
		    	      }
		    	      if(doneButton != null){
		    	    	  if(doneButton.isEnabled()){
			    	    	  doneButton.setEnabled(false);
			    	    	  panel.removeChild(doneButton);
				    	      }
		    	      }
			    	     
                  }
                  paused=true;
			     break;
		      }
	    }
        
	    // Both layouts sit at 460,45, right of infoBar, which spans x 45 to 455.
	    panel.setPosition(460,45);
	    addChild(panel);
    }
   
   private  void setStage(int newSate){
	   this.stage=newSate;
   }
   
   /**
    * Detaches the cached start, complete and cancel buttons before releasing the rest of the
    * panel's children, then removes the panel from the scene.
    */
   private  void clearCell(){
	   if(panel!=null){
		   if(startButton!=null){
  	    	   panel.removeChild(startButton);
  	     }
		   
	  	   if(completeButton!=null)
	  	    	   panel.removeChild(completeButton);
	  	     
	  	   if(cancelButton!=null)
	  	    	   panel.removeChild(cancelButton);
	  	   
	  	   panel.releaseChildren();
	  	   removeChild(panel);
	   }
   }
	private IconButton createStartButton(){
		// Builds the start button once; later calls return it, and its presses go to
		// IdleStartListener.
		if(startButton==null){
	   	    startButton=new IconButton();
	   	    startButton.setDefaultImages(2824,4904);//未选中
	   	    startButton.setHoverPressImages(4125,1,4125,0);
	   	    startButton.addInputListener(new IdleStartListener(this));
	 	   }
			
		return startButton;
    	
    }

	private IconButton createCompleteButton(){
		    // Same lazy pattern for the complete button, whose presses go to IdleCompleteListener.
		    if(completeButton==null){
		    	   completeButton=new IconButton();
		    	   completeButton.setDefaultImages(2824,4904);//未选中
		    	   completeButton.setHoverPressImages(2523,1,2523,0);
		    	   completeButton.addInputListener(new IdleCompleteListener(this));
		 	   }
				
			return completeButton;
		    	
	}

	private IconButton isSelected() {
		   // Lazily builds and returns the cancel button, wired to IdleCancelListener.
		   if(cancelButton==null){
  	    		cancelButton=new IconButton();
  	    		cancelButton.setDefaultImages(2824,4904);//未选中
  	    	    cancelButton.setHoverPressImages(4250,1,4250,0);
  	    	    cancelButton.addInputListener(new IdleCancelListener(this));
  	    	    
  	 	   }
		return cancelButton;
	}
    
	/**
	 * 奖励
	 */
	
	 public void  showReward(int gold, int exp, int express,int vip){
		// Builds two lines, silver then experience, each label white and its amount red with a
		// leading plus.
		String reward=HtmlBuilder.fontSizeAndNamedColor(16,"银币","ffffff")+
	   			 	  HtmlBuilder.fontSizeAndNamedColor(16,	" +"+gold,"ff0000")+
	   			 	  HtmlBuilder.lineBreak()+
	   			 	  HtmlBuilder.fontSizeAndNamedColor(16,"经验","ffffff")+
	   			 	  HtmlBuilder.fontSizeAndNamedColor(16,	" +"+exp,"ff0000")+
	   			 	  
	   			 	  HtmlBuilder.lineBreak();
		 rewardLabel.addTextAligned(TextMetrics.getDefault(),reward, 400);
		 int connectorBirdId=7; 
	     // The reward takes the place of child 7, whose own text is blanked.
	     TextPart	cornerText=(TextPart)panel.getChild(connectorBirdId );
	     cornerText.setText("");
	     rewardLabel.setPosition(cornerText.getX(),cornerText.getY());
	     panel.addChild(rewardLabel);
	
	}
	
	public void handle1600(DataReader data) {
		
  		// Reads title, stage name, a line count and that many strings; only when those lines build
  		// some text is the done flag read and the rest applied.
  		title=data.readString();
  		stageName=data.readString();
  		
  		int sw=data.readInt();
  		String text="";
  	       for(int i=0;i<sw;i++){
  	    	   String str=data.readString();
  	    	  text+=HtmlBuilder.fontSizeAndNamedColor(16,str,"ffffff")+HtmlBuilder.lineBreak();
  		      }
  	       if(text.length()!=0){
	  	       isDone=data.readBoolean();  
	  	       // Not done re-allows stopping; done disables the cancel and complete buttons.
	  	       if(!isDone){
	  	    	  stoppable=true;
	  	       }else{
	  	    	   hideActionButtons();
	  	    	   
	  	       }
		  	       
  	        	 // Run state 3 turns into 1 and restarts the countdown from hangCount; any other
  	        	 // state shows the scene if it is not enabled.
  	        	 if(runState==3){
  	        		 runState=1;
  	        		 setBottomText(HtmlBuilder.fontSizeAndNamedColor(20,"正在挂机："+stageName,"00ffff"));
  	        		countdown.start(hangCount*3*60);
  	    		     timeText=(TextPart) panel.getChild(2);
  	    		     timeText.setText(countdown.getText());
                     
  	        	 }else{
  	        		 if(!isEnabled()){
  	        		   setShown (true);//显示模式
  	        		 }
  	        	
  	        	 }
  
		         logLabel.setMarkup(TextMetrics.getDefault(),text, 400);//信息
		         Logger.log("info: "+text);
		         TextPart logLabelText=null;
		         // The log anchor is child 15 in mode 1 and child 9 otherwise, matching the two
		         // panel layouts.
		         if(mode2==1)
			         logLabelText=(TextPart) panel.getChild(15);
		         else
		        	 logLabelText=(TextPart) panel.getChild(9);
		         
		         logLabelText.setText("");
		         logLabel.setPosition(logLabelText.getX(), logLabelText.getY());
		         messageBar.addChild(logLabel);//信息
		         messageBar.layoutWithoutSpacing(10000, 1);
		         messageBar.setPosition(logLabelText.getX(), logLabelText.getY());
		         messageBar.setSize(163, 123);
		         panel.addChild(messageBar);
		         
		         TipWindow.disableLayer();//禁用各界面
  	       }
     
	}
	
	@Override
	public void onPress(Widget source, TouchEvent i) {
		// reset clears runState and paused before onShow, so onShow rebuilds the count-entry
		// layout; then battle is left.
		if(source==doneButton){
			reset();
            onShow();
			paused=false;
			runState=0;
			
			 PacketHandler.sendLeaveBattle();
			
		}else if(source==plusButton){//增加

			int health=Actor.getMainPlayer().health; 
			// Compares health with the stored count, then takes the box value plus one; at or
			// above health it snaps to health. Health 30 and box 12 give 13.
			if(health>hangCount){
				 System.out.println("--------------"+this);
				 if(countInput.getText().length()!=0)
					 hangCount=Integer.valueOf(countInput.getText());
				 hangCount=hangCount+1;
			}else{
				 hangCount=health;
			}
			
			if(hangCount>99)
				hangCount=99;
			
			countInput.setTextRaw(String.valueOf(hangCount));
			formatTime(hangCount,timeText,secondsText);
			
		}else if(source==minusButton){//减少
			   // One less than the box value; at 0 or below, the box and time show zeros while
			   // hangCount keeps the result, so box 1 leaves 0, which IdleStartListener refuses.
			   if(countInput.getText().length()!=0)
				   hangCount=Integer.valueOf(countInput.getText());
			   hangCount=hangCount-1;
			   if(hangCount>0){
				   countInput.setTextRaw(String.valueOf(hangCount));
			   	   formatTime(hangCount,timeText,secondsText);
			   }else{
				    timeText.setText("00");
				    secondsText.setText("00");
				    countInput.setTextRaw("0");
			   }
			   
		}else if(source==maxButton){//最大
			    
				// Jumps to health capped at 99: health 150 gives 99.
				int health=Actor.getMainPlayer().health; 
				hangCount=health;
				if(hangCount>99)
					hangCount=99;
				
				countInput.setTextRaw(String.valueOf(hangCount));
				formatTime(hangCount,timeText,secondsText);
				
		}
	}
	
	@Override
	public void drawSelf(Graphics g, int camera_x, int camera_y,int reserve) {
 
		super.drawSelf(g,camera_x,camera_y,reserve); 
		// Overlay slot 2632 is drawn each frame once loaded; reset unloads it.
		Sprite sprite=ResourceManager.getInstance().getSlot(2632);
		if(sprite!=null){//加载未完成时防止出错
			sprite.drawAligned(g,camera_x,camera_y,0);
		}
		
    }
    
    
    public void setStageName(String stageName) {
   	  this.stageName = stageName;
    }
    
	public void showConfirm(String text,int stage) {
		 // Stage is stored first so IdleActionListener can branch on it when confirm is pressed;
		 // cancel goes to IdleNoopListener.
		 setStage(stage);
		 MessageDialog msg = new MessageDialog();
		 msg.addLeftMessage("确定", confirmListener);
		 msg.addRightMessage("取消", cancelListener);
		 msg.setMessage(text);
		 Logger.log("text : "+text);
	}
	@Override
	public void setShown(boolean shown){
		super.setShown(shown);
		// Showing the scene turns offline hanging off.
		if(autoHanger.isOfflineHang()&&shown)
			autoHanger.setOfflineHang(false);//退出挂机
	}

	
	@Override
	public boolean dispatchEvent(TouchEvent te) {
		
		// A tap on the target is decided here: done with a nonzero count and run state returns
		// true; no count or no run either enters the pending room or closes the scene and falls
		// through to the default dispatch; while running it returns early.
		boolean result = true;
	    if (isTapOnTarget(te) ) {
	    	GameController.mainPanel.setTouchEnabled(true);
        	if(isDone&&runState!=0&&hangCount!=0){
        		return result;
        	}else if(hangCount==0||runState==0){
        	    // The pending-room path needs all four: no count, a code, paused and locked, the
        	    // last set by startHanging.
        	    if(hangCount==0&&pendingCode!=0&&paused&&locked){
        	    	Logger.log("isRunTime4 :"+runState);
        	    	reset();
        	        onShow();
                    PacketHandler.sendEnterRoom(pendingCode, 0);
    				paused=false;
    				return result;
    			}else{
    				paused=false;
    				reset();
    				runState=0;
    				setShown(false);
    			}

                }else{//挂机进行时
	             Logger.log("isRunTime 0:"+runState);
	             // During an extra round it returns true without opening autoHanger; otherwise
	             // autoHanger opens, returning true for run state 1 and false for others.
	             if(!extraRound){
	            	      Logger.log("isRunTime1 :"+runState);
            		     if(runState==1&&!extraRound){
		                     autoHanger.setShown(true);	
		                        result = true;
		                        return result;
            		     }else{
		    		     Logger.log("isRunTime3 :"+runState);
		    		     autoHanger.setShown(true);
             	     }
            		 result = false;
	            	 
               }
	          return result;
          } 
	    }  
	    Logger.log("isRunTime5 :"+runState);
	    result = super.dispatchEvent(te);
	    return result;
	  }
    
    
    
    @Override
    public  void onShow() {
		// Fills 800 by 480 and centres; each part is built only when null, so after reset nulls
		// infoBar and tipLabel a fresh tip label picks up the current title.
		setSize(800,480);//加大
		center();
		if (infoBar == null) {
			if(tipLabel == null){
				 tipLabel = new RichText();
				 tipLabel.setMarkup(TextMetrics.getDefault(),this.title, 400);
			}
			
			infoBar = new GridScrollPanel();
			infoBar.setLayoutMode(1);
			infoBar.addChild(tipLabel);
			infoBar.layoutWithoutSpacing(10000,1);
			infoBar.setPosition(45,50);
			infoBar.setSize(410,398);
			
			addChild(infoBar);
		}
		if (messageBar == null) {
			messageBar = new GridScrollPanel();
			messageBar.setLayoutMode(1);
     	}
		if(bottomLabel == null){
			bottomLabel = new RichText();
			addChild(bottomLabel);
		}
		
		
		// Run state 1 builds the running layout; otherwise the entry layout unless paused, which
		// leaves the current panel.
		if(runState==1){
			setMode(2);
		}else if(!paused){
			setMode(1);
		}
	}

	public void handle1601(DataReader data) {
        
		if(!isDone){
		     TipWindow.dismissAll();//关闭提示窗口
		}
		// The state byte decides what follows: 1 adds a boolean, 3 adds a boolean and four ints.
		runState=data.readByte();
		if(runState==1){
			 
			// A false flag for state 1 cancels the start and leaves the rest unread.
			if(!data.readBoolean()){
				runState=0;//为0
			    return;
			}
  	        if(isDone){
  	            countdown.start(0);  
	   		    timeText=(TextPart) panel.getChild(2);
	   		    timeText.setText(countdown.getText());
  	        }
            startHanging();
            showReward(0, 0, 0, 0);
            
	     }
		// Checked after the state-1 branch, so a started run also reaches the final infoBar clear;
		// state 2 exits the app instead.
		if(runState==2){
			GameHost.exitApp();
			
	     }else{
	    	 if(runState==3){
		     finished=data.readBoolean(); 
		     hangCount=data.readInt();//(挂机数量)
		     maxCount=data.readInt();
	         doneCount=data.readInt();
	         remainCount=data.readInt();
	         // Any remaining count marks an extra round.
	         if(remainCount>0){
		         extraRound=true;
	         }
	         // Turns remainCount into a total. Done 4 with 6 remaining gives 10, which
	         // handle1602 compares with doneCount.
	         remainCount=remainCount+doneCount;//还原剩余
	         TextPart countText=(TextPart) panel.getChild(8);//数量
	         countText.setText(doneCount+"/"+maxCount);
	         showReward(0, 0, 0, 0);
	         // No counts left shows the finished view.
	         if(hangCount==0)
	        	 showFinished();
	    	 }
	    	 if(infoBar!=null)
	    		 infoBar.removeAllChildren();
	     }
		
	}

	public void setBottomText(String content) {
		// Centres at size 20 across the scene: width 800 with content 300 wide puts x at 250;
		// bottomLabel comes from onShow.
		TextMetrics tm = TextMetrics.forSize(20);
		bottomLabel.setMarkup(tm,content, width);
		int x = (width - bottomLabel.getContentWidth())/2;
		bottomLabel.setPosition(x,5);
	}
	
/**
 * 应用挂机
 * @param data
 */
public void handle1602(DataReader data){
        // When already done, the action buttons are disabled again.
        if(isDone){
        	isDone=true;
            hideActionButtons();
        }
	    TipWindow.dismissAll();
		// An open network dialog is closed during an extra round.
		if(extraRound&&NetworkDialog.instance.isEnabled())//加赛提示
				NetworkDialog.instance.close();
	  	  // Reads counts left, done count, stage name, extra text, output text and two reward
	  	  // ints, in this order.
	  	  hangCount=data.readInt();  
	  	  // Each progress packet restarts the countdown from the counts left.
	  	  countdown.start(hangCount*3*60);//显示时分秒
	  	  doneCount=data.readInt(); 
	  	  String stageName=data.readString();
		  headerLabel.setMarkup(TextMetrics.getDefault(),stageName, 400);//标题
		  int filial=infoBar.getWidth();
		  // Centres the header over infoBar, shifted by 25: width 410 and header 200 give 130.
		  // infoBar must exist, so onShow must have run after any reset.
		  int pos_x=(filial-headerLabel.getWidth())/2;
		  headerLabel.setPosition(pos_x+25,45);
		  addChild(headerLabel);
		  
          bonusIcon.setImageId(2443);
		  // Icon, sub label and extra label stack at y 46 plus the heights above them.
		  bonusIcon.setPosition(0,headerLabel.getHeight()+46);
		  addChild(bonusIcon);
		  String extra=data.readString();
		  
		  String output=data.readString();
		  subLabel.setMarkup(TextMetrics.getDefault(),output, 400);
		  subLabel.setPosition(40,headerLabel.getHeight()+46+bonusIcon.getHeight());
		  addChild(subLabel);
		  
		  // The extra label appears only for non-empty text.
		  if(extra!=null&!extra.equals("")){
		      extraLabel.setMarkupText(extra);
		      extraLabel.setPosition(40,headerLabel.getHeight()+46+bonusIcon.getHeight()+subLabel.getHeight());
		      addChild(extraLabel);
		  }
		  
		  int basket=data.readInt();
		  int denier=data.readInt();
		  
		  // The two ints show as silver and experience.
		  showReward(basket,denier,0,0);
		  
		  // No counts left finishes; otherwise phase 1, which with extraRound blocks cancelling.
		  if(hangCount==0)
		      showFinished();
		  else
			  phase=1;//进入第一阶段
		  
		  TextPart countText=(TextPart) panel.getChild(8);//数量
		  countText.setText(doneCount+"/"+maxCount);
		  int aux1= maxCount;
		  // The extra round ends, and stopping is allowed again, once done reaches maxCount or the
		  // total restored in handle1601.
		  if((doneCount==aux1)||(doneCount==remainCount)){
		         if(extraRound==true){
		             extraRound=false;
		             stoppable=true;
		         }
		  }
	}

	/**
	 * 设置暂停
	 * @param pause
	 */
	public void setIdleActive(boolean pause) {
		this.paused = pause;
	}
	
	@Override
	public void hide(){
		if(doneButton!=null){
			if(doneButton.isEnabled()){
				doneButton.setEnabled(false);
	  	    	panel.removeChild(doneButton);
		    }
		}
		
		// Restores the box to 10, the same default reset uses.
		if(countInput!=null){
			 countInput.setTextRaw("10");
		}
		
		GameController.mainPanel.fieldPanel.setReturnMode((byte)1);
		
	}
	
	public void setMode(int mode) {
	 	// mode2 is set before initCell, so the new layout and later checks see the same mode.
	 	mode2=mode;
		initCell(mode2);
	}

	public void handle1604(DataReader data) {
		String text=data.readString();
        // Stage 2 makes the confirm open the recharge page through IdleActionListener; the action
        // buttons are enabled again.
        showConfirm(text,2);
        TipWindow.dismissAll();
     if(leftButton!=null){
		   leftButton.setEnabled(true);
      }
      if(rightButton!=null){
		  rightButton.setEnabled(true);
      }
	}
	//点击开始挂机
	public void startHang(boolean aux){
		  	// copyMode is static, so clearing it affects every instance; the run is marked
		  	// started, stopping is forbidden and a room-leave with count 0 and flag 2 is sent.
		  	copyMode=false;
	  	    runState=1;
		    stoppable=false;
			paused=aux;
				PacketHandler.sendRoomLeave(0, 2);
			TipWindow.enableLayer();

	}
	
	
    @Override
    public void onLoad() {
    	// Loading runs the unload teardown, so the scene starts hidden with defaults.
    	onUnload();
    }
	
	 @Override
	 public void updateState(int delta) {
	    	super.updateState(delta);
	    	// Only the running layout with run state 1 copies the countdown text each tick.
	    	if(mode2==2){
	    		if (runState==1) {
		    		timeText.setText(countdown.getText());
		    		
		    	}
	    	}
	    	
	    }
	
	public void setPendingCode(int code) {
		this.pendingCode = code;
	}

    /**
	 * 重置 点击停止
	 */
	public void reset(){
		// Returns flags to idle defaults; 10 counts is 30 minutes, so the time fields get 00 and
		// 30 to match the box's 10.
		stoppable=true;
	    locked=false;
		paused=false;
		runState=0;//挂机状态
        phase=0;
		isDone=false;//未完成
		
		if(countInput!=null)
	  		countInput.setTextRaw("10");
	
		if(timeText!=null)
	         timeText.setText("00");
	 
	 
		if(secondsText!=null)
	         secondsText.setText("30");
		
		
    	if(statusText!=null)
		    statusText.setText("00");
    	
  		// infoBar and tipLabel are dropped for onShow to rebuild; messageBar is only emptied and
  		// detached, so it is reused.
  		if(infoBar!=null){
  			infoBar.removeAllChildren();
  			infoBar=null;
  		}

		if(messageBar!=null){
			messageBar.removeAllChildren();
			panel.removeChild(messageBar);
		}
		
  		if(tipLabel!=null){
  			tipLabel.removeAllChildren();
  			tipLabel=null;
  		}
  		
    	doneCount=0;
    	bonusTracker.reset();
    	// Unloads the overlay slot drawSelf draws; drawSelf skips it while the slot is null.
    	ResourceManager.getInstance().unload(2632);
    	
    	if(panel!=null){
	    	  if(doneButton!=null)
				  doneButton.setEnabled(false);
	   	    	panel.releaseChildren();
	            panel.removeChild(doneButton);
    	         
	    }
   	    
    	clearCell();
    	
    	
    	if(runState==1){
    		showReward(0, 0, 0, 0);
    	}
    	// Removes the progress view parts that handle1602 adds.
    	removeChild(bonusIcon);
    	removeChild(subLabel);
    	removeChild(extraLabel);
    	removeChild(headerLabel);
		
	}

	void hideActionButtons(){
        if (leftButton != null) {
        	  leftButton.setEnabled(false);
        }
        if (rightButton != null) {
        	  rightButton.setEnabled(false);
        }
	}
	public void startHanging() {
		// Builds the running layout first, as child 8 is read from the new panel; maxCount snaps
		// to hangCount, the counter shows 0/max, and locked enables the pending-room path in
		// dispatchEvent.
		setMode(2);
        runState=1;
        maxCount=hangCount;
		TextPart countText=(TextPart) panel.getChild(8);//数量
        countText.setText("0"+"/"+ maxCount);
        locked=true;
	}

    /**
     * 隐藏
     */
	@Override
	public void onUnload() {
		    // Hides first, then clears state, then restores the box and the field panel's return
		    // mode.
		    setShown(false);
		    reset();
		    hide();
	
	}

	void showFinished() {
		// Disables the action buttons and marks done before adding a new done button.
		phase=0;
		if(leftButton!=null){
		   leftButton.setEnabled(false);
        }
        if(rightButton!=null){
		  rightButton.setEnabled(false);
        }
        isDone=true;
		
       setBottomText(HtmlBuilder.fontSizeAndNamedColor(20,"挂机完成："+stageName,"00ffff"));
       doneButton=new IconButton();
       doneButton.setDefaultImages(2824,4904);//未选中
       doneButton.setHoverPressImages(2671,1,2671,0);
       Sprite sprite=ResourceManager.getInstance().getSlot(2824);
       // Centres in 260 px from x 30: a sprite 100 wide gives 110.
       doneButton.setPosition((260-sprite.getSourceWidth())/2+30, 315);
       panel.addChild(doneButton);
     
       // With offline hanging on, it is turned off and the scene is hidden and reset at once.
       if(autoHanger.isOfflineHang()){
    	    paused=false;
    	    autoHanger.setOfflineHang(false);//退出挂机
    	    hide();
			reset();
        }
		
	}

    public boolean isPaused() {
        return this.paused;
    }

}
