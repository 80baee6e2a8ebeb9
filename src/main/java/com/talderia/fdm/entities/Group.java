/*
 * The getter returns the list itself, so callers fill the group by adding to it, as
 * MainActivityTest does.
 */
package com.talderia.fdm.entities;

import com.talderia.fdm.DeviceNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Door devices shown together, from one or more buses, in cell order.
 */
public class Group {
	private List<DeviceNode> deviceNodes = new ArrayList<DeviceNode>();

	public List<DeviceNode> getDeviceNodes(){
		return deviceNodes;
	}
}
