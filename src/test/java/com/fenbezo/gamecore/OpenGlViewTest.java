/*
 * Checks GLRender's init and update reports and how OpenGlView rotates touch events and hands them
 * to the GL thread. Launch.Output captures the printed lines. The touch test holds the GL thread
 * with a queued semaphore wait, so every event is dispatched and recycled first, then
 * Launch.waitForGlThread drains the queue before comparing.
 */
package com.fenbezo.gamecore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.fenbezo.robinhood.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class OpenGlViewTest
{
	@Test
	public void rendererStartsTheGameAndStepsItUnlessTouching() throws Exception
	{
		// Built without Launch.start so that onSurfaceCreated runs inside the capture and its init
		// line is recorded.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GLRender render = Launch.view(activity).render;
		try (Launch.Output out = new Launch.Output())
		{
			render.onSurfaceCreated(null, null);
			assertSame(activity, NdkInteropClass.context);
			render.onDrawFrame(null);
			Thread.sleep(50);
			render.onDrawFrame(null);
			render.onDrawFrame(null);
			render.setIsTouching(true);
			render.onDrawFrame(null);

			List<String> lines = out.lines();
			// Four lines from five calls: init and three updates, as the frame drawn while
			// touching prints nothing.
			assertEquals(4, lines.size());
			assertEquals(asList("init 320 480 " + activity.getFilesDir() + "/", "update 0.000"), lines.subList(0, 2));
			assertEquals("update 0.033", lines.get(3));
		}
	}

	@Test
	public void touchesReachTheGameTurnedAQuarterOnTheGlThread() throws Exception
	{
		OpenGlView view = Launch.view(Launch.start().get());
		try (Launch.Output out = new Launch.Output())
		{
			// The GL thread is held until every event has been handed back to the framework.
			Semaphore held = new Semaphore(0);
			view.queueEvent(held::acquireUninterruptibly);
			touch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
			// Ids 0 and 1 at (100, 300) and (110, 310) give touchMove 300 220 for id 0 and 310 210
			// for id 1.
			touch(view, pointers(MotionEvent.ACTION_MOVE, 0, 2));
			touch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
			// After the up, this three-pointer move is expected to print nothing.
			touch(view, pointers(MotionEvent.ACTION_MOVE, 0, 3));
			// The second finger moves on after the first one has lifted.
			touch(view, pointers(MotionEvent.ACTION_MOVE, 1, 1));
			held.release();
			Launch.waitForGlThread(view);

			assertEquals(asList("touchBegin 300.0 220.0 0", "touchMove 300.0 220.0 0", "touchMove 310.0 210.0 1",
					"touchEnd 300.0 220.0 0", "touchMove 300.0 220.0 1"), out.lines());
		}
	}

	/** Dispatches the event, then recycles it as the framework does once dispatch returns. */
	static void touch(OpenGlView view, MotionEvent event)
	{
		assertTrue(view.dispatchTouchEvent(event));
		// With the GL thread still held, the expected lines can only appear if the view takes what
		// it needs from the event before dispatch returns.
		event.recycle();
	}

	/** Pointer i, with id first + i, at (100 + 10 i, 300 + 10 i). */
	static MotionEvent pointers(int action, int first, int count)
	{
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new PointerProperties();
			properties[i].id = first + i;
			coords[i] = new PointerCoords();
			coords[i].x = 100 + 10 * i;
			coords[i].y = 300 + 10 * i;
		}
		// Pointer count, then meta and button state 0, x and y precision 1, and zeros for device,
		// edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
