/*
 * The two states of Device.devStat; each Device starts Online.
 */
package com.talderia.mcframe.device;

public enum DeviceStat {
	Online, Offline
}
