/*
 * Queued through postTask, it writes trimmed text into the view's current scene on the draw
 * thread.
 */
package com.cyvolia.host;

class SetTextTask implements Runnable{
	private final String text;
	final KnightSurfaceView view;

	SetTextTask(KnightSurfaceView view, String text){
		this.view = view;
		this.text = text;
	}

	@Override
	public void run() {
		view.scene.setText(text.trim());
	}
}
