/*
 * Forwards each call to MContext.Instance() at the moment it is made and holds nothing itself;
 * GetDevice passes on DevPool's null for numbers outside the pool.
 */
package com.talderia.mcframe;

import com.talderia.mcframe.device.CTL;
import com.talderia.mcframe.device.Device;
import com.talderia.mcframe.lib.MContext;

/**
 * One entry point to what MContext holds.
 */
public class MCFacade {
	private static MCFacade facade = new MCFacade();

	public static MCFacade Instance(){
		return facade;
	}

	public Device GetDevice(int busNo, int devNo){
		return MContext.Instance().GetDevPool().GetDevice(busNo, devNo);
	}

	public String GetSysCfgAttr(String node, String attr){
		return MContext.Instance().getSysICfg().GetAttribute(node, attr);
	}

	public CTL GetCTL(){
		return MContext.Instance().GetCTL();
	}
}
