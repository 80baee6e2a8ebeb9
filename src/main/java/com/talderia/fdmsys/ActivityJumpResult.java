/*
 * Each constant carries its int request code; the device screen is opened with SoundOff's 1.
 */
package com.talderia.fdmsys;

/**
 * Request codes of the activities that MainView opens.
 */
public enum ActivityJumpResult {
	SoundOff(1);

	private int value;

	ActivityJumpResult(int value){
		this.value = value;
	}

	public int getValue(){
		return value;
	}
}
