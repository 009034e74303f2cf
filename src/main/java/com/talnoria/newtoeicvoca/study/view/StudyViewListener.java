/*
 * Callbacks through which a study card view hands swipes, flips, accent choice and sound playback
 * to its host.
 */
package com.talnoria.newtoeicvoca.study.view;

public interface StudyViewListener {
	public void swipeUp();
	
	public void swipeDown();
	
	public void clickFlip();
	
	/**
	 * Receives StudyVocaActivity.SOUND_TYPE_US or SOUND_TYPE_UK.
	 */
	public void setSoundType(int type);
	
	public void playSound(String fileName, int view, int seq);
}
