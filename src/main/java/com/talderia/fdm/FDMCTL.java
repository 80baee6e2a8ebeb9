/*
 * Adds the fire LED to CTL: FireLedCtl only writes stat and on to the log and keeps startTwinkle,
 * which GetStartTwinkle returns until the next call.
 */
package com.talderia.fdm;

import android.util.Log;

import com.talderia.mcframe.device.CTL;

/**
 * The panel's control board. Its fire LED is a device, so setting it is logged.
 */
public class FDMCTL extends CTL {
	private boolean startTwinkle;

	public void FireLedCtl(LEDStat stat, boolean on, boolean startTwinkle){
		this.startTwinkle = startTwinkle;
		Log.i("FDMCTL", "fire LED " + stat + (on ? " on" : " off"));
	}

	/**
	 * True while the fire LED twinkles for a door left open.
	 */
	public boolean GetStartTwinkle(){
		return startTwinkle;
	}
}
