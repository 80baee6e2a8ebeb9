/*
 * Checks the MContext singleton directly. It covers the per-bus fault counters, event posting to a
 * handler and system-config lookups. It also covers the default protocol and data parts, the
 * DevPool bounds and a SerialPort round trip through a temporary file.
 */
package com.talderia.mcframe.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talderia.fdm.LoopCard;
import com.talderia.fdmsys.MyApplication;
import com.talderia.mcframe.MCEvent;
import com.talderia.mcframe.MCFacade;
import com.talderia.mcframe.components.MOCAPLUS;
import com.talderia.mcframe.components.SqLite;
import com.talderia.mcframe.interfaces.ICommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MContextTest {
	private MContext context = MContext.Instance();

	@Test
	public void faultCountersCountEachDeviceOnceUntilCleared(){
		// MContext is shared, so the counters start from a clear.
		context.ClearFaultNum();
		context.IncFaultNum(2, 5);
		context.IncFaultNum(2, 5);
		context.IncFaultNum(2, 6);
		context.IncFaultNum(0, 1);
		context.IncFaultNum(51, 1);
		// (2,5) twice and (2,6) once give 2 at entry 1, bus 2's count, so each device counts once.
		// Bus 0 and bus 51, outside 1..GetBusMax(), must not throw.
		assertEquals(2, context.GetFaultNum()[1]);
		context.DescFaultNum(2, 5);
		context.DescFaultNum(2, 5);
		// A second DescFaultNum of (2,5) takes nothing more off, so the count goes from 2 to 1
		// only.
		assertEquals(1, context.GetFaultNum()[1]);
		context.ClearFaultNum();
		assertEquals(0, context.GetFaultNum()[1]);
		context.IncFaultNum(2, 6);
		// After ClearFaultNum, (2,6) counts again.
		assertEquals(1, context.GetFaultNum()[1]);
	}

	@Test
	public void trigEventPostsWhatOneToTheHandlerWhileOneIsSet(){
		Message[] got = new Message[1];
		context.SetHandler(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				// A copy, since the looper recycles the message after handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		});
		MCEvent event = new MCEvent();
		assertTrue(context.TrigEvent(event));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got[0].what);
		assertSame(event, got[0].obj);
		context.ClearHandler();
		assertFalse(context.TrigEvent(event));
	}

	@Test
	public void systemConfigAnswersAttributeLookUps(){
		context.SetSysCfgStream(new ByteArrayInputStream("<syscfg><demo value=\"Y\"/></syscfg>".getBytes()));
		assertEquals("Y", MCFacade.Instance().GetSysCfgAttr("demo", "value"));
	}

	@Test
	public void componentsHaveTheirDefaults() throws Exception {
		assertTrue(context.getIProl() instanceof MOCAPLUS);
		assertTrue(context.getIData() instanceof SqLite);

		AppConfigure cfg = context.GetAppCfg();
		LoopCard card = new LoopCard();
		context.GetDevPool().SetDevice(cfg.GetBusAmount(), cfg.GetDevAmount(), card);
		assertSame(card, MCFacade.Instance().GetDevice(cfg.GetBusAmount(), cfg.GetDevAmount()));
		// With 8 buses and 8 devices, bus 9 or device 9 is outside the pool and gives null.
		assertNull(MCFacade.Instance().GetDevice(cfg.GetBusAmount() + 1, 1));
		assertNull(MCFacade.Instance().GetDevice(1, cfg.GetDevAmount() + 1));

		// the serial port reads back, as 0..255, what was written to its device file
		File line = File.createTempFile("ttyS", null);
		ICommunication port = ((MyApplication) MyApplication.getContext()).getSerialPort(line.getPath());
		port.Send(new byte[]{0x01, (byte) 0xE4});
		int[] buf = new int[4];
		// Writing, then reading the plain file returns both bytes: buf[1] is 1 and buf[2] is 0xE4,
		// 228, not -28.
		assertEquals(2, port.ReadBytes(buf, 1));
		assertEquals(0xE4, buf[2]);
		line.delete();
	}
}
