/*
 * Holds one door device's state as plain fields, each with a getter and a setter that store and
 * return it without checks: bus, grid cell, group and device numbers, MAC number, type, position
 * text, last status word and eleven yes/no flags. LoopCard keeps these nodes by uiPosition.
 * DeviceInfoActivity finds the flags by reflection. It calls every public method whose name starts
 * with "is" with no argument and casts the result to Boolean. Such a method must therefore take no
 * argument and return boolean, and it is listed under its name without "is".
 */
package com.talderia.fdm;

/**
 * A door device on a loop. What fills it is the field bus, a device with no code here.
 */
public class DeviceNode {
	private int busNo;
	/**
	 * Key under which LoopCard.getDeviceNodes() stores the node, and the number DeviceInfoActivity
	 * looks up from its "address" extra. In group view a tap sends this number, not the node's
	 * place in the group.
	 */
	private int uiPosition;
	private int groupNo;
	private int deviceNo;
	/**
	 * DeviceInfoActivity prints it as eight decimal digits with leading zeros, so 1234 shows as
	 * 00001234.
	 */
	private int macAddr;
	private int typeID;
	private String position = "-"; // description; "-" until it is edited
	private int lastStatus;
	private boolean closing;
	private boolean disconnect;
	private boolean closeFailed;
	private boolean doorfault;
	private boolean fireOnDoorOpen;
	private boolean magnetometerbreak;
	private boolean magnetometershort;
	private boolean doorcloserbreak;
	private boolean doorclosershort;
	private boolean leftDoorClose;
	private boolean rightDoorClose;
	/**
	 * Set once MainView has drawn the node's disconnect.
	 */
	public boolean disconnectDraw;

	public int getBusNo(){
		return busNo;
	}

	public void setBusNo(int busNo){
		this.busNo = busNo;
	}

	public int getUiPosition(){
		return uiPosition;
	}

	public void setUiPosition(int uiPosition){
		this.uiPosition = uiPosition;
	}

	public int getGroupNo(){
		return groupNo;
	}

	public void setGroupNo(int groupNo){
		this.groupNo = groupNo;
	}

	public int getDeviceNo(){
		return deviceNo;
	}

	public void setDeviceNo(int deviceNo){
		this.deviceNo = deviceNo;
	}

	public int getMacAddr(){
		return macAddr;
	}

	public void setMacAddr(int macAddr){
		this.macAddr = macAddr;
	}

	public int getTypeID(){
		return typeID;
	}

	public void setTypeID(int typeID){
		this.typeID = typeID;
	}

	public String getPosition(){
		return position;
	}

	/**
	 * Stored as given. DeviceInfoActivity prints it as the third line, and MainActivityTest
	 * expects the position map to wrap it at seven characters a line.
	 */
	public void setPosition(String position){
		this.position = position;
	}

	public int getLastStatus(){
		return lastStatus;
	}

	public void setLastStatus(int lastStatus){
		this.lastStatus = lastStatus;
	}

	public boolean isClosing(){
		return closing;
	}

	public void setClosing(boolean closing){
		this.closing = closing;
	}

	public boolean isDisconnect(){
		return disconnect;
	}

	public void setDisconnect(boolean disconnect){
		this.disconnect = disconnect;
	}

	public boolean isCloseFailed(){
		return closeFailed;
	}

	public void setCloseFailed(boolean closeFailed){
		this.closeFailed = closeFailed;
	}

	public boolean isDoorfault(){
		return doorfault;
	}

	public void setDoorfault(boolean doorfault){
		this.doorfault = doorfault;
	}

	public boolean isFireOnDoorOpen(){
		return fireOnDoorOpen;
	}

	public void setFireOnDoorOpen(boolean fireOnDoorOpen){
		this.fireOnDoorOpen = fireOnDoorOpen;
	}

	public boolean isMagnetometerbreak(){
		return magnetometerbreak;
	}

	public void setMagnetometerbreak(boolean magnetometerbreak){
		this.magnetometerbreak = magnetometerbreak;
	}

	public boolean isMagnetometershort(){
		return magnetometershort;
	}

	public void setMagnetometershort(boolean magnetometershort){
		this.magnetometershort = magnetometershort;
	}

	public boolean isDoorcloserbreak(){
		return doorcloserbreak;
	}

	public void setDoorcloserbreak(boolean doorcloserbreak){
		this.doorcloserbreak = doorcloserbreak;
	}

	public boolean isDoorclosershort(){
		return doorclosershort;
	}

	public void setDoorclosershort(boolean doorclosershort){
		this.doorclosershort = doorclosershort;
	}

	public boolean isLeftDoorClose(){
		return leftDoorClose;
	}

	public void setLeftDoorClose(boolean leftDoorClose){
		this.leftDoorClose = leftDoorClose;
	}

	public boolean isRightDoorClose(){
		return rightDoorClose;
	}

	public void setRightDoorClose(boolean rightDoorClose){
		this.rightDoorClose = rightDoorClose;
	}
}
