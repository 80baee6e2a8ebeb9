/*
 * Line access for SerialPort and for test lines: a blocking read into ints and a send of raw
 * bytes.
 */
package com.talderia.mcframe.interfaces;

/**
 * A byte line, such as a serial port.
 */
public interface ICommunication {
	/**
	 * Waits for bytes from the line and stores each as 0..255 in buf from offset. Returns how many.
	 */
	int ReadBytes(int[] buf, int offset);

	void Send(byte[] data);
}
