/*
 * Stores devices in an array sized at construction, at index number minus one. SetDevice needs bus
 * 1..busAmount and device 1..devAmount and throws ArrayIndexOutOfBoundsException outside them,
 * where GetDevice gives null.
 */
package com.talderia.mcframe.lib;

import com.talderia.mcframe.device.Device;

/**
 * Devices by 1-based bus and device number.
 */
public class DevPool {
	private Device[][] devices;

	public DevPool(int busAmount, int devAmount){
		devices = new Device[busAmount][devAmount];
	}

	/**
	 * Null outside the pool or where nothing is registered.
	 */
	public Device GetDevice(int busNo, int devNo){
		if(busNo < 1 || busNo > devices.length || devNo < 1 || devNo > devices[busNo-1].length){
			return null;
		}
		return devices[busNo-1][devNo-1];
	}

	public void SetDevice(int busNo, int devNo, Device dev){
		devices[busNo-1][devNo-1] = dev;
	}
}
