/*
 * Base of every pooled device, holding only its state, which starts Online.
 */
package com.talderia.mcframe.device;

public class Device {
	private DeviceStat devStat = DeviceStat.Online;

	public DeviceStat getDevStat(){
		return devStat;
	}

	public void setDevStat(DeviceStat devStat){
		this.devStat = devStat;
	}
}
