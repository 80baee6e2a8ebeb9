/*
 * Adds a loop's nodes, its register values and a connect-fault flag to Device's online state;
 * MainActivity puts card n at bus n, device n.
 */
package com.talderia.fdm;

import com.talderia.mcframe.device.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The card of one loop: its door devices by uiPosition, and its registers by number, which the
 * Modbus slave serves.
 */
public class LoopCard extends Device {
	private Map<Integer, DeviceNode> deviceNodes = new HashMap<Integer, DeviceNode>();
	/**
	 * Keys are register numbers as decimal text: ModbusAnswerTest stores "10" and "11" and reads
	 * them back as registers 0x0A and 0x0B.
	 */
	private Map<String, Integer> mapParms = new ConcurrentHashMap<String, Integer>();
	private boolean connectFault;

	public Map<Integer, DeviceNode> getDeviceNodes(){
		return deviceNodes;
	}

	public Map<String, Integer> getMapParms(){
		return mapParms;
	}

	public boolean getConnectFault(){
		return connectFault;
	}

	public void setConnectFault(boolean connectFault){
		this.connectFault = connectFault;
	}
}
