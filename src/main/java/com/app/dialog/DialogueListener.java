package com.app.dialog;

/**
 * Used by DialoguePanel. canAdvance gates taps, and onAdvance fires after the index has moved.
 */
public interface DialogueListener
{
	/**
	 * 能否继续进行对话
	 * 
	 * @return true-能，false-不能
	 */
	public boolean canAdvance();

	/**
	 * 切换到下一条对话时触发。
	 */
	public void onAdvance();

	/**
	 * 当前对话的正文翻到下一页，还没有显示完毕时触发。
	 */
	public void onBusy();

	/**
	 * 当没有下一个对话的时候触发。表示一段剧情结束时触发。
	 */
	public void onClosed();
}
