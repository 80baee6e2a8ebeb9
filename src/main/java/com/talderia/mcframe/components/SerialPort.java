/*
 * Reads and writes the same device file through two streams opened in the constructor.
 */
package com.talderia.mcframe.components;

import com.talderia.mcframe.interfaces.ICommunication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A serial port opened as its device file. The line's speed is set outside the app.
 */
public class SerialPort implements ICommunication {
	private FileInputStream in;
	private FileOutputStream out;
	private byte[] buffer = new byte[1024];

	public SerialPort(File device) throws IOException {
		in = new FileInputStream(device);
		out = new FileOutputStream(device);
	}

	public int ReadBytes(int[] buf, int offset){
		try{
			// Reads at most 1024 bytes and no more than buf holds after offset. At end of file
			// read gives -1, which copies nothing and is returned as is.
			int len = in.read(buffer, 0, Math.min(buffer.length, buf.length - offset));
			for(int i = 0; i < len; i++){
				// The & 0xFF turns byte 0xE4, which is -28 as a Java byte, back into 228.
				buf[offset + i] = buffer[i] & 0xFF;
			}
			return len;
		}catch(IOException e){
			throw new IllegalStateException(e);
		}
	}

	public void Send(byte[] data){
		try{
			out.write(data);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
