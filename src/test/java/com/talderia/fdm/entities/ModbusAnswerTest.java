/*
 * Drives the Modbus slave through a line set by MContext.SetCommu1. ReadBytes hands over one
 * queued request per call and Send queues a copy of each reply, so ask sends a request and waits
 * for one answer. The line and the slave start only once. Before every test, start puts a fresh
 * LoopCard holding registers 10 and 11 at bus 1, device 1.
 */
package com.talderia.fdm.entities;

import static org.junit.Assert.assertArrayEquals;

import com.talderia.fdm.LoopCard;
import com.talderia.mcframe.interfaces.ICommunication;
import com.talderia.mcframe.lib.MContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModbusAnswerTest {
	// one line and one reader for the whole class, as the slave reads one port
	private static final BlockingQueue<byte[]> requests = new LinkedBlockingQueue<>();
	private static final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
	private static boolean started;

	@Before
	public void start(){
		LoopCard card = new LoopCard();
		card.getMapParms().put("10", 0x1234);
		card.getMapParms().put("11", 0x0056);
		MContext.Instance().GetDevPool().SetDevice(1, 1, card);
		if(!started){
			MContext.Instance().SetCommu1(new ICommunication(){
				public int ReadBytes(int[] buf, int offset){
					try{
						byte[] frame = requests.take();
						for(int i = 0; i < frame.length; i++) buf[offset + i] = frame[i] & 0xFF;
						return frame.length;
					}catch(InterruptedException e){
						// An interrupted wait reads no bytes.
						return 0;
					}
				}

				public void Send(byte[] data){
					replies.add(data.clone());
				}
			});
			ModbusAnswer.getLinkageSerialPort().readAndAnswer();
			started = true;
		}
	}

	private static byte[] frame(int... bytes){
		byte[] frame = new byte[bytes.length];
		for(int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
		return frame;
	}

	private static byte[] ask(int... request) throws InterruptedException {
		requests.add(frame(request));
		// poll gives null after five seconds, so a missing reply fails the comparison instead of
		// hanging.
		return replies.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void answersAReadOfHoldingRegisters() throws Exception {
		// Reads two registers from 0x000A: byte count 4, then 0x1234 from "10" and 0x0056 from
		// "11", then the CRC 3E BB.
		assertArrayEquals(frame(0x01, 0x03, 0x04, 0x12, 0x34, 0x00, 0x56, 0x3E, 0xBB),
				ask(0x01, 0x03, 0x00, 0x0A, 0x00, 0x02, 0xE4, 0x09));
	}

	@Test
	public void badRequestsGetNoReplyAndAMissingRegisterTheExceptionFrame() throws Exception {
		// None of these four may be answered, or ask would take that reply first and fail. Counts
		// 0 and 126 lie outside 1..125, the most registers one Modbus read may ask for.
		requests.add(frame(0x01, 0x03, 0x00, 0x0A, 0x00, 0x02, 0xE4, 0x08)); // wrong CRC
		requests.add(frame(0x01, 0x03, 0x00, 0x0A, 0x00, 0x00, 0x65, 0xC8)); // count 0
		requests.add(frame(0x01, 0x03, 0x00, 0x0A, 0x00, 0x7E, 0xE5, 0xE8)); // count 126
		requests.add(frame(0x20, 0x03, 0x00, 0x0A, 0x00, 0x02, 0xE2, 0xB8)); // unknown slave
		// register 12 is missing: the exception frame is the only reply
		assertArrayEquals(frame(0x01, 0x83, 0x01, 0x01, 0x30, 0x60),
				ask(0x01, 0x03, 0x00, 0x0C, 0x00, 0x01, 0x44, 0x09));
		assertArrayEquals(frame(0x01, 0x03, 0x04, 0x12, 0x34, 0x00, 0x56, 0x3E, 0xBB),
				ask(0x01, 0x03, 0x00, 0x0A, 0x00, 0x02, 0xE4, 0x09));
	}
}
