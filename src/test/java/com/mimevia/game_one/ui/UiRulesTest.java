/*
 * Checks UI rules without using the screen. These cover how UiWidget.select picks among
 * overlapping widgets, and how the desktop's input manager handles queued events: a press drops
 * earlier drags of its own pointer, and a quit ends a batch. They also cover camera-move events,
 * and the high-score table's order, five-entry limit, saved bytes and version check. Events are
 * queued by constructing them. Each m_InputManager.update() processes the queued batch and returns
 * false when a quit ended it.
 */
package com.mimevia.game_one.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspCamera;
import com.mimevia.game_one.platform.PlatformInput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UiRulesTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		if (m_Host != null)
			m_Host.close();
	}

	/**
	 * A 40-by-40 square from (10, 10) to (50, 50). (20, 20) falls inside it and (60, 20) does not.
	 */
	private static UiWidget box(UiWidget _Parent, int _iPriority)
	{
		UiWidget w = new UiWidget(_Parent);
		w.setClipRect(new Vector2(10, 10), new Vector2(50, 50));
		w.m_iClickPriority = (short) _iPriority;
		return w;
	}

	@Test
	public void selectPrefersHigherPriorityAndOnTieTheDeepestOfTheFirstBranch()
	{
		UiWidget root = new UiWidget();
		UiWidget first = box(root, 1), deep = box(first, 1), second = box(root, 1);
		Vector2 in = new Vector2(20, 20);
		// With equal priorities, the deepest widget of the first matching branch wins over the
		// later sibling.
		assertSame(deep, root.select(in));
		second.m_iClickPriority = 2;
		assertSame(second, root.select(in));
		second.m_bVisible = false;
		// Invisible widgets cannot be selected even with the higher priority.
		assertSame(deep, root.select(in));
		assertNull(root.select(new Vector2(60, 20)));
	}

	@Test
	public void pressDropsQueuedDragsOfItsPointerOnlyAndQuitStopsTheBatch()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		ArrayList<Float> vDrags = new ArrayList<Float>();
		synchronized (DspApplication.sInstance)
		{
			UiWidgetDesktop desktop = DspApplication.sInstance.m_UiDesktop;
			// Priority 1000 puts this box above the desktop's own widgets. onClick returns true,
			// so the box takes the presses.
			box(desktop, 1000).addObserver(new IUiObserver()
			{
				public boolean onClick(UiWidget _w, Vector2 _v2, boolean _b) { return true; }
				public void onDrag(UiWidget _w, Vector2 _v2Delta) { vDrags.add(_v2Delta.x); }
			});
			Vector2 in = new Vector2(20, 20);
			new UiEventPick(in, 0, true, 1);
			new UiEventPick(in, 0, true, 2);
			assertTrue(desktop.m_InputManager.update());

			new UiEventDrag(in, new Vector2(1, 0), 0, 1);
			new UiEventDrag(in, new Vector2(2, 0), 0, 2);
			new UiEventPick(in, 0, false, 1); // getUp() false: the manager's press
			assertTrue(desktop.m_InputManager.update());
			// The press for pointer 1 dropped pointer 1's drag queued before it, while pointer 2's
			// drag got through.
			assertEquals(asList(2f), vDrags);

			new UiEventDrag(in, new Vector2(3, 0), 0, 1);
			new UiEvent(UiEvent.kiQuitGameEvent);
			new UiEventDrag(in, new Vector2(4, 0), 0, 1);
			// The quit stops the batch after drag 3. The drag queued after the quit is not
			// delivered in this update or the next.
			assertFalse(desktop.m_InputManager.update());
			assertTrue(desktop.m_InputManager.update());
			assertEquals(asList(2f, 3f), vDrags);

			new UiEventDrag(in, new Vector2(5, 0), 0, 1);
			new UiEventPick(in, 0, true, 1); // a release keeps the drags queued before it
			assertTrue(desktop.m_InputManager.update());
			assertEquals(asList(2f, 3f, 5f), vDrags);
		}
	}

	@Test
	public void cameraMoveShiftsTheGameCameraTarget()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		synchronized (DspApplication.sInstance)
		{
			new UiEvent(UiEvent.kiStartNewGameEvent);
		}
		// Starting a new game can take a while, hence the 30 s limit.
		assertTrue(m_Host.runUntil(() -> DspApplication.sInstance.m_Gamewidget != null, 30000));
		synchronized (DspApplication.sInstance)
		{
			DspCamera camera = DspApplication.sInstance.m_Gamewidget.m_Scene.m_pCamera;
			// The expected target is computed before the event, because the camera target moves
			// when the event is processed.
			Vector2 v2Want = camera.m_v2TargetPosition.getAdded(new Vector2(3, 1));
			new UiEventMoveCamera(new Vector2(3, 1));
			assertTrue(DspApplication.sInstance.m_UiDesktop.m_InputManager.update());
			assertEquals(v2Want, camera.m_v2TargetPosition);
		}
	}

	private static byte[] saved(UiWidgetHighscores _Table) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		_Table.save(out);
		return out.toByteArray();
	}

	@Test
	public void highscoresKeepTiesInOrderAtMostFiveWithoutZeroAndSurviveSaveAndLoad() throws IOException
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		synchronized (DspApplication.sInstance)
		{
			UiWidgetHighscores table = new UiWidgetHighscores();
			int[][] vAdd = { { 50, 1 }, { 30, 2 }, { 30, 3 }, { 70, 4 }, { 10, 5 }, { 5, 6 }, { 30, 7 }, { 0, 9 } };
			for (int[] add : vAdd)
				table.addHighScore(add[0], add[1], 1);
			// 30 is both the lowest kept score and the last accepted one, so this check does not
			// tell them apart.
			assertEquals(30, PlatformInput.siHighScore);

			ByteArrayOutputStream want = new ByteArrayOutputStream();
			// Version 1, count 5, then (level, points) pairs best first. The three 30s keep their
			// insertion order (levels 2, 3, 7); 10 and 5 fall past five entries, and 0 is never
			// stored.
			for (int i : new int[] { 1, 5, 4, 70, 1, 50, 2, 30, 3, 30, 7, 30 })
				BaseUtil.writeInt(want, i);
			assertArrayEquals(want.toByteArray(), saved(table));

			UiWidgetHighscores loaded = new UiWidgetHighscores();
			loaded.load(new ByteArrayInputStream(want.toByteArray()));
			assertArrayEquals(want.toByteArray(), saved(loaded));
			byte[] other = want.toByteArray();
			// Changing byte 1 alters the leading version int whatever BaseUtil's byte order, and
			// load must reject the result with an IOException.
			other[1] = 2;
			assertThrows(IOException.class, () -> loaded.load(new ByteArrayInputStream(other)));
		}
	}
}
