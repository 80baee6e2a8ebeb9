/*
 * Lamp modes for FDMCTL.FireLedCtl, which only writes them to the log.
 */
package com.talderia.fdm;

public enum LEDStat {
	LIGHT, TWINKLE
}
