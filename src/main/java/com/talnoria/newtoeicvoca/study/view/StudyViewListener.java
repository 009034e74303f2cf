package com.talnoria.newtoeicvoca.study.view;

public interface StudyViewListener {
	public void swipeUp();
	
	public void swipeDown();
	
	public void clickFlip();
	
	/**
	 * Receives 1 for US and 2 for UK.
	 */
	public void setSoundType(int type);
	
	public void playSound(String fileName, int soundType, int seq);
}
