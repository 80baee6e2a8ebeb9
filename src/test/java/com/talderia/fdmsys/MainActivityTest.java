/*
 * Builds MainActivity anew for each test, so every bus has an empty LoopCard. Each test puts nodes
 * into those cards, raises events, and checks the grid by reading pixels from an 800 by 800
 * drawing of MainView and by tapping it. A tap reports the activity the view started, or null when
 * it opened nothing. The view's groups, baseGroup, showGroup and useState fields are set directly.
 */
package com.talderia.fdmsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderia.controls.MainView;
import com.talderia.fdm.DeviceNode;
import com.talderia.fdm.FDMCTL;
import com.talderia.fdm.LoopCard;
import com.talderia.fdm.entities.Group;
import com.talderia.mcframe.MCEvent;
import com.talderia.mcframe.MCFacade;
import com.talderia.mcframe.device.DeviceStat;
import com.talderia.mcframe.lib.MContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.talderia") // the app's clock is Robolectric's, which tests move
public class MainActivityTest {
	private static final int EMPTY = Color.argb(255, 235, 235, 235);
	private MainActivity activity;
	private MainView view;

	@Before
	public void start(){
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = activity.findViewById(R.id.mainView);
	}

	/**
	 * Puts a fresh node into that cell of bus busNo's card, replacing any node already there.
	 */
	private static DeviceNode node(int busNo, int cell){
		DeviceNode node = new DeviceNode();
		node.setBusNo(busNo);
		node.setUiPosition(cell);
		((LoopCard) MCFacade.Instance().GetDevice(busNo, busNo)).getDeviceNodes().put(cell, node);
		return node;
	}

	/** What a poll of the field bus does: an event, which the panel handles on its looper. */
	private static void poll(){
		MContext.Instance().TrigEvent(new MCEvent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap screen(){
		Bitmap screen = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	/** The colour the view shows at (x, y) of a 1-based cell. */
	private static int shown(Bitmap screen, int cell, int x, int y){
		// Cells are 72 by 39 pixels, ten to a row: cell 24 is column 3, row 2, so it starts at
		// pixel (216, 78).
		return screen.getPixel((cell - 1) % 10 * 72 + x, (cell - 1) / 10 * 39 + y);
	}

	/** A spot of the box that no lamp, icon or text covers. */
	private int box(int cell){
		return shown(screen(), cell, 40, 8);
	}

	private IntentForResult tap(int x, int y, long afterMillis){
		// Waiting moves the clock that the app reads. Taps 1000 ms apart are each taken, while one
		// 100 ms after the last is dropped as a fast double tap.
		SystemClock.sleep(afterMillis);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the tap started nothing.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void gridShowsEachNodeByItsState(){
		node(1, 1);
		node(1, 2).setDoorfault(true);
		DeviceNode button = node(1, 4);
		button.setTypeID(0x500);
		button.setLeftDoorClose(true);
		poll();
		poll();
		assertEquals(Color.GREEN, box(1));
		assertEquals(Color.YELLOW, box(2));
		assertEquals(EMPTY, box(3));
		assertEquals(Color.BLUE, shown(screen(), 4, 5, 30));

		// Taking the card offline turns even the green node yellow on the next poll.
		MCFacade.Instance().GetDevice(1, 1).setDevStat(DeviceStat.Offline);
		poll();
		assertEquals(Color.YELLOW, box(1));
	}

	@Test
	public void demoModeShowsEveryBoxGreenAndTheSilenceLampGray(){
		// A new system config with demo set to Y, loaded after the activity was created, still
		// takes effect on the next polls.
		MContext.Instance().SetSysCfgStream(new ByteArrayInputStream("<syscfg><demo value=\"Y\"/></syscfg>".getBytes()));
		node(1, 1).setDoorfault(true);
		poll();
		poll();
		assertEquals(Color.GREEN, box(1));
		assertEquals(Color.rgb(128, 128, 128), shown(screen(), 1, 37, 21));
	}

	@Test
	public void positionMapShowsThePositionTextSevenCharactersALine(){
		node(1, 1).setPosition("ABCDEFGHIJKLMNOPQRST");
		node(1, 2).setPosition("ABC");
		node(1, 3); // "-": the not-edited placeholder
		// With useState false the grid shows position text instead of state colours.
		view.useState = false;
		poll();
		poll();
		Bitmap screen = screen();
		// Twenty characters: the first line fills y 2..12 and the second y 16..24, and nothing
		// reaches x 58..64, so a line holds at most seven characters.
		assertTrue(ink(screen, 1, 3, 56, 2, 12) > 0);
		assertTrue(ink(screen, 1, 3, 56, 16, 24) > 0);
		assertEquals(0, ink(screen, 1, 58, 64, 4, 24)); // no more than 7 characters a line
		// A short text such as "ABC" is drawn on the second line only, while "-" sits on the
		// first.
		assertEquals(0, ink(screen, 2, 3, 64, 4, 12));
		assertTrue(ink(screen, 2, 3, 56, 16, 24) > 0);
		assertTrue(ink(screen, 3, 3, 56, 2, 12) > 0);
		assertEquals(0, ink(screen, 3, 3, 64, 16, 24));
	}

	/** How many pixels of a 1-based cell's rectangle differ from its green box. */
	private static int ink(Bitmap screen, int cell, int x0, int x1, int y0, int y1){
		int ink = 0;
		for(int x = x0; x <= x1; x++){
			for(int y = y0; y <= y1; y++){
				ink += shown(screen, cell, x, y) == Color.GREEN ? 0 : 1;
			}
		}
		return ink;
	}

	@Test
	public void groupViewShowsTheGroupsNodesFromSeveralBusesAndTapsCarryTheirBus(){
		Group group = new Group();
		group.getDeviceNodes().add(node(1, 5));
		DeviceNode other = node(2, 7);
		other.setDoorfault(true);
		group.getDeviceNodes().add(other);
		// Group 3 holds bus 1's cell 5 and bus 2's cell 7, shown as cells 1 and 2 in list order.
		view.groups.put(3, group);
		view.baseGroup = 3;
		view.showGroup = true;
		poll();
		poll();
		assertEquals(Color.GREEN, box(1));
		assertEquals(Color.YELLOW, box(2));
		assertEquals(EMPTY, box(3));

		// The tap carries the node's own bus and uiPosition, 2 and 7, not its place in the group.
		Intent intent = tap(72 + 30, 20, 1000).intent;
		assertEquals(2, intent.getIntExtra("busno", 0));
		assertEquals(7, intent.getIntExtra("address", 0));
		assertNull(tap(2 * 72 + 30, 20, 1000));
		// x 71 is the last pixel of cell 1's 72-pixel slot but lies between the boxes.
		assertNull(tap(71, 20, 1000)); // the gap between the cells
	}

	@Test
	public void scrollShiftsTheMapUpAndTapsRowsDown(){
		node(1, 11).setDoorfault(true);
		poll();
		poll();
		// After SetBitmap(1, 39) row two shows where row one was, so cell 11 appears at cell 1's
		// spot and a tap there opens 11.
		view.SetBitmap(1, 39);
		assertEquals(Color.YELLOW, box(1));
		assertEquals(11, tap(30, 20, 1000).intent.getIntExtra("address", 0));
	}

	@Test
	public void tapOnAFilledCellOpensItsDeviceOnce(){
		node(1, 20);
		node(1, 24);
		// Nothing opens before the polls have filled the grid.
		assertNull(tap(3 * 72 + 30, 2 * 39 + 20, 1000)); // before the grid is drawn
		poll();
		poll();
		IntentForResult started = tap(3 * 72 + 30, 2 * 39 + 20, 1000);
		assertEquals(ActivityJumpResult.SoundOff.getValue(), started.requestCode);
		assertEquals(DeviceInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(24, started.intent.getIntExtra("address", 0));
		// Outside group view the busno extra is left out, so DeviceInfoActivity falls back to
		// basebusNo.
		assertFalse(started.intent.hasExtra("busno"));

		assertNull(tap(4 * 72 + 30, 2 * 39 + 20, 1000)); // empty cell
		assertNull(tap(750, 2 * 39 + 20, 1000)); // right of the grid, not cell 20
		tap(3 * 72 + 30, 2 * 39 + 20, 1000);
		assertNull(tap(3 * 72 + 30, 2 * 39 + 20, 100)); // a fast double tap
	}

	@Test
	public void deviceInfoShowsTheTappedNode(){
		DeviceNode node = node(1, 1);
		node.setGroupNo(2);
		node.setDeviceNo(9);
		node.setMacAddr(1234);
		node.setPosition("Stair-A");
		node.setDoorfault(true);
		poll();
		poll();
		// The intent from a real tap starts DeviceInfoActivity, whose content view is the single
		// TextView it builds.
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, tap(30, 20, 1000).intent).setup().get();
		String text = ((TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(text, text.contains("2-9\n00001234\nStair-A"));
		assertTrue(text, text.contains("Doorfault"));
		assertFalse(text, text.contains("Closing"));
	}

	@Test
	public void aDoorLeftOpenWhileClosingTwinklesTheFireLedUntilItCloses(){
		DeviceNode node = node(1, 1);
		node.setClosing(true);
		poll();
		poll();
		FDMCTL ctl = (FDMCTL) MCFacade.Instance().GetCTL();
		// The LED is not twinkling at 9 s and twinkles by 11 s, so the wait before twinkling lies
		// between them.
		SystemClock.sleep(9000);
		poll();
		assertFalse(ctl.GetStartTwinkle());
		SystemClock.sleep(2000);
		poll();
		assertTrue(ctl.GetStartTwinkle());

		// Closing both door leaves stops the twinkle on the next poll.
		node.setLeftDoorClose(true);
		node.setRightDoorClose(true);
		poll();
		assertFalse(ctl.GetStartTwinkle());
	}
}
