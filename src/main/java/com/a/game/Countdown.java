/*
 * Counts down from a set duration against a shared clock, lastTickNanos, that only tickAll
 * advances. Remaining time therefore changes only between tickAll calls, and start points are
 * taken from the latest tick. Countdowns with a listener are kept in the static registry under
 * their id. tickAll checks each registered one and hands each finished countdown to its listener
 * after removing it from the registry. toString formats the remaining time as seconds,
 * minutes:seconds or hours:minutes:seconds, depending on the two flags.
 */
package com.a.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 读秒<br/>
 * 1, 单档: 秒
 * 2, 双档: 分:秒
 * 3, 三档: 时:分:秒
 */
public class Countdown {
	
	protected static final HashMap<Integer,Countdown> registry = new HashMap();

	private static long lastTickNanos;
	private CountdownListener callback;
	protected boolean showHours;
	/**起始时间*/
	private long startNanos;
	protected boolean showMinutes;
	private final int id;
	protected int remainingMillis;
	protected int totalMillis;
	/** Running indicator*/
	private boolean running = true;
	private StringBuilder textBuffer = new StringBuilder();
	public Countdown() {
		this(true,true);
	}
	public Countdown(boolean showHours, boolean showMinutes) {
		setFlags(showHours, showMinutes);
		id=nextId();
	}

	private void setFlags(boolean showHours, boolean showMinutes) {
		this.showHours = showHours;
		// Hours imply minutes, so when showHours is true the text always has a minutes field.
		this.showMinutes = showHours | showMinutes;
	}
	private void appendTwoDigits(int value) {
		// Pads to two digits: 7 gives "07", 12 gives "12", and zero or a negative value gives
		// "00".
		if (value > 0) {
			if (value > 9) {
				textBuffer.append(value);
			} else {
				textBuffer.append('0').append(value);
			}
		} else {
			textBuffer.append('0').append('0');
		}
	}
	/**
	 * 更新当前时间，并回调已结束的倒计时
	 */
	public static void tickAll(){
		lastTickNanos = System.nanoTime();
		if( registry.size() <= 0 )
			return;
		// Iterates over a copy of the registry values, so a listener that starts or clears
		// countdowns does not change the collection being walked.
		Iterator<Countdown> iter = new ArrayList<Countdown>(registry.values()).iterator();
		Countdown first;
		while(iter.hasNext()){
			first=iter.next();
			// The callback is cleared and the entry removed before the listener runs, so each listener
			// fires at most once per start.
			if( first.callback != null && first.isFinished()){
				CountdownListener listener = first.clearCallback();
				listener.onFinished(first);
			}
		}
	}
	private static int nextId;
	/**
	 * Synchronized so that two threads creating countdowns get distinct ids.
	 */
	private synchronized static int nextId(){
		return nextId++;
	}

	/**秒的个位部分*/
    public int getSecondsPart() {
        return getRemainingSeconds() % 60;
    } 
    
    /**
     * 从启动时间点起算
     * @param timeout 倒计时时长（秒）
     */
    public void start(int timeout){
    	startWithCallback(timeout, null);
    }
    
    public void startWithCallback(int timeout, CountdownListener callback){
    	// Multiplies as long so large second counts do not overflow int before the conversion.
    	startMillisWithCallback(timeout * 1000L, callback);
    }
    
    public void startMillis(long timeoutMillis){
    	startMillisWithCallback(timeoutMillis, null);
    }
    
    public void startMillisWithCallback(long timeoutMillis, CountdownListener callback){
    	setMillis(timeoutMillis);
    	resetStart();
    	setCallback(callback);
    		
    }
    
    public void setCallback(CountdownListener callback){
    	if( callback != null ){
    		this.callback = callback;
    		registry.put(id, this);
    	}else{
    		clearCallback();
    	}
	}
	/**
     * 分钟的个位部分
     */
    public int getMinutesPart() {
        return getRemainingMinutes() % 60;
    }
    
    public void setSeconds(int seconds){
    	setMillis(seconds * 1000L);
    }
    
    public void setMillis(long millis){
    	// Negative durations clamp to 0, which counts as finished at once. The int cast holds at
    	// most Integer.MAX_VALUE milliseconds, about 24.8 days.
    	totalMillis = remainingMillis = (int)(millis < 0 ? 0 : millis);
    }
    
    /**
     * @return 剩余小时
     */
    public int getHours() {
        return getRemainingHours();
    }
    public int getRemainingMillis(){
    	updateRemaining();
        return remainingMillis;
    }
    public int getRemainingSeconds(){
        return getRemainingMillis() / 1000;
    }
    /**
     * @return 剩余总分钟
     */
    public int getRemainingMinutes() {
        return getRemainingSeconds() / 60;
    }
    /**剩余总小时*/
    public int getRemainingHours(){
    	return getRemainingSeconds() / 3600;
    }
    
    /**
     * 重新开始计时，起点为最近一次tickAll的时间
     */
    public void resetStart(){
    	// Taking the tick time rather than System.nanoTime measures elapsed time on the same clock
    	// that tickAll advances. After pause, this restarts from totalMillis instead of resuming
    	// the frozen value.
    	startNanos=lastTickNanos;
    	running=true;
    }
    /**
     * @return 可能为null
     */
    public CountdownListener clearCallback(){
    	CountdownListener old=null;
    	if(callback!=null){
    		old=callback;
    		callback=null;
    		registry.remove(id);
    	}
    	return old;
    }
    /**
     * 暂停
     */
    public void pause(){
    	this.running = false;
    }
    /**
     * stop
     */
    public void reset() {
    	setMillis(0);
    	pause();//running=false;
    	clearCallback();
   	}
    protected void updateRemaining() {
		if (running && remainingMillis > 0) {
			// Converts nanoseconds to milliseconds. With totalMillis 5000 and a tick 2,000,000,000
			// ns after startNanos, elapsed is 2000 and remainingMillis becomes 3000. Once
			// remainingMillis reaches 0, or running is false, the value stays frozen.
			int elapsed = (int) ((lastTickNanos - startNanos) / (1000 * 1000));
			remainingMillis = totalMillis - elapsed;
			if (remainingMillis <= 0) {
				remainingMillis = 0;
				running = false;
			}
		}
	}

	public String getText(){
		return toString();
	}

	public boolean isFinished(){
		updateRemaining();
		return remainingMillis<=0;
	}
	/**
	 * @return the time left in the format
	 *         [hours]:[minutes]:[seconds]. The output depends on the flags
	 *         specified in the constructor
	 */
	@Override
	public String toString() {
		updateRemaining();
		String time;
		if (remainingMillis > 0) {
			// Generate a formatted time counter for the label
			int sec = (remainingMillis + 500) / 1000;
			textBuffer.setLength(0);
			if (showHours) {
				appendTwoDigits(sec / 3600);
				textBuffer.append(':');
				appendTwoDigits(sec / 60 % 60);
				textBuffer.append(':');
				appendTwoDigits(sec % 60);
				time = textBuffer.toString();
			} else if (showMinutes) {
				appendTwoDigits(sec / 60);
				textBuffer.append(':');
				appendTwoDigits(sec % 60);
				time = textBuffer.toString();
			} else {
				time = textBuffer.append(sec).toString();
			}
		} else {
			time = showHours ? "00:00:00" : (showMinutes ? "00:00" : "0");
		}
		return time;
	}

}
