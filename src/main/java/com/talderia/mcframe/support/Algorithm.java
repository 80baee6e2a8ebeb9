/*
 * Static helpers. lastClickTime is a single shared value, so every caller of isFastDoubleClick
 * shares one tap window.
 */
package com.talderia.mcframe.support;

public class Algorithm {
	private static long lastClickTime;

	/**
	 * high and low as one 16-bit value.
	 */
	public static int CombineTwoBytes(int high, int low){
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	/**
	 * True when called again within 500 ms of the last call that was not one.
	 */
	public static boolean isFastDoubleClick(){
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A gap of 0 ms or less, as from a clock set back, counts as a new tap.
		if(0 < timeD && timeD < 500){
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
